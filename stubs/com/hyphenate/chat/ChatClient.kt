// Stand-in for a customer-service chat SDK's client (chat service, not rebuilt): no server;
// login/logout only record or clear the user name in SharedPreferences file "chat_stub".
package com.hyphenate.chat

import android.content.Context
import android.content.SharedPreferences
import com.hyphenate.helpdesk.callback.Callback

class ChatClient private constructor() {
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun login(userName: String, password: String, callback: Callback?) {
        prefs()?.edit()?.putString(KEY_USER, userName)?.apply()
        callback?.onSuccess()
    }

    fun logout(unbind: Boolean, callback: Callback?) {
        prefs()?.edit()?.remove(KEY_USER)?.apply()
        callback?.onSuccess()
    }

    fun isLoggedInBefore(): Boolean = prefs()?.getString(KEY_USER, null) != null

    private fun prefs(): SharedPreferences? =
        appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "chat_stub"
        private const val KEY_USER = "user"
        private val shared = ChatClient()

        @JvmStatic
        fun getInstance(): ChatClient = shared
    }
}
