package com.miterix.satsangyatra.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OtherInfoModel
{
    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("text")
    @Expose
    var text: String? = null
}
