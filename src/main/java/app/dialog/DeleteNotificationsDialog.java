/*
 * Confirmation dialog for deleting notifications. The text given to setDescription is inserted
 * into the description string resource, and each button closes the dialog and then reports the
 * choice to DeleteNotificationsListener. The description and the listener must be set before the
 * view is created and before any button is pressed.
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

public class DeleteNotificationsDialog extends DialogFragment {
    public static final String TAG = DeleteNotificationsDialog.class.getName();

    private View rootView;
    private TextView descriptionView;
    private Button cancelButton, deleteButton;
    private String description = "";
    private DeleteNotificationsListener listener;

    /**
     * Closes first, then calls the listener, which must not be null because it is called without a
     * check.
     */
    private void onCancelClicked(View view) {
        dismiss();
        listener.onCancel();
    }

    private void onDeleteClicked(View view) {
        dismiss();
        listener.onDelete();
    }

    public void setListener(DeleteNotificationsListener listener) {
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
        rootView = inflater.inflate(R.layout.dialog_delete_notifications, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        descriptionView = rootView.findViewById(R.id.dialog_delete_notifications_description_text_view);
        // Formatted once, when the view is created; changing the description afterwards does not
        // update the shown text.
        descriptionView.setText(getString(R.string.dialog_delete_notifications_description, description));
        cancelButton = rootView.findViewById(R.id.dialog_delete_notifications_cancel_button);
        cancelButton.setOnClickListener(this::onCancelClicked);
        deleteButton = rootView.findViewById(R.id.dialog_delete_notifications_delete_button);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    /**
     * Empty default methods let a caller override only onDelete or only onCancel.
     */
    public static class DeleteNotificationsListener {
        public void onCancel() {}

        public void onDelete() {}
    }
}
