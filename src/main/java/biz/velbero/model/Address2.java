package biz.velbero.model;

/**
 * A saved delivery address: its ref id, the addressee's name (shown as the title), the address
 * line (shown as the subtext) and its type.
 */
public class Address2 {
    public String refId, name, address, type, title, subtext;

    public Address2(String refId, String name, String address, String type) {
        this.refId = refId;
        this.name = name;
        this.address = address;
        this.type = type;
        this.title = name;
        this.subtext = address;
    }
}
