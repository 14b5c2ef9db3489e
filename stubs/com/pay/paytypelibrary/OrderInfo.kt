// Stand-in for a cashier SDK's OrderInfo (billing, not rebuilt): a plain serializable holder of
// the fields the app reads back from the cashier result intent.
package com.pay.paytypelibrary

import java.io.Serializable

class OrderInfo : Serializable {
    var tokenId: String? = null
    var tradeNo: String? = null
    var sandTn: String? = null
    var tradeUrl: String? = null
    var wxAppId: String? = null
    var ghOriId: String? = null
    var pathUrl: String? = null
    var miniProgramType: String? = null

    private companion object {
        private const val serialVersionUID = 1L
    }
}
