// Part of the Realm stand-in (see Realm.java): the sort order.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
