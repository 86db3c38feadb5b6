package biz.velbero.model;

/**
 * One size of one colour of a product: its name, the stock row id (sq_id) and the quantity in
 * stock.
 */
public class SizeItem {
    public String name, id;
    public int quantity;

    public SizeItem(String name, String id, int quantity) {
        this.name = name;
        this.id = id;
        this.quantity = quantity;
    }
}
