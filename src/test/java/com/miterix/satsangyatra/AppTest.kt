package com.miterix.satsangyatra

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.miterix.satsangyatra.utils.CustomDialog
import com.squareup.picasso.PicassoProvider

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.time.Duration

/**
 * Runs the app in Robolectric against a MockWebServer that each test scripts, with the real
 * ApiInterface pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val server = MockWebServer()

    @Before
    fun startServer() {
        server.start()
        ApiInterface.BASE_URL = server.url("/").toString()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    fun answer(vararg bodies: String) = bodies.forEach { server.enqueue(MockResponse().setBody(it)) }

    fun answerNull() = server.enqueue(MockResponse().setResponseCode(500))

    fun <T : Activity> launch(type: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper until the loader that a request showed is hidden again. */
    fun waitForLoader() {
        val deadline = System.currentTimeMillis() + 10000
        while (CustomDialog.isShowing && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle()
        }
        check(!CustomDialog.isShowing) { "The loader is still showing" }
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The view of the row at position, scrolled into view and laid out. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The latest toast's text, then forgotten, so that the next call sees only a newer toast. */
    fun toast(): String? = ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
