// Stand-in for the splash-ad SDK's ad loader interface (ad service, not rebuilt). The
// implementation in TTAdSdk.kt answers every request with a local placeholder ad.
package com.bytedance.sdk.openadsdk

interface TTAdNative {
    fun loadSplashAd(adSlot: AdSlot, listener: SplashAdListener, timeout: Int)

    interface SplashAdListener {
        fun onError(code: Int, message: String)
        fun onTimeout()
        fun onSplashAdLoad(ad: TTSplashAd?)
    }
}
