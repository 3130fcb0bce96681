package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.wellalix.imap_app.data.preferences.SavedData;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import app.repository.AppRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {
    @Test
    public void withoutSavedProfileTheLauncherRoutesToThePrivacyPolicyStep() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);

        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        NavController navController = Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment);
        assertEquals(R.id.fragment_privacy_policy_step, navController.getCurrentDestination().getId());
        CheckBox checkBox = activity.findViewById(R.id.fragment_privacy_policy_step_check_box);
        Button continueButton = activity.findViewById(R.id.fragment_privacy_policy_step_continue_button);
        assertFalse(continueButton.isEnabled());
        checkBox.setChecked(true);
        assertTrue(continueButton.isEnabled());
    }

    @Test
    public void aSavedProfileThatTheServerRefusesRoutesToThePrivacyPolicyStep() {
        SavedData.setProfileId("no-such-user");
        assertTrue(AppRepository.getInstance().getAuthRepository().isAuthorized());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NavController navController = Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment);
        StandIn.until(() -> navController.getCurrentDestination().getId() == R.id.fragment_privacy_policy_step);
    }
}
