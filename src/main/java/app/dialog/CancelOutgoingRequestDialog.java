/*
 * Asks the user to confirm cancelling an outgoing request to a named person, in a frameless
 * dialog. The name is formatted into the description once, when the view is created. Each of the
 * two buttons closes the dialog first and then notifies the listener.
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

public class CancelOutgoingRequestDialog extends DialogFragment {
    public final static String TAG = CancelOutgoingRequestDialog.class.getName();

    private View rootView;

    private TextView descriptionView;
    private Button notNowButton;
    private Button confirmButton;

    /**
     * Defaults to empty, so the description still formats if setName is never called. Changes made
     * after onCreateView are not shown, because the text is set only there.
     */
    private String name = "";

    private CancelRequestListener listener;

    /**
     * Requires a listener to be set. The listener is called after dismiss, so the callback runs
     * while the dialog is already closing.
     */
    private void onNotNowClicked(View v) {
        this.dismiss();
        this.listener.onNotNow();
    }

    private void onConfirmClicked(View v) {
        this.dismiss();
        this.listener.onConfirm();
    }


    /*
     * setters
     * */
    public void setListener(CancelRequestListener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cancel_outgoing_friend_request, container, false);

        descriptionView = rootView.findViewById(R.id.dialog_cancel_outgoing_friend_request_description_text_view);
        descriptionView.setText(getString(R.string.dialog_cancel_outgoing_friend_request_description, name));

        notNowButton = rootView.findViewById(R.id.dialog_cancel_outgoing_friend_request_not_now_button);
        notNowButton.setOnClickListener(v -> onNotNowClicked(v));

        confirmButton = rootView.findViewById(R.id.dialog_cancel_outgoing_friend_request_confirm_button);
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));

        return rootView;
    }

    /*
     * listener
     * */
    public static class CancelRequestListener {
        /**
         * Both callbacks are empty by default, so a caller overrides only the ones it needs.
         */
        public void onNotNow() {}
        public void onConfirm() {}
    }
}
