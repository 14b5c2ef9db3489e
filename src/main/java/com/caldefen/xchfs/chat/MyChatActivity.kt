package com.caldefen.xchfs.chat

import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseActivity

/**
 * The customer-service chat screen that IntentBuilder targets: its title and service number come
 * from the intent, and the user's own avatar from the profile provider set before it opened.
 */
class MyChatActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_my_chat
    }

    override fun initData() {
    }

    override fun initView() {
        setTop(intent.getStringExtra(IntentBuilder.EXTRA_TITLE_NAME) ?: "")
        val serviceNumber = intent.getStringExtra(IntentBuilder.EXTRA_SERVICE_IM_NUMBER) ?: ""
        findViewById<TextView>(R.id.tv_service_number).text = serviceNumber
        UIProvider.getInstance().getUserProfileProvider()?.setNickAndAvatar(
            this, Message(Message.Direct.SEND, serviceNumber), findViewById<ImageView>(R.id.iv_avatar), null)
    }

    override fun start() {
    }
}
