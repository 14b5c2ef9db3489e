// Stand-in for a customer-service chat SDK's UI provider (chat service, not rebuilt): a
// singleton that only keeps the profile provider the app hands it.
package com.hyphenate.helpdesk.easeui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.chat.Message

class UIProvider private constructor() {
    private var profileProvider: UserProfileProvider? = null

    fun setUserProfileProvider(p: UserProfileProvider) {
        profileProvider = p
    }

    fun getUserProfileProvider(): UserProfileProvider? = profileProvider

    interface UserProfileProvider {
        fun setNickAndAvatar(context: Context?, message: Message, avatarView: ImageView?, textView: TextView?)
    }

    companion object {
        private val shared = UIProvider()

        @JvmStatic
        fun getInstance(): UIProvider = shared
    }
}
