// The start (mvn -Pstart test): does the host's part only. It starts the backend stand-in, lets
// Robolectric create the application and the launcher activity from the manifest, runs the app's own
// flow, and prints each screen it reaches (and saves a PNG of it under target/screens).
package start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caldefen.xchfs.constant.ApiConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private var screens = 0

    @Test
    fun start() {
        val server = StubServer()
        server.start(0)
        ApiConfig.BASE_URL = server.baseUrl
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shownDialog: Dialog? = null
        while (intent != null) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            show(type.simpleName, activity.window.decorView)
            intent = null
            // Up to 10 s of the app's time, waiting for the server's answers in real time.
            for (step in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                val dialog = ShadowDialog.getLatestDialog()
                if (dialog != null && dialog !== shownDialog && dialog.isShowing) {
                    shownDialog = dialog
                    show("${type.simpleName} dialog", dialog.window!!.decorView)
                }
                intent = shadowOf(app).nextStartedActivity
                if (intent != null) break
                Thread.sleep(20)
            }
        }
        server.stop()
    }

    private fun show(name: String, root: View) {
        val texts = mutableListOf<String>()
        collect(root, texts)
        println("SCREEN ${++screens}: $name  ${texts.joinToString(" | ")}")
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/$screens-${name.replace(' ', '-')}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
