/*
 * Drives the home screen's "mine" tab against the test server: the user detail, membership
 * figures, the six menu rows and where each row or the logout button leads. Each test first sets
 * up server state with login, grantMembership or a useServer edit of the channel config, then
 * launches HomeActivity into `home`. It reads views through the text, rows and label helpers. Rows
 * are found by position in rvMine, so their order is part of what is checked: feedback, privacy,
 * terms, customer service, deregistration, logout.
 */
package com.caldefen.xchfs

import android.content.DialogInterface
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.xchfs.chat.MyChatActivity
import com.caldefen.xchfs.ui.activity.FeedbackActivity
import com.caldefen.xchfs.ui.activity.agreement.ClauseActivity
import com.caldefen.xchfs.ui.activity.agreement.PrivateActivity
import com.caldefen.xchfs.ui.activity.home.HomeActivity
import com.caldefen.xchfs.ui.activity.login.LoginActivity
import com.caldefen.xchfs.utils.DateUtil
import com.caldefen.xchfs.utils.SaveUtil
import com.google.gson.JsonArray
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTest() {
    /**
     * text and label read from this activity, so each test must assign it, through openHome or
     * launch, before calling them.
     */
    private lateinit var home: HomeActivity

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    private fun rows() = home.findViewById<RecyclerView>(R.id.rvMine)

    /**
     * Reads the tvContent text of the row at a zero-based position in rvMine, so label(5) is the
     * sixth row.
     */
    private fun label(position: Int) = row(rows(), position).findViewById<TextView>(R.id.tvContent).text.toString()

    /** Opens Home and waits for the user detail. */
    private fun openHome(): HomeActivity {
        home = launch(HomeActivity::class.java)
        // All three conditions must hold: a non-empty name, a name that is not the not-logged-in
        // placeholder, and SaveUtil.getExamine() true. Tests that follow therefore start with both
        // the user detail and the examine flag in place.
        waitFor("the user detail") { text(R.id.tvName) != "" && !text(R.id.tvName).contains("暂未登录") && SaveUtil.getExamine() }
        return home
    }

    @Test
    fun mineTabShowsUserUsesVersionAndRows() {
        // The last two numbers come back as SaveUtil.memberNum 7 and remainNum 3, and the 3 is the
        // remaining use count shown in tvTime.
        server.grantMembership(login("13800001234"), 0, 7, 3)
        openHome()
        waitFor("the use count") { text(R.id.tvTime) == "还剩3次使用次数" }
        assertEquals("昵称：用户1234", text(R.id.tvName))
        assertEquals("版本号:V1.0.0", text(R.id.edition))
        assertEquals(listOf("意见反馈", "隐私协议", "用户协议", "联系客服", "注销账户", "退出账户"), (0 until 6).map { label(it) })
        assertEquals(listOf(7, 3), listOf(SaveUtil.memberNum, SaveUtil.remainNum))
    }

    @Test
    fun memberSeesExpiryAndAuditOffRenamesFirstRow() {
        // With is_audit 0 on the vivo channel, the first row is relabelled as the refund appeal
        // entry but still opens FeedbackActivity.
        useServer { it.getAsJsonObject("channels").getAsJsonObject("vivo").addProperty("is_audit", 0) }
        val token = login()
        server.grantMembership(token, 30)
        home = launch(HomeActivity::class.java)
        // member_time is in seconds, and DateUtil.TimeYMDHM is given milliseconds as a string, so
        // a value of 1700000000 is passed as "1700000000000".
        val expiry = DateUtil.TimeYMDHM((server.user(token)!!.get("member_time").asString.toLong() * 1000).toString())
        waitFor("the expiry") { text(R.id.tvTime) == expiry }
        assertTrue(SaveUtil.member)
        waitFor("the channel's audit flag") { label(0) == "申诉退款" }
        row(rows(), 0).performClick()
        waitForStarted(FeedbackActivity::class.java)
    }

    @Test
    fun emptyChannelListKeepsTheRows() {
        // Replacing the vivo channel object with an empty array must not break the list: all six
        // rows still render, and the first row carries the refund appeal label.
        useServer { it.getAsJsonObject("channels").add("vivo", JsonArray()) }
        login()
        home = launch(HomeActivity::class.java)
        waitFor("the user detail") { text(R.id.tvName).startsWith("昵称：用户") }
        // settle() runs before the labels are read, so the check is not made while the channel
        // reply is still pending.
        settle()
        assertEquals(listOf("申诉退款", "退出账户"), listOf(label(0), label(5)))
    }

    @Test
    fun rowsOpenTheirScreens() {
        login()
        openHome()
        row(rows(), 0).performClick()
        waitForStarted(FeedbackActivity::class.java)
        row(rows(), 1).performClick()
        waitForStarted(PrivateActivity::class.java)
        row(rows(), 2).performClick()
        waitForStarted(ClauseActivity::class.java)
        row(rows(), 3).performClick()
        // Before the chat client has logged in, the customer service row starts nothing; after the
        // login on the next line, the same row opens MyChatActivity.
        assertNull(nextStarted())
        ChatClient.getInstance().login("13800000000", "13800000000", null)
        row(rows(), 3).performClick()
        val chat = waitForStarted(MyChatActivity::class.java)
        assertEquals("客服", chat.getStringExtra(IntentBuilder.EXTRA_TITLE_NAME))
        // Relaunching MyChatActivity with the captured intent checks that the title extra reaches
        // the toolbar.
        assertEquals("客服", launch(MyChatActivity::class.java, chat).findViewById<TextView>(R.id.toolbar_title).text)
    }

    @Test
    fun deregistrationDeletesTheAccount() {
        val token = login()
        ChatClient.getInstance().login("13800000000", "13800000000", null)
        openHome()
        row(rows(), 4).performClick()
        // Confirming deregistration removes the user on the server, clears the saved token, logs
        // out of chat and returns to LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitForStarted(LoginActivity::class.java)
        assertNull(server.user(token))
        assertNull(SaveUtil.getToken())
        assertFalse(ChatClient.getInstance().isLoggedInBefore())
    }

    @Test
    fun logoutRowAndButtonClearTheToken() {
        val token = login()
        openHome()
        row(rows(), 5).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the logout") { SaveUtil.getToken() == null }
        assertEquals("昵称：暂未登录", text(R.id.tvName))
        waitForStarted(LoginActivity::class.java)
        // Logging out from the row only clears the local token; the account still exists on the
        // server.
        assertTrue(server.user(token) != null)

        // Restoring the same token reuses the account for the logout button, whose confirmation is
        // a custom dialog with btn_dialog_confirm rather than an AlertDialog.
        SaveUtil.setToken(token)
        openHome()
        home.findViewById<TextView>(R.id.logout).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_dialog_confirm).performClick()
        // The token is checked without waiting, so this path clears it before the click returns.
        assertNull(SaveUtil.getToken())
        assertEquals("会员有效期：暂无开通会员", text(R.id.tvTime))
        waitForStarted(LoginActivity::class.java)
        home.findViewById<TextView>(R.id.logout).performClick()
        // After logout no confirmation should appear. The check accepts either no dialog at all or
        // an earlier dialog that is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
