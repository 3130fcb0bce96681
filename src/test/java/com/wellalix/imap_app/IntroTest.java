/*
 * Robolectric tests of the intro flow for a user who isn't signed in: privacy policy, foreground
 * and background location, battery optimization and, on one manufacturer, an extra battery step,
 * each ending on the sign-in screen. toTheLocationStep brings a fresh activity to the foreground
 * location step. answer then plays the system's part after a permission request, and Robolectric
 * shadows supply the manufacturer, the power-manager state and the started intents.
 */
package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

/**
 * The intro steps of a user who isn't signed in, from the launcher to the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest extends AppTest {
    /**
     * Launches from scratch, checks the privacy box before pressing continue, and returns the
     * activity on the foreground location step, where every test here begins.
     */
    private MainActivity toTheLocationStep() {
        controller = StandIn.launch();
        MainActivity activity = controller.get();
        StandIn.shows(activity, R.id.fragment_privacy_policy_step);
        ((CheckBox) activity.findViewById(R.id.fragment_privacy_policy_step_check_box)).setChecked(true);
        activity.findViewById(R.id.fragment_privacy_policy_step_continue_button).performClick();
        StandIn.shows(activity, R.id.fragment_location_foreground_step);
        return activity;
    }

    /** Answers the permission request that the screen made, as the system's prompt does. */
    private static void answer(MainActivity activity, String permission, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the last permission in the request is compared, so other permissions asked for with
        // it don't affect the check.
        assertEquals(permission, request.requestedPermissions[request.requestedPermissions.length - 1]);
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // On a grant the application's permissions are updated too, so later permission checks
        // agree with the delivered result. A denial leaves them as they were.
        if (granted) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Delivers the result straight to the activity with the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void theStepsAskForTheLocationTheBatteryAndEndOnSignIn() {
        MainActivity activity = toTheLocationStep();
        assertEquals(activity.getString(R.string.fragment_location_foreground_step_permission_accent),
                ((TextView) activity.findViewById(R.id.view_permission_preview_accent_button_text_view)).getText().toString());

        // The foreground grant leads to the background step, and a refused background request
        // still moves on to the battery step.
        activity.findViewById(R.id.fragment_location_foreground_step_permissions_allow_button).performClick();
        answer(activity, Manifest.permission.ACCESS_FINE_LOCATION, true);
        StandIn.shows(activity, R.id.fragment_location_background_step);
        activity.findViewById(R.id.fragment_location_background_step_permissions_allow_button).performClick();
        answer(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION, false);
        StandIn.shows(activity, R.id.fragment_battery_optimization_step);

        activity.findViewById(R.id.fragment_battery_optimization_step_allow_button).performClick();
        // Allow starts the settings screen for a result, with the ignore-battery-optimizations
        // action and a "package:" URI for this app. A cancelled result still ends on sign-in.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        StandIn.shows(activity, R.id.fragment_auth);
    }

    @Test
    public void anAppAlreadyExemptFromBatteryOptimizationGoesOnWithAllow() {
        MainActivity activity = toTheLocationStep();
        activity.findViewById(R.id.fragment_location_foreground_step_later_button).performClick();
        StandIn.shows(activity, R.id.fragment_location_background_step);
        activity.findViewById(R.id.fragment_location_background_step_later_button).performClick();
        StandIn.shows(activity, R.id.fragment_battery_optimization_step);
        // Both location steps were skipped with Later. The PowerManager shadow now reports the app
        // as already exempt, so Allow reaches sign-in without any settings result being delivered.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);

        activity.findViewById(R.id.fragment_battery_optimization_step_allow_button).performClick();
        StandIn.shows(activity, R.id.fragment_auth);
    }

    @Test
    public void onASamsungDeviceTheBatteryStepIsFollowedByTheSamsungStep() {
        // The manufacturer is set through ShadowBuild before launch, so skipping the battery step
        // leads to the manufacturer's battery step instead of sign-in.
        ShadowBuild.setManufacturer("samsung");
        MainActivity activity = toTheLocationStep();
        activity.findViewById(R.id.fragment_location_foreground_step_later_button).performClick();
        StandIn.shows(activity, R.id.fragment_location_background_step);
        activity.findViewById(R.id.fragment_location_background_step_later_button).performClick();
        StandIn.shows(activity, R.id.fragment_battery_optimization_step);
        activity.findViewById(R.id.fragment_battery_optimization_step_later_button).performClick();
        StandIn.shows(activity, R.id.fragment_samsung_battery_step);

        activity.findViewById(R.id.fragment_samsung_battery_step_add_button).performClick();
        // Its add button starts an activity in the device-care package checked below, and the flow
        // then ends on sign-in.
        Intent deviceCare = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.lool", deviceCare.getComponent().getPackageName());
        StandIn.shows(activity, R.id.fragment_auth);
    }
}
