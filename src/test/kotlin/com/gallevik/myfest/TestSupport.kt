package com.gallevik.myfest

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.job
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds: the app's work hops between Dispatchers.IO and the main thread. */
fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idle() runs only tasks already queued on the main looper, and the sleep gives background
        // threads time to post more before the next pass.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // fail throws, so the loop ends here once the deadline has passed.
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** Runs the main looper until none of [vm]'s work is still running. */
fun waitForIdle(vm: ViewModel, what: String = "idle") =
    waitFor(what, 30_000) { vm.viewModelScope.coroutineContext.job.children.none { it.isActive } }

/** Signs [email] in through the app's sign-in service, or signs out when null. */
fun signIn(email: String?) {
    val auth = FirebaseAuth.getInstance()
    // Signing out first means a null email leaves no session, and a new email never inherits the
    // previous user's.
    auth.signOut()
    if (email != null) auth.signInWithEmailAndPassword(email, "secreto")
    shadowOf(Looper.getMainLooper()).idle()
}

/** A code no other test uses: cloud and local data live on between tests of one JVM. */
fun uniqueCode(prefix: String) = prefix + System.nanoTime().toString().takeLast(6)

/** Runs [block] as on a device whose time zone is [id], then restores the zone. */
fun <T> inTimeZone(id: String, block: () -> T): T {
    val saved = java.util.TimeZone.getDefault()
    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(id))
    // finally restores the saved zone even when block throws.
    try { return block() } finally { java.util.TimeZone.setDefault(saved) }
}
