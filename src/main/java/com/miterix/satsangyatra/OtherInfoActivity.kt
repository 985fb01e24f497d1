/*
 * Shows one place's details screen with its title, place name, a button that opens the coordinates
 * in a maps app, and a list of extra info rows loaded from the server. onCreate reads the intent
 * extras and builds the list adapter, then getOtherInfo sends an asynchronous request keyed by the
 * id. The response callback hands the returned list and the coordinates to the adapter, which
 * replaces its data and redraws. Each row's icon is picked by matching the item's title against
 * three fixed strings.
 */
package com.miterix.satsangyatra

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.miterix.satsangyatra.databinding.ActivityOtherInfoBinding
import com.miterix.satsangyatra.databinding.RawTransportBinding
import com.miterix.satsangyatra.model.OtherInfoModel
import com.miterix.satsangyatra.utils.CustomDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtherInfoActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOtherInfoBinding
    var id: String? = null
    private var title: String? = null
    private var place: String? = null
    /**
     * Coordinates are kept as raw strings. They are put straight into the map URL and are also
     * handed to the adapter along with the server list.
     */
    var lat: String? = null
    var lan: String? = null
    lateinit var recyclerAdapter: RecyclerAdapter

    /**
     * Reads TitleName, Id, Place, Lat and Lan from the launching intent. Any of them may be null,
     * and an empty title or place just shows blank text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOtherInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = intent.getStringExtra("TitleName")
        id = intent.getStringExtra("Id")
        place = intent.getStringExtra("Place")
        lat = intent.getStringExtra("Lat")
        lan = intent.getStringExtra("Lan")

        binding.txtTitle.text = title
        binding.txtPlace.text = place

        // on back pressed click
        binding.imgBack.setOnClickListener { finish() }
        binding.imgNavigate.setOnClickListener {
            try {
                // TextUtils.isEmpty is true for both null and "", so both coordinates must be
                // present. For example, lat "12.9" and lan "77.5" give the URL
                // .../place/12.9,77.5.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lan)) {
                    // Create a Uri from an intent string. Use the result to create an Intent.
                    val gmmIntentUri =
                        Uri.parse("https://www.google.com/maps/place/$lat,$lan")
                    // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    // Make the Intent explicit by setting the Google Maps package
                    mapIntent.setClassName(
                        "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity"
                    )
                    // Attempt to start an activity that can handle the Intent
                    startActivity(mapIntent)

                } else {
                    // no coordinates available
                    Toast.makeText(
                        this,
                        resources.getString(R.string.no_data_found),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                // setClassName targets one specific maps app, so startActivity throws if that app
                // is missing. Any exception in this block ends here and shows the same message.
                Toast.makeText(
                    this,
                    "Map Application not Found",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The adapter must exist before getOtherInfo runs, because the response callback calls
        // recyclerAdapter, which is a lateinit property.
        recyclerAdapter = RecyclerAdapter(this, id, title)
        binding.recyclePlace.layoutManager = LinearLayoutManager(this)
        binding.recyclePlace.adapter = recyclerAdapter
        getOtherInfo()
    }

    private  fun getOtherInfo() {
        // The loader is shown before the call is queued. Both onResponse and onFailure hide it, so
        // it closes on every outcome.
        CustomDialog.showLoader(this@OtherInfoActivity)
        // Kotlin's toString on a null String? gives the text "null", so a missing Id extra still
        // sends a request.
        ApiInterface.create().getOtherInfo(id.toString())
            .enqueue(object : Callback<List<OtherInfoModel>> {
                override fun onResponse(
                    call: Call<List<OtherInfoModel>?>,
                    response: Response<List<OtherInfoModel>?>
                ) {
                    // The loader is hidden first so it closes even when the body is null or empty.
                    CustomDialog.hideLoader()
                    // Retrofit's body() is null for unsuccessful HTTP responses, which leads to
                    // the something_wrong message. A successful but empty list leads to
                    // no_data_found instead.
                    if (response.body() != null) {
                        if (response.body()!!.isNotEmpty()) {
                            // This is the only place the adapter receives data. It is called only
                            // with a non-null, non-empty list.
                            recyclerAdapter.setOtherInfoListItems(response.body(), lat, lan)
                        } else {
                            Toast.makeText(
                                this@OtherInfoActivity,
                                resources.getString(R.string.no_data_found),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this@OtherInfoActivity,
                            resources.getString(R.string.something_wrong),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // Reached on network errors or when the response can't be converted, not on HTTP
                // error codes.
                override fun onFailure(call: Call<List<OtherInfoModel>?>, t: Throwable) {
                    CustomDialog.hideLoader()
                    Toast.makeText(
                        this@OtherInfoActivity,
                        resources.getString(R.string.check_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }
    /**
     * If context is null, nothing is assigned, so id and title stay null and the lateinit context
     * stays uninitialized.
     */
    class RecyclerAdapter(context: Context?,id: String?, title: String?) : RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>() {
        private var otherInfoList: List<OtherInfoModel> = ArrayList()
        private var lat: String? = null
        private var lan: String? = null
        private var title: String? = null
        lateinit var context: Context
        var id: String? = null

        init {
            if (context != null) {
                this.context = context
                this.id = id
                this.title = title
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            // create a new view
            return MyViewHolder(
                RawTransportBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
            )
        }

        // Returns the total number of items in the data set hold by the adapter.
        override fun getItemCount(): Int {
           // This is 0 until setOtherInfoListItems supplies a list.
           return otherInfoList.size
        }

        // Called by RecyclerView to display the data at the specified position.
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val model: OtherInfoModel = otherInfoList[position]
            // Titles are compared exactly, including case. A title matching none of the three
            // strings leaves the row's views untouched here.
            if (model.title.equals("Temple Accommodation")) {
                holder.rawBinding.transportImg.setImageResource(R.drawable.ico_temple_acco)
                holder.rawBinding.transportPlace.text = model.title
                holder.rawBinding.transportDistance.text = model.text
            } else if (model.title.equals("Other Accommodation")) {
                holder.rawBinding.transportImg.setImageResource(R.drawable.ico_other_acco)
                holder.rawBinding.transportPlace.text = model.title
                holder.rawBinding.transportDistance.text = model.text
            } else if (model.title.equals("Medical Facilities")) {
                holder.rawBinding.transportImg.setImageResource(R.drawable.ico_medical_fac)
                holder.rawBinding.transportPlace.text = model.title
                holder.rawBinding.transportDistance.text = model.text
            }

        }

        fun setOtherInfoListItems(
            list: List<OtherInfoModel>?,
            lat: String?,
            lan: String?
        ) {
            // The !! throws NullPointerException on a null list, so callers must pass a non-null
            // one.
            otherInfoList = list!!
            this.lat = lat
            this.lan = lan
            // The whole list is replaced, so every row is rebound.
            notifyDataSetChanged()
        }
        /**
         * Returning the position makes each row its own view type, so holders are never reused
         * across positions. onCreateViewHolder ignores viewType and inflates the same layout every
         * time.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }
        /**
         * The holder keeps the row binding so onBindViewHolder can reach its views directly.
         */
        class MyViewHolder(var rawBinding: RawTransportBinding) :
            RecyclerView.ViewHolder(rawBinding.root)
    }
}
