/*
 * Hosts the authorization screens: onCreate inflates the layout, finds the progress bar, fragment
 * container and toolbar, and hands them to BaseActivity through the overridden getters. Results
 * from started activities are sent to one of two fragments found by tag, then to the superclass.
 * Menu preparation and item clicks go through a MenuHelper tied to this activity and its toolbar.
 */
package com.wellalix.imap_app.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.wellalix.imap_app.R;

import shared.imap.app.activity.MenuHelper;
import shared.imap.app.ui.BaseActivity;
import shared.imap.app.ui.authorization.AuthFragment;
import shared.imap.app.ui.authresult.AuthResultFragment;

public class AuthActivity extends BaseActivity
{
    public MenuHelper menuHelper;
    public ProgressBar progressBar;
    public FrameLayout containerLayout;
    public Toolbar toolbar;

    @Override
    public int getContainerId()
    {
        // Works only after onCreate has set containerLayout; an earlier call throws
        // NullPointerException.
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
        // This screen has no bottom navigation, so callers always get null.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // If no fragment has the chosen tag, findFragmentByTag returns null and the call on it
        // throws; the catch prints it, so super.onActivityResult below still runs.
        try
        {
            // Requests 3445 and 3446 are handled by AuthResultFragment, all others by AuthFragment
            if(requestCode == 3445 || requestCode == 3446)
                getSupportFragmentManager().findFragmentByTag(AuthResultFragment.TAG).onActivityResult(requestCode,resultCode,data);
            else
                getSupportFragmentManager().findFragmentByTag(AuthFragment.TAG).onActivityResult(requestCode, resultCode, data);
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
        setContentView(R.layout.activity_auth);
        progressBar = findViewById(R.id.activity_auth_progress_bar);
        containerLayout = findViewById(R.id.activity_auth_container);
        toolbar = findViewById(R.id.activity_auth_toolbar);
        // The toolbar must be found before it is made the action bar and handed to the MenuHelper.
        setSupportActionBar(toolbar);

        menuHelper = new MenuHelper();
        menuHelper.activity = this;
        menuHelper.toolbar = toolbar;
        // Pushes 211 onto activitiesStack, which is inherited from BaseActivity.
        activitiesStack.push(211);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        menuHelper.onOptionsItemSelected(item);
        // The helper does not set the return value; the superclass result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menuHelper.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
