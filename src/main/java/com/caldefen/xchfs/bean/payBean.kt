package com.caldefen.xchfs.bean

/** payVersion response: pay_version 2 switches the VIP page to the payment sheet. */
class payBean(val data: Data?) {

    class Data(val pay_version: Int)
}
