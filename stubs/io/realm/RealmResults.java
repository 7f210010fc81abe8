// Stand-in for Realm Java's io.realm.RealmResults: the rows a query found, brought up to date after each commit
// on the thread (looper) that listens to them, with the positions that changed.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private volatile List<E> rows;
    private Map<Object, List<Object>> states;
    private Handler handler;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> orderedListeners = new CopyOnWriteArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query, List<E> rows) {
        this.realm = realm;
        this.query = query;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        for (E row : rows) {
            realm.store.delete(row);
        }
        boolean deleted = !rows.isEmpty();
        rows = new ArrayList<>();
        return deleted;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean isLoaded() {
        return true;
    }

    /**
     * A null listener is accepted here without a check, and so is one in the ordered overload
     * below, unlike Realm, which throws IllegalArgumentException for a null listener.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        register();
        listeners.add(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        register();
        orderedListeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        orderedListeners.clear();
        realm.store.liveResults.remove(this);
    }

    private void register() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        if (handler == null) {
            handler = new Handler(looper);
            states = states(rows);
            realm.store.liveResults.add(this);
        }
    }

    void postRefresh() {
        Handler h = handler;
        if (h != null) {
            h.post(this::refresh);
        }
    }

    private void refresh() {
        // Rows are re-read only here, on a posted refresh while a listener is attached, so results
        // with no listener keep the rows found at query time, unlike Realm, whose results on a
        // looper thread stay live.
        if (realm.isClosed() || (listeners.isEmpty() && orderedListeners.isEmpty())) {
            return;
        }
        List<E> oldRows = rows;
        Map<Object, List<Object>> oldStates = states;
        List<E> newRows = query.evaluate();
        Map<Object, List<Object>> newStates = states(newRows);
        List<Integer> deletions = new ArrayList<>();
        List<Integer> insertions = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        for (int i = 0; i < oldRows.size(); i++) {
            if (!newStates.containsKey(oldRows.get(i))) {
                deletions.add(i);
            }
        }
        for (int i = 0; i < newRows.size(); i++) {
            List<Object> old = oldStates.get(newRows.get(i));
            if (old == null) {
                insertions.add(i);
            } else if (!old.equals(newStates.get(newRows.get(i)))) {
                changes.add(i);
            }
        }
        rows = newRows;
        states = newStates;
        // A pure reorder gives a change set with empty deletions and insertions here, while Realm
        // reports a moved row as a deletion at its old index plus an insertion at its new one.
        boolean moved = deletions.isEmpty() && insertions.isEmpty() && !sameOrder(oldRows, newRows);
        if (deletions.isEmpty() && insertions.isEmpty() && changes.isEmpty() && !moved) {
            return;
        }
        ChangeSet changeSet = new ChangeSet(toArray(deletions), toArray(insertions), toArray(changes));
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : orderedListeners) {
            listener.onChange(this, changeSet);
        }
    }

    private static boolean sameOrder(List<?> a, List<?> b) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) != b.get(i)) {
                return false;
            }
        }
        return true;
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /** Each row's field values, other models taken by identity, to tell changed rows. */
    private static Map<Object, List<Object>> states(List<?> rows) {
        Map<Object, List<Object>> states = new IdentityHashMap<>();
        for (Object row : rows) {
            List<Object> state = new ArrayList<>();
            for (Field f : Realm.Store.fields(row.getClass())) {
                state.add(stateOf(Realm.Store.read(row, f.getName())));
            }
            states.put(row, state);
        }
        return states;
    }

    private static Object stateOf(Object value) {
        if (value instanceof RealmModel) {
            // A linked model counts by identity alone, so an edit made only inside the linked
            // object marks no change here, unlike Realm, which also reports a row as changed when
            // an object it links to changes.
            return System.identityHashCode(value);
        }
        if (value instanceof List) {
            List<Object> items = new ArrayList<>();
            for (Object item : (List<?>) value) {
                items.add(stateOf(item));
            }
            return items;
        }
        return value;
    }

    private static final class ChangeSet implements OrderedCollectionChangeSet {
        private final int[] deletions;
        private final int[] insertions;
        private final int[] changes;

        ChangeSet(int[] deletions, int[] insertions, int[] changes) {
            this.deletions = deletions;
            this.insertions = insertions;
            this.changes = changes;
        }

        @Override
        public int[] getDeletions() {
            return deletions;
        }

        @Override
        public int[] getInsertions() {
            return insertions;
        }

        @Override
        public int[] getChanges() {
            return changes;
        }
    }
}
