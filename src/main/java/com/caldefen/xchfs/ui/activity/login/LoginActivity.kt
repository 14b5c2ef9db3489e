/*
 * Requires a non-empty trimmed phone number and shows the loading dialog while the request runs. A
 * reply without data shows the server's message and leaves the user here. Otherwise the token and
 * the user are saved before the chat login starts, and the screen closes after VipActivity opens.
 */
package com.caldefen.xchfs.ui.activity.login

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import com.hyphenate.chat.ChatClient
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseActivity
import com.caldefen.xchfs.bean.LoginResponse
import com.caldefen.xchfs.constant.ApiConfig
import com.caldefen.xchfs.ui.activity.VipActivity
import com.caldefen.xchfs.utils.OkHttpUtils
import com.caldefen.xchfs.utils.SaveUtil
import com.caldefen.xchfs.utils.click
import org.json.JSONObject

/**
 * Logs in by phone. The token and the user JSON are saved, the chat client is logged in, and
 * VipActivity opens in login mode.
 */
class LoginActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
    }

    override fun initView() {
        setTop("登录")
        findViewById<Button>(R.id.btn_login).click {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (phone.isEmpty()) {
                showToastFailure("请输入手机号")
                return@click
            }
            requestLogin(phone)
        }
    }

    override fun start() {
    }

    private fun requestLogin(phone: String) {
        // Both callbacks hide the dialog, so it never stays on screen after the reply.
        showLoading()
        val json = JSONObject()
        json.put("phone", phone)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestLogin, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                hideLoading()
                val bean: LoginResponse = Gson().fromJson(data.toString(), LoginResponse::class.java)
                // A missing data object is the only failure test; status is not checked.
                if (bean.data == null) {
                    showToastFailure(bean.result)
                    return
                }
                // The token is stored before leaving, so the next screen's requests can send it.
                SaveUtil.setToken(bean.data.token)
                SaveUtil.setUserBean(Gson().toJson(bean.data))
                // The phone is used as both chat user name and password; with a null callback the
                // result of this login is not observed.
                ChatClient.getInstance().login(phone, phone, null)
                val intent = Intent(this@LoginActivity, VipActivity::class.java)
                // This extra tells VipActivity that it was opened from login.
                intent.putExtra("login", "login")
                startActivity(intent)
                // Closing here keeps Back from returning to the login form.
                finish()
            }

            override fun onError(meg: String?) {
                hideLoading()
                showToastFailure("登录失败")
            }
        })
    }
}
