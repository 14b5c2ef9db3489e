/*
 * Wraps a PopupWindow that PopupWindowBuilder configures: the content view, a size that defaults
 * to WRAP_CONTENT, an optional dismiss listener and an optional animation. The window is always
 * focusable and closes on an outside touch. The popup is opened with showAtLocation, and dissmiss
 * closes it.
 */
package com.caldefen.xchfs.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** A focusable PopupWindow that closes on an outside touch. */
class CustomPopWindow private constructor(private val context: Context, private val popupWindow: PopupWindow) {

    /** A [parent] that is not attached to a window (e.g. freshly inflated) is replaced by the activity's window. */
    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        // An unattached view has no window token and would make showAtLocation fail, so the decor
        // view stands in when the context is an Activity.
        val anchor = if (parent.windowToken == null && context is Activity) context.window.decorView else parent
        popupWindow.showAtLocation(anchor, gravity, x, y)
        // Returns itself so the caller can keep the handle for dissmiss.
        return this
    }

    fun dissmiss() {
        popupWindow.dismiss()
    }

    class PopupWindowBuilder(private val context: Context) {
        private var contentView: View? = null
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var onDismissListener: PopupWindow.OnDismissListener? = null
        /**
         * null means keep PopupWindow's default animation.
         */
        private var animationStyle: Int? = null

        fun setView(view: View): PopupWindowBuilder {
            contentView = view
            return this
        }

        fun size(width: Int, height: Int): PopupWindowBuilder {
            this.width = width
            this.height = height
            return this
        }

        fun setOnDissmissListener(listener: PopupWindow.OnDismissListener): PopupWindowBuilder {
            onDismissListener = listener
            return this
        }

        fun setAnimationStyle(style: Int): PopupWindowBuilder {
            animationStyle = style
            return this
        }

        fun create(): CustomPopWindow {
            // The final true makes the popup focusable, so it takes key events such as Back.
            val window = PopupWindow(contentView, width, height, true)
            window.isOutsideTouchable = true
            // A background drawable is set so that outside touches reach the popup and dismiss it;
            // the transparent color keeps the content unchanged.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Passing null when no listener was set is allowed and simply leaves none.
            window.setOnDismissListener(onDismissListener)
            animationStyle?.let { window.animationStyle = it }
            return CustomPopWindow(context, window)
        }
    }
}
