// Stand-in for the Firebase Auth SDK and service (not served by any registry here): see README, stubs/.
package com.google.firebase.auth

open class AuthCredential internal constructor(val provider: String)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential("google.com")
}
