package alert;

/**
 * An alert that the server has for the user: its type, title, text and link.
 */
public class AlertInfo {
    private final String type;
    private final String title;
    private final String text;
    private final String link;

    public AlertInfo(String type, String title, String text, String link) {
        this.type = type;
        this.title = title;
        this.text = text;
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
