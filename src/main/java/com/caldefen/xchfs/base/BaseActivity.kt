/*
 * Base screen that fixes the start-up order for every subclass: content view, then initData,
 * initView and start, once each in onCreate. It also owns one shared loading dialog, toasts that
 * skip empty text, and a time-based lock against repeated taps.
 */
package com.caldefen.xchfs.base

import android.app.ProgressDialog
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.caldefen.xchfs.R

abstract class BaseActivity : AppCompatActivity() {

    val TAG: String = javaClass.simpleName

    /** Rejects a second tap, on any view, while the first one is still being handled. */
    val operateLock = OperateLock()

    private var loading: ProgressDialog? = null

    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so that findViewById works in initData and initView.
        setContentView(layoutId())
        initData()
        initView()
        start()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity goes away; a dialog still showing would leak
        // its window.
        hideLoading()
        super.onDestroy()
    }

    fun setTop(title: String) {
        findViewById<TextView>(R.id.toolbar_title)?.text = title
        findViewById<View>(R.id.toolbar_left_image_back)?.setOnClickListener { finish() }
    }

    @Suppress("DEPRECATION")
    fun showLoading() {
        // Skips a finishing activity and one that is already showing, so at most one loading
        // dialog is held.
        if (isFinishing || loading?.isShowing == true) return
        loading = ProgressDialog(this).apply {
            setMessage("加载中...")
            setCancelable(false)
            show()
        }
    }

    fun hideLoading() {
        loading?.takeIf { it.isShowing }?.dismiss()
        loading = null
    }

    fun hideLoadings() = hideLoading()

    fun showToastSuccess(msg: String?) = showMessage(msg)

    fun showToastFailure(msg: String?) = showMessage(msg)

    private fun showMessage(msg: String?) {
        if (!msg.isNullOrEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** Dims (alpha < 1) or restores (alpha = 1) the whole window, e.g. behind a popup. */
    fun bgAlpha(alpha: Float) {
        // The attributes are assigned back because changing the copy alone does not update the
        // window.
        window.attributes = window.attributes.apply { this.alpha = alpha }
    }

    class OperateLock(private val intervalMs: Long = 1000) {
        /**
         * -1 means no tap has been accepted yet, so the first call always passes.
         */
        private var lastTime = -1L

        /**
         * Accepts a tap only if at least intervalMs have passed since the last accepted one. With
         * the default 1000 ms, taps at 0, 500 and 1200 ms give true, false, true; a rejected tap
         * does not move lastTime.
         */
        fun doing(view: View): Boolean {
            val now = SystemClock.elapsedRealtime()
            if (lastTime >= 0 && now - lastTime < intervalMs) return false
            lastTime = now
            return true
        }
    }
}
