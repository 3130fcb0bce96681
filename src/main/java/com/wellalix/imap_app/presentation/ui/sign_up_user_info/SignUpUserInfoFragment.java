/*
 * Finishes sign-up for a login passed in the fragment arguments, either a phone number or an
 * email, by collecting a name, a password and an optional photo. The create button checks the
 * fields and then registers through the view model. On success, a picked photo is uploaded after
 * the current user is loaded. doAfterRegister then looks for an invite code in the launch intent
 * or the clipboard before it navigates to the launch screen. Each step starts when the LiveData
 * from the step before it emits, observed with the view lifecycle owner. mBundlePhoneNumber,
 * mBundleEmail and mPhotoFile carry state between these steps.
 */
package com.wellalix.imap_app.presentation.ui.sign_up_user_info;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.ChoosePhotoDialog;
import app.repository.Resource;

import analytics.Analytics;

import com.bumptech.glide.Glide;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.ui._base.BaseFragment;
import com.wellalix.imap_app.presentation.ui._base.PermissionRequestResult;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import model.User;

public class SignUpUserInfoFragment extends BaseFragment {

    public static final String TAG = SignUpUserInfoFragment.class.getName();

    /**
     * Root inflated in onCreateView; initViews finds every child view inside it, so it must be set
     * first.
     */
    private View mView;

    private SignUpUserInfoViewModel mViewModel;

    private CircleImageView mUserPhotoImageView;
    private TextView mLoginTextView;
    private EditText mNameEditText;
    private EditText mPasswordEditText;
    private EditText mPasswordRepeatEditText;
    private Button mCreateButton;
    private ImageView mBackImageView;

    /**
     * An empty string means the login was not supplied; checkBundle fills at most one of these
     * two, and the create button picks the register call by whichever is non-empty.
     */
    private String mBundlePhoneNumber = "";
    private String mBundleEmail = "";

