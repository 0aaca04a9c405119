// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): an upload keeps its bytes
// in the app's files area (files/firebase-storage/<bucket>/<path>); the download URL has the storage
// host's form (https://firebasestorage.googleapis.com/v0/b/<bucket>/o/<encoded path>?alt=media&token=...).
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final Map<String, FirebaseStorage> INSTANCES = new HashMap<>();

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    // url is "gs://<bucket>".
    public static synchronized FirebaseStorage getInstance(String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equalsIgnoreCase(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
        FirebaseStorage storage = INSTANCES.get(uri.getAuthority());
        if (storage == null) {
            storage = new FirebaseStorage(uri.getAuthority());
            INSTANCES.put(uri.getAuthority(), storage);
        }
        return storage;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "/");
    }

    String getBucket() {
        return bucket;
    }

    File fileFor(String path) {
        // Objects are kept in local files here, unlike Firebase Storage, which stores them in the
        // cloud bucket.
        File root = new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage/" + bucket);
        return new File(root, path);
    }
}
