/*
 * Bottom sheet that shows one contact and offers two actions on it, inviting it and opening its
 * location, which it reports through ActionsListener. The caller sets the contact and the listener
 * before the sheet is shown. onCreateView inflates the layout, and initViews fills in the name and
 * description from that contact and wires up the buttons. onCreateDialog makes the sheet open
 * fully expanded, and onViewCreated clears the background of the view's parent container. Each
 * button closes the sheet before passing the contact to the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wellalix.imap_app.R;

import model.User;

public class ActionsDialog extends BottomSheetDialogFragment {
    public static final String TAG = ActionsDialog.class.getName();

    private View rootView;
    /**
     * Read only in initViews, so setContact must be called before the view is created; a null
     * contact at that point throws on the first getName call.
     */
    private User contact;
    private TextView descriptionView, nameView;
    private Button inviteButton, locationButton;
    private ActionsListener listener;

    private void initViews() {
        nameView = rootView.findViewById(R.id.dialog_actions_with_selected_contact_name_text_view);
        // Uses contact.getName() when it is non-empty, otherwise contact.getLogin().
        nameView.setText(contact.getName() == null || contact.getName().isEmpty() ? contact.getLogin(): contact.getName());
        inviteButton = rootView.findViewById(R.id.dialog_actions_with_selected_contact_invite_button);
        locationButton = rootView.findViewById(R.id.dialog_actions_with_selected_contact_get_location_button);
        descriptionView = rootView.findViewById(R.id.dialog_actions_with_selected_contact_description_text_view);
        // The phone number wins over the e-mail. When both are null or empty, no action is offered and
        // both buttons are hidden.
        if (contact.getPhoneNumber() != null && !contact.getPhoneNumber().isEmpty()) {
            descriptionView.setText(contact.getPhoneNumber());
        } else if (contact.getEmail() != null && !contact.getEmail().isEmpty()) {
            descriptionView.setText(contact.getEmail());
        } else {
            descriptionView.setText(getString(R.string.dialog_actions_with_selected_contact_actions_not_available));
            inviteButton.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);
        }
        // Both handlers dismiss first and then call the listener, which may be unset; with no
        // listener a click just closes the sheet. The contact passed is the one held at click
        // time.
        inviteButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onInvite(contact);
            }
        });
        locationButton.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onOpenLocation(contact);
            }
        });
    }

    /**
     * Runs when the dialog is shown. It finds the sheet container by the Material
     * design_bottom_sheet id and forces its behaviour into the expanded state, so the sheet opens
     * at full height.
     */
    private static void expandBottomSheet(DialogInterface dialog) {
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setListener(ActionsListener listener) {
        this.listener = listener;
    }

    public void setContact(User contact) {
        this.contact = contact;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog =
                (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(ActionsDialog::expandBottomSheet);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_actions_with_selected_contact, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After the base call, the container holding rootView gets a transparent background, so
        // only the inflated layout's own background shows.
        super.onViewCreated(view, savedInstanceState);
        ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
    }

    public interface ActionsListener {
        void onInvite(User contact);
        void onOpenLocation(User contact);
    }
}
