/*
 * Dialog that asks for the login used to recover a password, prefilled from the phone number or
 * e-mail given by the caller. The setters and the listener are applied before the view is created.
 * initViews fills the field and picks the description; later only closes, while confirm closes and
 * then passes the field's current text to the listener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class PasswordRecoveryDialog extends DialogFragment {
    public static final String TAG = PasswordRecoveryDialog.class.getName();

    private View rootView;
    /**
     * Both default to empty and must not be set to null, because initViews calls isEmpty on them.
     */
    private String email = "", phoneNumber = "";
    private TextView descriptionView;
    private Button laterButton, confirmButton;
    private EditText loginEditText;
    private PasswordRecoveryListener listener;

    private void onLaterClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        // The text is read after dismiss and may differ from the prefill if the user edited it.
        dismiss();
        listener.onConfirm(loginEditText.getText().toString());
    }

    public void setListener(PasswordRecoveryListener listener) {
        this.listener = listener;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_password_recovery, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        loginEditText = rootView.findViewById(R.id.dialog_password_recovery_login_edit_text);
        // A phone number takes precedence over the e-mail; when both are empty, the field keeps
        // the layout's own content.
        if (!phoneNumber.isEmpty()) {
            loginEditText.setText(phoneNumber);
        } else if (!email.isEmpty()) {
            loginEditText.setText(email);
        }
        descriptionView = rootView.findViewById(R.id.dialog_password_recovery_description_text_view);
        // Depends only on the phone number, so when both values are empty the e-mail description
        // is shown.
        descriptionView.setText(getString(phoneNumber.isEmpty() ?
            R.string.dialog_password_recovery_by_email_description :
            R.string.dialog_password_recovery_by_phone_number_description));
        laterButton = rootView.findViewById(R.id.dialog_password_recovery_later_button);
        laterButton.setOnClickListener(this::onLaterClicked);
        confirmButton = rootView.findViewById(R.id.dialog_password_recovery_confirm_button);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    public static class PasswordRecoveryListener {
        public void onConfirm(String username) {}
    }
}
