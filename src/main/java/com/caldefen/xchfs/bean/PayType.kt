package com.caldefen.xchfs.bean

/** requestPayType response: the merchant codes that can take payments. */
class PayType(val data: List<DataBean>?) {

    class DataBean(val code: String)
}
