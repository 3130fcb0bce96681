/*
 * Collects an email address and a card in a bottom sheet and reports them to a listener. When the
 * sheet is shown it is forced into its expanded state, and once the view exists its parent's
 * background is made transparent. The confirm button validates the input, calls exactly one of
 * onSubmit or onCancel, then dismisses the sheet, so setListener must be called before the user
 * can tap it.
 */
package app.dialog;

import util.EmailValidator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wellalix.imap_app.R;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardMultilineWidget;

public class AddBankCardDialog extends BottomSheetDialogFragment {
    public final static String TAG = AddBankCardDialog.class.getName();

    private View rootView;

    private EditText emailEdit;
    private CardMultilineWidget cardWidget;
    private Button confirmButton;

    private AddBankCardListener listener;

    /**
     * Runs from the show listener, once the dialog window exists. It finds the Material
     * bottom-sheet container inside the dialog and sets its behavior to expanded, so the form
     * opens at full height.
     */
    private static void expandSheet(DialogInterface dialog) {
        BottomSheetBehavior.from(((BottomSheetDialog) dialog).findViewById(
                com.google.android.material.R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void initViews() {
        emailEdit = rootView.findViewById(R.id.dialog_input_bank_card_email_edit_text);
        cardWidget = rootView.findViewById(R.id.dialog_input_bank_card_widget);

        confirmButton = rootView.findViewById(R.id.dialog_input_bank_card_confirm_button);
        confirmButton.setOnClickListener((view) -> {
            String email = emailEdit.getText().toString();
            // Any failed check goes to onCancel and no error is shown. A failed check is a null
            // card from the widget, an empty email, or an email that EmailValidator rejects. For
            // example, an empty email with a complete card still ends in onCancel.
            if (cardWidget.getCard() == null || email.isEmpty() || !EmailValidator.isValidEmail(email)) {
                listener.onCancel();
            } else {
                listener.onSubmit(cardWidget.getCard(), email);
            }
            // Runs on both branches, so the sheet closes whether or not the input was accepted.
            dismiss();
        });
    }


    public void setListener(AddBankCardListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(d -> expandSheet(d));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_input_bank_card, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the default background of the sheet container that holds the inflated layout.
        View parentView = (View)rootView.getParent();
        parentView.setBackgroundColor(Color.TRANSPARENT);
    }

    public interface AddBankCardListener {
        void onSubmit(Card card, String email);
        void onCancel();
    }



}
