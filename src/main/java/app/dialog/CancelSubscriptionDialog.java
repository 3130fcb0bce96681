/*
 * Confirms a subscription cancellation in an untitled dialog. Confirm closes the dialog and then
 * calls the listener's single callback. Not now closes it without telling the listener, so a
 * caller hears only about confirmation.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class CancelSubscriptionDialog extends DialogFragment {
    public final static String TAG = CancelSubscriptionDialog.class.getName();

    private View rootView;
    private Button confirmButton;
    private Button notNowButton;

    /**
     * Must be set before confirm is tapped, because confirm calls it with no null check.
     */
    private CancelSubscriptionListener listener;

    private void onConfirmClicked(View view) {
        this.dismiss();
        listener.onConfirm();
    }

    /**
     * Only dismisses, so the listener cannot tell declining apart from any other close.
     */
    private void onNotNowClicked(View view) {
        this.dismiss();
    }


    /*
     * setters
     * */
    public void setListener(CancelSubscriptionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the window title, and the dialog's look comes from DialogStyle.
        this.setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cancel_subscription, container, false);

        confirmButton = rootView.findViewById(R.id.dialog_cancel_subscription_confirm_button);
        confirmButton.setOnClickListener((view) -> onConfirmClicked(view));

        notNowButton = rootView.findViewById(R.id.dialog_cancel_subscription_not_now_button);
        notNowButton.setOnClickListener((view) -> onNotNowClicked(view));

        return rootView;
    }



    /*
     * Listener
     * */
    public interface CancelSubscriptionListener {
        void onConfirm();
    }
}
