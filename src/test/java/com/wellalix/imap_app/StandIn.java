package com.wellalix.imap_app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.navigation.Navigation;

import com.wellalix.imap_app.data.preferences.SavedData;
import com.wellalix.imap_app.presentation.ui.main.MainActivity;
import com.wellalix.imap_app.presentation.views.swipe_delete.SwipeCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.UUID;

import app.repository.AppRepository;
import app.repository.Resource;

import server.ApiServer;

/**
 * The API stand-in of stubs/, started once for all tests on a free port of 127.0.0.1, with the
 * app's settings pointed at it; and a wait for the answers that it delivers on the main thread.
 */
public final class StandIn {
    private static ApiServer server;

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("imap.api.base_url", server.getBaseUrl());
            System.setProperty("appupdater.xml_url", server.getBaseUrl() + ApiServer.UPDATE_XML);
        }
        return server;
    }

    /**
     * Signs up a new user by e-mail through the app's own sign-up, which saves the sign-in as the
     * app's; returns the user's id. The password is "secret".
     */
    public static String signIn(String name) {
        await(AppRepository.getInstance().getAuthRepository().registerByEmail(name, UUID.randomUUID() + "@mail.test", "secret"),
                resource -> resource.status != Resource.ResourceStatus.LOADING);
        return SavedData.getProfileId();
    }

    /**
     * WorkManager keeps one instance per process, bound to the app of the test that first used it;
     * this drops it, with its work, so that the next use binds a new one to this test's app.
     */
    public static void freshWorkManager() {
        try {
            androidx.work.impl.WorkManagerImpl old = androidx.work.impl.WorkManagerImpl.getInstance();
            if (old != null) old.cancelAllWork().getResult().get();
            for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
                java.lang.reflect.Field instance = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the app as the launcher does.
     */
    public static ActivityController<MainActivity> launch() {
        freshWorkManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * The destination that the activity shows.
     */
    public static int destination(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment).getCurrentDestination().getId();
    }

    /**
     * Runs the main looper until the activity shows the destination.
     */
    public static void shows(MainActivity activity, int destination) {
        until(() -> destination(activity) == destination);
    }

    /**
     * Whether a view with this text is in the view's tree.
     */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper until the activity's window shows the text (a screen or a top alert).
     */
    public static void showsText(MainActivity activity, String text) {
        until(() -> showsText(activity.getWindow().getDecorView(), text));
    }

    /**
     * The fragment (a screen's dialog, say) that the app added with this tag, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(MainActivity activity, String tag) {
        return (T) find(activity.getSupportFragmentManager(), tag);
    }

    private static Fragment find(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            found = find(manager.getFragments().get(i).getChildFragmentManager(), tag);
        }
        return found;
    }

    /**
     * Runs the main looper until the app has added a fragment with this tag, and returns it.
     */
    public static <T extends Fragment> T awaitFragment(MainActivity activity, String tag) {
        until(() -> find(activity, tag) != null && find(activity, tag).getView() != null);
        return find(activity, tag);
    }

    /** Swipes the row left, as the user's finger does, through the list's swipe callback. */
    public static void swipe(RecyclerView list, int position) {
        SwipeCallback<?> callback = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                try {
                    java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                    field.setAccessible(true);
                    callback = (SwipeCallback<?>) field.get(list.getItemDecorationAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        callback.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
    }

    /**
     * Runs the main looper until the LiveData holds a value that passes, or 10 seconds pass.
     */
    public static <T> T await(LiveData<T> liveData, java.util.function.Predicate<T> done) {
        until(() -> liveData.getValue() != null && done.test(liveData.getValue()));
        return liveData.getValue();
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 seconds.
     */
    public static void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("not reached within 10 s");
    }
}
