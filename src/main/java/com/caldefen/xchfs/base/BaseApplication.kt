/*
 * Sets the global context first, so that helpers reading mContext during start-up find it, then
 * starts storage, ads and the chat client.
 */
package com.caldefen.xchfs.base

import android.app.Application
import android.content.Context
import com.caldefen.xchfs.advertisement.TTAdManagerHolder
import com.caldefen.xchfs.utils.SaveUtil
import com.hyphenate.chat.ChatClient

class BaseApplication : Application() {

    companion object {
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        SaveUtil.init(this)
        TTAdManagerHolder.init(this)
        ChatClient.getInstance().init(this)
    }
}
