// Part of the Realm stand-in (see m.java): the query over one class's stored objects.
// a(field) = max, a(field, aa) = sort, a() = findAll.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Query<E> {
    private final List<E> objects;

    Query(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    public Number a(String field) {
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
    public Query<E> a(String field, aa order) {
        Comparator<E> comparator = (x, y) -> ((Comparable) value(x, field)).compareTo(value(y, field));
        objects.sort(order == aa.DESCENDING ? comparator.reversed() : comparator);
        return this;
    }

    public x<E> a() {
        return new x<>(objects);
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
