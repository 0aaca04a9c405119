// Stand-in for Cloud Firestore's CollectionReference (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public String getId() {
        return getPath().substring(getPath().lastIndexOf('/') + 1);
    }

    public String getPath() {
        return collectionPath;
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null || documentPath.isEmpty()) {
            throw new IllegalArgumentException("Provided document path must not be empty.");
        }
        return new DocumentReference(firestore, FirebaseFirestore.checkPath(collectionPath + "/" + documentPath, 0));
    }

    // A new document under a random 20-character id.
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public Task<DocumentReference> add(Object data) {
        final DocumentReference reference = document();
        // Completes at once; the real write's task waits for the server to acknowledge it.
        return reference.set(data).continueWith(task -> {
            task.getResult();
            return reference;
        });
    }
}
