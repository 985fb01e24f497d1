/*
 * Shows the menu for one location fetched from the server, and sends each tapped row to a screen
 * chosen by its position. onCreate reads the title and id extras, builds RecyclerAdapter with them
 * and starts getSubLocation. That call's callback takes the coordinates from the first navigate
 * entry and hands the menu and those coordinates to the adapter together, then loads the header
 * image. The adapter keeps the id, title and coordinates and puts them into the intent of
 * whichever screen a row opens. Rows exist only after the response arrives, so every click already
 * sees the fetched coordinates.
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
import com.miterix.satsangyatra.databinding.ActivityLocationInfoBinding
import com.miterix.satsangyatra.databinding.RawLocationBinding
import com.miterix.satsangyatra.model.SubLocationModel
import com.miterix.satsangyatra.utils.CustomDialog
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationInfoActivity : AppCompatActivity() {
    private lateinit var binding : ActivityLocationInfoBinding
    private var title: String? = null
    var id: String? = null
    private var displayedList: List<SubLocationModel.Menu>? = null
    lateinit var recyclerAdapter: RecyclerAdapter
    /**
     * These are filled from the first navigate entry of the response and stay null when that list
     * is empty.
     */
    var lat: String?=null
    var lan: String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = intent.getStringExtra("TitleName")
        id =  intent.getStringExtra("Id")

        binding.txtTitle.text = title
        binding.imgBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        // The adapter is built from the extras before any data arrives. Its list starts empty, so
        // getItemCount is 0 and no rows show until setSubLocationItems runs.
        recyclerAdapter = RecyclerAdapter(
            this@LocationInfoActivity,
            id,
            title
        )
        binding.recyclePlace.layoutManager = LinearLayoutManager(this@LocationInfoActivity)
        binding.recyclePlace.adapter = recyclerAdapter
        getSubLocation()
    }

    /**
     * Shows the loader and requests the sub-locations for id. The loader is hidden on both success
     * and failure before any view is changed.
     */
    private fun getSubLocation() {
        CustomDialog.showLoader(this@LocationInfoActivity)
        ApiInterface.create().getSubLocations(id.toString()).enqueue(object: Callback<SubLocationModel>{
            override fun onResponse(
                call: Call<SubLocationModel>,
                response: Response<SubLocationModel>
            ) {
                // The loader is hidden first so that every path in this callback, including the
                // empty-menu and null-body branches, leaves no loader on screen.
                CustomDialog.hideLoader()
                if(response.body()!=null){
                    // Only the first navigate entry is used, and its log field is what gets stored
                    // in lan.
                    if(response.body()!!.navigate!!.isNotEmpty()){
                        lat = (response.body()!!.navigate!![0]!!.lat)
                        lan =  (response.body()!!.navigate!![0]!!.log)
                    }
                    // With an empty menu the adapter keeps its previous list, which is empty on
                    // first load, and a no-data toast is shown instead.
                    if (response.body()!!.menu!!.isNotEmpty()){
                        displayedList = (response.body()!!.menu)
                        // Coordinates travel with the list because the adapter's map row uses them
                        // and hands them to the place, transport and other-info screens.
                        recyclerAdapter.setSubLocationItems(displayedList,lat,lan)
                    }else{
                        Toast.makeText(this@LocationInfoActivity,resources.getString(R.string.no_data_found), Toast.LENGTH_LONG).show()
                    }

                    // Only the first image's url is used, appended to the upload path. The loading
                    // drawable serves both as the placeholder and as the error image.
                    if(response.body()!!.img!!.isNotEmpty()){
                        Picasso.get()
                            .load("http://media.example/upload/app/${response.body()!!.img!![0]!!.url}")
                            .placeholder(R.drawable.loading_img)
                            .error(R.drawable.loading_img)
                            .into(binding.imgHeader)
                    }
                    // These views are made visible for any non-null body, even when the menu or
                    // image list is empty. A null body leaves them as the layout set them.
                    binding.txtTitle.visibility = View.VISIBLE
                    binding.imgBack.visibility = View.VISIBLE
                    binding.imgHeader.visibility = View.VISIBLE

                }else{
                    Toast.makeText(this@LocationInfoActivity,resources.getString(R.string.something_wrong), Toast.LENGTH_LONG).show()
                }
            }

            // This runs on a network or conversion failure. No list is set, so the screen stays
            // without rows.
            override fun onFailure(call: Call<SubLocationModel>, t: Throwable) {
                CustomDialog.hideLoader()
                Toast.makeText(this@LocationInfoActivity,resources.getString(R.string.check_internet), Toast.LENGTH_LONG).show()
            }
        })
    }

    class RecyclerAdapter(context: Context?, id: String?, title: String?)
        : RecyclerView.Adapter<RecyclerAdapter.MyViewHolder>() {

        lateinit var context : Context
        var id: String? = null
        private var title: String? = null
        private var menuList: List<SubLocationModel.Menu>? = emptyList()
        private var lat: String? = null
        private var lan: String? = null

        init {
            // The context, id and title are stored only when a non-null context is passed in.
            if (context != null) {
                this.context = context
                this.id = id
                this.title = title
            }
        }

        /**
         * Replaces the whole list and redraws every row. The coordinates are stored for the map
         * row and the screens that rows 1 to 3 open.
         */
        fun setSubLocationItems(list: List<SubLocationModel.Menu>?, lat: String?, lan: String?) {
            this.menuList = list
            this.lat = lat
            this.lan = lan
            notifyDataSetChanged()
        }

        class MyViewHolder(var rawBinding: RawLocationBinding) : RecyclerView.ViewHolder(rawBinding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(
                RawLocationBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        /**
         * This counts the current list. The activity only ever passes in a non-empty menu, and the
         * initial value is an empty list.
         */
        override fun getItemCount(): Int = menuList!!.size

        /**
         * Returning the position gives every row its own view type. RecyclerView then reuses a
         * holder only for the same position, never across positions.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * What a row does is fixed by its position, not by the item's content: 0 opens history, 1
         * place, 2 transport, 3 other info and 4 the map. Rows past position 4 show their text,
         * but tapping them does nothing.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val menu = menuList!![position]

            holder.rawBinding.txtLocation.text = menu!!.item

            holder.rawBinding.linearLocation.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The position captured at bind time picks the target. For example, tapping
                    // the third row (position 2) opens TransportActivity with the id, the title,
                    // the row's item text and both coordinates.
                    when (position) {
                        0 -> {
                            // The history screen is the only destination that receives no
                            // coordinates.
                            val intent = Intent(context,HistoryActivity::class.java)
                            intent.putExtra("Id",id)
                            intent.putExtra("TitleName",title)
                            intent.putExtra("Place",menu.item)
                            context.startActivity(intent)
                        }
                        1 -> {
                            val intent = Intent(context,PlaceActivity::class.java)
                            intent.putExtra("Id",id)
                            intent.putExtra("TitleName",title)
                            intent.putExtra("Place",menu.item)
                            intent.putExtra("Lat",lat)
                            intent.putExtra("Lan",lan)
                            context.startActivity(intent)
                        }
                        2 -> {
                            val intent = Intent(context,TransportActivity::class.java)
                            intent.putExtra("Id",id)
                            intent.putExtra("TitleName",title)
                            intent.putExtra("Place",menu.item)
                            intent.putExtra("Lat",lat)
                            intent.putExtra("Lan",lan)
                            context.startActivity(intent)
                        }
                        3 -> {
                            val intent = Intent(context,OtherInfoActivity::class.java)
                            intent.putExtra("Id",id)
                            intent.putExtra("TitleName",title)
                            intent.putExtra("Place",menu.item)
                            intent.putExtra("Lat",lat)
                            intent.putExtra("Lan",lan)
                            context.startActivity(intent)
                        }
                        4 -> {
                            try {
                                // Both coordinates must be non-empty, and TextUtils.isEmpty counts
                                // null as empty. A response without navigate entries therefore
                                // ends in the no-data toast.
                                if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lan)){
                                    val uri =
                                        "https://www.google.com/maps/place/$lat,${lan}"
                                    val intent =
                                        Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                                    // The intent is pinned to the Google Maps app's activity. If
                                    // that app is absent, startActivity throws, and the catch
                                    // below shows the map-not-found toast.
                                    intent.setClassName(
                                        "com.google.android.apps.maps",
                                        "com.google.android.maps.MapsActivity"
                                    )
                                    context.startActivity(intent)
                                }else{
                                    Toast.makeText(context,context.resources.getString(R.string.no_data_found), Toast.LENGTH_LONG).show()
                                }
                            } catch (e: Exception) {
                                Toast.makeText(context, "Map Application not Found", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            })
        }
    }

}
