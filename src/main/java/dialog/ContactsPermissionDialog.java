/*
 * A frameless dialog with two buttons. Allow dismisses the dialog and then calls the listener's
 * onAllow. Later only dismisses it. The caller sets the listener and then shows the dialog.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

/**
 * Explains why the app reads the phone's contacts before the system asks. Only allow reaches the
 * listener; later closes the dialog.
 */
public class ContactsPermissionDialog extends DialogFragment {
    public static final String TAG = ContactsPermissionDialog.class.getName();

    private View rootView;
    /**
     * This must be set through setListener before allow is pressed, or onAllowClicked throws. It
     * is a plain field that is not part of the saved state, so a recreated dialog has no listener.
     */
    private PermissionListener listener;

    private void onAllowClicked(View view) {
        dismiss();
        listener.onAllow();
    }

    private void onLaterClicked(View view) {
        dismiss();
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the default frame so that the layout draws the whole dialog, styled with the app's
        // DialogStyle.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view itself.
        rootView = inflater.inflate(R.layout.dialog_contacts_permission, container, false);
        Button allowButton = rootView.findViewById(R.id.dialog_contacts_permission_allow_button);
        allowButton.setOnClickListener(this::onAllowClicked);
        Button laterButton = rootView.findViewById(R.id.dialog_contacts_permission_later_button);
        laterButton.setOnClickListener(this::onLaterClicked);
        return rootView;
    }

    public interface PermissionListener {
        void onAllow();
    }
}
