package alert;

/**
 * An alert that the server has for the user: its type, title, text and link, and the user's
 * e-mail for a reply to support.
 */
public class AlertInfo {

    public enum AlertType {
        RATE_APP, PROMO_PRO_SUBSCRIPTION, PROMO_PREMIUM_SUBSCRIPTION, RATE_APP_WITH_STARS, FOLLOW_LINK
    }

    private final AlertType type;
    private final String title;
    private final String text;
    private final String link;
    private final String userEmail;

    public AlertInfo(AlertType type, String title, String text, String link, String userEmail) {
        this.type = type;
        this.title = title;
        this.text = text;
        this.link = link;
        this.userEmail = userEmail;
    }

    /**
     * Null for a type that this version of the app doesn't know.
     */
    public AlertType getType() {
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

    public String getUserEmail() {
        return userEmail;
    }
}
