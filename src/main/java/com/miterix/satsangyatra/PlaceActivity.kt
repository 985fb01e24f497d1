/*
 * Shows the places belonging to the id passed in the launching intent, with a header built from
 * the intent's title and place extras. onCreate reads the extras, wires the back and navigate
 * buttons, attaches the nested RecyclerAdapter, and then calls getPlace. getPlace fetches the
 * PlaceModel list asynchronously and passes it to the adapter. The adapter draws each item's name
 * and icon. Tapping a row opens HistoryActivity with that item's id and name and the screen's
 * title.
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

import com.miterix.satsangyatra.databinding.ActivityPlaceBinding
import com.miterix.satsangyatra.databinding.RawPlaceBinding
import com.miterix.satsangyatra.model.PlaceModel
import com.miterix.satsangyatra.utils.CustomDialog
import com.squareup.picasso.Picasso

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlaceActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPlaceBinding

    lateinit var recyclerAdapter: RecyclerAdapter

    var id: String? = null
    var lat: String? = null
    var lan: String? = null
    private var title: String? = null
    private var place: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = intent.getStringExtra("TitleName")
        id = intent.getStringExtra("Id")
        place = intent.getStringExtra("Place")
        lat = intent.getStringExtra("Lat")
        lan = intent.getStringExtra("Lan")

        binding.txtTitle.text = title
        binding.txtPlace.text = place

        binding.imgBack.setOnClickListener {
            finish()
        }

        binding.imgNavigate.setOnClickListener {
            try {

                // TextUtils.isEmpty treats both null and "" as empty, so both coordinates must be
                // present before a map is opened; otherwise the no-data toast is shown.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lan)
                ) {
                    val uri =
                        "https://www.google.com/maps/place/$lat,$lan"
                    // Opens the location directly in the Google Maps app
                    val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    // Pinning the intent to the Maps app's activity means startActivity throws
                    // when that app is missing; the catch below turns that into the short toast.
                    mIntent.setClassName(
                        "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity"
                    )
                    startActivity(mIntent)
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.no_data_found),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            } catch (e: Exception) {
                Toast.makeText(this, "Map Application not Found", Toast.LENGTH_SHORT).show()
            }
        }

        // The adapter must exist before getPlace runs, because the response callback writes into
        // the lateinit recyclerAdapter.
        recyclerAdapter = RecyclerAdapter(this@PlaceActivity, id, title)
        binding.recyclePlace.layoutManager =
            LinearLayoutManager(this@PlaceActivity)
        binding.recyclePlace.adapter = recyclerAdapter

        getPlace()
    }

    private fun getPlace() {
        CustomDialog.showLoader(this)
        // Retrofit's enqueue runs the request off the main thread and delivers onResponse or
        // onFailure on the main thread on Android, so the callbacks can update views and show
        // toasts directly.
        ApiInterface.create().getPlace(id.toString()).enqueue(object : Callback<List<PlaceModel>> {
            override fun onResponse(
                call: Call<List<PlaceModel>>,
                response: Response<List<PlaceModel>>
            ) {
                CustomDialog.hideLoader()
                // Retrofit leaves body null for non-2xx responses, so server errors land in the
                // something-wrong branch, while an empty list counts as no data.
                if (response.body() != null) {
                    if (response.body()!!.isNotEmpty()) {
                        recyclerAdapter.setPlaceListItems(response.body()!!, lat, lan)
                    } else {
                        Toast.makeText(
                            this@PlaceActivity,
                            resources.getString(R.string.no_data_found),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                } else {
                    Toast.makeText(
                        this@PlaceActivity,
                        resources.getString(R.string.something_wrong),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }

            // Network errors and failed conversions end here; the loader is hidden on every path
            // so it never stays on screen.
            override fun onFailure(call: Call<List<PlaceModel>>, t: Throwable) {
                CustomDialog.hideLoader()
                Toast.makeText(
                    this@PlaceActivity,
                    resources.getString(R.string.check_internet),
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    class RecyclerAdapter(
        context: Context?,
        id: String?,
        title: String?
    ) :
        RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>() {

        private var placeList = listOf<PlaceModel>()
        private var title: String? = null
        var id: String? = null
        lateinit var context: Context
        private var lan: String? = null
        private var lat: String? = null

        /**
         * A non-null context is required: with null, id and title also stay null and context stays
         * uninitialized, so a row click would throw.
         */
        init {
            if (context != null) {
                this.context = context
                this.id = id
                this.title = title
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(
                RawPlaceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never reuses a
         * holder from one position at another.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return placeList.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val model = placeList[position]
            holder.rawBinding.txtPlaceTitle.text = model.name

            // The icon field is appended to the base URL as a file name; loading_img shows while
            // loading and also when the load fails.
            Picasso.get().load("http://media.example/upload/app/" + model.icon)
                .placeholder(R.drawable.loading_img)
                .error(R.drawable.loading_img)
                .into(holder.rawBinding.imgPlace)

            holder.rawBinding.relativeClick.setOnClickListener {
                // The row's own id and name are forwarded, but the title is the one this screen
                // received, not the row's.
                val intent = Intent(context, HistoryActivity::class.java)
                intent.putExtra("Id", model.id)
                intent.putExtra("TitleName", title)
                intent.putExtra("Place", model.name)
                context.startActivity(intent)
            }
        }

        class MyViewHolder(var rawBinding: RawPlaceBinding) :
            RecyclerView.ViewHolder(rawBinding.root)

        /**
         * Replaces the whole list and stores the coordinates; notifyDataSetChanged rebinds every
         * row, since no finer change is reported.
         */
        fun setPlaceListItems(
            list: List<PlaceModel>,
            lat: String?,
            lan: String?
        ) {
            placeList = list
            this.lat = lat
            this.lan = lan
            notifyDataSetChanged()
        }
    }
}
