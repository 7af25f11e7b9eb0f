/*
 * Exposes the Firebase signed-in user as LiveData, seeded at construction and refreshed only when
 * updateCurrentUser is called.
 */
package com.gallevik.myfest.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class AuthViewModel : ViewModel() {
    private val auth: FirebaseAuth by lazy { FirebaseAuth.getInstance() }

    private val _user = MutableLiveData<FirebaseUser?>()
    val user: LiveData<FirebaseUser?> = _user

    init {
        _user.value = auth.currentUser
    }

    fun updateCurrentUser() {
        _user.value = auth.currentUser
    }

    fun signOut() {
        auth.signOut()
        // Null is pushed directly so observers update at once.
        _user.value = null
    }
}
