package biz.velbero.model;

/**
 * One line of the cart, one colour and size of a product. id is the stock row of that colour and
 * size (sq_id), title reads "name | colour | size", price is the selling price of one unit, amount
 * its price before discount and discountAmount the difference; cashBack (summed by Cart) and
 * cashback (sent with the order) hold the same value.
 */
public class CartItem {
    public String id, name, title, subtext, image, price, cashBack, cashback, stockSize, colour, itemName, stockId,
            discountAmount, amount;
    public int quantity;

    public CartItem(String id, String name, String colour, String stockSize, String subtext, String image,
                    String price, String amount, String cashBack, String stockId) {
        this.id = id;
        this.name = name;
        this.itemName = name;
        this.colour = colour;
        this.stockSize = stockSize;
        this.title = name + " | " + colour + " | " + stockSize;
        this.subtext = subtext;
        this.image = image;
        this.price = price;
        this.amount = amount;
        this.discountAmount = "" + (Integer.parseInt(amount) - Integer.parseInt(price));
        this.cashBack = cashBack;
        this.cashback = cashBack;
        this.stockId = stockId;
        this.quantity = 1;
    }
}
