// Part of the Realm stand-in (see m.java): the sort order (Realm's Sort).
package io.realm;

public enum aa {
    ASCENDING,
    DESCENDING
}
