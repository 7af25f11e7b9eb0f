/*
 * Checks and requests fine location permission for one activity. When hasLocationPermission
 * returns false, requestLocationPermission shows the system prompt, and the outcome comes back
 * through the activity's permission result callback.
 */
package com.gallevik.geoloc

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Handles location permission checks and requests
 */
class LocationHandler(private val activity: Activity) {

    companion object {
        /**
         * The result callback compares against this code to recognize this request.
         */
        const val LOCATION_PERMISSION_REQUEST_CODE = 1001
    }

    /**
     * Check if location permission is granted
     */
    fun hasLocationPermission(): Boolean {
        // A grant of coarse location alone still returns false.
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Request location permission from the user
     */
    fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            LOCATION_PERMISSION_REQUEST_CODE
        )
    }
}
