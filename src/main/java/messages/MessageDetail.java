package messages;

/**
 * One message of a conversation: its text and when it came.
 */
public class MessageDetail {
    private final String text;
    private final CharSequence time;

    public MessageDetail(String text, CharSequence time) {
        this.text = text;
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public CharSequence getTime() {
        return time;
    }
}
