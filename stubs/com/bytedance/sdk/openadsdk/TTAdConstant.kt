// Stand-in for the splash-ad SDK's constants (ad service, not rebuilt): only the value the app
// compares against. The placeholder ad never uses it, so no download flow is ever started.
package com.bytedance.sdk.openadsdk

object TTAdConstant {
    const val INTERACTION_TYPE_DOWNLOAD = 4
}
