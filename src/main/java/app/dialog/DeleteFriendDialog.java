/*
 * Confirmation dialog for deleting a friend. setDescription supplies the text inserted into the
 * description string resource, and each of the two buttons closes the dialog and then tells
 * DeleteFriendListener which choice was made. The description and the listener must be set before
 * the view is created, since initViews uses the description right away and the handlers call the
 * listener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class DeleteFriendDialog extends DialogFragment {
    public static final String TAG = DeleteFriendDialog.class.getName();

    private View rootView;
    private TextView descriptionView;
    private Button cancelButton, deleteButton;
    private String description = "";
    private DeleteFriendListener listener;

    /**
     * Dismiss runs before the callback. The listener is called without a check, so it must be set.
     */
    private void onCancelClicked(View view) {
        dismiss();
        listener.onCancel();
    }

    private void onDeleteClicked(View view) {
        dismiss();
        listener.onDelete();
    }

    public void setListener(DeleteFriendListener listener) {
        this.listener = listener;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_delete_friend, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        descriptionView = rootView.findViewById(R.id.dialog_delete_friend_description_text_view);
        // The description is formatted into the resource's placeholder once, at view creation; a
        // later setDescription does not update a dialog already shown.
        descriptionView.setText(getString(R.string.dialog_delete_friend_description, description));
        cancelButton = rootView.findViewById(R.id.dialog_delete_friend_cancel_button);
        cancelButton.setOnClickListener(this::onCancelClicked);
        deleteButton = rootView.findViewById(R.id.dialog_delete_friend_delete_button);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    /**
     * A class with empty default methods rather than an interface, so callers override only the
     * callbacks they need.
     */
    public static class DeleteFriendListener {
        public void onDelete() {}

        public void onCancel() {}
    }
}
