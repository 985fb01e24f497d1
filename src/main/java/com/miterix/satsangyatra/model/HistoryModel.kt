/*
 * Gson reads one history entry's img, title and textdt strings here; absent keys stay null.
 */
package com.miterix.satsangyatra.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HistoryModel
{
    @SerializedName("img")
    @Expose
    var img: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("textdt")
    @Expose
    var textdt: String? = null
}
