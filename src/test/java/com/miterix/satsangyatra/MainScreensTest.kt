package com.miterix.satsangyatra

import android.content.Intent
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import java.time.Duration

class MainScreensTest : AppTest() {

    private val locations = """[{"id":"1","name":"Shanti Dham","type":"location"},
        {"id":"3","name":"Prem Van","type":"place"},{"id":"9","name":"Ram Kund","type":"lake"}]"""

    private lateinit var controller: ActivityController<MainActivity>

    private fun home(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitForLoader()
        return controller.get()
    }

    /** Closes the app while its request waits for an answer, then lets a missing body arrive. */
    private fun closeBeforeTheAnswer() {
        controller.pause().stop().destroy()
        answerNull()
        waitForLoader()
        assertNull(toast())
    }

    private fun names(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.recycle_location)!!
        return (0 until list.adapter!!.itemCount).map {
            (row(list, it).findViewById<TextView>(R.id.txt_location)!!).text.toString()
        }
    }

    private fun about(): MainActivity {
        answer("[]")
        val main = home()
        main.findViewById<BottomNavigationView>(R.id.nav_view)!!.selectedItemId = R.id.navigation_about
        idle()
        return main
    }

    private fun field(main: MainActivity, id: Int) = main.findViewById<EditText>(id)!!

    @Test
    fun splashOpensMainActivityAfterThreeSeconds() {
        // create() alone: setup() would run the clock on by a frame after the delay was posted.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        shadowOf(splash.mainLooper).idleFor(Duration.ofMillis(2999))
        assertNull(nextStarted(splash))
        shadowOf(splash.mainLooper).idleFor(Duration.ofMillis(1))
        assertEquals(MainActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun bottomNavigationShowsAboutFeedback() {
        val main = about()
        assertTrue(main.findViewById<TextView>(R.id.btn_submit)!!.isShown)
        assertNull(main.findViewById(R.id.recycle_location))
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        answer("[]")
        val main = home()
        main.onBackPressed()
        assertEquals(string(R.string.press_again_to_exit), toast())
        assertFalse(main.isFinishing)
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(2000))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        shadowOf(main.mainLooper).idleFor(Duration.ofMillis(1900))
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeListsTheServersLocations() {
        answer(locations)
        val main = home()
        assertEquals("/get_loaction", server.takeRequest().path)
        assertEquals(listOf("Shanti Dham", "Prem Van", "Ram Kund"), names(main))
    }

    @Test
    fun searchFiltersByNameIgnoringCase() {
        answer(locations)
        val main = home()
        field(main, R.id.edit_search).setText("RA")
        idle()
        assertEquals(listOf("Ram Kund"), names(main))
        field(main, R.id.edit_search).setText("")
        idle()
        assertEquals(3, names(main).size)
    }

    @Test
    fun tappingARowOpensTheScreenOfItsType() {
        answer(locations)
        val main = home()
        val list = main.findViewById<RecyclerView>(R.id.recycle_location)!!

        row(list, 0).performClick()
        val location = nextStarted(main)!!
        assertEquals(LocationInfoActivity::class.java.name, location.component!!.className)
        assertEquals("1", location.getStringExtra("Id"))
        assertEquals("Shanti Dham", location.getStringExtra("TitleName"))

        row(list, 1).performClick()
        val history = nextStarted(main)!!
        assertEquals(HistoryActivity::class.java.name, history.component!!.className)
        assertEquals("3", history.getStringExtra("Id"))
        assertEquals("Satsang Yatra", history.getStringExtra("TitleName"))
        assertEquals("Prem Van", history.getStringExtra("Place"))

        row(list, 2).performClick()
        assertNull(nextStarted(main))
    }

    @Test
    fun homeReportsNoBodyAndFailure() {
        answerNull()
        home()
        assertEquals(string(R.string.no_data_found), toast())

        server.shutdown()
        home()
        assertEquals(string(R.string.check_internet), toast())
    }

    @Test
    fun homeAndFeedbackClosedBeforeTheirAnswerDoNotCrash() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        closeBeforeTheAnswer()

        val main = about()
        listOf(R.id.edit_name, R.id.edit_contact, R.id.edit_message).forEach { field(main, it).setText("x") }
        main.findViewById<TextView>(R.id.btn_submit)!!.performClick()
        closeBeforeTheAnswer()
    }

    @Test
    fun feedbackSendsTheFormAndClearsItWhenAccepted() {
        val main = about()
        field(main, R.id.edit_name).setText("Asha")
        field(main, R.id.edit_contact).setText("98 765")
        field(main, R.id.edit_message).setText("Good & clear")
        answer("""[{"validation":"true"}]""")
        main.findViewById<TextView>(R.id.btn_submit)!!.performClick()
        waitForLoader()

        server.takeRequest()
        val sent = server.takeRequest().requestUrl!!
        assertEquals("/feedback", sent.encodedPath())
        assertEquals("Asha", sent.queryParameter("name"))
        assertEquals("98 765", sent.queryParameter("contactno"))
        assertEquals("Good & clear", sent.queryParameter("msg"))
        assertEquals("Feedback send successfully", toast())
        listOf(R.id.edit_name, R.id.edit_contact, R.id.edit_message).forEach {
            assertEquals("", field(main, it).text.toString())
        }
    }

    @Test
    fun feedbackNamesTheFirstEmptyField() {
        val main = about()
        val submit = main.findViewById<TextView>(R.id.btn_submit)!!
        field(main, R.id.edit_message).setText("Hello")
        submit.performClick()
        assertEquals("Enter name", toast())
        assertTrue(field(main, R.id.edit_name).isFocused)

        field(main, R.id.edit_name).setText("Asha")
        submit.performClick()
        assertEquals("Enter Contact number", toast())
        assertTrue(field(main, R.id.edit_contact).isFocused)

        field(main, R.id.edit_contact).setText("1")
        field(main, R.id.edit_message).setText("")
        submit.performClick()
        assertEquals("Enter Feedback", toast())
        assertTrue(field(main, R.id.edit_message).isFocused)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun feedbackKeepsTheFormUnlessAccepted() {
        val main = about()
        listOf(R.id.edit_name, R.id.edit_contact, R.id.edit_message).forEach { field(main, it).setText("x") }
        val submit = main.findViewById<TextView>(R.id.btn_submit)!!
        answer("""[{"validation":"false"}]""")
        submit.performClick()
        waitForLoader()
        assertNull(toast())

        answerNull()
        submit.performClick()
        waitForLoader()
        assertEquals(string(R.string.something_wrong), toast())

        server.shutdown()
        submit.performClick()
        waitForLoader()
        assertEquals(string(R.string.check_internet), toast())
        assertEquals("x", field(main, R.id.edit_name).text.toString())
    }

    @Test
    fun shareOffersAChooserWithTheText() {
        val main = about()
        main.findViewById<TextView>(R.id.txt_share)!!.performClick()
        val chooser = nextStarted(main)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Let me recommend you Satsang Yatra"))
    }
}
