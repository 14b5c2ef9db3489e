// Stand-in for the splash-ad SDK's AdSlot (ad service, not rebuilt): it only keeps the
// requested code id and sizes; nothing is sent anywhere.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(
    val codeId: String?,
    val expressViewAcceptedWidth: Float,
    val expressViewAcceptedHeight: Float,
    val imgAcceptedWidth: Int,
    val imgAcceptedHeight: Int
) {
    class Builder {
        private var codeId: String? = null
        private var expressWidth = 0f
        private var expressHeight = 0f
        private var imgWidth = 0
        private var imgHeight = 0

        fun setCodeId(codeId: String?): Builder = apply { this.codeId = codeId }

        fun setExpressViewAcceptedSize(width: Float, height: Float): Builder = apply {
            expressWidth = width
            expressHeight = height
        }

        fun setImageAcceptedSize(width: Int, height: Int): Builder = apply {
            imgWidth = width
            imgHeight = height
        }

        fun build(): AdSlot = AdSlot(codeId, expressWidth, expressHeight, imgWidth, imgHeight)
    }
}
