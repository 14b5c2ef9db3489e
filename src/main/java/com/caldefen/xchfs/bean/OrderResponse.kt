package com.caldefen.xchfs.bean

/** requestOrder response for Alipay: data is the signed order string handed to PayTask.payV2. */
class OrderResponse(val data: String)
