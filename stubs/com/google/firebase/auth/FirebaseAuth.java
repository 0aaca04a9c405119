// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): signed out until a call of
// signInWithCredential with a Google ID token (a JWT) signs its account in; signOut signs it out.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    // The account is read from the ID token's claims: sub, name, email, picture.
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        final FirebaseUser user;
        try {
            // Decodes the token's claims without verifying it; the real call has Firebase's
            // servers check the token.
            String[] parts = credential.idToken.split("\\.");
            JSONObject claims = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    StandardCharsets.UTF_8));
            user = new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                    claims.optString("email", null), claims.optString("picture", null));
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed.", e));
        }
        synchronized (this) {
            currentUser = user;
        }
        // Already complete, unlike the real task, which waits on the network.
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
