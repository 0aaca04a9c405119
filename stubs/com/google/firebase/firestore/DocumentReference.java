// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.read(this));
    }

    public Task<Void> set(Object data) {
        return firestore.write(path, data, false);
    }

    public Task<Void> set(Object data, SetOptions options) {
        // The options are ignored and every such call merges all fields; real SetOptions can limit
        // the merge to named fields.
        return firestore.write(path, data, true);
    }

    // Keys may be dotted field paths ("a.b"); the document must exist.
    public Task<Void> update(Map<String, Object> data) {
        return firestore.update(path, data);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return firestore.update(path, data);
    }

    public Task<Void> delete() {
        return firestore.delete(path);
    }
}
