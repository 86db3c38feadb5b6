package biz.velbero.model;

/**
 * One order line. OrderAdapter and OrdersFragment read some values under two names: subtext and
 * subtitle (the stage text), statusStep and orderStatus (the stage, 0 placed to 4 delivered),
 * statusCode and orderType (or_stat, "R" when cancelled), refId and orderId (the ref id).
 */
public class Order {
    public String refId, orderId, orderNumber, title, subtext, subtitle, price, date, image, address, phone, name,
            cashback, wallet, userId, quantity, statusCode, orderType, deliveryDate;
    public int statusStep, orderStatus;

    public Order(String refId, String orderNumber, String title, String subtext, String price, String date,
                 String image, String address, String phone, String name, String cashback, String wallet,
                 int statusStep, String userId, String quantity, String statusCode, String deliveryDate) {
        this.refId = refId;
        this.orderId = refId;
        this.orderNumber = orderNumber;
        this.title = title;
        this.subtext = subtext;
        this.subtitle = subtext;
        this.price = price;
        this.date = date;
        this.image = image;
        this.address = address;
        this.phone = phone;
        this.name = name;
        this.cashback = cashback;
        this.wallet = wallet;
        this.statusStep = statusStep;
        this.orderStatus = statusStep;
        this.userId = userId;
        this.quantity = quantity;
        this.statusCode = statusCode;
        this.orderType = statusCode;
        this.deliveryDate = deliveryDate;
    }
}
