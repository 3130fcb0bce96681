/*
 * Builds the Pro subscription offer as a custom layout: the constructor inflates its layout into
 * itself, finds the terms, privacy and details labels, the period selector and the buy button, and
 * gives each clickable view its own listener class built with this view. Those listeners receive
 * this view, whose fields are public, including clickListener, which setOnClickListener stores.
 */
package com.wellalix.imap_app.ui.getting_subscription;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellalix.imap_app.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import shared.imap.app.ui.subscription.BuyClickListener;
import shared.imap.app.ui.subscription.DetailsClickListener;
import shared.imap.app.ui.subscription.PrivacyPolicyClickListener;
import shared.imap.app.ui.subscription.UserTermsClickListener;

public class SubscriptionProView extends ConstraintLayout
{
    public TextView userTermsLabel = null;
    public TextView privacyPolicyLabel = null;
    public TextView detailsLabel = null;

    public SegmentedGroup periodTypesButtons = null;

    public TextView buyButton = null;

    public OnSubscriptionProClickListener clickListener = null;

    /**
     * Declares no methods; in this code it is only the type held by clickListener.
     */
    public interface OnSubscriptionProClickListener
    {

    }

    public SubscriptionProView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById calls below can find them and must come after this line.
        inflate(getContext(), R.layout.layout_subscription_pro, this);

        userTermsLabel = findViewById(R.id.layout_subscription_pro_user_terms_label);
        userTermsLabel.setOnClickListener(new UserTermsClickListener(this));

        privacyPolicyLabel = findViewById(R.id.layout_subscription_pro_privacy_police_label);
        privacyPolicyLabel.setOnClickListener(new PrivacyPolicyClickListener(this));

        detailsLabel = findViewById(R.id.layout_subscription_pro_details_label);
        detailsLabel.setOnClickListener(new DetailsClickListener(this));

        // The period selector gets no listener in this constructor.
        periodTypesButtons = findViewById(R.id.layout_subscription_pro_period_types_buttons);

        buyButton = findViewById(R.id.layout_subscription_pro_buy_button);
        buyButton.setOnClickListener(new BuyClickListener(this));
    }

    /**
     * Overloads View.setOnClickListener by parameter type; it only stores the listener and
     * registers nothing on any view.
     */
    public void setOnClickListener(OnSubscriptionProClickListener listener)
    {
        clickListener = listener;
    }
}
