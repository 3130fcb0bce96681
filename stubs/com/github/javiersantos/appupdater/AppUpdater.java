/*
 * Stand-in for AppUpdater (com.github.javiersantos:AppUpdater), which no registry here serves:
 * only the members that the app calls. start() reads <latestVersion> and <url> from the update
 * XML and, when the latest version is newer than the installed one, shows a dialog that opens the
 * URL. The system property appupdater.xml_url points it at another XML (the stand-in server's).
 */
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUpdater {
    private final Context context;
    private String xmlUrl;
    private int titleRes;
    private int contentRes;
    private int updateRes;
    private int dismissRes;
    private String doNotShowAgain;
    private boolean cancelable = true;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /**
     * Ignored here, so an update is always shown as a dialog; the AppUpdater library can also show
     * a snackbar or a notification.
     */
    public AppUpdater setDisplay(Display display) {
        return this;
    }

    /**
     * Ignored here: this stub only reads an update XML, whereas the library can also check sources
     * such as Google Play or GitHub.
     */
    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    /**
     * The app passes false: nothing is shown when the installed version is the latest.
     */
    public AppUpdater showAppUpdated(Boolean show) {
        // The flag is ignored and nothing is shown when no update is found; the library shows an
        // up-to-date message when it is true.
        return this;
    }

    public AppUpdater setUpdateXML(String xmlUrl) {
        this.xmlUrl = xmlUrl;
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(int contentRes) {
        this.contentRes = contentRes;
        return this;
    }

    public AppUpdater setButtonUpdate(int updateRes) {
        this.updateRes = updateRes;
        return this;
    }

    public AppUpdater setButtonDismiss(int dismissRes) {
        this.dismissRes = dismissRes;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        this.doNotShowAgain = text;
        return this;
    }

    public AppUpdater setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void start() {
        String url = System.getProperty("appupdater.xml_url", xmlUrl);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String xml;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                }
            } catch (Exception e) {
                return;
            }
            String latest = tag(xml, "latestVersion");
            String link = tag(xml, "url");
            if (latest != null && isNewer(latest, installedVersion())) {
                main.post(() -> show(link));
            }
        }, "AppUpdater").start();
    }

    private void show(String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(contentRes)
                .setCancelable(cancelable)
                .setPositiveButton(updateRes, (dialog, which) -> {
                    if (link != null) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                })
                .setNegativeButton(dismissRes, null);
        if (doNotShowAgain != null) {
            // Here the button only closes the dialog; in the library it also stops the dialog from
            // showing again.
            builder.setNeutralButton(doNotShowAgain, null);
        }
        builder.show();
    }

    private String installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    private static String tag(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">\\s*([^<]*?)\\s*</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Compares dotted versions part by part as numbers: 2.10.0 is newer than 2.9.1.
     */
    static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\.");
        String[] b = installed == null ? new String[0] : installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
