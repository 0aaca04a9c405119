// Stand-in for Cloud Firestore's DocumentSnapshot (com.google.firebase:firebase-firestore): the
// fields of one document as they were when it was read.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    // Null when the document does not exist.
    public Map<String, Object> getData() {
        return data == null ? null : new LinkedHashMap<>(data);
    }

    public boolean contains(String field) {
        return find(field) != null;
    }

    // A field, or a nested one by a dotted path ("a.b"); null when absent.
    public Object get(String field) {
        Object[] found = find(field);
        return found == null ? null : found[0];
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    private Object[] find(String field) {
        if (data == null) {
            return null;
        }
        Object value = data;
        for (String key : field.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(key)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return new Object[]{value};
    }
}
