/*
 * Hosts the bottom navigation, bound to the nav host fragment, and requires two back presses
 * within two seconds to leave.
 */
package com.miterix.satsangyatra

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.miterix.satsangyatra.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding : ActivityMainBinding
    /**
     * This flag is set by the first back press and cleared by the delayed reset.
     */
    private var doubleBackToExitPressedOnce : Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val navController = findNavController(R.id.nav_host_fragment)
        binding.navView.setupWithNavController(navController)
    }

    /**
     * The first press sets the flag, shows a hint toast and posts a reset to the main looper after
     * 2000 ms. A second press before then falls through to the default back handling.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
        }else {
            this.doubleBackToExitPressedOnce = true
            Toast.makeText(this@MainActivity, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show()

            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    doubleBackToExitPressedOnce = false
                }
            }, 2000)
        }
    }
}
