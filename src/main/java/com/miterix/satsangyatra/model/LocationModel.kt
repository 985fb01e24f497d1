package com.miterix.satsangyatra.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationModel
{
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null
}
