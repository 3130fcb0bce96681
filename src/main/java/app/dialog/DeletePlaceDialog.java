/*
 * Confirmation dialog for deleting a place. setDescription supplies the text put into the
 * description string resource, and the cancel and delete buttons each close the dialog and then
 * report to DeletePlaceListener. The description and the listener must both be set before the view
 * is created or a button is pressed.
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

public class DeletePlaceDialog extends DialogFragment {
    public static final String TAG = DeletePlaceDialog.class.getName();

    private View rootView;
    private TextView descriptionView;
    private Button cancelButton, deleteButton;
    private String description = "";
    private DeletePlaceListener listener;

    /**
     * Dismiss precedes the callback, and the listener is called unchecked, so it must be set.
     */
    private void onCancelClicked(View view) {
        dismiss();
        listener.onCancel();
    }

    private void onDeleteClicked(View view) {
        dismiss();
        listener.onDelete();
    }

    public void setListener(DeletePlaceListener listener) {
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
        rootView = inflater.inflate(R.layout.dialog_delete_place, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        descriptionView = rootView.findViewById(R.id.dialog_delete_place_description_text_view);
        // The description is substituted into the resource only here, at view creation.
        descriptionView.setText(getString(R.string.dialog_delete_place_description, description));
        cancelButton = rootView.findViewById(R.id.dialog_delete_place_cancel_button);
        cancelButton.setOnClickListener(this::onCancelClicked);
        deleteButton = rootView.findViewById(R.id.dialog_delete_place_delete_button);
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    /**
     * Empty defaults mean a caller may override just one of the two callbacks.
     */
    public static class DeletePlaceListener {
        public void onDelete() {}

        public void onCancel() {}
    }
}
