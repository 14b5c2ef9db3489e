package com.caldefen.xchfs.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** One shared OkHttpClient. Callbacks always run on the main thread. */
class OkHttpUtils private constructor() {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val shared by lazy { OkHttpUtils() }

        @JvmStatic
        fun getInstance(): OkHttpUtils = shared
    }

    interface HttpCallBack {
        fun onSuccess(data: JSONObject)
        fun onError(meg: String?)
    }

    /**
     * Posts [json] to [url]. onSuccess gets any JSON object body of a 2xx response, whatever its
     * status field; onError gets IO failures, other HTTP codes and bodies that are not a JSON object.
     */
    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val request = try {
            Request.Builder().url(url).post(json.toRequestBody(JSON)).build()
        } catch (e: IllegalArgumentException) {
            return onMain { callBack.onError(e.message) }
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = onMain { callBack.onError(e.message) }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) return onMain { callBack.onError("HTTP ${it.code}") }
                    val data = try {
                        JSONObject(it.body?.string().orEmpty())
                    } catch (e: Exception) {
                        return onMain { callBack.onError(e.message) }
                    }
                    onMain { callBack.onSuccess(data) }
                }
            }
        })
    }

    private fun onMain(block: () -> Unit) {
        mainHandler.post(block)
    }
}
