package push;

import notifications.NotificationType;

/**
 * One push as the screens read it: what it is about, who sent it, its text, and whether a screen
 * has already shown it.
 */
public class PushNotification {
    private final NotificationType type;
    private final String userId;
    private final String sender;
    private final String message;
    private boolean handled;

    public PushNotification(NotificationType type, String userId, String sender, String message) {
        this.type = type;
        this.userId = userId;
        this.sender = sender;
        this.message = message;
    }

    public NotificationType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
