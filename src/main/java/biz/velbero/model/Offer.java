package biz.velbero.model;

import java.util.ArrayList;

/**
 * One offer section: its name (shown as the title), its id and a copy of its products, since the
 * caller reuses and clears the list it passes in.
 */
public class Offer {
    public String name, id, title;
    public ArrayList<Product> products;

    public Offer(String name, String id, ArrayList<Product> products) {
        this.name = name;
        this.id = id;
        this.title = name;
        this.products = new ArrayList<>(products);
    }
}
