/*
 * Gson maps a JSON object holding four arrays (menu, img, icon, navigate) into lists of small
 * nested holders, each with nullable string fields.
 */
package com.miterix.satsangyatra.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubLocationModel {
    @SerializedName("menu")
    @Expose
    var menu: List<Menu> = emptyList()

    @SerializedName("img")
    @Expose
    var img: List<Img> = emptyList()

    @SerializedName("icon")
    @Expose
    var icon: List<Icon> = emptyList()

    @SerializedName("navigate")
    @Expose
    var navigate: List<Navigate> = emptyList()

    class Menu {
        @SerializedName("item")
        @Expose
        var item: String? = null
    }

    class Img {
        @SerializedName("url")
        @Expose
        var url: String? = null
    }

    class Icon {
        @SerializedName("icon_url")
        @Expose
        var iconUrl: String? = null
    }

    class Navigate {
        @SerializedName("lat")
        @Expose
        var lat: String? = null

        @SerializedName("log")
        @Expose
        var log: String? = null
    }
}
