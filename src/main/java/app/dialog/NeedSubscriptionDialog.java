/*
 * Dialog telling the user a subscription is needed. The not-now button only closes it, while the
 * buy button closes it and then calls NeedSubscriptionListener.onBuy. The listener must be set
 * before buy is pressed, because it is called without a check.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class NeedSubscriptionDialog extends DialogFragment {
    public static final String TAG = NeedSubscriptionDialog.class.getName();

    private View rootView;
    private Button notNowButton, buyButton;
    private NeedSubscriptionListener listener;

    /**
     * Closing is all that happens; no callback reports the refusal.
     */
    private void onNotNowClicked(View view) {
        dismiss();
    }

    private void onBuyClicked(View view) {
        dismiss();
        listener.onBuy();
    }

    public void setListener(NeedSubscriptionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_need_subscription, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        notNowButton = rootView.findViewById(R.id.dialog_need_subscription_not_now_button);
        notNowButton.setOnClickListener(this::onNotNowClicked);
        buyButton = rootView.findViewById(R.id.dialog_need_subscription_buy_button);
        buyButton.setOnClickListener(this::onBuyClicked);
    }

    /**
     * A class with an empty onBuy rather than an interface, so a plain instance is accepted and
     * does nothing on buy.
     */
    public static class NeedSubscriptionListener {
        public void onBuy() {
        }
    }
}
