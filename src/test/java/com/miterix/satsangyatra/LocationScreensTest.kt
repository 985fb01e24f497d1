package com.miterix.satsangyatra

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.miterix.satsangyatra.utils.TouchImageView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LocationScreensTest : AppTest() {

    private val subMenu = """{"menu":[{"item":"History"},{"item":"Places"},{"item":"Transport"},
        {"item":"Other Info"},{"item":"Map"}],"img":[{"url":"a.jpg"}],"icon":[],
        "navigate":[{"lat":"22.5","log":"72.8"},{"lat":"1","log":"2"}]}"""
    private val screens = listOf(LocationInfoActivity::class.java, HistoryActivity::class.java,
        PlaceActivity::class.java, TransportActivity::class.java, OtherInfoActivity::class.java)

    private fun <T : Activity> open(type: Class<T>): T {
        val activity = launch(type, "Id" to "7", "TitleName" to "Shanti Dham", "Place" to "Lake")
        waitForLoader()
        return activity
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycle_place)!!

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

    private fun assertMaps(intent: Intent) {
        assertEquals("com.google.android.apps.maps", intent.component!!.packageName)
        assertEquals("https://www.google.com/maps/place/22.5,72.8", intent.dataString)
    }

    /** Each raw_transport row shows its label, icon and value in this order. */
    private fun assertIconRows(activity: Activity, expected: List<Triple<String, Int, String>>) {
        expected.forEachIndexed { position, (label, icon, value) ->
            val rowView = row(list(activity), position)
            assertEquals(label, text(rowView, R.id.transport_place))
            assertEquals(value, text(rowView, R.id.transport_distance))
            val drawable = rowView.findViewById<ImageView>(R.id.transport_img)!!.drawable
            assertEquals(icon, shadowOf(drawable).createdFromResId)
        }
    }

    @Test
    fun locationInfoRoutesItsMenuRowsByPosition() {
        answer(subMenu)
        val info = open(LocationInfoActivity::class.java)
        assertEquals("/get_sub_menu/7", server.takeRequest().path)
        assertTrue(info.findViewById<View>(R.id.img_header)!!.isShown)
        assertEquals("Shanti Dham", text(info.window.decorView, R.id.txt_title))

        val targets = listOf(HistoryActivity::class.java, PlaceActivity::class.java,
            TransportActivity::class.java, OtherInfoActivity::class.java)
        targets.forEachIndexed { position, target ->
            val rowView = row(list(info), position)
            rowView.performClick()
            val intent = nextStarted(info)!!
            assertEquals(target.name, intent.component!!.className)
            assertEquals("7", intent.getStringExtra("Id"))
            assertEquals("Shanti Dham", intent.getStringExtra("TitleName"))
            assertEquals(text(rowView, R.id.txt_location), intent.getStringExtra("Place"))
            if (target != HistoryActivity::class.java) {
                // The opened screen's map shows this location.
                answer("[]")
                val screen = Robolectric.buildActivity(target, intent).setup().get()
                waitForLoader()
                screen.findViewById<View>(R.id.img_navigate)!!.performClick()
                assertMaps(nextStarted(screen)!!)
            }
        }
        row(list(info), 4).performClick()
        assertMaps(nextStarted(info)!!)
    }

    @Test
    fun historyShowsItsEntriesZoomsAnImageAndNavigates() {
        answer("""[{"img":"a.jpg","title":" Founding ","textdt":"Built by pilgrims."},
            {"img":"","title":"","textdt":" "}]""", subMenu)
        val history = open(HistoryActivity::class.java)
        assertEquals("/history_photo_new/7", server.takeRequest().path)
        assertEquals("/get_sub_menu/7", server.takeRequest().path)

        val first = row(list(history), 0)
        assertEquals("Founding", text(first, R.id.txt_history_title))
        assertEquals("Built by pilgrims.", text(first, R.id.txt_history_text))
        val second = row(list(history), 1)
        listOf(R.id.img_history_img, R.id.txt_history_title, R.id.txt_history_text).forEach {
            assertEquals(View.GONE, second.findViewById<View>(it)!!.visibility)
        }

        row(list(history), 0).findViewById<ImageView>(R.id.img_history_img)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.imageFull) is TouchImageView)

        history.findViewById<View>(R.id.img_navigate)!!.performClick()
        assertMaps(nextStarted(history)!!)
    }

    @Test
    fun placeRowOpensHistoryOfThatPlace() {
        answer("""[{"id":"11","name":"Lake Ghat","icon":"g.png"},{"id":"12","name":"Old Library","icon":"l.png"}]""")
        val places = open(PlaceActivity::class.java)
        assertEquals("/get_palce_of_history/7", server.takeRequest().path)
        val rowView = row(list(places), 1)
        assertEquals("Old Library", text(rowView, R.id.txt_place_title))
        rowView.performClick()
        val intent = nextStarted(places)!!
        assertEquals(HistoryActivity::class.java.name, intent.component!!.className)
        assertEquals("12", intent.getStringExtra("Id"))
        assertEquals("Shanti Dham", intent.getStringExtra("TitleName"))
        assertEquals("Old Library", intent.getStringExtra("Place"))
    }

    @Test
    fun transportRowsShowLabelIconAndValueByType() {
        answer("""[{"type":"railway","value":"3 km"},{"type":"bus","value":"1 km"},
            {"type":"airport","value":"60 km"},{"type":"other","value":"Taxi"}]""")
        val transport = open(TransportActivity::class.java)
        assertEquals("/get_transportation/7", server.takeRequest().path)
        assertIconRows(transport, listOf(
            Triple(string(R.string.railway), R.drawable.ico_railway, "3 km"),
            Triple(string(R.string.gsrtc), R.drawable.ico_bus_stop, "1 km"),
            Triple(string(R.string.airport), R.drawable.ico_airport, "60 km"),
            Triple(string(R.string.other), R.drawable.ico_other_acco, "Taxi")))
    }

    @Test
    fun otherInfoRowsShowTitleIconAndText() {
        answer("""[{"title":"Temple Accommodation","text":"120 rooms"},
            {"title":"Other Accommodation","text":"Hotels"},{"title":"Medical Facilities","text":"Clinic"}]""")
        val other = open(OtherInfoActivity::class.java)
        assertEquals("/get_other_info/7", server.takeRequest().path)
        assertIconRows(other, listOf(
            Triple("Temple Accommodation", R.drawable.ico_temple_acco, "120 rooms"),
            Triple("Other Accommodation", R.drawable.ico_other_acco, "Hotels"),
            Triple("Medical Facilities", R.drawable.ico_medical_fac, "Clinic")))
    }

    @Test
    fun everyScreenReportsAFailedRequest() {
        server.shutdown()
        screens.forEach {
            open(it)
            assertEquals(it.simpleName, string(R.string.check_internet), toast())
        }
    }

    @Test
    fun everyScreenReportsAMissingBody() {
        screens.forEach {
            answerNull()
            open(it)
            assertEquals(it.simpleName, string(R.string.something_wrong), toast())
        }
    }

    @Test
    fun everyScreenReportsAnEmptyList() {
        screens.forEach {
            answer(if (it == LocationInfoActivity::class.java) """{"menu":[]}""" else "[]")
            open(it)
            assertEquals(it.simpleName, string(R.string.no_data_found), toast())
        }
    }

    @Test
    fun mapWithoutCoordinatesReportsNoData() {
        answer("""{"menu":[{"item":"a"},{"item":"b"},{"item":"c"},{"item":"d"},{"item":"Map"}]}""")
        val info = open(LocationInfoActivity::class.java)
        row(list(info), 4).performClick()
        assertEquals(string(R.string.no_data_found), toast())

        answer("""[{"img":"a.jpg","title":"t","textdt":"x"}]""", """{"menu":[]}""")
        val history = open(HistoryActivity::class.java)
        history.findViewById<View>(R.id.img_navigate)!!.performClick()
        assertEquals(string(R.string.no_data_found), toast())
        assertEquals(null, nextStarted(history))
    }
}
