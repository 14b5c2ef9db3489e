/*
 * Tests VipActivity: the tier tiles and price list, the head layout switch, payment routes chosen
 * by merchant code and by pay_status, suspended payment, exchange codes, login-mode navigation and
 * payment results. Server JSON is edited through useServer before login and launch, and loadedVip
 * waits until tiers, vipDataBean and pay_version have all arrived. Outcomes are observed through
 * server.orders, toasts, started intents, PayUtil.lastOrder and the WeChat SDK's log tag, since no
 * payment completes here.
 */
package com.caldefen.xchfs

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.xchfs.ui.activity.VipActivity
import com.caldefen.xchfs.ui.activity.home.HomeActivity
import com.caldefen.xchfs.ui.activity.login.LoginActivity
import com.caldefen.xchfs.utils.SaveUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class VipTest : AppTest() {
    private fun vip(login: Boolean = false): VipActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), VipActivity::class.java)
        // The extra key and value are both "login", the same extra LoginActivity sends.
        if (login) intent.putExtra("login", "login")
        return launch(VipActivity::class.java, intent)
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The VIP centre with the tiers, pay data and pay version loaded. */
    private fun loadedVip(): VipActivity {
        login()
        val vip = vip()
        waitFor("tiers, pay data and pay version") {
            // runCatching treats a failed reflective read of vipDataBean as not loaded yet, and a
            // pay_version above 0 shows the version answer has arrived.
            vip.text(R.id.tvPrice1) == "￥30" && runCatching { field<Any>(vip, "vipDataBean") }.isSuccess &&
                field<Int>(vip, "pay_version") > 0
        }
        return vip
    }

    /** The real WeChat SDK logs each request it is handed (WeChat itself is not installed here). */
    private fun weChatAskedFor() = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq") }

    private fun popupButton(id: Int): View =
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(id)

    @Test
    fun tiersFillTilesPricesAndLayout() {
        val vip = loadedVip()
        assertEquals("￥128", vip.text(R.id.tvPrice3))
        assertEquals("90天", vip.text(R.id.tvRemark2))
        assertEquals("VIP｜365天会员", vip.text(R.id.newDay3))
        assertEquals("￥ 68.00", vip.text(R.id.newPrice2))
        assertEquals("￥68", vip.text(R.id.original1))
        // The saving is the original price minus the tier price: 68 − 30 = 38.0.
        assertEquals("立省38.0元", vip.text(R.id.tvContent1))
        val prices = vip.findViewById<RecyclerView>(R.id.rvPrice)
        // Row 1 of rvPrice is the second tier, 90 days, matching tvRemark2.
        assertEquals("90天", row(prices, 1).findViewById<TextView>(R.id.tvContent).text)
        waitFor("page settings") { vip.findViewById<View>(R.id.primary).visibility == View.VISIBLE }
        assertEquals(View.GONE, vip.findViewById<View>(R.id.news).visibility)
        assertEquals("开通会员，解锁全部恢复功能", vip.text(R.id.head_text))
        assertEquals(4, vip.findViewById<RecyclerView>(R.id.rvRemark).adapter!!.itemCount)

        vip.findViewById<View>(R.id.lin_price2).performClick()
        assertTrue(vip.findViewById<View>(R.id.lin_price2).isSelected)
        assertFalse(vip.findViewById<View>(R.id.lin_price1).isSelected)
        // After the second tile is tapped, the selection fields hold that tier's id 2, its price
        // as the string "68.00" and its 90 days.
        assertEquals(listOf(2, "68.00", 90), listOf(field<Any>(vip, "mId"), field<Any>(vip, "mMoney"), field<Any>(vip, "mTime")))
    }

    @Test
    fun headOffShowsNewsLayout() {
        useServer { it.getAsJsonObject("vip_set").addProperty("is_head", 0) }
        login()
        val vip = vip()
        waitFor("news layout") { vip.findViewById<View>(R.id.news).visibility == View.VISIBLE }
        assertEquals(View.GONE, vip.findViewById<View>(R.id.primary).visibility)
    }

    @Test
    fun paymentSheetAlipayReachesAlipayUnpaid() {
        val vip = loadedVip()
        vip.findViewById<View>(R.id.btn_purchase).performClick()
        // Alipay is the preselected method, so the sheet's button shows the Alipay label and
        // amount.
        assertEquals("支付宝支付：25元", (popupButton(R.id.op_button) as TextView).text)
        popupButton(R.id.op_button).performClick()
        // PayTask.payV2 answers with status 6001, so the app shows payment failed and the order
        // stays unpaid with levelId 1.
        waitFor("the Alipay result") { toast() == "支付失败" }
        val order = server.orders.single()
        assertEquals(listOf("alipay", 1, false), listOf(order.merchantType, order.levelId, order.paid))
    }

    @Test
    fun eachMerchantCodeTakesItsRoute() {
        // Alipay channel coded sxy: a browser opens the order's pay page.
        useServer { it.getAsJsonObject("pay_data").getAsJsonObject("vivo").addProperty("pay_ali", "sxy") }
        var vip = loadedVip()
        vip.findViewById<View>(R.id.btn_purchase).performClick()
        popupButton(R.id.op_button).performClick()
        val browser = waitForStarted(Intent.ACTION_VIEW)
        // The browser opens the server's base URL followed by "pay/" and the order number.
        assertEquals(server.baseUrl + "pay/" + server.orders.single().orderNo, browser.dataString)

        // WeChat channel coded sxy: the WeChat mini program is asked for, no browser.
        vip = loadedVip()
        vip.findViewById<View>(R.id.btn_purchase).performClick()
        popupButton(R.id.op_weChat_payment_item).performClick()
        popupButton(R.id.op_button).performClick()
        // The first sxy order is still listed, so the WeChat order is the second one.
        waitFor("the WeChat order") { server.orders.size == 2 }
        assertEquals(listOf("sxy", 1), server.orders.last().let { listOf(it.merchantType, it.payType) })
        waitFor("the mini program request") { weChatAskedFor() }
        // The WeChat route starts no browser activity.
        assertNull(nextStarted())

        // Alipay channel coded sand: the cashier gets the order (a price row's own purchase button).
        useServer { it.getAsJsonObject("pay_data").getAsJsonObject("vivo").addProperty("pay_ali", "sand") }
        vip = loadedVip()
        // Row 2 of the price list is the third tier, so its order carries levelId 3.
        row(vip.findViewById(R.id.rvPrice), 2).findViewById<View>(R.id.purchase).performClick()
        popupButton(R.id.op_button).performClick()
        waitFor("the cashier") { PayUtil.lastOrder?.contains(server.orders.single().orderNo) == true }
        assertEquals(3, server.orders.single().levelId)
    }

    /** Without the payment sheet (pay_version 1), with the channels changed by [edit]: taps [button]. */
    private fun purchaseWithoutSheet(button: Int = R.id.btn_purchase, edit: (JsonObject) -> Unit) {
        useServer {
            // pay_version 1 skips the sheet, and edit receives the channels object, not the whole
            // response.
            it.getAsJsonObject("pay_version").addProperty("vivo", 1)
            edit(it.getAsJsonObject("channels"))
        }
        val vip = loadedVip()
        // Toasts are reset so one raised while loading cannot satisfy the next wait.
        ShadowToast.reset()
        vip.findViewById<View>(button).performClick()
    }

    @Test
    fun channelWithoutPaySheetRoutesByPayStatus() {
        // Uses the news layout's purchase button. The string "false" as pay_status suspends
        // purchasing, and no order is created.
        purchaseWithoutSheet(R.id.btnNewPurchase) { it.getAsJsonObject("vivo").addProperty("pay_status", "false") }
        waitFor("the suspension toast") { toast() == "暂停会员充值业务！" }
        assertTrue(server.orders.isEmpty())

        // A missing vivo entry or an empty channel array is also treated as suspended.
        purchaseWithoutSheet { it.remove("vivo") }
        waitFor("the suspension toast without channel data") { toast() == "暂停会员充值业务！" }

        purchaseWithoutSheet { it.add("vivo", JsonArray()) }
        waitFor("the suspension toast with an empty channel list") { toast() == "暂停会员充值业务！" }

        purchaseWithoutSheet { it.getAsJsonObject("vivo").addProperty("pay_status", "sxy") }
        val browser = waitForStarted(Intent.ACTION_VIEW)
        assertEquals(server.baseUrl + "pay/" + server.orders.single().orderNo, browser.dataString)

        // pay_status "alipay" creates an Alipay order, which ends in the failed-payment toast.
        purchaseWithoutSheet { it.getAsJsonObject("vivo").addProperty("pay_status", "alipay") }
        waitFor("the Alipay result") { toast() == "支付失败" }
        assertEquals("alipay", server.orders.single().merchantType)
    }

    @Test
    fun sheetWithNoPayChannelIsSuspended() {
        useServer {
            it.getAsJsonObject("pay_data").getAsJsonObject("vivo").apply {
                addProperty("is_pay_wx", 0)
                // With both WeChat and Alipay switched off, the sheet's button shows the suspended
                // label, and tapping it gives the suspended toast.
                addProperty("is_pay_ali", 0)
            }
        }
        val vip = loadedVip()
        vip.findViewById<View>(R.id.btn_purchase).performClick()
        assertEquals("暂停支付业务", (popupButton(R.id.op_button) as TextView).text)
        popupButton(R.id.op_button).performClick()
        assertEquals("已暂停支付业务", toast())

        useServer { it.getAsJsonObject("pay_data").remove("vivo") }
        login()
        val noData = vip()
        // Without vivo pay_data this waits only for pay_version 2 rather than using loadedVip. The
        // purchase button still ends in the suspended toast.
        waitFor("pay version") { field<Int>(noData, "pay_version") == 2 }
        ShadowToast.reset()
        noData.findViewById<View>(R.id.btn_purchase).performClick()
        assertEquals("已暂停支付业务", toast())
    }

    @Test
    fun exchangeCodeEmptyRefusedAndValid() {
        val token = login()
        val vip = vip()
        vip.findViewById<View>(R.id.btExchange).performClick()
        // The empty-code toast is read at once, with no waiting.
        assertEquals("请输入兑换码", toast())
        vip.findViewById<EditText>(R.id.exchange_code).setText("NOPE")
        vip.findViewById<View>(R.id.btExchange).performClick()
        waitFor("the refusal") { toast() == "兑换码无效" }
        server.addExchangeCode("VIP30", 30)
        // The surrounding spaces still redeem the code, so the input is trimmed before it is
        // checked.
        vip.findViewById<EditText>(R.id.exchange_code).setText(" VIP30 ")
        vip.findViewById<View>(R.id.btExchange).performClick()
        waitFor("the redemption") { toast() == "兑换成功" }
        // Redemption sets member_time on the user, which was null before.
        assertFalse(server.user(token)!!.get("member_time").isJsonNull)
    }

    @Test
    fun loginModeSendsMemberHome() {
        // A member opened in login mode goes straight to HomeActivity.
        server.grantMembership(login(), 30)
        vip(login = true)
        waitForStarted(HomeActivity::class.java)
    }

    @Test
    fun loginModeWalkAndBack() {
        val token = login()
        vip(login = true).findViewById<View>(R.id.tv_walk).performClick()
        waitForStarted(HomeActivity::class.java)
        // The walk link marks the user as a tourist (is_tourist 1) before going home.
        assertEquals(1, server.user(token)!!.get("is_tourist").asInt)

        // In login mode, both back paths clear the token and open LoginActivity. In plain mode,
        // back only finishes the screen.
        vip(login = true).onBackPressed()
        assertNull(SaveUtil.getToken())
        waitForStarted(LoginActivity::class.java)

        login()
        vip(login = true).findViewById<View>(R.id.toolbar_left_image_back).performClick()
        assertNull(SaveUtil.getToken())
        waitForStarted(LoginActivity::class.java)

        val plain = vip()
        plain.onBackPressed()
        assertTrue(plain.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun payResultsShowTheirTexts() {
        login()
        val vip = vip()
        // onActivityResult is reached by reflection, so results can be fed directly.
        val onResult = VipActivity::class.java.getDeclaredMethod("onActivityResult",
            Int::class.java, Int::class.java, Intent::class.java).apply { isAccessible = true }
        // Only the exact "SUCCESS" maps to success; "fail" and "cancel" have their own texts, and
        // any other value shows the exception text.
        val texts = mapOf("SUCCESS" to "支付成功", "fail" to "支付失败", "cancel" to "用户取消支付", "other" to "支付异常")
        for ((result, text) in texts) {
            onResult.invoke(vip, 10, Activity.RESULT_OK, Intent().putExtra("pay_result", result))
            assertEquals(text, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }
        val shown = ShadowAlertDialog.getLatestAlertDialog()
        onResult.invoke(vip, 10, Activity.RESULT_CANCELED, Intent().putExtra("pay_result", "success"))
        // A RESULT_CANCELED result shows no new dialog, so the latest dialog is still the same
        // object.
        assertTrue(shown === ShadowAlertDialog.getLatestAlertDialog())

        val order = OrderInfo().apply { tokenId = "T1"; wxAppId = "wx1"; ghOriId = "gh_1"; pathUrl = "pages/pay?"; miniProgramType = "0" }
        // The same OrderInfo is mutated: with an empty tokenId and request code 100 no WeChat
        // request is sent, while tokenId "T1" sends one.
        onResult.invoke(vip, 100, Activity.RESULT_OK, Intent().putExtra("orderInfo", order.apply { tokenId = "" }))
        assertFalse(weChatAskedFor())
        onResult.invoke(vip, 100, Activity.RESULT_OK, Intent().putExtra("orderInfo", order.apply { tokenId = "T1" }))
        assertTrue(weChatAskedFor())

        // A message with what 0 carrying resultStatus "9000" is treated as a successful payment,
        // unlike the 6001 that PayTask returns.
        field<Handler>(vip, "mHandler").sendMessage(Message.obtain(null, 0, mapOf("resultStatus" to "9000")))
        settle()
        assertEquals("支付成功", toast())
    }
}
