package com.caldefen.xchfs.bean

/** A plain status answer: status 1 on success, result the server's message. */
class UserEdit(val status: Int, val result: String?)
