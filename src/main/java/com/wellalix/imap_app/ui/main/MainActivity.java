/*
 * Runs the main tabbed screen: onCreate builds a five-tab bottom navigation, adds layout and event
 * listeners, asks for exemption from battery optimization, warns when no location provider is on,
 * then routes the launch intent (a message push, a location push, or a link carrying a user id or
 * invite code) through the presenter's router. The presenter is created early because intent
 * routing and onResume use it. onPause schedules an update, and the first time the window gains
 * focus the clipboard is checked for an invite link. Activity results other than the battery
 * request go to the subscription fragment.
 */
package com.wellalix.imap_app.ui.main;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.wellalix.imap_app.R;
import com.wellalix.imap_app.data.BaseResponse;
import com.wellalix.imap_app.data.PushMessage;
import com.wellalix.imap_app.data.UpdateLocationPush;
import com.wellalix.imap_app.data.api.models.Dialog;
import com.wellalix.imap_app.data.api.models.UserInfo;

import shared.imap.app.activity.ContentLayoutListener;
import shared.imap.app.activity.MenuHelper;
import shared.imap.app.activity.NavigationUpdateCallback;
import shared.imap.app.activity.TabSelectedListener;
import shared.imap.app.events.EventDispatcher;
import shared.imap.app.service.UpdateScheduler;
import shared.imap.app.ui.BaseActivity;
import shared.imap.app.ui.main.MainPresenter;
import shared.imap.app.ui.main.MainPresenterImpl;
import shared.imap.app.ui.main.MainView;
import shared.imap.app.ui.subscription.SubscriptionFragment;
import shared.imap.app.utils.LocationSettingsClickListener;
import shared.imap.app.utils.Utils;

public class MainActivity extends BaseActivity implements MainView
{
    public AHBottomNavigation bottomNavigation;
    public MainPresenter presenter;
    public MenuHelper menuHelper;
    public ProgressBar progressBar;
    public FrameLayout containerLayout;
    public Toolbar toolbar;
    /**
     * Set on the first focus gain, so the clipboard is read at most once per activity instance.
     */
    public boolean clipboardChecked = false;

    @Override
    public int getContainerId()
    {
        return containerLayout.getId();
    }

    @Override
    public ProgressBar getProgressBar()
    {
        return progressBar;
    }

    @Override
    public Toolbar getToolbar()
    {
        return toolbar;
    }

