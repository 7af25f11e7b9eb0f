/*
 * Geographic helpers that share no state. One reads the device's newest cached position and wraps
 * it in a Task that is already complete. One measures the great-circle distance in kilometres
 * between two latitude/longitude pairs. One turns such a distance into a short label.
 */
package com.gallevik.geoloc

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

object GeoUtils {
    private const val EARTH_RADIUS_KM = 6371.0

    /** Last known location of the device (null when there is none or no location permission). */
    @SuppressLint("MissingPermission")
    fun getCurrentLocation(context: Context): Task<Location?> {
        // Holding either fine or coarse permission is enough. With neither, the task completes at
        // once with null.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return Tasks.forResult(null)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Asks each provider listed by allProviders for its cached fix and keeps the newest by
        // time. If no provider has a fix, the result is null.
        val location = locationManager.allProviders
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        return Tasks.forResult(location)
    }

    /** Distance in km between two coordinates (haversine formula). */
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        // Example: two points one degree of latitude apart on the same meridian give a ≈ 7.6e-5
        // and a central angle ≈ 0.01745 rad, which is about 111.2 km.
        return EARTH_RADIUS_KM * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    /** "850 m" under 1 km, "2.3 km" from there on. */
    fun formatDistance(km: Double): String =
        if (km < 1) "${(km * 1000).roundToInt()} m" else String.format(Locale.US, "%.1f km", km)
}
