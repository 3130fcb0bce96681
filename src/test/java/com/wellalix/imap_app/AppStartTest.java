package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void withoutSavedProfileTheLaunchRoutesToThePrivacyPolicyStep() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        NavController navController = Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment);
        assertEquals(R.id.fragment_privacy_policy_step, navController.getCurrentDestination().getId());
        CheckBox checkBox = activity.findViewById(R.id.fragment_privacy_policy_step_check_box);
        Button continueButton = activity.findViewById(R.id.fragment_privacy_policy_step_continue_button);
        assertFalse(continueButton.isEnabled());
        checkBox.setChecked(true);
        assertEquals(true, continueButton.isEnabled());
    }
}
