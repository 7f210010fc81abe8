// Stand-in for Realm Java's io.realm.RealmQuery: the predicates, groups and sorting that the code uses,
// run over the in-memory store. AND binds tighter than OR, as in Realm.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    /** Each group is a list of OR terms, each term a list of ANDed conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static Predicate<Object> build(List<List<Predicate<Object>>> group) {
        return object -> {
            for (List<Predicate<Object>> term : group) {
                boolean all = true;
                for (Predicate<Object> condition : term) {
                    if (!condition.test(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        };
    }

    /** Values compare as Realm does: numbers by value, a list field matches when any element does. */
    static boolean same(Object stored, Object value) {
        if (stored instanceof List && !(value instanceof List)) {
            for (Object item : (List<?>) stored) {
                if (same(item, value)) {
                    return true;
                }
            }
            return false;
        }
        if (stored instanceof Number && value instanceof Number) {
            if (stored instanceof Float || stored instanceof Double || value instanceof Float || value instanceof Double) {
                return ((Number) stored).doubleValue() == ((Number) value).doubleValue();
            }
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return Objects.equals(stored, value);
    }

    private RealmQuery<E> equal(String field, Object value) {
        return add(object -> same(Realm.Store.read(object, field), value));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return equal(field, value);
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return add(object -> !same(Realm.Store.read(object, field), value));
    }

    public RealmQuery<E> in(String field, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        List<String> list = Arrays.asList(values);
        return add(object -> {
            Object stored = Realm.Store.read(object, field);
            for (String value : list) {
                if (same(stored, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        return add(build(groups.pop()));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort sortOrder) {
        sortFields.add(field);
        sortOrders.add(sortOrder);
        return this;
    }

    /** Runs the query on the store's current rows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    List<E> evaluate() {
        // No check that the Realm is open or on its owning thread is made before the rows are read
        // here, unlike Realm, whose query methods throw IllegalStateException on a closed Realm or
        // a wrong thread.
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("beginGroup() without a matching endGroup()");
        }
        Predicate<Object> predicate = build(groups.peek());
        List<E> rows = new ArrayList<>();
        for (RealmModel row : realm.store.rows(clazz)) {
            if (predicate.test(row)) {
                rows.add((E) row);
            }
        }
        if (!sortFields.isEmpty()) {
            Comparator<Object> comparator = null;
            for (int i = 0; i < sortFields.size(); i++) {
                String field = sortFields.get(i);
                Comparator<Object> c = Comparator.comparing(o -> (Comparable) Realm.Store.read(o, field),
                        Comparator.nullsFirst(Comparator.naturalOrder()));
                if (sortOrders.get(i) == Sort.DESCENDING) {
                    c = c.reversed();
                }
                comparator = comparator == null ? c : comparator.thenComparing(c);
            }
            Collections.sort(rows, comparator);
        }
        return rows;
    }

    public long count() {
        return evaluate().size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, evaluate());
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
