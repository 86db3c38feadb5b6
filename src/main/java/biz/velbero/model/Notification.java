package biz.velbero.model;

/**
 * A stored push message. The time is shown as its date, the message as its description and the
 * category as its type ("1" opens Orders, any other Offers).
 */
public class Notification {
    private String title, message, time, category;
    private long id;

    public Notification(String title, String message, long id, String time, String category) {
        this.title = title;
        this.message = message;
        this.id = id;
        this.time = time;
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return time;
    }

    public String getDescription() {
        return message;
    }

    public String getType() {
        return category;
    }
}
