/*
 * Checks LoginActivity. An empty phone number is refused with a toast before any request is sent.
 * A valid number logs in, saves the token and user bean, logs into chat, finishes the login screen
 * and opens VipActivity with the "login" extra.
 */
package com.caldefen.xchfs

import android.widget.Button
import android.widget.EditText
import com.caldefen.xchfs.bean.LoginResponse
import com.caldefen.xchfs.ui.activity.VipActivity
import com.caldefen.xchfs.ui.activity.login.LoginActivity
import com.caldefen.xchfs.utils.SaveUtil
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : AppTest() {
    @Test
    fun emptyPhoneIsRefusedWithoutRequest() {
        val login = launch(LoginActivity::class.java)
        login.findViewById<Button>(R.id.btn_login).performClick()
        assertEquals("请输入手机号", toast())
        settle()
        // An empty token set shows no login reached the server, and a null nextStarted shows no
        // screen was opened.
        assertTrue(server.tokens.isEmpty())
        assertNull(nextStarted())
    }

    @Test
    fun phoneLogsInSavesUserAndOpensVipInLoginMode() {
        // Chat starts logged out, so the later true result proves this login performed the chat
        // login.
        assertFalse(ChatClient.getInstance().isLoggedInBefore())
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText("13912345678")
        login.findViewById<Button>(R.id.btn_login).performClick()
        val vip = waitForStarted(VipActivity::class.java)
        assertEquals("login", vip.getStringExtra("login"))
        val token = SaveUtil.getToken()!!
        assertEquals("13912345678", server.user(token)!!.get("phone").asString)
        // The saved user bean JSON is parsed back with Gson and must carry the same token as
        // SaveUtil.getToken().
        assertEquals(token, Gson().fromJson(SaveUtil.getUserBean(), LoginResponse.UserBean::class.java).token)
        assertTrue(ChatClient.getInstance().isLoggedInBefore())
        assertTrue(login.isFinishing)
    }
}
