/*
 * A plain id and name pair, both set by the constructor.
 */
package biz.velbero.model;

public class Location {
    public String id, name;

    public Location(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
