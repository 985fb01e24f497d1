/*
 * Shows the ways to reach one place (rail, bus, air or other transport) using the title, id, place
 * name and coordinates passed in the launching intent. onCreate fills the header, wires the back
 * and map buttons, attaches an empty RecyclerAdapter, then calls getTransport. getTransport asks
 * ApiInterface for the list for that id and hands the result, with the coordinates, to the
 * adapter. A CustomDialog loader is shown before the request and hidden in both the response and
 * failure callbacks. The adapter must exist before getTransport runs, because the response
 * callback writes into it.
 */
package com.miterix.satsangyatra

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.miterix.satsangyatra.databinding.ActivityTransportBinding
import com.miterix.satsangyatra.databinding.RawTransportBinding
import com.miterix.satsangyatra.model.TransportModel
import com.miterix.satsangyatra.utils.CustomDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransportActivity : AppCompatActivity() {
    private var title: String? = null
    var id: String? = null
    private var place: String? = null
    var lat: String? = null
    var lan: String? = null

    lateinit var recyclerAdapter: RecyclerAdapter
    private lateinit var binding: ActivityTransportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding =  ActivityTransportBinding.inflate(layoutInflater);
        setContentView(binding.root)

        // These extra keys must match the ones the launching screen puts; a missing extra leaves
        // its field null, and a null title or place shows as empty text.
        title = intent.getStringExtra("TitleName")
        id = intent.getStringExtra("Id")
        place = intent.getStringExtra("Place")
        lat = intent.getStringExtra("Lat")
        lan = intent.getStringExtra("Lan")

        binding.txtTitle.text = title
        binding.txtPlace.text = place

        binding.imgBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        binding.imgNavigate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // TextUtils.isEmpty treats null and "" alike, so both coordinates must be
                    // present to build a URL. For example, lat "21.5" and lan "72.9" give
                    // .../maps/place/21.5,72.9; otherwise the no-data toast is shown.
                    if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lan)) {
                        val strUri =
                            "https://www.google.com/maps/place/" + lat + "," + lan
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUri))
                        // Pinning the intent to the Maps activity means startActivity throws when
                        // that app is absent, and the catch below turns that into the short toast.
                        intent.setClassName(
                            "com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity"
                        )
                        startActivity(intent)
                    } else {
                        Toast.makeText(
                            this@TransportActivity,
                            resources.getString(R.string.no_data_found),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(
                        this@TransportActivity,
                        "Map Application not Found",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })

        // Created with an empty list, so getItemCount is 0 until setTransportListItems fills it.
        recyclerAdapter = RecyclerAdapter(this@TransportActivity, id, title)
        binding.recyclePlace.layoutManager =
            LinearLayoutManager(this@TransportActivity)
        binding.recyclePlace.adapter = recyclerAdapter


        getTransport()
    }

    private fun getTransport() {
        CustomDialog.showLoader(this)
        // id.toString() turns a null id into the text "null" in the request.
        ApiInterface.create().getTransport(id.toString()).enqueue(object : Callback<List<TransportModel>?> {
            override fun onResponse(
                call: Call<List<TransportModel>?>,
                response: Response<List<TransportModel>?>
            ) {
                // The loader is hidden before any branch, so it closes whatever the response
                // holds.
                CustomDialog.hideLoader()
                // A null body ends in something_wrong, and an empty list ends in no_data_found. In
                // both cases the adapter keeps its previous list.
                if (response.body() != null) {
                    if (response.body()!!.isNotEmpty()) {
                        recyclerAdapter.setTransportListItems(response.body()!!, lat, lan)
                    } else {
                        Toast.makeText(
                            this@TransportActivity,
                            resources.getString(R.string.no_data_found),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@TransportActivity,
                        resources.getString(R.string.something_wrong),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Reached when the call cannot complete, for example with no network or a body that
            // cannot be parsed.
            override fun onFailure(call: Call<List<TransportModel>?>, t: Throwable) {
                CustomDialog.hideLoader()
                Toast.makeText(
                    this@TransportActivity,
                    resources.getString(R.string.check_internet), Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    /**
     * When context is null, init sets neither context nor id nor title, and the first bind then
     * throws because the lateinit context was never assigned.
     */
    class RecyclerAdapter(context: Context?, id: String?, title: String?) :
        RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>() {
        lateinit var context: Context
        var id: String? = null
        private var transportList: List<TransportModel> = emptyList()
        private var title: String? = null
        private var lat: String? = null
        private  var lan: String? = null


        init {
            if (context != null) {
                this.context = context
                this.id = id
                this.title = title
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(
                RawTransportBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }

        /**
         * Using the position as the view type puts every row in its own type, so a recycled holder
         * is only reused for the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return transportList.size
        }

        /**
         * Each type string is matched exactly, including case. A type matching none of the four,
         * or a null type, leaves the row's views as inflated.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val model = transportList[position]
            if (model.type.equals("railway")) {
                holder.rawBinding.transportImg.setImageResource(R.drawable.ico_railway)
                holder.rawBinding.transportPlace.text = context.getString(R.string.railway)
                holder.rawBinding.transportDistance.text = model.value
            } else if (model.type.equals("bus")) {
                holder.rawBinding.transportImg.setImageResource(R.drawable.ico_bus_stop)
                holder.rawBinding.transportPlace.text = context.getString(R.string.gsrtc)
                holder.rawBinding.transportDistance.text = model.value
            } else if (model.type.equals("airport")) {
                holder.rawBinding.transportImg.setImageResource(R.drawable.ico_airport)
                holder.rawBinding.transportPlace.text = context.getString(R.string.airport)
                holder.rawBinding.transportDistance.text = model.value
            } else if (model.type.equals("other")) {
                holder.rawBinding.transportImg.setImageResource(R.drawable.ico_other_acco)
                holder.rawBinding.transportPlace.text = context.getString(R.string.other)
                holder.rawBinding.transportDistance.text = model.value
            }
        }

        /**
         * Keeps the row binding so onBindViewHolder reaches the image and text views directly.
         */
        class MyViewHolder(rawBinding: RawTransportBinding) :
            RecyclerView.ViewHolder(rawBinding.root) {
            var rawBinding: RawTransportBinding

            init {
                this.rawBinding = rawBinding
            }
        }

        /**
         * Replaces the whole list rather than appending to it. notifyDataSetChanged then redraws
         * every row, since no finer change is reported.
         */
        fun setTransportListItems(list: List<TransportModel>, lat:String? , lan: String?) {
            this.transportList = list
            this.lat = lat
            this.lan = lan
            notifyDataSetChanged()
        }
    }
}
