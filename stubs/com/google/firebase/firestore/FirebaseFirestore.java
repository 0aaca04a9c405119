// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): a document store kept in
// this process, one map of document path -> fields, answered through gms Tasks. It starts from
// seed.json beside it: the collections only the operator writes (collection -> document id -> fields).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // Document path ("users/abc") -> its fields; sorted, so a collection's documents come by id.
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore() {
        seed();
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, checkPath(collectionPath, 1));
    }

    // Drops every document but the operator's seed (tests start from a new install's store with it).
    public Task<Void> clearPersistence() {
        seed();
        return Tasks.forResult(null);
    }

    private void seed() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("seed.json")) {
            JSONObject collections = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            synchronized (documents) {
                documents.clear();
                for (Iterator<String> c = collections.keys(); c.hasNext(); ) {
                    String collection = c.next();
                    JSONObject ids = collections.getJSONObject(collection);
                    for (Iterator<String> d = ids.keys(); d.hasNext(); ) {
                        String id = d.next();
                        documents.put(checkPath(collection + "/" + id, 0), asFields(fromJson(ids.get(id))));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the seed of the Firestore stand-in", e);
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : normalize(value);
    }

    static String checkPath(String path, int parity) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Provided path must not be empty.");
        }
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
            }
        }
        if (segments.length % 2 != parity) {
            throw new IllegalArgumentException("Invalid " + (parity == 1 ? "collection" : "document")
                    + " reference. It has " + segments.length + " segments: " + path);
        }
        return path;
    }

    DocumentSnapshot read(DocumentReference reference) {
        synchronized (documents) {
            Map<String, Object> data = documents.get(reference.getPath());
            // Reads this map directly; the real get goes to the server or the offline cache and
            // can fail when neither has the document.
            return new DocumentSnapshot(reference, data == null ? null : copy(data));
        }
    }

    Task<Void> write(String path, Object data, boolean merge) {
        if (!(data instanceof Map)) {
            // Plain maps only; the real set also turns a bean-style object into fields, which here
            // fails the task.
            return Tasks.forException(new IllegalArgumentException("Only maps are stored here, not " + data));
        }
        Map<String, Object> fields = copy((Map<?, ?>) data);
        synchronized (documents) {
            Map<String, Object> old = documents.get(path);
            if (merge && old != null) {
                mergeInto(old, fields);
            } else {
                documents.put(path, fields);
            }
        }
        // Like every call here, the task is complete on return; the real one completes when the
        // server acknowledges the write.
        return Tasks.forResult(null);
    }

    Task<Void> update(String path, Map<String, Object> fieldPaths) {
        synchronized (documents) {
            Map<String, Object> old = documents.get(path);
            if (old == null) {
                // The real call fails with a FirebaseFirestoreException whose code is NOT_FOUND,
                // not an IllegalStateException.
                return Tasks.forException(new IllegalStateException("NOT_FOUND: No document to update: " + path));
            }
            for (Map.Entry<String, Object> entry : fieldPaths.entrySet()) {
                String[] keys = entry.getKey().split("\\.");
                Map<String, Object> map = old;
                for (int i = 0; i < keys.length - 1; i++) {
                    Object inner = map.get(keys[i]);
                    if (!(inner instanceof Map)) {
                        inner = new LinkedHashMap<String, Object>();
                        map.put(keys[i], inner);
                    }
                    map = asFields(inner);
                }
                map.put(keys[keys.length - 1], normalize(entry.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    Task<Void> delete(String path) {
        synchronized (documents) {
            documents.remove(path);
        }
        return Tasks.forResult(null);
    }

    // The documents directly under a collection, by id.
    List<DocumentSnapshot> list(CollectionReference collection) {
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = collection.getPath() + "/";
        synchronized (documents) {
            for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix).entrySet()) {
                String path = entry.getKey();
                if (!path.startsWith(prefix)) {
                    break;
                }
                if (path.indexOf('/', prefix.length()) < 0) {
                    result.add(new DocumentSnapshot(new DocumentReference(this, path), copy(entry.getValue())));
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asFields(Object map) {
        return (Map<String, Object>) map;
    }

    private static void mergeInto(Map<String, Object> old, Map<String, Object> fields) {
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            Object before = old.get(entry.getKey());
            if (before instanceof Map && entry.getValue() instanceof Map) {
                mergeInto(asFields(before), asFields(entry.getValue()));
            } else {
                old.put(entry.getKey(), entry.getValue());
            }
        }
    }

    static Map<String, Object> copy(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
        }
        return result;
    }

    // As Firestore stores them: whole numbers come back as Long, other numbers as Double.
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            return copy((Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(normalize(item));
            }
            return list;
        }
        return value;
    }

    // Firestore's order of values: null, booleans, numbers, dates, strings, then the rest.
    static int compare(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            // Double.compare puts NaN above every number; Firestore sorts NaN before all other
            // numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return a == null || a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        if (value instanceof List) return 5;
        if (value instanceof Map) return 6;
        // Types not listed rank after maps here, whereas Firestore places bytes, references and
        // geopoints between strings and arrays.
        return 7;
    }
}
