/*
 * Offers gallery or camera as the photo source in a frameless dialog and forwards the choice to a
 * listener. Each source button calls the listener first and dismisses afterwards, while cancel
 * only closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class ChoosePhotoDialog extends DialogFragment {
    public final static String TAG = ChoosePhotoDialog.class.getName();

    private View rootView;

    private Button galleryButton;
    private Button cameraButton;
    private Button cancelButton;


    /**
     * Must be set before the gallery or camera button is tapped, because both call it directly.
     */
    private ChoosePhotoListener listener;

    /**
     * The listener runs before dismiss, so whatever it starts is launched while this dialog is
     * still attached.
     */
    private void onGalleryClicked(View v) {
        listener.onGallery();
        this.dismiss();
    }

    private void onCameraClicked(View v) {
        listener.onCamera();
        this.dismiss();
    }

    /**
     * No callback, so the listener cannot tell cancelling apart from any other way the dialog
     * closes.
     */
    private void onCancelClicked(View v) {
        this.dismiss();
    }


    /*
     * setters
     * */
    public void setListener(ChoosePhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_choose_photo, container, false);

        galleryButton = rootView.findViewById(R.id.dialog_choose_photo_gallery_button);
        galleryButton.setOnClickListener(v -> onGalleryClicked(v));

        cameraButton = rootView.findViewById(R.id.dialog_choose_photo_camera_button);
        cameraButton.setOnClickListener(v -> onCameraClicked(v));

        cancelButton = rootView.findViewById(R.id.dialog_choose_photo_cancel_button);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));

        return rootView;
    }


    public interface ChoosePhotoListener {
        void onGallery();
        void onCamera();
    }
}
