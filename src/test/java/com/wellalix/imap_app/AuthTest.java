package com.wellalix.imap_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.hbb20.CountryCodePicker;
import com.wellalix.imap_app.data.preferences.SavedData;
import com.wellalix.imap_app.presentation.android.firebase.FirebaseService;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import app.dialog.ChoosePhotoDialog;
import app.dialog.LoginNotExistDialog;
import app.dialog.PasswordRecoveryDialog;

/**
 * Sign-in, password recovery and sign-up, from the launcher through the intro steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest extends AppTest {
    private void toSignIn() {
        controller = StandIn.launch();
        activity = controller.get();
        StandIn.shows(activity, R.id.fragment_privacy_policy_step);
        ((CheckBox) activity.findViewById(R.id.fragment_privacy_policy_step_check_box)).setChecked(true);
        activity.findViewById(R.id.fragment_privacy_policy_step_continue_button).performClick();
        StandIn.shows(activity, R.id.fragment_location_foreground_step);
        activity.findViewById(R.id.fragment_location_foreground_step_later_button).performClick();
        StandIn.shows(activity, R.id.fragment_location_background_step);
        activity.findViewById(R.id.fragment_location_background_step_later_button).performClick();
        StandIn.shows(activity, R.id.fragment_battery_optimization_step);
        activity.findViewById(R.id.fragment_battery_optimization_step_later_button).performClick();
        StandIn.shows(activity, R.id.fragment_auth);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void enterEmail(String email) {
        click(R.id.fragment_auth_email_title_text_view);
        type(R.id.fragment_auth_email_edit_text, email);
        click(R.id.fragment_auth_next_button);
    }

    private static String email() {
        return UUID.randomUUID() + "@mail.test";
    }

    /** Registers by e-mail up to the verification screen and returns the e-mail. */
    private String toVerificationByEmail() {
        String email = email();
        toSignIn();
        enterEmail(email);
        DialogFragment dialog = StandIn.awaitFragment(activity, LoginNotExistDialog.TAG);
        dialog.getView().findViewById(R.id.dialog_login_not_exist_register_button).performClick();
        StandIn.shows(activity, R.id.fragment_sign_up_verification);
        StandIn.until(() -> server.getSentCode(email) != null);
        return email;
    }

    private void typeCode(String code) {
        ((EditText) activity.findViewById(R.id.fragment_sign_up_verification_code_view)).setText(code);
    }

    /**
     * Types the code that the server sent to the login until the user-info step opens: the server
     * knows the code a moment before the app has its answer.
     */
    private void enterSentCode(String login) {
        StandIn.until(() -> {
            typeCode(server.getSentCode(login));
            return StandIn.destination(activity) == R.id.fragment_sign_up_user_info;
        });
    }

    @Test
    public void signInByEmailChecksTheLoginThenThePasswordAndSendsTheDeviceToken() {
        String email = email();
        String id = server.addUser("Olga", email, null);
        new FirebaseService().onNewToken("device-of-olga");
        toSignIn();

        click(R.id.fragment_auth_email_title_text_view);
        type(R.id.fragment_auth_email_edit_text, "not-an-address");
        click(R.id.fragment_auth_next_button);
        assertEquals(activity.getString(R.string.fragment_auth_email_invalid), ShadowToast.getTextOfLatestToast());

        type(R.id.fragment_auth_email_edit_text, email);
        click(R.id.fragment_auth_next_button);
        StandIn.until(() -> activity.findViewById(R.id.fragment_auth_password_input_layout).getVisibility() == View.VISIBLE);
        type(R.id.fragment_auth_password_edit_text, "guess");
        click(R.id.fragment_auth_next_button);
        StandIn.showsText(activity, "wrong password");
        assertEquals("", ((EditText) activity.findViewById(R.id.fragment_auth_password_edit_text)).getText().toString());

        // The keyboard that the password field opened closes when the screen changes.
        View password = activity.findViewById(R.id.fragment_auth_password_edit_text);
        password.requestFocus();
        shadowOf(activity).setCurrentFocus(password);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(password, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        type(R.id.fragment_auth_password_edit_text, "secret");
        click(R.id.fragment_auth_next_button);
        StandIn.shows(activity, R.id.fragment_map);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(id, SavedData.getProfileId());
        StandIn.until(() -> "device-of-olga".equals(server.getDeviceToken(id)));
    }

    @Test
    public void signInByPhoneTakesTheCountryCodeFromThePicker() {
        String id = server.addUser("Pavel", null, "+79991234567");
        toSignIn();
        ((CountryCodePicker) activity.findViewById(R.id.fragment_auth_country_code_picker)).setCountryForPhoneCode(7);
        type(R.id.fragment_auth_phone_number_edit_text, "12");
        click(R.id.fragment_auth_next_button);
        assertEquals(activity.getString(R.string.fragment_auth_phone_number_invalid), ShadowToast.getTextOfLatestToast());

        type(R.id.fragment_auth_phone_number_edit_text, "9991234567");
        click(R.id.fragment_auth_next_button);
        StandIn.until(() -> activity.findViewById(R.id.fragment_auth_password_input_layout).getVisibility() == View.VISIBLE);
        type(R.id.fragment_auth_password_edit_text, "secret");
        click(R.id.fragment_auth_next_button);
        StandIn.shows(activity, R.id.fragment_map);
        assertEquals(id, SavedData.getProfileId());
    }

    @Test
    public void anUnknownEmailCanBeTriedAgainOrRegistered() {
        String email = email();
        toSignIn();
        enterEmail(email);
        DialogFragment dialog = StandIn.awaitFragment(activity, LoginNotExistDialog.TAG);
        assertTrue(StandIn.showsText(dialog.getView(), activity.getString(R.string.dialog_login_email_not_exist_description)));
        dialog.getView().findViewById(R.id.dialog_login_not_exist_later_button).performClick();
        StandIn.until(() -> ((EditText) activity.findViewById(R.id.fragment_auth_email_edit_text)).getText().length() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_auth_email_layout).getVisibility());

        enterEmail(email);
        StandIn.awaitFragment(activity, LoginNotExistDialog.TAG).getView()
                .findViewById(R.id.dialog_login_not_exist_register_button).performClick();
        StandIn.shows(activity, R.id.fragment_sign_up_verification);
        assertEquals(email, ((TextView) activity.findViewById(R.id.fragment_sign_up_verification_login_text_view)).getText().toString());
    }

    @Test
    public void anUnknownPhoneRegistersWithAReCaptchaTokenAndTheCodeComesBySms() throws Exception {
        toSignIn();
        ((CountryCodePicker) activity.findViewById(R.id.fragment_auth_country_code_picker)).setCountryForPhoneCode(7);
        String phone = "+7" + (9000000000L + (long) (Math.random() * 99999999));
        type(R.id.fragment_auth_phone_number_edit_text, phone.substring(2));
        click(R.id.fragment_auth_next_button);
        DialogFragment dialog = StandIn.awaitFragment(activity, LoginNotExistDialog.TAG);
        assertTrue(StandIn.showsText(dialog.getView(), activity.getString(R.string.dialog_login_phone_number_not_exist_description)));
        dialog.getView().findViewById(R.id.dialog_login_not_exist_register_button).performClick();
        StandIn.shows(activity, R.id.fragment_sign_up_verification);
        // The timer shows once the app has the server's answer with the code.
        StandIn.until(() -> activity.findViewById(R.id.fragment_sign_up_verification_code_timer_layout).getVisibility() == View.VISIBLE);

        // Play services hand the app the SMS that the user agreed to share.
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT");
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent);
        // Another app, without Play services' permission, can't make the screen start its intent.
        RuntimeEnvironment.getApplication().sendBroadcast(retrieved);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        RuntimeEnvironment.getApplication().sendBroadcast(retrieved, SmsRetriever.SEND_PERMISSION);
        StandIn.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code: " + server.getSentCode(phone)));
        StandIn.shows(activity, R.id.fragment_sign_up_user_info);
        assertEquals(phone, ((TextView) activity.findViewById(R.id.fragment_sign_up_user_info_login_text_view)).getText().toString());

        // The screen that was left no longer listens: a later SMS changes nothing.
        RuntimeEnvironment.getApplication().sendBroadcast(retrieved, SmsRetriever.SEND_PERMISSION);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertEquals(R.id.fragment_sign_up_user_info, StandIn.destination(activity));
    }

    @Test
    public void aLoginCheckThatFailsCanBeTriedAgain() {
        server.down.add("checkIfPhoneExist");
        server.down.add("checkIfEmailExist");
        toSignIn();
        ((CountryCodePicker) activity.findViewById(R.id.fragment_auth_country_code_picker)).setCountryForPhoneCode(7);
        type(R.id.fragment_auth_phone_number_edit_text, "9991234567");
        click(R.id.fragment_auth_next_button);
        StandIn.until(() -> activity.findViewById(R.id.fragment_auth_next_button).isEnabled());
        enterEmail(email());
        StandIn.until(() -> activity.findViewById(R.id.fragment_auth_next_button).isEnabled());

        server.down.clear();
        click(R.id.fragment_auth_next_button);
        StandIn.awaitFragment(activity, LoginNotExistDialog.TAG);
    }

    @Test
    public void aWrongCodeIsRefusedAndACodeSentAgainIsTheNewOne() {
        String email = toVerificationByEmail();
        String first = server.getSentCode(email);
        typeCode(first.equals("0000") ? "1111" : "0000");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.id.fragment_sign_up_verification, StandIn.destination(activity));

        activity.findViewById(R.id.fragment_sign_up_verification_send_code_button).performClick();
        StandIn.until(() -> !first.equals(server.getSentCode(email)));
        enterSentCode(email);
        StandIn.shows(activity, R.id.fragment_sign_up_user_info);
    }

    @Test
    public void signUpChecksTheFieldsRegistersAndAddsTheInviterFromTheClipboard() {
        String inviter = server.addUser("Rita", email(), null);
        String email = toVerificationByEmail();
        enterSentCode(email);
        StandIn.shows(activity, R.id.fragment_sign_up_user_info);

        type(R.id.fragment_sign_up_user_info_name_edit_text, "Sasha");
        type(R.id.fragment_sign_up_user_info_password_edit_text, "12345");
        type(R.id.fragment_sign_up_user_info_password_repeat_edit_text, "12345");
        click(R.id.fragment_sign_up_user_info_create_button);
        StandIn.showsText(activity, activity.getString(R.string.fragment_sign_up_user_info_password_short));
        type(R.id.fragment_sign_up_user_info_password_edit_text, "123456");
        type(R.id.fragment_sign_up_user_info_password_repeat_edit_text, "123457");
        click(R.id.fragment_sign_up_user_info_create_button);
        StandIn.showsText(activity, activity.getString(R.string.fragment_sign_up_user_info_password_not_equals));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "Join me: https://api.service.example/i/" + inviter));
        type(R.id.fragment_sign_up_user_info_password_repeat_edit_text, "123456");
        click(R.id.fragment_sign_up_user_info_create_button);
        StandIn.shows(activity, R.id.fragment_map);
        assertNotNull(SavedData.getProfileId());
        assertFalse(clipboard.hasPrimaryClip());
        // The new user asked the inviter to be friends, so the inviter is on the map's list.
        androidx.recyclerview.widget.RecyclerView friends = activity.findViewById(R.id.fragment_map_friends_recycler_view);
        StandIn.until(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPhotoFromTheGalleryIsUploadedAfterTheSignUp() throws Exception {
        signUpWithAPhotoFromTheGallery();
        model.User me = StandIn.await(app.repository.AppRepository.getInstance().getUserRepository().getUser(),
                resource -> resource.status == app.repository.Resource.ResourceStatus.SUCCESS).data;
        assertTrue(me.getPhotoUrl(), me.getPhotoUrl().startsWith(server.getBaseUrl() + "files/"));
    }

    @Test
    public void aPhotoThatCantBeUploadedLeavesTheNewUserSignedUpWithoutIt() throws Exception {
        server.down.add("upload");
        signUpWithAPhotoFromTheGallery();
    }

    private void signUpWithAPhotoFromTheGallery() throws Exception {
        String email = toVerificationByEmail();
        enterSentCode(email);
        StandIn.shows(activity, R.id.fragment_sign_up_user_info);

        click(R.id.fragment_sign_up_user_info_photo_image_view);
        StandIn.awaitFragment(activity, ChoosePhotoDialog.TAG).getView()
                .findViewById(R.id.dialog_choose_photo_gallery_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), new byte[]{7, 7, 7});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        type(R.id.fragment_sign_up_user_info_name_edit_text, "Tanya");
        type(R.id.fragment_sign_up_user_info_password_edit_text, "123456");
        type(R.id.fragment_sign_up_user_info_password_repeat_edit_text, "123456");
        click(R.id.fragment_sign_up_user_info_create_button);
        StandIn.shows(activity, R.id.fragment_map);
    }

    @Test
    public void passwordRecoveryIsSentForTheLoginInTheField() {
        String email = email();
        String id = server.addUser("Ulya", email, null);
        toSignIn();
        click(R.id.fragment_auth_email_title_text_view);
        type(R.id.fragment_auth_email_edit_text, email);
        click(R.id.fragment_auth_forgot_password_button);
        DialogFragment dialog = StandIn.awaitFragment(activity, PasswordRecoveryDialog.TAG);
        assertEquals(email, ((EditText) dialog.getView().findViewById(R.id.dialog_password_recovery_login_edit_text)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_password_recovery_confirm_button).performClick();
        StandIn.showsText(activity, activity.getString(R.string.fragment_auth_recovery_information_sent_success));
        assertTrue(server.getOutbox().contains("recovery:" + id));
    }
}
