package com.caldefen.xchfs.bean

/** requestLogin response. data is the logged-in user, including the token for later requests. */
class LoginResponse(val status: Int, val result: String?, val data: UserBean?) {

    class UserBean(
        val id: Int,
        val token: String?,
        val phone: String?,
        val name: String?,
        val avatar: String?
    )
}
