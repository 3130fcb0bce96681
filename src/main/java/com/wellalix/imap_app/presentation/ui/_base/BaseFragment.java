/*
 * Base class for fragments that wraps the Activity Result API so that subclasses can ask for a
 * camera photo, a gallery image, permissions or an activity result and get a LiveData back. All
 * launchers are registered in onCreate, and each request method launches one and returns the
 * LiveData field that its callback will later fill. After a result is delivered the callback swaps
 * in a fresh LiveData. Because of this, later requests and observers do not replay an older
 * result, and each returned LiveData carries at most one value.
 */
package com.wellalix.imap_app.presentation.ui._base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.wellalix.imap_app.presentation.ui.main.MainActivity;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNav;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.FileUtils;

public abstract class BaseFragment extends Fragment {

    private MutableLiveData<File> mPhotoFileLiveData;
    /**
     * Set before a capture or pick starts and read back in the callback, so at most one photo
     * request should be in flight.
     */
    private File mImageFile;
    private Uri mImageUri;
    private MutableLiveData<ActivityResult> mIntentLiveData;
    private MutableLiveData<List<PermissionRequestResult>> mPermissionsLiveData;
    private ActivityResultLauncher<String[]> mCheckPermissionsLauncher;
    private ActivityResultLauncher<Intent> mIntentLauncher;
    private ActivityResultLauncher<Uri> mGetPictureLauncher;
    private ActivityResultLauncher<String> mPickPictureLauncher;

    /**
     * Each subclass gives its own tag string.
     */
    public abstract String getFragmentTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoFileLiveData = new MutableLiveData<>();
        mIntentLiveData = new MutableLiveData<>();
        mPermissionsLiveData = new MutableLiveData<>();

        mGetPictureLauncher = this.registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                success -> {
                    if (success) {
                        // The camera wrote into the file made in getPhotoFromCamera, so mImageFile
                        // already points at the captured image.
                        FileUtils.processImage(mImageFile);
                        mPhotoFileLiveData.setValue(mImageFile);
                        // Swapping in a new instance keeps the next request's observers from
                        // getting this photo again, because LiveData replays its last value.
                        mPhotoFileLiveData = new MutableLiveData<>();
                    }
                });

        mPickPictureLauncher = this.registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    if (uri != null) {
                        // The picked content URI is turned into a File so that both paths give the
                        // caller a File.
                        mImageFile = FileUtils.getFileFromUri(getContext(), uri);
                        FileUtils.processImage(mImageFile);
                        mPhotoFileLiveData.setValue(mImageFile);
                        mPhotoFileLiveData = new MutableLiveData<>();
                    }
                });

        mCheckPermissionsLauncher = this.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    List<PermissionRequestResult> results = new ArrayList<>();
                    // Each permission is sorted three ways: granted; refused with no rationale to
                    // show, which is AUTO_CANCEL; or refused with a rationale still to show, which
                    // is DENIED.
                    for (String permission: result.keySet()) {
                        if (result.get(permission)) {
                            results.add(
                                    new PermissionRequestResult(
                                            permission, PermissionRequestResultType.GRANTED));
                        } else if (!shouldShowRequestPermissionRationale(permission)) {
                            results.add(
                                    new PermissionRequestResult(
                                            permission, PermissionRequestResultType.AUTO_CANCEL));
                        } else {
                            results.add(
                                    new PermissionRequestResult(
                                            permission, PermissionRequestResultType.DENIED));
                        }
                    }
                    mPermissionsLiveData.setValue(results);
                    mPermissionsLiveData = new MutableLiveData<>();
                });

        mIntentLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A null result is dropped, so observers get no value for that launch.
                    if (result != null) {
                        mIntentLiveData.setValue(result);
                        mIntentLiveData = new MutableLiveData<>();
                    }
                });
    }

    public BottomNav getBottomNav() {
        // Works only when the host activity is MainActivity; any other host makes this cast throw.
        return ((MainActivity)requireActivity()).getBottomNav();
    }

    public NavController getNavigation() {
        return NavHostFragment.findNavController(this);
    }

    public MutableLiveData<File> getPhotoFromCamera() {
        // The file and its URI are made before launch so the camera has a place to write, and the
        // callback reads the same file.
        mImageFile = FileUtils.createImageFile(getContext());
        mImageUri = FileUtils.getUriForFile(getContext(), mImageFile);
        mGetPictureLauncher.launch(mImageUri);
        return mPhotoFileLiveData;
    }

    public MutableLiveData<File> getPhotoFromGallery() {
        mPickPictureLauncher.launch("image/*");
        return mPhotoFileLiveData;
    }

    public MutableLiveData<List<PermissionRequestResult>> checkPermissions(String... permissions) {
        mCheckPermissionsLauncher.launch(permissions);
        return mPermissionsLiveData;
    }

    public MutableLiveData<ActivityResult> startForResult(Intent intent) {
        mIntentLauncher.launch(intent);
        return mIntentLiveData;
    }

    /**
     * True if at least one entry is GRANTED; for example, [GRANTED, DENIED] gives true. An empty
     * list gives false.
     */
    public boolean isPermissionsGranted(List<PermissionRequestResult> value) {
        boolean result = false;
        for (PermissionRequestResult prr: value) {
            result |= prr.getPermissionRequestResultType() == PermissionRequestResultType.GRANTED;
        }
        return result;
    }

}
