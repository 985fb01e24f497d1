/*
 * Fetches a list of locations once the activity is created, keeps the full list, and shows it in a
 * RecyclerView. Typing in the search box filters the rows by name, and clearing the box restores
 * the full list. fullLocationList is the shared source for both the filter and the reset, and it
 * stays empty until the response arrives. Tapping a row opens HistoryActivity or
 * LocationInfoActivity, chosen by the row's type string, and passes its id and name as extras. The
 * nested adapter only holds the list it was last given.
 */
package com.miterix.satsangyatra.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.miterix.satsangyatra.ApiInterface
import com.miterix.satsangyatra.HistoryActivity
import com.miterix.satsangyatra.LocationInfoActivity
import com.miterix.satsangyatra.R
import com.miterix.satsangyatra.databinding.FragmentHomeBinding
import com.miterix.satsangyatra.databinding.RawLocationBinding
import com.miterix.satsangyatra.model.LocationModel
import com.miterix.satsangyatra.utils.CustomDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Locale

class HomeFragment : Fragment(R.layout.fragment_home) {
    /**
     * Set in onViewCreated and read with !! afterward.
     */
    private var binding: FragmentHomeBinding? = null
    /**
     * Created in onActivityCreated. The text watcher and the network callback both use it, so it
     * has to exist before either fires.
     */
    lateinit var recyclerAdapter: RecyclerAdapter
    /**
     * The last full list from the server. Both searchFilter and the empty-query reset read it, and
     * only a response with a non-null body replaces it.
     */
    var fullLocationList = emptyList<LocationModel>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentHomeBinding.bind(view)
    }

    /**
     * Runs after onViewCreated, so binding is already set when the adapter and the watcher are
     * attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerAdapter = RecyclerAdapter(activity)
        binding!!.recycleLocation.layoutManager = LinearLayoutManager(activity)
        binding!!.recycleLocation.adapter = recyclerAdapter

        binding!!.editSearch.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Only afterTextChanged does any work; TextWatcher requires the other two callbacks,
            // and they are left empty.
            override fun afterTextChanged(s: Editable) {
                // An empty query shows everything again. For example, deleting the last character
                // of "r" restores the full list rather than filtering on "".
                if (!TextUtils.isEmpty(s.toString())) {
                    searchFilter(s.toString())
                } else {
                    recyclerAdapter.updateList(fullLocationList)
                }
            }

        })
        // The fetch starts only after the adapter and the watcher are in place, so the response
        // always has an adapter to fill.
        getLocation()
    }

    /**
     * Case-insensitive substring match on name. Locale.US keeps lowercasing independent of the
     * device locale; in Turkish, for example, "I" would otherwise lower to a dotless i. A query
     * like "ram" matches both "Rampur" and "Shri Ram". Items with a null or empty name never
     * match. While fullLocationList is still empty, the adapter is left as it is.
     */
    fun searchFilter(text: String) {
        if (fullLocationList.isNotEmpty()) {
            val arrayList = arrayListOf<LocationModel>()
            for (item in fullLocationList) {
                if (!TextUtils.isEmpty(item.name)) {
                    if (item.name!!.lowercase(Locale.US).contains(text.lowercase(Locale.US))) {
                        arrayList.add(item)
                    }
                }
            }
            // Each change builds a new list from fullLocationList, not from the previous result.
            // So going from "ram" back to "ra" widens the matches again.
            recyclerAdapter.updateList(arrayList)
        }
    }

    private fun getLocation() {
        CustomDialog.showLoader(activity)

        ApiInterface.create().getLocations().enqueue(object : Callback<List<LocationModel>> {
            override fun onResponse(
                call: Call<List<LocationModel>>,
                response: Response<List<LocationModel>>
            ) {
                CustomDialog.hideLoader()
                // A fragment that has left its activity has no context for the toasts below.
                if (!isAdded) return
                if (response.body() != null) {
                    // Stored before it is handed to the adapter, so later searches and resets work
                    // on the same items.
                    fullLocationList = response.body()!!
                    recyclerAdapter.setLocationListItems(fullLocationList)
                } else {
                    // Only a null body reaches this branch. An empty list is not null, so it just
                    // shows no rows and no toast.
                    Toast.makeText(activity, resources.getString(R.string.no_data_found), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<List<LocationModel>>, t: Throwable) {
                CustomDialog.hideLoader()
                if (!isAdded) return
                Toast.makeText(activity, resources.getString(R.string.check_internet), Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Replaces its list as a whole on each update. It keeps the Context given at construction so
     * that row taps can start activities.
     */
    class RecyclerAdapter : RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

        private var locationList: List<LocationModel> = emptyList()
        lateinit var context: Context

        /**
         * context is assigned only when the argument is non-null. The click handler set in
         * onBindViewHolder is its only reader.
         */
        constructor(context: Context?) {
            if (context != null) {
                this.context = context
            }
        }

        class MyViewHolder(rawBinding: RawLocationBinding) :
            RecyclerView.ViewHolder(rawBinding.root) {
            var rawBinding = rawBinding
        }

        /**
         * attachToParent is false because RecyclerView adds each row view to itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(
                RawLocationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }

        override fun getItemCount(): Int {
            return locationList.size
        }

        // Every row gets its own view type, so views are not recycled across positions
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val location = locationList[position]

            holder.rawBinding.txtLocation.text = location.name
            // The listener captures this row's location, so each bind replaces it with one for the
            // item now at that position.
            holder.rawBinding.linearLocation.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The type goes through a string template, so a null type becomes "null" and
                    // matches neither branch. A row whose type is neither "place" nor "location"
                    // does nothing when tapped.
                    if("${location.type}" == "place") {
                        val moveToHistory = Intent(context, HistoryActivity::class.java)
                        moveToHistory.putExtra("Id", location.id)
                        // Place rows get a fixed title and send their name as the "Place" extra.
                        // Location rows send their name as the title instead.
                        moveToHistory.putExtra("TitleName", "Satsang Yatra")
                        moveToHistory.putExtra("Place", location.name)
                        context.startActivity(moveToHistory)
                    } else if ("${location.type}" == "location") {
                        val moveToLocation = Intent(context, LocationInfoActivity::class.java)
                        moveToLocation.putExtra("Id", location.id)
                        moveToLocation.putExtra("TitleName", location.name)
                        context.startActivity(moveToLocation)
                    }
                }
            })
        }

        /**
         * Both setters replace the whole list and redraw every row. updateList receives search
         * results, and setLocationListItems receives the server list.
         */
        fun updateList(list: List<LocationModel>) {
            this.locationList = list
            notifyDataSetChanged()
        }

        fun setLocationListItems(list: List<LocationModel>) {
            locationList = list
            notifyDataSetChanged()
        }
    }

}
