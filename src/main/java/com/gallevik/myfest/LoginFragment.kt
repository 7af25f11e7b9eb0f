/*
 * Signs the user in through Firebase Authentication, with either email and password or a Google
 * account. The Google path launches Google's sign-in screen, reads the returned account's ID token
 * and passes a Firebase credential made from it to signIn. On success both paths end in goHome,
 * which refreshes the activity-scoped AuthViewModel and navigates to the first screen. On failure
 * both show the error message in a toast.
 */
package com.gallevik.myfest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.gallevik.myfest.auth.AuthViewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

class LoginFragment : Fragment() {

    private val authViewModel: AuthViewModel by activityViewModels()

    /**
     * Registered as a property so it exists before the fragment starts, as the Activity Result API
     * requires; getResult throws ApiException when Google sign-in failed or was cancelled, and
     * that case only shows a toast.
     */
    private val googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(result.data).getResult(ApiException::class.java)
            // Only the ID token is used; the access-token argument is null.
            signIn(GoogleAuthProvider.getCredential(account.idToken, null))
        } catch (e: ApiException) {
            Toast.makeText(requireContext(), "No se pudo iniciar sesión con Google", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tilEmail = view.findViewById<TextInputLayout>(R.id.tilEmail)
        val tilPassword = view.findViewById<TextInputLayout>(R.id.tilPassword)

        view.findViewById<MaterialButton>(R.id.btnLoginEmail).setOnClickListener {
            val email = tilEmail.editText?.text.toString().trim()
            if (email.isEmpty()) {
                tilEmail.error = "Ingresa tu correo"
                return@setOnClickListener
            }
            // Each error is cleared once its field passes, so a message from an earlier attempt
            // doesn't linger.
            tilEmail.error = null
            // Unlike the email, the password isn't trimmed, so surrounding spaces count as part of
            // it.
            val password = tilPassword.editText?.text.toString()
            if (password.isEmpty()) {
                tilPassword.error = "Ingresa tu contraseña"
                return@setOnClickListener
            }
            tilPassword.error = null
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnSuccessListener { goHome() }
                .addOnFailureListener { Toast.makeText(requireContext(), "Error: ${it.message}", Toast.LENGTH_SHORT).show() }
        }

        view.findViewById<MaterialButton>(R.id.btnLoginGoogle).setOnClickListener {
            // Requesting an ID token for this web client id is what makes account.idToken
            // available for the Firebase credential.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            googleSignInLauncher.launch(GoogleSignIn.getClient(requireActivity(), gso).signInIntent)
        }
    }

    private fun signIn(credential: AuthCredential) {
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnSuccessListener { goHome() }
            .addOnFailureListener { Toast.makeText(requireContext(), "Error: ${it.message}", Toast.LENGTH_SHORT).show() }
    }

    private fun goHome() {
        authViewModel.updateCurrentUser()
        findNavController().navigate(R.id.action_LoginFragment_to_FirstFragment)
    }
}
