/*
 * Shows a web page whose address comes from the fragment arguments under "BUNDLE_URL", with a back
 * button that navigates up. onCreateView inflates the layout and hands off to initViews, which
 * wires the back button and then either loads the page or leaves at once. Every link the page
 * follows goes through a custom WebViewClient, which loads it in the same WebView. When a followed
 * address contains the checkout success marker, the client shows a success alert and moves to the
 * profile screen.
 */
package com.wellalix.imap_app.presentation.ui.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

public class BrowserFragment extends BaseFragment {
    public static final String TAG = BrowserFragment.class.getName();

    private View mView;

    private ImageView mBackImageView;
    private WebView mFaqWebView;

    /**
     * Already lowercase, so the contains check on the lowercased address matches regardless of the
     * case the page uses.
     */
    private final String mYandexSuccess = "checkoutsdk://success";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_browser, container, false);

        initViews();

        return mView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    private void initViews() {
        mBackImageView = mView.findViewById(R.id.fragment_browser_back_image_view);
        mBackImageView.setOnClickListener(view -> getNavigation().navigateUp());

        mFaqWebView = mView.findViewById(R.id.fragment_browser_web_view);

        //load url
        if (getArguments() != null && !getArguments().isEmpty()
                && getArguments().getString("BUNDLE_URL") != null
                && !getArguments().getString("BUNDLE_URL").isEmpty()) {

            loadUrl(getArguments().getString("BUNDLE_URL"));
        } else {
            // Arguments that are absent, empty, or lack a non-empty "BUNDLE_URL" make the fragment
            // leave straight away rather than show a blank page.
            getNavigation().navigateUp();
        }
    }

    private void loadUrl(String url) {
        mFaqWebView.loadUrl(url);

        mFaqWebView.getSettings().setJavaScriptEnabled(true);

        // Without this client, link taps would leave the embedded view and the success address
        // would never be seen here.
        mFaqWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mFaqWebView.loadUrl(url);

                if (url.toLowerCase().contains(mYandexSuccess)) {
                    TopAlert.showSuccess(getActivity(), getString(R.string.fragment_browser_subscription_success));
                    getNavigation().navigate(R.id.fragment_profile);
                }

                // The page is loaded above, so the WebView loads nothing itself.
                return true;
            }
        });
    }
}
