/*
 * Initializes the ad SDK once per process and hands out its ad manager; init must run before get
 * is used.
 */
package com.caldefen.xchfs.advertisement

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

object TTAdManagerHolder {
    private var initialized = false

    fun init(context: Context) {
        if (initialized) return
        // The application context keeps the SDK from holding an activity; the passed context is
        // used only when it has none.
        TTAdSdk.init(context.applicationContext ?: context, "YOUR_APP_ID")
        initialized = true
    }

    fun get(): TTAdManager = TTAdSdk.getAdManager()
}
