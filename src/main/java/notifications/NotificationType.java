package notifications;

/**
 * What a push is about.
 */
public enum NotificationType {
    NEW_MESSAGE, LOCATION_UPDATED
}
