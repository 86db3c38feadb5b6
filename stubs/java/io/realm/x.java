// Part of the Realm stand-in (see m.java): the results of a query (RealmResults).
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class x<E> {
    private final List<E> objects;

    x(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    public int size() {
        return objects.size();
    }

    public E get(int index) {
        return objects.get(index);
    }
}
