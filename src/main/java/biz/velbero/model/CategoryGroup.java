package biz.velbero.model;

import java.util.ArrayList;

/**
 * One main category of the home screen with its sub categories, shown as one tab.
 */
public class CategoryGroup {
    public String name, id;
    public ArrayList<Category> categories;

    public CategoryGroup(String name, String id, ArrayList<Category> categories) {
        this.name = name;
        this.id = id;
        this.categories = categories;
    }
}
