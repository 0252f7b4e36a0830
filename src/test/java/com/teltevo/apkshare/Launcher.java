/*
 * Runs MainActivity inside Robolectric from the command line and prints the name and size of each
 * row the list lays out. main hands its arguments to the test class through a system property,
 * because JUnitCore passes no arguments to the test. Host then installs one fake app per spec and
 * starts the activity with AsyncTasks running inline. install is also used by the activity tests
 * to set up their apps.
 */
package com.teltevo.apkshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltevo.apkshare.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/**
 * The README's start command: Robolectric is the host. Each argument is package:label:bytes; the
 * launcher installs those apps as the device would, opens MainActivity and prints its rows.
 */
public class Launcher {

    public static void main(String[] args) {
        // The specs are joined with newlines so Host can split them back apart. With no arguments
        // this yields one empty spec, which Host skips.
        System.setProperty("apkshare.apps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the run passed; a malformed size throws
        // NumberFormatException and so exits with 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Installs an app into the host's package manager with an APK file of the given size, and
     * gives it and this app an icon, as a device would. Returns the APK file.
     */
    public static File install(String packageName, CharSequence label, int size) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes the same on every run for a given size, so a saved
        // copy can be compared byte for byte.
        new Random(size).nextBytes(bytes);
        Files.write(apk.toPath(), bytes);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The APK path points at the written file, so the app can read its path and byte length,
        // as the tests expect of getApkDir and getSize.
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        // The host app gets an icon too, since a lookup of this app's own icon would otherwise
        // find none.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.GRAY));
        return apk;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void run() throws IOException {
            // Runs AsyncTasks on the calling thread, so the load started in onCreate completes
            // inside setupActivity.
            ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
            for (String spec : System.getProperty("apkshare.apps").split("\n")) {
                String[] parts = spec.split(":");
                // Specs without exactly three parts are skipped, which includes the empty spec and
                // any label containing a colon.
                if (parts.length == 3) {
                    install(parts[0], parts[1], Integer.parseInt(parts[2]));
                }
            }

            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // Lets posted work, such as task results and layout, finish before the rows are read.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.rv_apk);
            // Only rows the RecyclerView has laid out are children, so a long list prints only
            // what fits on the screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println(((TextView) row.findViewById(R.id.tv_app_name)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.tv_apk_size)).getText());
            }
        }
    }
}
