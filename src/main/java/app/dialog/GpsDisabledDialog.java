/*
 * Dialog asking to turn on location. The cancel button only closes it, while the enable button
 * closes it and then calls GpsDisabledListener.onEnable. The listener must be set before the
 * enable button is pressed, since it is called without a check.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.wellalix.imap_app.R;

public class GpsDisabledDialog extends DialogFragment {
    public static final String TAG = GpsDisabledDialog.class.getName();

    private View rootView;
    private Button cancelButton, enableButton;
    private GpsDisabledListener listener;

    /**
     * Cancel reports nothing to the listener; closing the dialog is its whole effect.
     */
    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onEnableClicked(View view) {
        dismiss();
        listener.onEnable();
    }

    public void setListener(GpsDisabledListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the app's dialog style, so the inflated layout supplies the whole
        // visible frame.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_gps_disabled, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        cancelButton = rootView.findViewById(R.id.dialog_gps_disabled_cancel_button);
        cancelButton.setOnClickListener(this::onCancelClicked);
        enableButton = rootView.findViewById(R.id.dialog_gps_disabled_enable_button);
        enableButton.setOnClickListener(this::onEnableClicked);
    }

    public interface GpsDisabledListener {
        void onEnable();
    }
}
