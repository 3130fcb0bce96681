/*
 * Copies each chat message's body and view time into a MessageDetail, keeping the order of the
 * input list.
 */
package mapper;

import com.wellalix.imap_app.data.api.models.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import messages.MessageDetail;

public class DetailMapper {

    public static List<MessageDetail> toDialogDetails(List<ChatMessage> messages) {
        List<MessageDetail> result = new ArrayList<>();
        for (ChatMessage message : messages) {
            result.add(new MessageDetail(message.getBody(), message.getViewTime()));
        }
        return result;
    }
}
