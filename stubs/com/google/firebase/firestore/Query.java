// Stand-in for Cloud Firestore's Query (com.google.firebase:firebase-firestore): filters, order
// and limit applied to the documents of one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> equalities;
    private final List<Object[]> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<Object[]>(), new ArrayList<Object[]>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> equalities,
                  List<Object[]> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalities = equalities;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(equalities);
        more.add(new Object[]{field, FirebaseFirestore.normalize(value)});
        return new Query(firestore, collectionPath, more, orders, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> more = new ArrayList<>(orders);
        more.add(new Object[]{field, direction});
        return new Query(firestore, collectionPath, equalities, more, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(firestore, collectionPath, equalities, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = firestore.list(new CollectionReference(firestore, collectionPath));
        for (Iterator<DocumentSnapshot> it = documents.iterator(); it.hasNext(); ) {
            DocumentSnapshot document = it.next();
            boolean keep = true;
            for (Object[] equality : equalities) {
                Object value = document.get((String) equality[0]);
                keep &= document.contains((String) equality[0])
                        && FirebaseFirestore.compare(value, equality[1]) == 0;
            }
            // A document without an ordered field is left out, as Firestore does.
            for (Object[] order : orders) {
                keep &= document.contains((String) order[0]);
            }
            if (!keep) {
                it.remove();
            }
        }
        final Direction last = orders.isEmpty() ? Direction.ASCENDING : (Direction) orders.get(orders.size() - 1)[1];
        Collections.sort(documents, (a, b) -> {
            for (Object[] order : orders) {
                int result = FirebaseFirestore.compare(a.get((String) order[0]), b.get((String) order[0]));
                if (result != 0) {
                    return order[1] == Direction.DESCENDING ? -result : result;
                }
            }
            int byId = a.getId().compareTo(b.getId());
            return last == Direction.DESCENDING ? -byId : byId;
        });
        if (limit > 0 && documents.size() > limit) {
            documents = new ArrayList<>(documents.subList(0, (int) limit));
        }
        // The task is already complete when returned, unlike Firestore, whose get() finishes
        // later, once the server or local cache answers.
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
