/*
 * Greets the user by name in a frameless dialog and offers three starting actions plus a close
 * icon. The name is formatted into the title once, in onCreateView, so setUserName must be called
 * before the view is created. Each action button closes the dialog and then fires its listener
 * callback. The close icon only dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class WelcomeDialog extends DialogFragment {
    public final static String TAG = WelcomeDialog.class.getName();

    private View rootView;

    private ImageView closeButton;

    private TextView titleView;

    private Button addFriendButton;
    private Button locateOnceButton;
    private Button selectFromContactsButton;

    /**
     * Defaults to empty, so the title still formats if no name is set.
     */
    private String userName = "";

    private WelcomeListener listener;

    /**
     * Closes without notifying the listener.
     */
    private void onCloseClicked(View v) {
        this.dismiss();
    }

    /**
     * Requires setListener to have been called, because the callback is invoked without a null
     * check.
     */
    private void onAddFriendClicked(View v) {
        this.dismiss();
        listener.onAddFriend();
    }

    private void onLocateOnceClicked(View v) {
        this.dismiss();
        listener.onLocateOnce();
    }

    private void onSelectFromContactsClicked(View v) {
        this.dismiss();
        listener.onSelectFromContacts();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_welcome, container, false);

        closeButton = rootView.findViewById(R.id.dialog_welcome_close_image_view);
        closeButton.setOnClickListener(v -> onCloseClicked(v));

        titleView = rootView.findViewById(R.id.dialog_welcome_title_text_view);
        // Formats the title from resources using the name held at this moment. Later setUserName
        // calls do not update it.
        titleView.setText(getString(R.string.dialog_welcome_title, userName));

        addFriendButton = rootView.findViewById(R.id.dialog_welcome_add_a_friend_button);
        addFriendButton.setOnClickListener(v -> onAddFriendClicked(v));

        locateOnceButton = rootView.findViewById(R.id.dialog_welcome_locate_a_friend_once_button);
        locateOnceButton.setOnClickListener(v -> onLocateOnceClicked(v));

        selectFromContactsButton = rootView.findViewById(R.id.dialog_welcome_select_friend_from_contacts_button);
        selectFromContactsButton.setOnClickListener(v -> onSelectFromContactsClicked(v));

        return rootView;
    }

    public void setListener(WelcomeListener listener) {
        this.listener = listener;
    }

    public static class WelcomeListener {
        /**
         * Empty defaults let a caller override only the actions it handles.
         */
        public void onAddFriend() {}
        public void onLocateOnce() {}
        public void onSelectFromContacts() {}
    }
}
