/*
 * Shows the history entries for one location, chosen by the Id extra, and lets the user open that
 * location in the Maps app. onCreate wires the views and adapter, then getHistory fetches the
 * entries. Only a non-empty result leads to getSubLocation, which fetches the location's
 * navigation data, hands the stored entries to the adapter and records the first coordinate pair.
 * The shared CustomDialog loader stays up across both requests and is hidden on each ending path.
 */
package com.miterix.satsangyatra

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.miterix.satsangyatra.databinding.ActivityHistoryBinding
import com.miterix.satsangyatra.databinding.RawHistoryBinding
import com.miterix.satsangyatra.model.HistoryModel
import com.miterix.satsangyatra.model.SubLocationModel
import com.miterix.satsangyatra.utils.CustomDialog
import com.miterix.satsangyatra.utils.TouchImageView
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Response

class HistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHistoryBinding
    private var title: String? = null
    private var place: String? = null
    /**
     * lat and lan stay null until getSubLocation finds at least one navigate entry, and the
     * navigate click needs both non-empty.
     */
    var id: String? = null
    var lat: String? = null
    var lan: String? = null

    lateinit var recyclerAdapter: RecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = intent.getStringExtra("TitleName")
        id = intent.getStringExtra("Id")
        place = intent.getStringExtra("Place")
        binding.txtTitle.text = title
        binding.txtPlace.text = place
        binding.imgBack.setOnClickListener {
            finish()
        }
        binding.imgNavigate.setOnClickListener {
            try {
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lan)) {
                    val url = "https://www.google.com/maps/place/$lat,$lan"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Pins the intent to the Maps activity, so on a device without it
                    // startActivity throws and the catch below shows the not-found toast instead
                    // of offering another app.
                    intent.setClassName(
                        "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity"
                    )
                    startActivity(intent)
                } else {
                    Toast.makeText(this, resources.getString(R.string.no_data_found), Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this, "Map Application not Found", Toast.LENGTH_SHORT).show()
            }
        }

        recyclerAdapter = RecyclerAdapter(this@HistoryActivity)
        binding.recyclePlace.run {
            layoutManager = LinearLayoutManager(this@HistoryActivity)
            adapter = recyclerAdapter
        }

        getHistory()
    }

    private fun getHistory() {

        CustomDialog.showLoader(this)
        // A new client is built for this request. A null body (as Retrofit gives for a non-success
        // status) and an empty list each hide the loader with their own message; a non-empty list
        // keeps the loader up and is passed on.
        ApiInterface.create().getHistory(id.toString()).enqueue(object : retrofit2.Callback<List<HistoryModel>> {
            override fun onResponse(
                call: Call<List<HistoryModel>>,
                response: Response<List<HistoryModel>>
            ) {
                val list = response.body()
                if (list == null) {
                    CustomDialog.hideLoader()
                    Toast.makeText(this@HistoryActivity, resources.getString(R.string.something_wrong), Toast.LENGTH_LONG).show()
                } else if (list.isNotEmpty()) {
                    getSubLocation(list)
                } else {
                    CustomDialog.hideLoader()
                    Toast.makeText(this@HistoryActivity, resources.getString(R.string.no_data_found), Toast.LENGTH_LONG).show()

                }
            }

            override fun onFailure(call: Call<List<HistoryModel>>?, t: Throwable?) {
                CustomDialog.hideLoader()
                Toast.makeText(this@HistoryActivity, resources.getString(R.string.check_internet), Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun getSubLocation(displayedList: List<HistoryModel>) {

        // The loader is normally still up from getHistory, so a new one is shown only if it is no
        // longer showing.
        if (!CustomDialog.isShowing) {
            CustomDialog.showLoader(this)
        }

        ApiInterface.create().getSubLocations(id.toString()).enqueue(object : retrofit2.Callback<SubLocationModel> {
            override fun onResponse(
                call: Call<SubLocationModel>,
                response: Response<SubLocationModel>
            ) {
                CustomDialog.hideLoader()
                val model = response.body()
                if (model == null) {
                    Toast.makeText(this@HistoryActivity, resources.getString(R.string.something_wrong), Toast.LENGTH_LONG).show()
                } else {

                    // The history entries appear only here, after the second request returns a
                    // body; if that request fails or returns none, the list fetched earlier is
                    // never shown.
                    recyclerAdapter.setHistoryListItems(displayedList)

                    // Only the first navigate entry is used; its lat and log become the
                    // coordinates for the navigate button.
                    val loc = model.navigate!!
                    if (loc.isNotEmpty()) {
                        lat = loc[0]!!.lat
                        lan = loc[0]!!.log
                    }
                }
            }

            override fun onFailure(call: Call<SubLocationModel>?, t: Throwable?) {
                CustomDialog.hideLoader()
                Toast.makeText(this@HistoryActivity, resources.getString(R.string.check_internet), Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Binds HistoryModel entries into RawHistoryBinding rows; the list starts empty and is
     * replaced wholesale by setHistoryListItems.
     */
    class RecyclerAdapter(context: Context?) : RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>() {

        private var historyList: List<HistoryModel>? = emptyList()
        lateinit var context: Context

        /**
         * context stays uninitialized when null is passed, and the image click handler reads it,
         * so callers must pass a non-null context.
         */
        init {
            if (context != null) {
                this.context = context
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(
                RawHistoryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return historyList!!.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val history = historyList!![position]

            // Tapping a row's image opens a fullscreen translucent dialog that loads the same
            // image into a TouchImageView; a tap on the dialog's layout closes it.
            holder.rawBinding.imgHistoryImg.setOnClickListener {
                val imageDialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)

                imageDialog.setContentView(R.layout.custom_dialog)

                val imgLayout = imageDialog.findViewById<LinearLayout>(R.id.dialog_LinearLayout)
                val image = imageDialog.findViewById<TouchImageView>(R.id.imageFull)
                Picasso.get().load("https://satsang-host.example/hariupload/app/" + history.img)
                    .placeholder(R.drawable.loading_img).into(image)

                imgLayout.setOnClickListener {
                    imageDialog.dismiss()
                }
                imageDialog.show()
            }


            // Each of the three views is hidden when its field is empty, so rows without an image
            // or title collapse instead of leaving blank space.
            if (!TextUtils.isEmpty(history.img)) {
                Picasso.get().load("https://satsang-host.example/hariupload/app/" + history.img)
                    .placeholder(R.drawable.loading_img).error(R.drawable.loading_img)
                    .into(holder.rawBinding.imgHistoryImg)
                holder.rawBinding.imgHistoryImg.visibility = View.VISIBLE
            } else {
                holder.rawBinding.imgHistoryImg.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(history.title)) {
                holder.rawBinding.txtHistoryTitle.text = history.title!!.trim()
                holder.rawBinding.txtHistoryTitle.visibility = View.VISIBLE
            } else {
                holder.rawBinding.txtHistoryTitle.visibility = View.GONE
            }

            // The text is trimmed only for the emptiness check, so whitespace-only text hides the
            // view while other text is shown with its original spacing; textdt must be non-null
            // here.
            if (!TextUtils.isEmpty(history.textdt!!.trim())) {
                holder.rawBinding.txtHistoryText.text = history.textdt
                holder.rawBinding.txtHistoryText.visibility = View.VISIBLE
            } else {
                holder.rawBinding.txtHistoryText.visibility = View.GONE
            }
        }

        fun setHistoryListItems(list: List<HistoryModel>?) {
            historyList = list
            // Rebinds every row, since no finer change information is kept.
            notifyDataSetChanged()
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView reuses a
         * holder only for the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        class MyViewHolder(rawBinding: RawHistoryBinding) : RecyclerView.ViewHolder(rawBinding.root) {
            var rawBinding: RawHistoryBinding = rawBinding
        }
    }
}
