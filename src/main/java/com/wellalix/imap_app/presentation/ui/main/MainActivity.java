/*
 * Hosts the navigation graph, the bottom navigation bar and app-wide alerts. onCreate attaches the
 * bottom bar to each resumed fragment and listens for destination changes in order to hide the
 * keyboard. It also starts an update check and turns push notifications into top alerts.
 * onBackPressed asks for a second press before exiting from the map or the privacy-policy step.
 */
package com.wellalix.imap_app.presentation.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.wellalix.imap_app.R;
import com.wellalix.imap_app.presentation.android.firebase.FirebaseService;
import com.wellalix.imap_app.presentation.views.bottom_navigation.BottomNav;
import com.wellalix.imap_app.presentation.views.top_alert.TopAlert;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import notifications.NotificationType;

public class MainActivity extends AppCompatActivity implements NavController.OnDestinationChangedListener {

    public static final String TAG = MainActivity.class.getName();

    private BottomNav mBottomNav;
    private NavController mNavController;
    private MainViewModel mMainViewModel;

    private long mBackPressTime;

    /**
     * Reads an update descriptor from the XML URL in resources. If a newer version is listed, it
     * shows a dialog that cannot be cancelled; nothing is shown when the app is already up to
     * date.
     */
    private void checkUpdate() {
        new AppUpdater(this)
                .setDisplay(Display.DIALOG)
                .setUpdateFrom(UpdateFrom.XML)
                .showAppUpdated(false)
                .setUpdateXML(getString(R.string.app_updater_xml_url))
                .setTitleOnUpdateAvailable(R.string.app_updater_title_update_available)
                .setContentOnUpdateAvailable(R.string.app_updater_content_update_available)
                .setButtonUpdate(R.string.app_updater_update)
                .setButtonDismiss(R.string.app_updater_dismiss)
                .setButtonDoNotShowAgain(null)
                .setCancelable(false)
                .start();
    }

    public BottomNav getBottomNav() {
        return mBottomNav;
    }

    /**
     * On the map or the privacy-policy step, the first press shows an alert and a second press
     * within 2000 ms finishes the activity. For example, presses at t=0 and t=1500 exit, while
     * presses at t=0 and t=2500 only alert twice. mBackPressTime starts at 0, so the first press
     * always alerts. Elsewhere, back navigates within the graph.
     */
    @Override
    public void onBackPressed() {
        if (mNavController.getCurrentDestination() != null &&
                (mNavController.getCurrentDestination().getId() == R.id.fragment_map ||
                        (mNavController.getCurrentDestination().getId() == R.id.fragment_privacy_policy_step))
        ) {
            if (mBackPressTime + 2000 > System.currentTimeMillis()) {
                finish();
            } else {
                TopAlert.showAlert(this, getString(R.string.press_again_to_exit));
            }

            // Updated on every press, so the 2000 ms window is always measured from the previous
            // press.
            mBackPressTime = System.currentTimeMillis();
        } else {
            if (mNavController.getCurrentBackStackEntry().getDestination().getId() == R.id.fragment_map){
                mNavController.navigate(R.id.fragment_map,
                        null, new NavOptions.Builder()
                        .setEnterAnim(R.anim.fade_in)
                        .setExitAnim(R.anim.fade_out)
                        .setPopEnterAnim(R.anim.fade_in)
                        .setPopExitAnim(R.anim.fade_out)
                        .build());
            }
            else
                mNavController.navigateUp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so it also sees fragments restored there. The true flag
        // makes it recursive, so nested fragments such as a map fragment are attached too.
        // mBottomNav is assigned after super.onCreate, but fragments resume only later, after
        // onCreate has finished.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentResumed(fm, f);
                mBottomNav.attachToFragment(f);
            }
        }, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        mBottomNav = findViewById(R.id.activity_main_bottom_nav_view);

        mNavController = Navigation.findNavController(this, R.id.activity_main_nav_host_fragment);
        mNavController.addOnDestinationChangedListener(this);

        checkUpdate();

        // Observed with the activity's lifecycle. The handled flag ensures each notification is
        // alerted at most once, even if the LiveData delivers it again. NEW_MESSAGE shows the
        // sender and text. LOCATION_UPDATED is suppressed while on the map, and other types are
        // ignored.
        FirebaseService.getMessageLiveData().observe(this, appPushNotification -> {
            if (!appPushNotification.isHandled()) {
                String message;
                if (appPushNotification.getType() == NotificationType.NEW_MESSAGE)
                    message = getString(R.string.push_incoming_message_text, appPushNotification.getSender(), appPushNotification.getMessage());
                else if (appPushNotification.getType() == NotificationType.LOCATION_UPDATED) {
                    // Returns before setHandled, so a location update that arrives on the map
                    // stays unhandled.
                    if (mNavController.getCurrentDestination().getId() == R.id.fragment_map)
                        return;

                    message = getString(R.string.push_location_updated_title, appPushNotification.getSender());
                } else
                    return;

                TopAlert.showAlert(this, message);
                appPushNotification.setHandled(true);
            }
        });
    }

    /**
     * On every destination change, hides the soft keyboard of the focused view, if there is one.
     * Any exception from the input method manager is printed and ignored.
     */
    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = getCurrentFocus();
        if (view != null) {
            try {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
