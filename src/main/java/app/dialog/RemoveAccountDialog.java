/*
 * Confirmation dialog for removing the account. Cancel only closes it, while remove closes it and
 * then calls RemoveAccountListener.onRemove. The listener must be set before the remove button is
 * pressed, since it is called without a check.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class RemoveAccountDialog extends DialogFragment {
    public static final String TAG = RemoveAccountDialog.class.getName();

    private View rootView;
    private Button cancelButton, removeButton;
    private RemoveAccountListener listener;

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Dismiss precedes onRemove, and the listener is called unchecked, so it must be set before
     * this button is pressed.
     */
    private void onRemoveClicked(View view) {
        dismiss();
        listener.onRemove();
    }

    public void setListener(RemoveAccountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_remove_account, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        cancelButton = rootView.findViewById(R.id.dialog_remove_account_cancel_button);
        cancelButton.setOnClickListener(this::onCancelClicked);
        removeButton = rootView.findViewById(R.id.dialog_remove_account_remove_button);
        removeButton.setOnClickListener(this::onRemoveClicked);
    }

    /**
     * Only removal is reported; cancelling closes the dialog silently.
     */
    public interface RemoveAccountListener {
        void onRemove();
    }
}
