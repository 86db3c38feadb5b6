// Part of the Realm stand-in (see Realm.java): the results of a query.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> {
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    public int size() {
        return objects.size();
    }

    public E get(int index) {
        return objects.get(index);
    }
}
