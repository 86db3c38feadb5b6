// Part of the Realm stand-in (see Realm.java): the query over one class's stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    /**
     * A null value throws here; Realm skips nulls.
     */
    public Number max(String field) {
        Number max = null;
        for (E object : objects) {
            Number value = (Number) value(object, field);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort order) {
        Comparator<E> comparator = (x, y) -> ((Comparable) value(x, field)).compareTo(value(y, field));
        objects.sort(order == Sort.DESCENDING ? comparator.reversed() : comparator);
        return this;
    }

    /**
     * Gives a fixed copy; Realm's results are live and follow later writes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    private static Object value(Object object, String field) {
        try {
            Field f = object.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no field " + field, e);
        }
    }
}
