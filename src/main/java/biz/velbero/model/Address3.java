package biz.velbero.model;

/**
 * A level-2 category of the Products drop-down: image (unused, ""), name (ss_name) and id (ss_id).
 */
public class Address3 {
    public String image, name, id;

    public Address3(String image, String name, String id) {
        this.image = image;
        this.name = name;
        this.id = id;
    }
}
