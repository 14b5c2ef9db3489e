// Stand-in for the splash-ad SDK's splash ad (ad service, not rebuilt). PlaceholderSplashAd
// shows a plain "广告" view, reports onAdShow once the view is on screen and onAdTimeOver after a
// local 3000 ms countdown. No network, no real ad content.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

interface TTSplashAd {
    val splashView: View?
    val interactionType: Int

    fun setSplashInteractionListener(listener: AdInteractionListener)
    fun setDownloadListener(listener: TTAppDownloadListener)

    interface AdInteractionListener {
        fun onAdClicked(view: View, type: Int)
        fun onAdShow(view: View, type: Int)
        fun onAdSkip()
        fun onAdTimeOver()
    }
}

internal class PlaceholderSplashAd(context: Context) : TTSplashAd {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: TTSplashAd.AdInteractionListener? = null
    private var downloadListener: TTAppDownloadListener? = null
    private var shown = false

    override val interactionType: Int = INTERACTION_TYPE_NONE

    override val splashView: View = TextView(context).apply {
        text = "广告"
        textSize = 32f
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#3F51B5"))
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    init {
        splashView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = reportShowIfPlaced()
            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    override fun setSplashInteractionListener(listener: TTSplashAd.AdInteractionListener) {
        this.listener = listener
        handler.removeCallbacksAndMessages(null)
        reportShowIfPlaced()
        // The countdown ends the ad only if it was actually placed and is still on screen;
        // a view that was never added (the caller has already moved on) gets no callback.
        handler.postDelayed({
            if (shown && splashView.isAttachedToWindow) this.listener?.onAdTimeOver()
        }, COUNTDOWN_MS)
    }

    override fun setDownloadListener(listener: TTAppDownloadListener) {
        downloadListener = listener
    }

    private fun reportShowIfPlaced() {
        val l = listener ?: return
        if (!shown && splashView.isAttachedToWindow) {
            shown = true
            l.onAdShow(splashView, interactionType)
        }
    }

    private companion object {
        const val COUNTDOWN_MS = 3000L
        const val INTERACTION_TYPE_NONE = 0
    }
}
