package com.miterix.satsangyatra

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.PicassoProvider

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * Starts the app in its host, Robolectric, as a phone's launcher would, against the server whose
 * URL the system property stub.url holds, and prints what the home screen shows. Run by the
 * README's start command; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        ApiInterface.BASE_URL = System.getProperty("stub.url")
            ?: throw IllegalStateException("Set -Dstub.url to the stub server's URL")
        Robolectric.setupContentProvider(PicassoProvider::class.java)

        val app = RuntimeEnvironment.getApplication()
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        val main = launch(shadowOf(splash).nextStartedActivity)

        val list = main.findViewById<RecyclerView>(R.id.recycle_location)!!
        val deadline = System.currentTimeMillis() + 30000
        while (list.childCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        println("${main.javaClass.name} shows:")
        texts(main.window.decorView).forEach { println("  $it") }
        check(list.childCount > 0) { "The location list did not arrive from ${ApiInterface.BASE_URL}" }
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
