package com.caldefen.xchfs.bean

/** requestVipData response: the payment settings of the app's channel. */
class PayDataBean(val channel: List<Channel>) {

    class Channel(
        /** Merchant code used for WeChat payments. */
        val pay_wx: String,
        /** Merchant code used for Alipay payments. */
        val pay_ali: String,
        /** 1 when WeChat payment is offered. */
        val is_pay_wx: Int?,
        /** 1 when Alipay payment is offered. */
        val is_pay_ali: Int?,
        /** Alipay discount in yuan, e.g. "5.00"; "0.00" for none. */
        val discount: String
    )
}
