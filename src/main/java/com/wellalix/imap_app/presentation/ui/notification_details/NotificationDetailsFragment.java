/*
 * Shows the conversation with one user: the user's name and photo in the header and the messages
 * below. The user id comes in the arguments under BUNDLE_USER_ID. The fragment loads the user
 * first and, only once that succeeds, loads the messages with the id from the loaded user. Both
 * loads go through the ViewModel and are observed with the view lifecycle, so their callbacks stop
 * when the view is destroyed.
 */
package com.wellalix.imap_app.presentation.ui.notification_details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.repository.Resource;

import com.bumptech.glide.request.RequestOptions;

import messages.MessageDetail;

import model.User;

public class NotificationDetailsFragment extends BaseFragment {

    public static final String TAG = NotificationDetailsFragment.class.getName();

    private View mView;

    private ImageView mBackButton;

    private TextView mTitleTextView;
    private CircleImageView mUserPhotoImageView;
    private RecyclerView mMessageRecyclerView;

    private DetailsAdapter mDetailsAdapter;

    private NotificationDetailsViewModel mViewModel;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        mView = inflater.inflate(R.layout.fragment_notification_details, container, false);

        // Views are found before any observer is attached, because the callbacks write into them.
        initViews();

        // The ViewModel must exist before checkBundle, which calls it; it is scoped to this
        // fragment.
        mViewModel = new ViewModelProvider(this).get(NotificationDetailsViewModel.class);

        checkBundle();

        return mView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    private void checkBundle() {
        // Without a non-empty user id nothing can be loaded, so this calls getNavigation().navigateUp(),
        // the same call the back button makes, and returns.
        if (getArguments() == null || getArguments().isEmpty()
                || getArguments().getString("BUNDLE_USER_ID") == null
                || getArguments().getString("BUNDLE_USER_ID").isEmpty()) {
            getNavigation().navigateUp();
            return;
        }

        mViewModel
                .getUser(getArguments().getString("BUNDLE_USER_ID"))
                .observe(getViewLifecycleOwner(), this::onGetUser);
    }

    // Binding functions
    private void initViews() {
        mBackButton = mView.findViewById(R.id.fragment_notification_details_back_image_view);
        mBackButton.setOnClickListener(v -> getNavigation().navigateUp());

        mTitleTextView = mView.findViewById(R.id.fragment_notification_details_title_text_view);

        mUserPhotoImageView =
                mView.findViewById(R.id.fragment_notification_details_user_photo_image_view);
        mMessageRecyclerView = mView.findViewById(R.id.fragment_notification_details_recycler_view);
        // Vertical and not reversed, so the first message is at the top.
        mMessageRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * Only SUCCESS is handled; any other status leaves the header and list as they are. For
     * example, a LOADING result is ignored, and a later SUCCESS on the same LiveData fills the
     * header.
     */
    private void onGetUser(Resource<User> resource) {
        if (resource.status == Resource.ResourceStatus.SUCCESS) {
            mTitleTextView.setText(resource.data.getName());
            // Glide shows the ic_profile placeholder until the photo from the URL has loaded.
            Glide.with(this)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_profile))
                    .load(resource.data.getPhotoUrl())
                    .into(mUserPhotoImageView);

            // The messages request uses the id from the loaded user, not the argument, and starts
            // only after the user has loaded.
            mViewModel
                    .getDialogDetails(resource.data.getId())
                    .observe(getViewLifecycleOwner(), this::onGetDialogDetails);
        }
    }

    private void onGetDialogDetails(Resource<List<MessageDetail>> resource) {
        if (resource.status == Resource.ResourceStatus.SUCCESS) {
            // Each successful result replaces the adapter with a new one holding a copy of the
            // data.
            mDetailsAdapter = new DetailsAdapter(resource.data);
            mMessageRecyclerView.setAdapter(mDetailsAdapter);
            // Jumps to the last row, so with ten messages the list opens at position 9.
            mMessageRecyclerView.scrollToPosition(resource.data.size() - 1);
        }
    }
}
