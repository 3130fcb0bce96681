/*
 * Lets the user enter a new password twice and hands it to a listener once both entries match.
 * Validation runs on confirm. Failures go to the listener's error callback with a localized
 * message, and the dialog stays open so the fields can be corrected. Only success dismisses it.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class ChangePasswordDialog extends DialogFragment {
    public final static String TAG = ChangePasswordDialog.class.getName();

    private View rootView;
    private EditText newPasswordEdit;
    private EditText repeatPasswordEdit;
    private Button confirmButton;
    private Button cancelButton;

    private ChangePasswordListener listener;


    /**
     * Checks run in order: emptiness first, then equality. For example, "abc" and "abd" give the
     * not-equals message. An empty first field gives the empty message even if the repeat field
     * holds text.
     */
    private void onConfirmClicked(View view) {
        String newPassword = this.newPasswordEdit.getText().toString();
        String repeatPassword = this.repeatPasswordEdit.getText().toString();

        if (TextUtils.isEmpty(newPassword)) {
            listener.error(getString(R.string.dialog_change_password_new_password_empty));
        } else {
            if (newPassword.equals(repeatPassword)) {
                if (!TextUtils.isEmpty(newPassword) && newPassword.equals(repeatPassword)) {
                    // The listener is notified before dismiss, so it receives the password while
                    // the dialog is still showing.
                    this.listener.onPasswordChanged(newPassword);
                    this.dismiss();
                }
            } else {
                listener.error(getString(R.string.dialog_change_password_passwords_not_equals));
            }
        }
    }

    /**
     * Closes without any callback, so nothing entered is passed on.
     */
    private void onCancelClicked(View view) {
        this.dismiss();
    }



    /*
     * setters
     * */
    public void setListener(ChangePasswordListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_change_password, container, false);

        newPasswordEdit = rootView.findViewById(R.id.dialog_change_password_new_password_edit_text);
        repeatPasswordEdit = rootView.findViewById(R.id.dialog_change_password_new_password_repeat_edit_text);

        confirmButton = rootView.findViewById(R.id.dialog_change_password_confirm_button);
        confirmButton.setOnClickListener(view -> onConfirmClicked(view));

        cancelButton = rootView.findViewById(R.id.dialog_change_password_cancel_button);
        cancelButton.setOnClickListener(view -> onCancelClicked(view));

        return rootView;
    }



    /**
     * error receives text already resolved from string resources, ready to display.
     */
    public interface ChangePasswordListener {
        void onPasswordChanged(String password);
        void error(String message);
    }
}
