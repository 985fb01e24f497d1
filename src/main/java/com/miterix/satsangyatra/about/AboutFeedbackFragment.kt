/*
 * Collects a name, contact number and feedback text, checks each in that order for emptiness, and
 * posts the three strings through the API's sendFeedback call. A share link opens a system chooser
 * with a plain-text recommendation. The view binding is set in onViewCreated and read later in
 * onActivityCreated and in the network callbacks, so it must be bound before any listener runs.
 * sendMessage shows a loader before enqueuing the request. Both callbacks hide the loader first,
 * then stop if the fragment is no longer attached.
 */
package com.miterix.satsangyatra.about

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.miterix.satsangyatra.ApiInterface
import com.miterix.satsangyatra.R
import com.miterix.satsangyatra.databinding.FragmentAboutFeedbackBinding
import com.miterix.satsangyatra.model.FeedbackModel
import com.miterix.satsangyatra.utils.CustomDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AboutFeedbackFragment : Fragment(R.layout.fragment_about_feedback) {
    /**
     * Holds the binding from onViewCreated; every later access uses !!, so it relies on
     * onViewCreated having already run.
     */
    private var binding: FragmentAboutFeedbackBinding? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentAboutFeedbackBinding.bind(view)
    }

    /**
     * The listeners are wired here because onActivityCreated runs after onViewCreated, when
     * binding is already set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding!!.btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fields are checked in screen order, and only the first empty one is reported and
                // focused. Text of only spaces passes, because only the exact empty string is
                // rejected.
                if (binding!!.editName.text.toString().equals("")) {
                    Toast.makeText(activity, "Enter name", Toast.LENGTH_SHORT).show()
                    binding!!.editName.requestFocus()
                } else if (binding!!.editContact.text.toString().equals("")) {
                    Toast.makeText(
                        activity,
                        "Enter Contact number",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    binding!!.editContact.requestFocus()
                } else if (binding!!.editMessage.text.toString().equals("")) {
                    Toast.makeText(activity, "Enter Feedback", Toast.LENGTH_SHORT).show()
                    binding!!.editMessage.requestFocus()
                } else {
                    // Reached only when all three fields hold text.
                    sendMessage()
                }
            }
        })

        binding!!.txtShare.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // ACTION_SEND with type text/plain lets any app that accepts plain text receive
                // the subject and message.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Satsang Yatra")
                val shareMessage = "Let me recommend you Satsang Yatra" +
                        "\n\nhttp://play.google.com/store/apps/details?id=com.miterix.satsangyatra"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                // Wrapping the intent in a chooser asks the user each time instead of using a
                // saved default app.
                startActivity(Intent.createChooser(shareIntent, "Share app using"))
            }
        })
    }

    /**
     * Reads the three fields when called and sends them as they are, without trimming.
     */
    private fun sendMessage() {
        CustomDialog.showLoader(activity)
        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks back on it, so views can be touched inside them.
        ApiInterface.create().sendFeedback(
            binding!!.editName.text.toString(),
            binding!!.editContact.text.toString(),
            binding!!.editMessage.text.toString()
        )
            .enqueue(object : Callback<List<FeedbackModel>> {
                override fun onResponse(
                    call: Call<List<FeedbackModel>>,
                    response: Response<List<FeedbackModel>>
                ) {
                    CustomDialog.hideLoader()
                    // A fragment that has left its activity has no context for the toasts below.
                    if (!isAdded) return
                    if (response.body() != null) {
                        // Only the first element of the returned list is read; its validation
                        // string decides success.
                        val status = response.body()!![0].validation
                        // Success is the exact string "true". Any other value leaves the form as
                        // it is and shows no message.
                        if (status.equals("true")) {
                            Toast.makeText(
                                activity,
                                "Feedback send successfully",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Clearing the fields means a second tap stops at the empty-name check
                            // instead of sending the same feedback again.
                            binding!!.editName.setText("")
                            binding!!.editContact.setText("")
                            binding!!.editMessage.setText("")
                            binding!!.editName.requestFocus()
                        }
                    } else {
                        // A null body, which Retrofit gives for a non-2xx response, gets a generic
                        // error toast.
                        Toast.makeText(activity, resources.getString(R.string.something_wrong), Toast.LENGTH_LONG).show()
                    }
                }

                // onFailure covers network errors and responses that could not be read, but the
                // message always points to the connection.
                override fun onFailure(call: Call<List<FeedbackModel>>, t: Throwable) {
                    CustomDialog.hideLoader()
                    if (!isAdded) return
                    Toast.makeText(
                        activity,
                        resources.getString(R.string.check_internet),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }
}
