package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import kb.j_2;

public final class MainThreadSchedulers {
    /**
     * The holder class delays building the main-thread Handler until this callable first reads it.
     */
    private static final j_2 scheduler = lb.a_2.d(new Callable<j_2>() {
        @Override public j_2 call() {
            return MainThreadHolder.instance;
        }
    });

    public static j_2 getScheduler() {
        return lb.a_2.e(scheduler);
    }

    private static final class MainThreadHolder {
        static final j_2 instance = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
