// Stand-in for a payment SDK's PayTask (billing, not rebuilt): payV2 takes no payment and
// answers at once with the "not paid" status 6001, never the success status 9000.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    /** Called on a worker thread by the app; does no I/O and returns immediately. */
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> = mapOf(
        "resultStatus" to "6001",
        "result" to "",
        "memo" to "支付服务不可用，未进行任何支付"
    )
}
