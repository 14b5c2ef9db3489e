// Stand-in for the splash-ad SDK's entry point (ad service, not rebuilt). init only records the
// app id; the manager's loaders post a local placeholder ad on the main looper instead of
// requesting one.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.os.Handler
import android.os.Looper

object TTAdSdk {
    var appId: String? = null
        private set

    private val manager = object : TTAdManager {
        override fun createAdNative(context: Context): TTAdNative = PlaceholderAdNative(context)
    }

    @JvmStatic
    fun init(context: Context, appId: String) {
        this.appId = appId
    }

    @JvmStatic
    fun getAdManager(): TTAdManager = manager
}

private class PlaceholderAdNative(private val context: Context) : TTAdNative {
    override fun loadSplashAd(adSlot: AdSlot, listener: TTAdNative.SplashAdListener, timeout: Int) {
        Handler(Looper.getMainLooper()).post {
            listener.onSplashAdLoad(PlaceholderSplashAd(context))
        }
    }
}
