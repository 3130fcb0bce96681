package model;

/**
 * How a user stands to the current user: a friend, a request one way or the other, an app user
 * who is neither, or a phone contact who doesn't use the app.
 */
public enum FriendStatus {
    FRIEND, NOT_FRIEND, INCOMING_REQUEST, OUTGOING_REQUEST, CONTACT
}
