/*
 * Drives the launcher path. SplashAdActivity shows the splash ad, then on a fresh install the
 * privacy consent dialog, and once consent is given it routes to LoginActivity or HomeActivity
 * depending on the token. launcher() first confirms that the manifest's launch intent targets
 * SplashAdActivity, then launches with that intent. consentButton looks for a button by exact text
 * in the latest dialog that is still showing. The cases are a shown ad, a null ad, a stopped
 * server, accepting, declining, and consent already given.
 */
package com.caldefen.xchfs

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.caldefen.xchfs.advertisement.SplashAdActivity
import com.caldefen.xchfs.ui.activity.home.HomeActivity
import com.caldefen.xchfs.ui.activity.login.LoginActivity
import com.caldefen.xchfs.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class SplashTest : AppTest() {
    private fun launcher(): SplashAdActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashAdActivity::class.java.name, intent.component!!.className)
        return launch(SplashAdActivity::class.java, intent)
    }

    private fun consentButton(text: String): Button? {
        // Returns null when no dialog exists or the latest one is not showing, so a dismissed
        // dialog never yields a button.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the search text. Searching "同意"
        // therefore also finds "不同意", and the exact comparison on the next line drops it.
        dialog.window!!.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.filterIsInstance<Button>().firstOrNull { it.text == text }
    }

    @Test
    fun splashAdShowsThenConsentOnFreshInstall() {
        val splash = launcher()
        waitFor("the ad") { splash.findViewById<FrameLayout>(R.id.mSplashContainer).childCount > 0 }
        // The activity's private AD_TIME_OUT is read by reflection and must be 5000.
        assertEquals(5000, field<Int>(splash, "AD_TIME_OUT"))
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.mSplashContainer).visibility)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.splashLin).visibility)
        // While the ad is shown the consent dialog is absent; it only appears afterwards.
        assertNull(consentButton("同意"))
        waitFor("the consent dialog after the ad") { consentButton("同意") != null }
    }

    @Test
    fun adLoadedWithoutAnAdMovesOn() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SplashAdActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).create()
        val noAd = object : TTAdNative {
            // This loader answers at once with a null ad instead of posting a placeholder.
            override fun loadSplashAd(adSlot: AdSlot, listener: TTAdNative.SplashAdListener, timeout: Int) = listener.onSplashAdLoad(null)
        }
        // The loader is swapped into the private field after create() and before start(), resume()
        // and visible() run.
        SplashAdActivity::class.java.getDeclaredField("mTTAdNative").apply { isAccessible = true }.set(controller.get(), noAd)
        controller.start().resume().visible()
        waitFor("the consent dialog") { consentButton("同意") != null }
    }

    @Test
    fun failedTimeOutRequestMovesOnAfterThreeSeconds() {
        // With the server stopped the request fails, no ad view is added to mSplashContainer, and
        // the flow still reaches the consent dialog.
        server.stop()
        val splash = launcher()
        settle()
        assertEquals(0, splash.findViewById<FrameLayout>(R.id.mSplashContainer).childCount)
        waitFor("the consent dialog") { consentButton("同意") != null }
    }

    @Test
    fun acceptingConsentOpensLoginAndNextStartRoutesByToken() {
        launcher()
        waitFor("the consent dialog") { consentButton("同意") != null }
        consentButton("同意")!!.performClick()
        waitForStarted(LoginActivity::class.java)
        // Accepting sets SaveUtil.private to false. Declining leaves it true, and the last test
        // sets it false to start with consent already given.
        assertFalse(SaveUtil.private)
        login()
        // With consent recorded and a token saved by login(), the second launch routes to
        // HomeActivity and finishes the splash.
        val next = launcher()
        waitForStarted(HomeActivity::class.java)
        assertTrue(next.isFinishing)
    }

    @Test
    fun cancellingConsentClosesTheSplashOnly() {
        val splash = launcher()
        waitFor("the consent dialog") { consentButton("不同意") != null }
        consentButton("不同意")!!.performClick()
        assertTrue(splash.isFinishing)
        settle()
        assertNull(nextStarted())
        assertTrue(SaveUtil.private)
    }

    @Test
    fun consentGivenWithoutTokenRoutesToLogin() {
        SaveUtil.private = false
        val splash = launcher()
        waitForStarted(LoginActivity::class.java)
        assertTrue(splash.isFinishing)
    }
}