    @Override
    public AHBottomNavigation getBottomNavigation()
    {
        return bottomNavigation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1337 is the battery optimization request, everything else goes to SubscriptionFragment
        if(requestCode != 1337)
            try
            {
                // If no fragment has this tag the lookup gives null and the call throws; the catch
                // keeps super.onActivityResult running.
                getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.TAG).onActivityResult(requestCode, resultCode, data);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created before the intent routing and onResume, which cast it to MainPresenterImpl.
        presenter = new MainPresenterImpl(this);

        progressBar = findViewById(R.id.activity_main_progress_bar);
        containerLayout = findViewById(R.id.activity_main_container);

        bottomNavigation = findViewById(R.id.activity_main_bottom_navigation_view);
        // The order of addItem calls sets the tab indices: friends 0, messages 1, map 2, contacts
        // 3, profile 4; setCurrentItem(2) below depends on it.
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.friends, R.drawable.ic_friends_tabbar_disabled, R.color.gray800));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.messages, R.drawable.ic_message_tabbar_disabled, R.color.gray800));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.map, R.drawable.ic_map_tabbar_disabled, R.color.gray800));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.contacts, R.drawable.ic_contacts_tabbar_disabled, R.color.gray800));
        bottomNavigation.addItem(new AHBottomNavigationItem(R.string.profile, R.drawable.ic_profile_tabbar_disabled, R.color.gray800));

        // Both fields get the same forced inactive text size, which getDimension returns in
        // pixels.
        bottomNavigation.G = bottomNavigation.F = getResources().getDimension(R.dimen.bottom_navigation_text_size_forced_inactive);

        bottomNavigation.b();

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, R.color.colorAccent));
        bottomNavigation.setInactiveColor(ContextCompat.getColor(this, R.color.gray800));
        bottomNavigation.setForceTint(false);
        bottomNavigation.setNotificationBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.white));

        // Opens on the map tab, index 2.
        bottomNavigation.setCurrentItem(2);

        bottomNavigation.setOnTabSelectedListener(new TabSelectedListener(this));

        final View contentView = findViewById(android.R.id.content);
        // android.R.id.content is the root of the activity's content; a global layout listener on
        // it is called on every layout pass of that tree.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ContentLayoutListener(this, contentView, bottomNavigation));
        EventDispatcher.getInstance().subscribe(401, this, new NavigationUpdateCallback(bottomNavigation));

        // Assigns the toolbar field and makes it the action bar in one step; this must come before
        // the MenuHelper setup, which reads the field.
        setSupportActionBar(toolbar = findViewById(R.id.activity_main_toolbar));

        menuHelper = new MenuHelper();
        menuHelper.activity = this;
        menuHelper.toolbar = toolbar;
        activitiesStack.push(200);

        String tag = Utils.TAG;
        // May start the system exemption request with code 1337, which onActivityResult does not
        // forward to the fragment.
        checkIgnoringBatteryOptimization();
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        // Each provider is checked in its own try, so a failure on one leaves that flag false
        // without skipping the other.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try
        {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // The dialog shows only when both providers are off; one enabled provider is enough. The
        // negative button has no listener, so it only dismisses.
        if(!gpsEnabled && !networkEnabled)
        {
            new AlertDialog.Builder(this)
                .setMessage(getString(R.string.check_gps_title))
                .setPositiveButton(getString(R.string.check_gps_positive), new LocationSettingsClickListener(this))
                .setNegativeButton(getString(R.string.check_gps_negative), null)
                .show();
        }

        Intent intent = getIntent();
        // Launch extras are checked in order: message push, then location push, then the data URI;
        // only the first match is handled.
        if(intent.getSerializableExtra("NEW_MESSAGE") != null)
		{
            PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("NEW_MESSAGE");
            // The Dialog carries only the sender's id and name from the push.
            Dialog dialog = new Dialog();
            dialog.setUserId(pushMessage.getId());
            dialog.setUsername(pushMessage.getName());
            ((MainPresenterImpl)presenter).router.navigate(206, dialog);
		}
        else if(intent.getSerializableExtra("LOCATION_UPDATE") != null)
        {
            UpdateLocationPush pushMessage = (UpdateLocationPush) intent.getSerializableExtra("LOCATION_UPDATE");
            // Only the id is set before the router gets code 210.
            BaseResponse userInfo = new UserInfo();
            userInfo.setId(pushMessage.getId());
            ((MainPresenterImpl)presenter).router.navigate(210, userInfo);
        }
        else
        {
            Uri data = getIntent().getData();
            // Opaque URIs such as mailto: fail isHierarchical and are ignored.
            if(data != null && data.isHierarchical())
            {
                String uri = getIntent().getDataString();
                if (uri != null)
                {
                    // /user/ is tested before /i/, so a URI holding both is handled as a user
                    // link.
                    if (uri.contains("/user/"))
                    {
                        // Takes everything after the last "/user/" (6 characters): a data string
                        // ending in /user/abc gives abc. substring never returns null, so only an
                        // empty id is filtered out.
                        String id = uri.substring(uri.lastIndexOf("/user/") + 6);
                        if (id != null && id.length() > 0)
                        {
                            BaseResponse userInfo = new UserInfo();
                            userInfo.setId(id);
                            ((MainPresenterImpl) presenter).router.navigate(210, userInfo);
                        }
                    }
                    else if (uri.contains("/i/"))
                    {
                        // Same pattern with the 3-character marker "/i/": a string ending in /i/K9
                        // gives K9; one ending right at /i/ gives an empty code and is skipped.
                        String inviteCode = uri.substring(uri.lastIndexOf("/i/") + 3);
                        if (inviteCode != null && inviteCode.length() > 0)
                            ((MainPresenterImpl) presenter).applyInviteCode(inviteCode);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        menuHelper.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menuHelper.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainPresenterImpl) presenter).onResume();
    }

    @Override
    public void onPause()
    {
        // Every pause requests a schedule of 1800000 ms, that is 30 × 60 × 1000.
        super.onPause();
        // 30 minutes
        UpdateScheduler.schedule(1800000L);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Look for an invite link in the clipboard once, and clear the clipboard if it held one
        if(hasFocus && !clipboardChecked)
		{
			// The flag is set before reading, so an empty clipboard or a clip without text still
			// uses up the single check.
			clipboardChecked = true;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0) != null) 
			{
				// getText returns null for clip items that hold only a URI or an intent, which
				// leaves inviteCode null.
				CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
				String inviteCode = clipText != null ? clipText.toString() : null;
				if(inviteCode != null && inviteCode.contains("/i/"))
				{
					// As with deep links, everything after the last /i/ is the code: copied text
					// ending in /i/K9 gives K9.
					String id = inviteCode.substring(inviteCode.lastIndexOf("/i/") + 3);
					if (id != null && id.length() > 0)
					{
						((MainPresenterImpl) presenter).applyInviteCode(id);
					}
					// The clipboard is cleared whenever /i/ was found, even if the code after it
					// was empty. clearPrimaryClip exists from API 28; older versions try
					// setPrimaryClip(null) and ignore any exception.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
						clipboard.clearPrimaryClip();
					else
					{
						try
						{
							clipboard.setPrimaryClip(null);
						}
						catch (Exception ex)
						{

						}
					}
				}
			}
		}
    }

    /**
     * isIgnoringBatteryOptimizations needs API 23, so older versions do nothing. When the app is
     * not yet exempt, it opens the system request for this package with code 1337; when it already
     * is, nothing is started. Any exception, such as no activity handling the action, is caught
     * and printed.
     */
    private void checkIgnoringBatteryOptimization()
    {
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				Intent intent = new Intent();
				String packageName = getPackageName();
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				if (!pm.isIgnoringBatteryOptimizations(packageName))
				{
					intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					intent.setData(Uri.parse("package:" + packageName));
					startActivityForResult(intent, 1337);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
    }
}
