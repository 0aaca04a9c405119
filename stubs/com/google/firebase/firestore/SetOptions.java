// Stand-in for Cloud Firestore's SetOptions (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    // Fields given to set() replace those of the same name; nested maps are merged field by field.
    public static SetOptions merge() {
        return MERGE;
    }
}
