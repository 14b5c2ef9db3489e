// Stand-in for a cashier SDK's PayUtil (billing, not rebuilt): CashierPay takes no payment; it
// keeps the order JSON in lastOrder and shows a toast saying the cashier is unavailable.
package com.pay.paytypelibrary

import android.app.Activity
import android.widget.Toast

object PayUtil {
    @JvmStatic
    var lastOrder: String? = null
        private set

    @JvmStatic
    fun CashierPay(activity: Activity, orderJson: String) {
        lastOrder = orderJson
        activity.runOnUiThread {
            Toast.makeText(activity, "收银台不可用，未支付", Toast.LENGTH_SHORT).show()
        }
    }
}
