/*
 * Supplies RxJava's main-thread Scheduler, which is backed by a Handler on the main Looper.
 * initMainThreadScheduler and onMainThreadScheduler let RxAndroidPlugins hooks replace it, for
 * example in tests.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

public final class AndroidSchedulers {
    /**
     * The holder class delays building the main-thread Handler until this callable first reads it.
     */
    private static final Scheduler scheduler = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override public Scheduler call() {
            return MainThreadHolder.instance;
        }
    });

    /**
     * Each call applies the plugin hook again, so a hook set after class load still takes effect.
     */
    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(scheduler);
    }

    private static final class MainThreadHolder {
        static final Scheduler instance = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
