package biz.velbero.model;

import java.util.ArrayList;

/**
 * One colour of a product: its name, its colour code (such as "#ffffff") and its sizes.
 */
public class ColorOption {
    public String name, colorCode;
    public ArrayList<SizeItem> sizes = new ArrayList<>();

    public ColorOption(String name, String colorCode) {
        this.name = name;
        this.colorCode = colorCode;
    }
}
