package com.caldefen.xchfs.constant

/**
 * Backend URLs. BASE_URL is the one setting: every URL below is built from it when read, so
 * changing it (e.g. to a test server) redirects all requests.
 */
object ApiConfig {
    @JvmStatic
    var BASE_URL: String = System.getProperty("xchfs.api", "http://127.0.0.1:8089/")

    private fun api(name: String): String = BASE_URL + "api/" + name

    val requestOpenTime: String get() = api("requestOpenTime")
    val requestUserDetail: String get() = api("requestUserDetail")
    val requestChannel: String get() = api("requestChannel")
    val requestVipList: String get() = api("requestVipList")
    val requestVipSet: String get() = api("requestVipSet")
    val requestVipData: String get() = api("requestVipData")
    val requestOrder: String get() = api("requestOrder")
    val requestConfig: String get() = api("requestConfig")
    val requestPayType: String get() = api("requestPayType")
    val requestPayItem: String get() = api("requestPayItem")
    val payVersion: String get() = api("payVersion")
    val requestExchange: String get() = api("requestExchange")
    val requestTourist: String get() = api("requestTourist")
    val requestLogout: String get() = api("requestLogout")
    val requestUserEdit: String get() = api("requestUserEdit")
    val requestLogin: String get() = api("requestLogin")
    val requestFeedback: String get() = api("requestFeedback")
    val requestUpRemainNum: String get() = api("requestUpRemainNum")
}
