/*
 * Single activity that hosts the navigation graph and the bottom navigation bar. On a fresh launch
 * it picks the start screen from the Firebase sign-in state. It hides the bar on the login screen.
 * It turns each non-null contribution alert from its EventViewModel into a one-off dialog.
 */
package com.gallevik.myfest

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.gallevik.myfest.viewmodel.EventViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.FirebaseAuth

class MainActivity : AppCompatActivity() {

    private val eventViewModel: EventViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment).navController
        // Skipped when the activity is recreated, so the start destination is chosen only on a
        // fresh launch.
        if (savedInstanceState == null) {
            // Sin sesión se empieza en el login; con sesión, en el inicio
            val graph = navController.navInflater.inflate(R.navigation.nav_graph)
            graph.setStartDestination(if (FirebaseAuth.getInstance().currentUser == null) R.id.LoginFragment else R.id.FirstFragment)
            navController.graph = graph
        }

        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.setupWithNavController(navController)
        // Runs on every destination change, so the bar is hidden only while the login screen is
        // current.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            bottomNavigation.visibility = if (destination.id == R.id.LoginFragment) View.GONE else View.VISIBLE
        }

        eventViewModel.contributionAlert.observe(this) { message ->
            if (message != null) {
                MaterialAlertDialogBuilder(this)
                    .setMessage(message)
                    .setPositiveButton("OK", null)
                    .show()
                // Clears the alert as soon as its dialog is up. The dialog itself stays until OK
                // is pressed.
                eventViewModel.clearAlert()
            }
        }
    }
}
