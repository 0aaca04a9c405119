/*
 * Signs the user in with a Google account and then with Firebase Authentication. onCreate builds
 * sign-in options that request an ID token for the configured client ID plus the email, and the
 * button launches the Google sign-in intent for a result. onActivityResult turns the returned
 * account's ID token into a Firebase credential and passes the sign-in outcome to SignInListener.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.ui.SignInListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

class SettingsActivity : AppCompatActivity() {
    /**
     * Log tag, which is the fully qualified class name.
     */
    val tag = SettingsActivity::class.java.name
    lateinit var auth: FirebaseAuth
    lateinit var googleSignInClient: GoogleSignInClient
    private var googleSignInOptions: GoogleSignInOptions? = null
    lateinit var signInButton: SignInButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        auth = Firebase.auth
        signInButton = findViewById(R.id.sign_in_button)
        // requestIdToken makes acc.idToken available later for building the Firebase credential.
        googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_signin_client_id))
                .requestEmail().build()
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions!!)
        signInButton.setOnClickListener {
            val signInIntent = googleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    companion object {
        /**
         * Request code that lets onActivityResult tell the sign-in result apart from any other
         * result.
         */
        private const val RC_SIGN_IN = 2000
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled, and the
                // catch below logs that case.
                val acc = task.getResult(ApiException::class.java)!!
                Log.d(tag, "firebaseAuthWithGoogle:" + acc.id)
                val credential = GoogleAuthProvider.getCredential(acc.idToken!!, null)
                // Passing the activity scopes the listener to it, so the callback is removed when
                // the activity stops.
                auth.signInWithCredential(credential).addOnCompleteListener(this, SignInListener(this))
            } catch (e: ApiException) {
                Log.w(tag, "Google sign in failed", e)
            }

        }
    }
}
