/*
 * Dialog that renders one AlertInfo according to its type: a rate prompt, a rate prompt with a
 * five-face smile rating, a subscription promo, or a link notice. setAlert and setListener are
 * called before the view is created. onCreateView inflates the layout, initViews finds the views
 * and labels the smiles, and fillViews picks the texts, the visible buttons, cancelability and the
 * confirm handler from the type. The confirm handlers report to AlertListener, while cancel only
 * closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hsalf.smilerating.SmileRating;
import com.wellalix.imap_app.R;

import alert.AlertInfo;

public class AlertDialogFragment extends DialogFragment {
    public static final String TAG = AlertDialogFragment.class.getName();

    private View rootView;
    private TextView titleView, bodyView;
    private SmileRating ratingView;
    private Button confirmButton, cancelButton;
    private AlertInfo alert;
    private AlertListener listener;

    /**
     * Smile indices 0 to 4 get labels from terrible to great before fillViews decides whether the
     * rating view is shown at all.
     */
    private void initViews() {
        titleView = rootView.findViewById(R.id.dialog_alert_title_text_view);
        bodyView = rootView.findViewById(R.id.dialog_alert_body_text_view);
        confirmButton = rootView.findViewById(R.id.dialog_alert_confirm_button);
        cancelButton = rootView.findViewById(R.id.dialog_alert_cancel_button);
        ratingView = rootView.findViewById(R.id.dialog_alert_rating_view);
        ratingView.setNameForSmile(0, getString(R.string.dialog_alert_rating_terrible));
        ratingView.setNameForSmile(1, getString(R.string.dialog_alert_rating_bad));
        ratingView.setNameForSmile(2, getString(R.string.dialog_alert_rating_okay));
        ratingView.setNameForSmile(3, getString(R.string.dialog_alert_rating_good));
        ratingView.setNameForSmile(4, getString(R.string.dialog_alert_rating_great));
        fillViews();
    }

    /**
     * A missing alert or type closes the dialog at once. Otherwise the rating view is hidden and
     * both buttons are shown first, so each case only changes what differs from that baseline.
     */
    private void fillViews() {
        if (alert == null || alert.getType() == null) {
            dismiss();
            return;
        }
        titleView.setText(alert.getTitle());
        bodyView.setText(alert.getText());
        ratingView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this::onCancelClicked);
        switch (alert.getType()) {
            case RATE_APP:
                setCancelable(true);
                confirmButton.setText(R.string.dialog_alert_rate_it);
                cancelButton.setText(R.string.dialog_alert_no_thanks);
                confirmButton.setOnClickListener(this::onRateClicked);
                break;
            // Both promo types share one branch. The dialog is not cancelable, so back or an
            // outside touch does not close it, and with the cancel button hidden, confirm is the
            // only button left.
            case PROMO_PRO_SUBSCRIPTION:
            case PROMO_PREMIUM_SUBSCRIPTION:
                setCancelable(false);
                confirmButton.setText(R.string.dialog_alert_get_it);
                cancelButton.setVisibility(View.GONE);
                confirmButton.setOnClickListener(this::onGetItClicked);
                break;
            case RATE_APP_WITH_STARS:
                setCancelable(true);
                confirmButton.setText(R.string.dialog_alert_rate_it);
                cancelButton.setText(R.string.dialog_alert_no_thanks);
                ratingView.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(this::onRateWithStarsClicked);
                break;
            // Not cancelable and with no cancel button. The confirm handler calls the listener
            // with the link but does not dismiss, so the dialog stays open after the request.
            case FOLLOW_LINK:
                setCancelable(false);
                confirmButton.setText(R.string.dialog_alert_confirm);
                cancelButton.setVisibility(View.GONE);
                confirmButton.setOnClickListener(v -> listener.onFollowLinkRequested(alert.getLink()));
                break;
            // Any other type dismisses the dialog.
            default:
                dismiss();
        }
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onRateClicked(View v) {
        dismiss();
        listener.onRateRequested(alert.getLink());
    }

    /**
     * The rating is read from the smile view at click time, after dismiss, and passed along with
     * the alert link.
     */
    private void onRateWithStarsClicked(View v) {
        dismiss();
        listener.onRatingSubmitted(alert.getLink(), ratingView.getRating());
    }

    /**
     * Cancelability is set back to true before dismissing, and then the listener is told the promo
     * was accepted.
     */
    private void onGetItClicked(View v) {
        setCancelable(true);
        dismiss();
        listener.onAlertAccepted();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_alert, container, false);
        initViews();
        return rootView;
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    public void setAlert(AlertInfo alert) {
        this.alert = alert;
    }

    public interface AlertListener {
        void onRateRequested(String url);
        void onAlertAccepted();
        void onRatingSubmitted(String url, int stars);
        void onFollowLinkRequested(String url);
    }
}
