/*
 * Tells the user that the entered login has no account and offers to register or postpone, in a
 * frameless dialog. The caller sets an email or a phone before showing it. A non-empty email
 * always wins, both for the text built in onCreateView and for which listener callback a button
 * fires.
 */
package app.dialog;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class LoginNotExistDialog extends DialogFragment {
    public final static String TAG = LoginNotExistDialog.class.getName();

    private View rootView;

    private TextView titleView;
    private TextView descriptionView;
    private TextView agreementView;

    private Button laterButton;
    private Button registerButton;

    /**
     * Both default to empty. setEmail and setPhone must run before onCreateView, because the texts
     * are built only there.
     */
    private String email = "";
    private String phone = "";

    private LoginNotExistListener listener;

    /**
     * Dismisses first, then fires the email variant if an email is set, otherwise the phone
     * variant. If both are empty, no callback runs. For example, email "" and phone "123" fires
     * onPhoneLater.
     */
    private void onLaterClicked(View v) {
        this.dismiss();
        if (!email.isEmpty()) {
            listener.onEmailLater();
        } else if (!phone.isEmpty()) {
            listener.onPhoneLater();
        }
    }

    private void onRegisterClicked(View v) {
        this.dismiss();
        if (!email.isEmpty()) {
            listener.onEmailRegister();
        } else if (!phone.isEmpty()) {
            listener.onPhoneRegister();
        }
    }


    /*
     * setters
     * */
    public void setListener(LoginNotExistListener listener) {
        this.listener = listener;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_login_not_exist, container, false);


        titleView = rootView.findViewById(R.id.dialog_login_not_exist_title_text_view);
        // The title shows the email, or the phone when the email is empty. The description
        // resource on the next lines follows the same choice.
        titleView.setText(getString(R.string.dialog_login_not_exist_title, email.isEmpty() ? phone : email));

        descriptionView = rootView.findViewById(R.id.dialog_login_not_exist_description_text_view);
        descriptionView.setText(getString(email.isEmpty() ? R.string.dialog_login_phone_number_not_exist_description : R.string.dialog_login_email_not_exist_description));

        agreementView = rootView.findViewById(R.id.dialog_login_not_exist_agreement_text_view);
        // Makes links inside the agreement text respond to taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        laterButton = rootView.findViewById(R.id.dialog_login_not_exist_later_button);
        laterButton.setOnClickListener(v -> onLaterClicked(v));

        registerButton = rootView.findViewById(R.id.dialog_login_not_exist_register_button);
        registerButton.setOnClickListener(v -> onRegisterClicked(v));


        return rootView;
    }





    /*
     * Listener
     * */
    public static class LoginNotExistListener {
        /**
         * All callbacks are empty by default, so a caller overrides only those it needs.
         */
        public void onPhoneLater() {}
        public void onEmailLater() {}
        public void onPhoneRegister() {}
        public void onEmailRegister() {}
    }


}
