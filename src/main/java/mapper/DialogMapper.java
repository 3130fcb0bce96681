/*
 * Copies each server conversation into a screen Dialog, in the same order. The view time of the
 * last message becomes the text messageDate.
 */
package mapper;

import java.util.ArrayList;
import java.util.List;

import messages.Dialog;

public class DialogMapper {

    /**
     * The server's conversations (data.api.models.Dialog) as the list of messages shows them.
     */
    public static List<Dialog> toDialogs(List<com.wellalix.imap_app.data.api.models.Dialog> dialogs) {
        List<Dialog> result = new ArrayList<>();
        for (com.wellalix.imap_app.data.api.models.Dialog dialog : dialogs) {
            result.add(new Dialog(dialog.getUserId(), dialog.getUsername(), dialog.getPicUrl(),
                    dialog.getLastMessage(), dialog.getViewLastTime()));
        }
        return result;
    }
}
