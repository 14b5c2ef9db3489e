// Stand-in for a third-party real-time blur view: no blurring, it just draws a translucent
// white overlay (#B3FFFFFF) over whatever lies beneath it.
package com.github.mmin18.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class RealtimeBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(OVERLAY_COLOR)
    }

    private companion object {
        const val OVERLAY_COLOR = 0xB3FFFFFF.toInt()
    }
}
