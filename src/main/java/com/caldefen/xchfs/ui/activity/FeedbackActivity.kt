/*
 * Title and text are chosen by the examine flag. The trimmed text and the saved token go to
 * requestFeedback as JSON, and the reply is read as a UserEdit. The screen stays open on an error
 * and closes on status 1.
 */
package com.caldefen.xchfs.ui.activity

import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import com.caldefen.xchfs.R
import com.caldefen.xchfs.base.BaseActivity
import com.caldefen.xchfs.bean.UserEdit
import com.caldefen.xchfs.constant.ApiConfig
import com.caldefen.xchfs.utils.OkHttpUtils
import com.caldefen.xchfs.utils.SaveUtil
import com.caldefen.xchfs.utils.click
import org.json.JSONObject

/**
 * Sends the typed text to the server. Empty text is refused here without a request.
 */
class FeedbackActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
    }

    override fun initView() {
        // The same screen serves as feedback under examine and as refund appeal otherwise.
        setTop(if (SaveUtil.getExamine()) "意见反馈" else "申诉退款")
        findViewById<Button>(R.id.btn_submit).click {
            val content = findViewById<EditText>(R.id.et_feedback).text.toString().trim()
            // Text made only of spaces trims to empty and is refused here too.
            if (content.isEmpty()) {
                showToastFailure("请输入反馈内容")
                return@click
            }
            requestFeedback(content)
        }
    }

    override fun start() {
    }

    private fun requestFeedback(content: String) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("content", content)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestFeedback, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val bean: UserEdit = Gson().fromJson(data.toString(), UserEdit::class.java)
                // Any status other than 1 counts as failure; the server's own message is shown and
                // the screen stays open.
                if (bean.status != 1) {
                    showToastFailure(bean.result)
                } else {
                    showToastSuccess(bean.result)
                    finish()
                }
            }

            override fun onError(meg: String?) {
                // The error text from the callback is not shown; the user always sees the same
                // message.
                showToastFailure("提交失败")
            }
        })
    }
}
