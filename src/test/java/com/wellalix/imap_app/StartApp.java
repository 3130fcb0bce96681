/*
 * Boots the app the way the launcher would, by resolving the launcher intent through the package
 * manager instead of naming an activity, so the manifest entry is exercised too. StandIn.server()
 * runs first because it puts the API and update-XML URLs into system properties before any app
 * code starts.
 */
package com.wellalix.imap_app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as Android does, with the API stand-in of stubs/: it resolves the
 * launcher activity, creates it, lets it route, prints the destination shown and saves the screen
 * as target/start.png. Left out of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at " + StandIn.server().getBaseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when nothing in the package answers this intent, and reading
        // activityInfo then throws.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo;
        System.out.println("Launcher activity: " + info.name);
        @SuppressWarnings("unchecked")
        Class<? extends AppCompatActivity> type = (Class<? extends AppCompatActivity>) Class.forName(info.name);
        AppCompatActivity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // setup() has already resumed the activity; idling runs what was posted to the main
        // thread, such as routing, so the destination read below has settled.
        shadowOf(Looper.getMainLooper()).idle();

        NavController navController = Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment);
        int destination = navController.getCurrentDestination().getId();
        System.out.println("Destination shown: " + activity.getResources().getResourceEntryName(destination));

        View screen = activity.getWindow().getDecorView();
        // At xhdpi (2x) the configured 411x891 dp screen comes to about 822x1782 pixels; NATIVE
        // graphics mode is what makes draw() paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream throws if
        // target/ does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