    /**
     * Null until a photo is picked from the camera or the gallery; onRegister uploads only when it
     * is non-null.
     */
    private File mPhotoFile;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_sign_up_user_info, container, false);

        // initViews must run before checkBundle, since checkBundle writes into mLoginTextView;
        // mViewModel is read only on click, so assigning it afterwards is enough.
        initViews();
        checkBundle();

        mViewModel = new ViewModelProvider(this).get(SignUpUserInfoViewModel.class);

        return mView;
    }

    private void checkBundle() {
        if (getArguments() != null && !getArguments().isEmpty()) {
            String login;
            // The phone number wins when both keys are non-empty, and the email stays "". When
            // neither is set, the return leaves both fields empty, so a valid click on create
            // later sends no request.
            if (getArguments().getString("BUNDLE_PHONE_NUMBER") != null && !getArguments().getString("BUNDLE_PHONE_NUMBER").isEmpty()) {
                login = getArguments().getString("BUNDLE_PHONE_NUMBER");
                mBundlePhoneNumber = login;
            } else if (getArguments().getString("BUNDLE_EMAIL") != null && !getArguments().getString("BUNDLE_EMAIL").isEmpty()) {
                login = getArguments().getString("BUNDLE_EMAIL");
                mBundleEmail = login;
            } else {
                return;
            }

            mLoginTextView.setText(login);
        }
    }

    private void initViews() {
        mUserPhotoImageView = mView.findViewById(R.id.fragment_sign_up_user_info_photo_image_view);
        mUserPhotoImageView.setOnClickListener(view -> choosePhoto());

        mLoginTextView = mView.findViewById(R.id.fragment_sign_up_user_info_login_text_view);
        mNameEditText = mView.findViewById(R.id.fragment_sign_up_user_info_name_edit_text);
        mPasswordEditText = mView.findViewById(R.id.fragment_sign_up_user_info_password_edit_text);
        mPasswordRepeatEditText = mView.findViewById(R.id.fragment_sign_up_user_info_password_repeat_edit_text);
        mCreateButton = mView.findViewById(R.id.fragment_sign_up_user_info_create_button);

        mCreateButton.setOnClickListener(view -> {
            String name = mNameEditText.getText().toString();
            String password = mPasswordEditText.getText().toString();
            String passwordRepeat = mPasswordRepeatEditText.getText().toString();

            // Checks run in order and only the first failure is shown: empty fields, then a
            // password under 6 characters (a 5-character password is rejected), then a repeat that
            // differs.
            if (name.isEmpty() || password.isEmpty() || passwordRepeat.isEmpty()) {
                TopAlert.showError(requireActivity(), getString(R.string.fragment_sign_up_user_info_not_filled));
            } else if (password.length() < 6) {
                TopAlert.showError(requireActivity(), getString(R.string.fragment_sign_up_user_info_password_short));
            } else if (!password.equals(passwordRepeat)) {
                TopAlert.showError(requireActivity(), getString(R.string.fragment_sign_up_user_info_password_not_equals));
            } else {
                LiveData<Resource> resource;
                // If neither login came from the arguments, neither branch runs and the click does
                // nothing.
                if (!mBundlePhoneNumber.isEmpty()) {
                    resource = mViewModel.registerByPhoneNumber(name, mBundlePhoneNumber, password);
                    // Every valid click starts a new request and adds a new observer, so
                    // onRegister can run once for each click.
                    resource.observe(getViewLifecycleOwner(), this::onRegister);
                } else if (!mBundleEmail.isEmpty()) {
                    resource = mViewModel.registerByEmail(name, mBundleEmail, password);
                    resource.observe(getViewLifecycleOwner(), this::onRegister);
                }
            }
        });

        mBackImageView = mView.findViewById(R.id.fragment_sign_up_user_info_back_image_view);
        // Inclusive pop removes everything up to and including the fragment_auth destination.
        mBackImageView.setOnClickListener(view -> getNavigation().popBackStack(R.id.fragment_auth, true));
    }

    /**
     * Only SUCCESS is acted on, and other statuses show nothing here. With a photo picked,
     * doAfterRegister runs once the upload has succeeded or failed.
     */
    private void onRegister(Resource result) {
        if (result.status == Resource.ResourceStatus.SUCCESS) {
            if (mPhotoFile != null) {
                updatePhoto();
            }
            else {
                doAfterRegister();
            }
        }
    }

    /**
     * The upload needs the registered User, so the current user is loaded first. If either step
     * fails, the error is shown and the registered user goes on without the photo.
     */
    private void updatePhoto() {
        LiveData<Resource<User>> user = mViewModel.getCurrentUser();

        // Loading states of either request are ignored; only SUCCESS or ERROR moves the flow on.
        user.observe(getViewLifecycleOwner(), resourceUser -> {
            if (resourceUser.status == Resource.ResourceStatus.SUCCESS) {
                // The loaded user's data is passed as the upload target, together with the picked
                // file.
                LiveData<Resource> uploadPhoto = mViewModel.uploadFile(resourceUser.data, mPhotoFile);

                uploadPhoto.observe(getViewLifecycleOwner(), resourceUpload -> {
                    if (resourceUpload.status == Resource.ResourceStatus.SUCCESS) {
                        doAfterRegister();
                    } else if (resourceUpload.status == Resource.ResourceStatus.ERROR) {
                        TopAlert.showError(requireActivity(), resourceUpload.message);
                        doAfterRegister();
                    }
                });
            } else if (resourceUser.status == Resource.ResourceStatus.ERROR) {
                TopAlert.showError(requireActivity(), resourceUser.message);
                doAfterRegister();
            }
        });
    }

    private void doAfterRegister() {
        Analytics.logEvent("registration_completed");


        // Stays empty unless a link containing "/i/" is found in the intent or the clipboard.
        String inviteCode = "";

        // The invite code comes from the opening link, otherwise from an invite link in the clipboard
        Intent intent = requireActivity().getIntent();
        if (intent != null && intent.getDataString() != null && !intent.getDataString().isEmpty() && intent.getDataString().contains("/i/")) {
            // Takes everything after the last "/i/": data ending in "x/i/AB12" gives "AB12".
            // Unlike the clipboard branch, an empty code, from data ending in "/i/", is still sent
            // to addInviter.
            inviteCode = intent.getDataString().substring(intent.getDataString().lastIndexOf("/i/") + 3);

            LiveData<Resource> resource = mViewModel.addInviter(inviteCode);
            resource.observe(getViewLifecycleOwner(), result -> {
                // Navigation waits for the inviter request to finish, but a failed request still
                // leads to the launch screen.
                if (result.status == Resource.ResourceStatus.SUCCESS || result.status == Resource.ResourceStatus.ERROR) {
                    getNavigation().navigate(R.id.action_fragment_sign_up_user_info_to_fragment_launch);
                }
            });

        } else {
            ClipboardManager clipboardManager = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);

            // Each step of the chain is null-checked, because the clip, its first item and that
            // item's text may each be absent.
            if (clipboardManager.getPrimaryClip() != null
                    && clipboardManager.getPrimaryClip().getItemCount() > 0
                    && clipboardManager.getPrimaryClip().getItemAt(0) != null
                    && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null
                    && !clipboardManager.getPrimaryClip().getItemAt(0).getText().toString().isEmpty()
                    && clipboardManager.getPrimaryClip().getItemAt(0).getText().toString().contains("/i/")) {
                String buffer = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                inviteCode = buffer.substring(buffer.lastIndexOf("/i/") + 3);

                // Clears the clipboard once the code has been read, with clearPrimaryClip on
                // Android P and later and setPrimaryClip(null) before that, where any exception is
                // ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (clipboardManager.hasPrimaryClip())
                        clipboardManager.clearPrimaryClip();
                } else {
                    try {
                        clipboardManager.setPrimaryClip(null);
                    } catch (Exception ignored) {

                    }
                }
                // inviteCode cannot be null here; it is empty when the copied text ends in "/i/",
                // and then the app navigates without calling addInviter.
                if (inviteCode != null && inviteCode.length() > 0) {
                    LiveData<Resource> resource = mViewModel.addInviter(inviteCode);
                    resource.observe(getViewLifecycleOwner(), result -> {
                        if (result.status == Resource.ResourceStatus.SUCCESS || result.status == Resource.ResourceStatus.ERROR) {
                            getNavigation().navigate(R.id.action_fragment_sign_up_user_info_to_fragment_launch);
                        }
                    });
                } else {
                    getNavigation().navigate(R.id.action_fragment_sign_up_user_info_to_fragment_launch);

                }

            } else {
                getNavigation().navigate(R.id.action_fragment_sign_up_user_info_to_fragment_launch);
            }
        }

    }

    /**
     * The dialog's choice leads to the gallery flow or the camera flow. Each flow asks for its
     * permission before it fetches a photo.
     */
    private void choosePhoto() {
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
    private void checkCameraPermissions() {
        // If the permission is denied, nothing happens. On a grant, each file the camera delivers
        // replaces mPhotoFile and is shown in the avatar, with a placeholder colour while it
        // loads.
        LiveData<List<PermissionRequestResult>> permissions = checkPermissions(Manifest.permission.CAMERA);
        permissions.observe(getViewLifecycleOwner(), results -> {
            if (isPermissionsGranted(results)) {
                LiveData<File> photo = getPhotoFromCamera();

                photo.observe(getViewLifecycleOwner(), file -> {
                    // A later pick overwrites an earlier one, so only the last photo picked before
                    // registration is uploaded.
                    mPhotoFile = file;

                    Glide.with(this)
                            .asBitmap()
                            .apply(new RequestOptions()
                                        .placeholder(R.color.inactive))
                            .load(mPhotoFile)
                            .into(mUserPhotoImageView);
                });
            }
        });
    }

    private void checkStoragePermissions() {
        // Same flow as the camera one, but it asks for READ_EXTERNAL_STORAGE and takes the file
        // from the gallery.
        LiveData<List<PermissionRequestResult>> permissions = checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.observe(getViewLifecycleOwner(), results -> {
            if (isPermissionsGranted(results)) {
                LiveData<File> photo = getPhotoFromGallery();

                photo.observe(getViewLifecycleOwner(), file -> {
                    mPhotoFile = file;

                    Glide.with(this)
                            .asBitmap()
                            .apply(new RequestOptions()
                                    .placeholder(R.color.inactive))
                            .load(mPhotoFile)
                            .into(mUserPhotoImageView);
                });
            }
        });
    }
}
