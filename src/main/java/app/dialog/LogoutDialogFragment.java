/*
 * Shows a frameless dialog with log-out and cancel buttons. Both buttons dismiss it, and only
 * log-out then calls the LogoutListener that the owner passed to setListener. The owner must set
 * the listener before the user can tap log-out, because onLogoutClicked calls it without a null
 * check.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

/**
 * Asks before the user is signed out. Only log out reaches the listener.
 */
public class LogoutDialogFragment extends DialogFragment {
    public static final String TAG = LogoutDialogFragment.class.getName();

    private View rootView;
    private LogoutListener listener;

    /**
     * Dismisses first, then notifies, so the dialog is already closing when the listener starts
     * the sign-out.
     */
    private void onLogoutClicked(View view) {
        dismiss();
        listener.onLogout();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    public void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateView builds the dialog's view, for
        // STYLE_NO_FRAME to take effect.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_logout, container, false);
        Button logoutButton = rootView.findViewById(R.id.dialog_logout_logout_button);
        logoutButton.setOnClickListener(this::onLogoutClicked);
        Button cancelButton = rootView.findViewById(R.id.dialog_logout_cancel_button);
        cancelButton.setOnClickListener(this::onCancelClicked);
        return rootView;
    }

    public interface LogoutListener {
        void onLogout();
    }
}
