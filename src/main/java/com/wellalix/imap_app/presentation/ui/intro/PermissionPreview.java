package com.wellalix.imap_app.presentation.ui.intro;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellalix.imap_app.R;

/**
 * The class manages the preview of the permissions.
 */
public class PermissionPreview extends ConstraintLayout {

    private int mAccentColorResId = R.color.accent,
            mTitleIconResId, mTitleStringResId, mAccentButtonStringResId,
            mSecondaryButtonStringResId;

    private View mRoot;
    private ConstraintLayout mMainLayout;
    private TextView mTitleTextView, mAccentTextView, mSecondaryTextView;
    private ImageView mTitleImageView;
    private ObjectAnimator mScaleAnimation;

    /**
     * Every constructor calls initView, so the children are the same whether the view is built in
     * code or inflated from XML.
     */
    public PermissionPreview(Context context) {
        super(context);
        initView(context);
    }

    public PermissionPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PermissionPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PermissionPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Starts an endless pulsing scale animation on the accent text.
     */
    private void animateAccentTextView() {
        // A new fill replaces the pulse of the last one.
        if (mScaleAnimation != null) mScaleAnimation.cancel();
        // With a single target value each property animates from its current scale, 1.0, to 1.05.
        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(
                mAccentTextView,
                PropertyValuesHolder.ofFloat("scaleX", 1.05f),
                PropertyValuesHolder.ofFloat("scaleY", 1.05f));
        // REVERSE mode gives 500 ms out and 500 ms back, so one full pulse takes 1 s and repeats
        // without end.
        scaleAnimation.setDuration(500);
        scaleAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimation.start();
        mScaleAnimation = scaleAnimation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScaleAnimation != null && !mScaleAnimation.isStarted()) mScaleAnimation.start();
    }

    /**
     * The pulse runs only while the view is shown, so a left screen is not kept by it.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mScaleAnimation != null) mScaleAnimation.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Inflates the layout into this view and keeps the content hidden until fill supplies the icon
     * and texts.
     */
    private void initView(Context context) {
        // With this as the root the layout is attached here, and the returned view is this
        // PermissionPreview itself.
        this.mRoot = ViewGroup.inflate(context, R.layout.view_permission_preview,this);
        this.mMainLayout = this.mRoot.findViewById(R.id.view_permission_preview_root);
        // INVISIBLE keeps the layout's space, so the screen does not shift when fill shows it.
        this.mMainLayout.setVisibility(View.INVISIBLE);
        this.mTitleImageView = this.mRoot.findViewById(R.id.view_permission_preview_title_image_view);
        this.mTitleTextView = this.mRoot.findViewById(R.id.view_permission_preview_title_text_view);
        this.mAccentTextView = this.mRoot.findViewById(R.id.view_permission_preview_accent_button_text_view);
        this.mSecondaryTextView = this.mRoot.findViewById(R.id.view_permission_preview_secondary_button_text_view);
    }

    /**
     * Get data for fill view.
     * @param pTitleIconResId Resource id of title icon.
     * @param pTitleStringResId Resource id of title text string.
     * @param pAccentButtonStringResId Resource id of accent button text string.
     * @param pSecondaryButtonStringResId Resource id of secondary button text string.
     */
    public void fill(int pTitleIconResId, int pTitleStringResId,
                     int pAccentButtonStringResId, int pSecondaryButtonStringResId) {
        this.mTitleIconResId = pTitleIconResId;
        this.mTitleStringResId = pTitleStringResId;
        this.mAccentButtonStringResId = pAccentButtonStringResId;
        this.mSecondaryButtonStringResId = pSecondaryButtonStringResId;

        this.mTitleImageView.setImageResource(mTitleIconResId);
        this.mTitleTextView.setText(getContext().getString(this.mTitleStringResId));
        this.mAccentTextView.setText(getContext().getString(this.mAccentButtonStringResId));
        this.mSecondaryTextView.setText(getContext().getString(this.mSecondaryButtonStringResId));

        // The content becomes visible only once all four resources are set, so empty texts are
        // never shown.
        this.mMainLayout.setVisibility(View.VISIBLE);

        animateAccentTextView();
    }
}
