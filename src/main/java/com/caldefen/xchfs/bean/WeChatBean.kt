package com.caldefen.xchfs.bean

/** requestOrder response for WeChat: the fields of a WeChat SDK PayReq. */
class WeChatBean(val data: Data) {

    class Data(
        val appId: String?,
        val partnerId: String?,
        val prepayId: String?,
        val nonceStr: String?,
        val timeStamp: String?,
        val packageValue: String?,
        val sign: String?
    )
}
