// Stand-in for a customer-service chat SDK's intent builder (chat service, not rebuilt): builds
// a plain Intent for the target class with the settings as extras.
package com.hyphenate.helpdesk.easeui.util

import android.content.Context
import android.content.Intent

class IntentBuilder(private val context: Context?) {
    private var targetClass: Class<*>? = null
    private var serviceIMNumber: String? = null
    private var titleName: String? = null
    private var showUserNick = false

    fun setTargetClass(cls: Class<*>): IntentBuilder = apply { targetClass = cls }

    fun setServiceIMNumber(number: String): IntentBuilder = apply { serviceIMNumber = number }

    fun setTitleName(title: String): IntentBuilder = apply { titleName = title }

    fun setShowUserNick(show: Boolean): IntentBuilder = apply { showUserNick = show }

    fun build(): Intent {
        val intent = Intent()
        val cls = targetClass
        if (context != null && cls != null) intent.setClass(context, cls)
        return intent
            .putExtra(EXTRA_TITLE_NAME, titleName)
            .putExtra(EXTRA_SERVICE_IM_NUMBER, serviceIMNumber)
            .putExtra(EXTRA_SHOW_USER_NICK, showUserNick)
    }

    companion object {
        const val EXTRA_TITLE_NAME = "titleName"
        const val EXTRA_SERVICE_IM_NUMBER = "serviceIMNumber"
        const val EXTRA_SHOW_USER_NICK = "showUserNick"
    }
}
