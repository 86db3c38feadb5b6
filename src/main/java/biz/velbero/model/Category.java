package biz.velbero.model;

/**
 * A sub category of the home screen or an offer section: its image url, name and id.
 */
public class Category {
    public String image, name, id;

    public Category(String image, String name, String id) {
        this.image = image;
        this.name = name;
        this.id = id;
    }
}
