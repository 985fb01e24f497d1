/*
 * Keeps one app-wide loading dialog in a companion field. showLoader replaces any visible loader
 * with a new one on the given activity, hideLoader dismisses and clears it, and isShowing reports
 * whether one is up. The private constructor throws, so only the companion members are usable.
 */
package com.miterix.satsangyatra.utils

import android.app.Activity
import android.app.Dialog
import android.view.KeyEvent
import com.miterix.satsangyatra.R

class CustomDialog private constructor() {

    init {
        throw IllegalStateException("Utility class")
    }

    companion object {

        private var loadDialog: Dialog? = null

        fun showLoader(context: Activity?) {
            if (loadDialog != null && loadDialog!!.isShowing)
                loadDialog!!.dismiss()
            // A null activity makes this throw NullPointerException.
            loadDialog = Dialog(context!!, R.style.TransparentDialogTheme)
            loadDialog!!.setContentView(R.layout.dialog_loader)
            loadDialog!!.setCanceledOnTouchOutside(false)
            loadDialog!!.setCancelable(true)
            // Cancelable is true, yet this listener consumes the back key and touches outside are
            // ignored, so the user cannot close the loader.
            loadDialog!!.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Disable back press for the loader dialog
                    true
                } else {
                    false
                }
            }
            if (loadDialog!=null&&!loadDialog!!.isShowing)
                loadDialog!!.show()
        }

        /**
         * Dismisses a visible loader and forgets it, so that no closed screen stays referenced.
         */
        fun hideLoader() {
            if (loadDialog != null && loadDialog!!.isShowing)
                loadDialog!!.dismiss()
            loadDialog = null
        }

        val isShowing: Boolean
            get() = if (loadDialog != null && loadDialog!!.isShowing) {
                true
            } else false
    }

}
