/*
 * Gson fills validation from JSON; an absent key leaves it null.
 */
package com.miterix.satsangyatra.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedbackModel
{
    @SerializedName("validation")
    @Expose
    var validation: String? = null
}
