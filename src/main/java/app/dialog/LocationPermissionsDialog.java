/*
 * Guides the user through granting location permissions. Devices before Android Q get a
 * single-step layout, and Q and later get a two-step layout. The allow buttons only call the
 * listener. The host reports each outcome back through setAllowGranted, setQFirstGranted and
 * setQSecondGranted, which update the buttons and close the dialog when the last step is granted.
 * These setters use views found in onCreateView, so they work only after the view has been
 * created.
 */
package app.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class LocationPermissionsDialog extends DialogFragment {
    public final static String TAG = LocationPermissionsDialog.class.getName();

    private View rootView;

    private ConstraintLayout layout;
    private Button allowButton;

    /**
     * Holds the flow for Q and later. Only one of this layout and layout is visible, chosen by SDK
     * level in onCreateView.
     */
    private ConstraintLayout qLayout;

    private CardView qSecondCard;

    private Button qFirstAllowButton;
    private Button qSecondAllowButton;


    private Button laterButton;


    private LocationPermissionsListener listener;

    /**
     * Does not dismiss. The dialog stays open until the host reports the grant.
     */
    private void onAllowClicked(View v) {
        listener.onAllow();
    }

    private void onQFirstAllowClicked(View v) {
        listener.onQFirstAllow();
    }

    private void onQSecondAllowClicked(View v) {
        listener.onQSecondAllow();
    }

    /**
     * Closes without a grant and without notifying the listener.
     */
    private void onLaterClicked(View v) {
        this.dismiss();
    }

    public void setListener(LocationPermissionsListener listener) {
        this.listener = listener;
    }

    /**
     * A grant disables the button, shows the granted label and closes the dialog, because the
     * pre-Q flow has one step. A refusal re-enables the button with the allow label so the user
     * can try again.
     */
    public void setAllowGranted(boolean granted) {
        if (granted) {
            allowButton.setEnabled(false);
            allowButton.setText(getString(R.string.dialog_location_permissions_granted));

            dismiss();
        } else {
            allowButton.setEnabled(true);
            allowButton.setText(getString(R.string.dialog_location_permissions_allow));
        }
    }

    /**
     * Controls the second step. A grant disables the first button and reveals the second card. A
     * refusal re-enables the button and hides the card again, so the user sees the second button
     * only after the first grant is reported.
     */
    public void setQFirstGranted(boolean granted) {
        if (granted) {
            qFirstAllowButton.setEnabled(false);
            qFirstAllowButton.setText(getString(R.string.dialog_location_permissions_q_first_granted));

            qSecondCard.setVisibility(View.VISIBLE);
        } else {
            qFirstAllowButton.setEnabled(true);
            qFirstAllowButton.setText(getString(R.string.dialog_location_permissions_q_first_allow));

            qSecondCard.setVisibility(View.GONE);
        }
    }

    /**
     * Final Q step. A grant closes the dialog, and a refusal resets the button for another try.
     */
    public void setQSecondGranted(boolean granted) {
        if (granted) {
            qSecondAllowButton.setEnabled(false);
            qSecondAllowButton.setText(getString(R.string.dialog_location_permissions_q_second_granted));

            dismiss();
        } else {
            qSecondAllowButton.setEnabled(true);
            qSecondAllowButton.setText(getString(R.string.dialog_location_permissions_q_second_allow));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_location_permissions, container, false);

        layout = rootView.findViewById(R.id.dialog_location_permissions_layout);


        allowButton = rootView.findViewById(R.id.dialog_location_permissions_allow_button);
        allowButton.setOnClickListener(v -> onAllowClicked(v));

        qLayout = rootView.findViewById(R.id.dialog_location_permissions_q_layout);

        qSecondCard = rootView.findViewById(R.id.dialog_location_permissions_q_second_card_view);

        qFirstAllowButton = rootView.findViewById(R.id.dialog_location_permissions_q_first_allow_button);
        qFirstAllowButton.setOnClickListener(v -> onQFirstAllowClicked(v));

        qSecondAllowButton = rootView.findViewById(R.id.dialog_location_permissions_q_second_allow_button);
        qSecondAllowButton.setOnClickListener(v -> onQSecondAllowClicked(v));



        // On Q and later the second card always starts hidden. The host must call setQFirstGranted
        // to reveal it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            layout.setVisibility(View.GONE);
            qLayout.setVisibility(View.VISIBLE);
            qSecondCard.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            qLayout.setVisibility(View.GONE);
        }


        laterButton = rootView.findViewById(R.id.dialog_location_permissions_later_button);
        laterButton.setOnClickListener(v -> onLaterClicked(v));

        return rootView;
    }


    public static class LocationPermissionsListener {
        public void onAllow() {}
        public void onQFirstAllow() {}
        public void onQSecondAllow() {}
    }
}
