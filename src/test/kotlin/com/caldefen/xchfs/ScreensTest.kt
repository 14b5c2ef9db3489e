/*
 * Covers the feedback screen and the four agreement web pages. Feedback is refused locally while
 * empty. Once text is entered, it is stored on the server, confirmed by toast, and the activity
 * finishes. Each agreement activity is launched on its own, and the URL its WebView last loaded is
 * read through Robolectric's shadow and compared with the fixed address for that page.
 */
package com.caldefen.xchfs

import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import com.caldefen.xchfs.ui.activity.FeedbackActivity
import com.caldefen.xchfs.ui.activity.agreement.ClauseActivity
import com.caldefen.xchfs.ui.activity.agreement.PrivateActivity
import com.caldefen.xchfs.ui.activity.agreement.VipAgreementActivity
import com.caldefen.xchfs.ui.activity.agreement.VipExchangeCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ScreensTest : AppTest() {
    @Test
    fun feedbackNeedsTextAndIsStored() {
        login()
        val feedback = launch(FeedbackActivity::class.java)
        feedback.findViewById<Button>(R.id.btn_submit).performClick()
        assertEquals("请输入反馈内容", toast())
        settle()
        // After settle(), an empty server.feedback list confirms the refused submit sent nothing.
        assertTrue(server.feedback.isEmpty())
        feedback.findViewById<EditText>(R.id.et_feedback).setText("恢复的照片模糊")
        feedback.findViewById<Button>(R.id.btn_submit).performClick()
        waitFor("the confirmation") { toast() == "反馈已提交" }
        // The stored feedback must be exactly the entered text, with no second submission from the
        // earlier refused tap.
        assertEquals(listOf("恢复的照片模糊"), server.feedback)
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun agreementPagesLoadTheirUrls() {
        val pages = mapOf(
            PrivateActivity::class.java to "https://agreements.example/static/201/pvivo1.html",
            ClauseActivity::class.java to "https://agreements.example/static/201/pvivo2.html",
            VipAgreementActivity::class.java to "https://agreements.example/static/201/pbapp1.html",
            VipExchangeCodeActivity::class.java to "https://backstage.example/static/7/poppo121111020.html")
        // Each activity type is launched separately, so a wrong URL fails on that page alone.
        for ((type, url) in pages) {
            assertEquals(url, shadowOf(launch(type).findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }
}
