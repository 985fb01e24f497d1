/*
 * Declares the Retrofit endpoints the app calls on its web admin backend and builds a client for
 * them. Each method returns a Call that callers enqueue, and Gson turns the JSON response into the
 * model type named in that Call. create() wires OkHttp with full body logging and one-minute
 * connect, write and read timeouts. The id methods put the given id into the URL path, while
 * sendFeedback sends its three values as query parameters of a GET.
 */
package com.miterix.satsangyatra

import com.miterix.satsangyatra.model.FeedbackModel
import com.miterix.satsangyatra.model.HistoryModel
import com.miterix.satsangyatra.model.LocationModel
import com.miterix.satsangyatra.model.OtherInfoModel
import com.miterix.satsangyatra.model.PlaceModel
import com.miterix.satsangyatra.model.SubLocationModel
import com.miterix.satsangyatra.model.TransportModel

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {

    @GET("get_loaction")
    fun getLocations(): Call<List<LocationModel>>

    @GET("feedback")
    fun sendFeedback(
        @Query("name") name: String,
        @Query("contactno") contactno: String,
        @Query("msg") msg: String
    ): Call<List<FeedbackModel>>

    /**
     * Unlike the other id endpoints, this one returns a single object rather than a list.
     */
    @GET("get_sub_menu/{id}")
    fun getSubLocations(
        @Path("id") id: String
    ): Call<SubLocationModel>

    @GET("history_photo_new/{id}")
    fun getHistory(
        @Path("id") id: String
    ): Call<List<HistoryModel>>

    @GET("get_transportation/{id}")
    fun getTransport(
        @Path("id") id: String
    ): Call<List<TransportModel>>

    @GET("get_other_info/{id}")
    fun getOtherInfo(
        @Path("id") id: String
    ): Call<List<OtherInfoModel>>

    @GET("get_palce_of_history/{id}")
    fun getPlace(
        @Path("id") id: String
    ): Call<List<PlaceModel>>

    companion object {

        // Read each time create() runs, so reassigning it affects only clients built afterwards;
        // the trailing slash lets the relative paths above resolve beneath it.
        var BASE_URL = "https://satsang-host.example/hi_webadmin/index.php/web_app/"

        fun create(): ApiInterface {

            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logging)
            httpClient.connectTimeout(1, TimeUnit.MINUTES)
            httpClient.writeTimeout(1, TimeUnit.MINUTES)
            httpClient.readTimeout(1, TimeUnit.MINUTES)
            val client = httpClient.build()

            val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .client(client)
                .build()
            return retrofit.create(ApiInterface::class.java)
        }
    }

}
