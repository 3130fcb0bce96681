/*
 * Holds the row data of one conversation: whose it is, how to show that user, and the newest
 * message. All values are set once in the constructor and never change.
 */
package messages;

/**
 * A conversation with another user, as the list of messages shows it.
 */
public class Dialog {
    private final String userId;
    private final String userName;
    private final String photoUrl;
    private final String lastMessage;
    /**
     * This is plain text, shown as given. Nothing here parses it or sorts by it.
     */
    private final String messageDate;

    public Dialog(String userId, String userName, String photoUrl, String lastMessage, String messageDate) {
        this.userId = userId;
        this.userName = userName;
        this.photoUrl = photoUrl;
        this.lastMessage = lastMessage;
        this.messageDate = messageDate;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getMessageDate() {
        return messageDate;
    }
}
