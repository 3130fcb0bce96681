/*
 * Lets the current user edit their account: name, status, photo and password, plus account
 * removal. onCreateView binds the views and observes the user. Each successful emission is stored
 * in mUser, shown in the fields and used to attach the save, photo, password and remove handlers,
 * so none of them can run before the first load. Saving, password changes and photo uploads all
 * send mUser through the view model, and a photo upload then observes the user again so the new
 * picture appears.
 */
package com.wellalix.imap_app.presentation.ui.profile_account_settings;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavOptions;

import com.bumptech.glide.Glide;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import app.dialog.ChangePasswordDialog;
import app.dialog.ChoosePhotoDialog;
import app.dialog.RemoveAccountDialog;
import app.repository.Resource;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import com.bumptech.glide.request.RequestOptions;
import model.User;

public class ProfileAccountSettingsFragment extends BaseFragment {
    public static final String TAG = ProfileAccountSettingsFragment.class.getName();
    //View model
    private ProfileAccountSettingsViewModel mViewModel;
    //Current user
    private User mUser = null;
    //View
    private View mView;
    //Views
    private CircleImageView mUserPhotoImageView;
    private TextView mUserLoginTextView;
    private EditText mUserNameEditText;
    private EditText mUserStatusEditText;
    private Button mChangePasswordButton;
    private Button mRemoveAccountButton;
    private ImageView mBackImageView;
    private Button mSaveButton;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_profile_account_settings, container, false);
        // Views are bound first because the observer below fills them, and the back arrow works
        // before any user has loaded.
        initViews();
        mViewModel = new ViewModelProvider(this).get(ProfileAccountSettingsViewModel.class);
        // Observed with the view lifecycle, so results stop arriving once the layout is gone.
        mViewModel.getCurrentUser().observe(getViewLifecycleOwner(), this::onGetCurrentUser);
        return mView;
    }

    private void initViews () {
        mUserPhotoImageView = mView.findViewById(R.id.fragment_profile_account_settings_photo_image_view);
        mUserLoginTextView = mView.findViewById(R.id.fragment_profile_account_settings_login_text_view);
        mUserNameEditText = mView.findViewById(R.id.fragment_profile_account_settings_name_edit_text);
        mUserStatusEditText = mView.findViewById(R.id.fragment_profile_account_settings_status_edit_text);
        mChangePasswordButton = mView.findViewById(R.id.fragment_profile_account_settings_change_password_button);
        mRemoveAccountButton = mView.findViewById(R.id.fragment_profile_account_settings_remove_account_button);
        mBackImageView = mView.findViewById(R.id.fragment_profile_account_settings_back_image_view);
        mBackImageView.setOnClickListener(v -> getNavigation().navigateUp());
        mSaveButton = mView.findViewById(R.id.fragment_profile_account_settings_save_button);
    }

    /**
     * Asks for CAMERA. Only when the returned permissions are granted does it capture a photo and
     * pass the file to onGetPhoto; a refusal does nothing.
     */
    private void checkCameraPermissions () {
        checkPermissions(Manifest.permission.CAMERA)
                .observe(getViewLifecycleOwner(), permissions -> {
                    if (isPermissionsGranted(permissions)) {
                        getPhotoFromCamera().observe(getViewLifecycleOwner(), file -> {
                            onGetPhoto(file);
                        });
                    }
                });
    }

    /**
     * Same flow as the camera path, but it needs READ_EXTERNAL_STORAGE and picks the file from the
     * gallery.
     */
    private void checkStoragePermissions () {
        checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .observe(getViewLifecycleOwner(), permissions -> {
                    if (isPermissionsGranted(permissions)) {
                        getPhotoFromGallery().observe(getViewLifecycleOwner(), file -> {
                            onGetPhoto(file);
                        });
                    }
                });
    }

    /**
     * The dialog's two choices route to the matching permission check, and both end in onGetPhoto.
     */
    private void showChoosePhotoDialog () {
        ChoosePhotoDialog dialog = new ChoosePhotoDialog();
        dialog.setListener(new ChoosePhotoDialog.ChoosePhotoListener() {
            @Override
            public void onGallery() {
                checkStoragePermissions();
            }

            @Override
            public void onCamera() {
                checkCameraPermissions();
            }
        });
        dialog.show(getChildFragmentManager(), ChoosePhotoDialog.TAG);
    }

    private void removeAccount () {
        RemoveAccountDialog dialog = new RemoveAccountDialog();
        // Runs only when the removal dialog calls back. SUCCESS clears the back stack and opens
        // the launch screen, ERROR shows the message, and LOADING does nothing.
        dialog.setListener(() -> {
            mViewModel.removeAccount().observe(getViewLifecycleOwner(), resource -> {
                if (resource.status == Resource.ResourceStatus.SUCCESS) {
                    getNavigation().navigate(R.id.fragment_launch, null,
                            new NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build());
                }
                else if (resource.status == Resource.ResourceStatus.ERROR) {
                    TopAlert.showError(requireActivity(), resource.message);
                }
            });
        });
        dialog.show(getChildFragmentManager(), RemoveAccountDialog.TAG);
    }

    /**
     * The dialog reports either a new password or an error text, which is shown as is.
     */
    private void changePassword () {
        ChangePasswordDialog dialog = new ChangePasswordDialog();
        dialog.setListener(new ChangePasswordDialog.ChangePasswordListener() {
            @Override
            public void onPasswordChanged(String newPassword) {
                // The new password goes to the server with the next update of the user.
                mUser.setPassword(newPassword);
                // On success a fixed confirmation appears; on error the server message is
                // formatted into the update-error string.
                mViewModel.updateCurrentUser(mUser).observe(getViewLifecycleOwner(), res -> {
                    if (res.status == Resource.ResourceStatus.SUCCESS) {
                        TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_profile_account_settings_password_changed));
                    } else if (res.status == Resource.ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), getString(R.string.fragment_profile_account_settings_update_error, res.message));
                    }
                });
            }

            @Override
            public void error(String error) {
                TopAlert.showError(requireActivity(), error);
            }
        });
        dialog.show(getChildFragmentManager(), ChangePasswordDialog.TAG);
    }

    /**
     * Acts only on SUCCESS; LOADING and ERROR leave the fields unchanged.
     */
    private void onGetCurrentUser(Resource<User> resource) {
        if (resource.status == Resource.ResourceStatus.SUCCESS) {
            // mUser is the very object from the repository; save, password and photo actions all
            // change or send this same instance.
            mUser = resource.data;
            Glide.with(this)
                    .asBitmap().apply(new RequestOptions()
                    .placeholder(R.color.inactive))
                    .load(resource.data.getPhotoUrl())
                    .into(mUserPhotoImageView);
            mUserLoginTextView.setText(resource.data.getLogin() != null && !resource.data.getLogin().isEmpty()
                    ? resource.data.getLogin()
                    : resource.data.getEmail());
            mUserNameEditText.setText(resource.data.getName());
            mUserStatusEditText.setText(resource.data.getStatus());
            mSaveButton.setOnClickListener(v -> {
                // An empty name silently blocks saving, while an empty status is accepted.
                if (mUserNameEditText.getText().toString().isEmpty())
                    return;
                mUser.setName(mUserNameEditText.getText().toString());
                mUser.setStatus(mUserStatusEditText.getText().toString());
                mViewModel.updateCurrentUser(mUser).observe(getViewLifecycleOwner(), res -> {
                    if (res.status == Resource.ResourceStatus.SUCCESS) {
                        TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_profile_account_settings_update_success));
                        // Returns to the previous screen only after the server confirms the
                        // update.
                        getNavigation().navigateUp();
                    }
                    else if (res.status == Resource.ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), getString(R.string.fragment_profile_account_settings_update_error, res.message));
                    }
                });
            });
            mUserPhotoImageView.setOnClickListener(v -> showChoosePhotoDialog());
            mChangePasswordButton.setOnClickListener(v -> changePassword());
            mRemoveAccountButton.setOnClickListener(v -> removeAccount());
        }
    }

    /**
     * Uploads the file for mUser and shows a success alert on SUCCESS. Every emission of the
     * upload result then requests the user again so the shown photo matches the server.
     */
    private void onGetPhoto (File photo) {
        mViewModel.uploadFile(mUser, photo).observe(getViewLifecycleOwner(), resource -> {
            if (resource.status == Resource.ResourceStatus.SUCCESS) {
                TopAlert.showSuccess(requireActivity(), getString(R.string.fragment_profile_account_settings_upload_photo_success));
            }
            mViewModel.getCurrentUser().observe(getViewLifecycleOwner(), this::onGetCurrentUser);
        });
    }
}
