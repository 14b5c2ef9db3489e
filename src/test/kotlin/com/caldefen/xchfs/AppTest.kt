package com.caldefen.xchfs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caldefen.xchfs.constant.ApiConfig
import com.caldefen.xchfs.utils.SaveUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File
import java.time.Duration

/** Runs the app under Robolectric against a fresh backend stand-in on a free port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() = useServer { }

    @After
    fun stopServer() = server.stop()

    /** Restarts the stand-in with its settings changed by [edit]. */
    fun useServer(edit: (JsonObject) -> Unit) {
        if (this::server.isInitialized) server.stop()
        val settings = JsonParser.parseString(File("stubs/server/settings.json").readText()).asJsonObject
        edit(settings)
        val file = File.createTempFile("settings", ".json").apply { writeText(settings.toString()) }
        server = StubServer(file)
        server.start(0)
        ApiConfig.BASE_URL = server.baseUrl
    }

    /** Logs [phone] in on the server, saves the token as the app does, and returns it. */
    fun login(phone: String = "13800000000"): String {
        val body = """{"phone":"$phone"}""".toRequestBody("application/json".toMediaType())
        val answer = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "api/requestLogin").post(body).build())
            .execute().body!!.string()
        val token = JsonParser.parseString(answer).asJsonObject.getAsJsonObject("data").get("token").asString
        SaveUtil.setToken(token)
        return token
    }

    /** Runs the main looper, advancing the clock, until [done] holds (answers arrive in real time). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Lets pending answers arrive and be handled. */
    fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun waitForStarted(type: Class<*>): Intent = waitForStarted(type.name)

    /** Waits for a started activity of that class name or action; others started before it are passed over. */
    fun waitForStarted(classOrAction: String): Intent {
        var intent: Intent? = null
        waitFor("start of $classOrAction") {
            intent = nextStarted()
            intent != null && (intent!!.component?.className == classOrAction || intent!!.action == classOrAction)
        }
        return intent!!
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun row(recycler: RecyclerView, position: Int): View {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> field(target: Any, name: String): T =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target) as T
}
