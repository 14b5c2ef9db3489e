// Stand-in for the splash-ad SDK's manager interface (ad service, not rebuilt): hands out the
// local placeholder loader from TTAdSdk.kt.
package com.bytedance.sdk.openadsdk

import android.content.Context

interface TTAdManager {
    fun createAdNative(context: Context): TTAdNative
}
