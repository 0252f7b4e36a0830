/*
 * Drives MainActivity end to end, with apps installed through Launcher and AsyncTasks run inline
 * so that loads and saves finish within each call. setUp rebuilds the shared singletons, installs
 * two apps and starts the activity. The helpers find laid-out rows by name, read the private
 * action mode and name the file a save should produce. Each test then checks one behaviour:
 * loading, search, selection, single save, bulk save and the banner.
 */
package com.teltevo.apkshare.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltevo.apkshare.App;
import com.teltevo.apkshare.Launcher;
import com.teltevo.apkshare.R;
import com.teltevo.apkshare.ads.AdsManager;
import com.teltevo.apkshare.model.Apk;
import com.teltevo.apkshare.observable.LoadApkSuccessObservable;
import com.teltevo.apkshare.task.LoadApkInfoTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * One test a job, through MainActivity as Robolectric starts it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private App app;
    private File mapsApk;
    private File mailApk;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // AdsManager and LoadApkSuccessObservable are process singletons: start each test afresh.
        LoadApkSuccessObservable.getInstance().deleteObservers();
        // The cached AdsManager is dropped by reflection so that the next getInstance builds a
        // fresh one.
        ReflectionHelpers.setStaticField(AdsManager.class, "instance", null);
        app = (App) RuntimeEnvironment.getApplication();
        // Run again after the reset so the app's start-up work is done against the fresh
        // singletons, which the first test relies on for a loaded interstitial.
        app.onCreate();
        // Must come before setupActivity so that the load task started in onCreate runs at once.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // 5242880 bytes is 5 × 1024 × 1024, which the row is expected to show as "5.00 MB".
        mapsApk = Launcher.install("com.example.maps", "Maps", 5242880);
        mailApk = Launcher.install("com.example.mail", "Mail", 1000);
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.rv_apk);
    }

    private View row(String name) {
        // Idling first lets a new adapter or filter lay out its rows before they are searched. The
        // method returns null when no laid-out row has that name.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.tv_app_name))) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ActionMode actionMode() {
        // Null whenever no selection bar is open, because onDestroyActionMode clears the field.
        return ReflectionHelpers.getField(activity, "mActionMode");
    }

    private File saved(String name) {
        // Saves are expected under "Apk Share" in external storage, named after the app's label.
        return new File(Environment.getExternalStorageDirectory(), "Apk Share/" + name + ".apk");
    }

    @Test
    public void startCreatesAppWhichLoadsAnInterstitialAndOpensTheLauncherScreen() {
        assertTrue(AdsManager.intersAds.getAd().isLoaded());
        assertEquals(MainActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
    }

    @Test
    public void installedAppsAreLoadedAndShownWithNameSizeAndHiddenCheckbox() throws Exception {
        Apk maps = null;
        for (Apk apk : app.getApkList()) {
            if (apk.getPackageName().equals("com.example.maps")) {
                maps = apk;
            }
        }
        assertEquals("Maps", maps.getAppName());
        assertEquals(5242880, maps.getSize());
        assertEquals(mapsApk.getPath(), maps.getApkDir());

        View row = row("Maps");
        assertEquals("5.00 MB", text(row, R.id.tv_apk_size));
        // The checkbox stays hidden until selection mode is entered.
        assertEquals(View.GONE, row.findViewById(R.id.ckb).getVisibility());
        assertTrue(((ImageView) row.findViewById(R.id.icon)).getDrawable() != null);

        // A label resource may be styled text rather than a plain String.
        SpannableString styled = new SpannableString("Notes");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        Launcher.install("com.example.notes", styled, 1000);
        // Loading again notifies the activity, which rebuilds the adapter; the row is matched by
        // the label's plain text, "Notes".
        new LoadApkInfoTask(activity).execute();
        assertTrue(row("Notes") != null);
    }

    @Test
    public void searchNarrowsCaseInsensitivelyAndEmptyTextRestores() {
        EditText search = activity.findViewById(R.id.edt_search);
        int all = list.getAdapter().getItemCount();
        // "MAP" matches "Maps" but not "Mail", which shows both that the match is case-insensitive
        // and that the list is narrowed.
        search.setText("MAP");
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(row("Maps") != null);
        assertNull(row("Mail"));
        search.setText("");
        assertEquals(all, list.getAdapter().getItemCount());
    }

    @Test
    public void longPressEntersSelectionWhereTapsToggleAndAllOrNoneCanBeChosen() {
        // The long press both opens the bar and selects the pressed row, hence "1 selected".
        row("Maps").performLongClick();
        assertEquals(View.VISIBLE, row("Mail").findViewById(R.id.ckb).getVisibility());
        assertEquals("1 selected", actionMode().getTitle().toString());

        row("Mail").performClick();
        assertEquals("2 selected", actionMode().getTitle().toString());
        // Tapping the checkbox itself toggles the row just as a tap on the row does.
        row("Mail").findViewById(R.id.ckb).performClick();
        assertEquals("1 selected", actionMode().getTitle().toString());

        activity.onActionItemClicked(actionMode(), new RoboMenuItem(R.id.action_select_all));
        assertEquals(list.getAdapter().getItemCount() + " selected", actionMode().getTitle().toString());
        activity.onActionItemClicked(actionMode(), new RoboMenuItem(R.id.action_clear));
        assertEquals("0 selected", actionMode().getTitle().toString());

        // A long press, then finish, checks that ending the bar nulls the field and leaves no
        // checkbox visible or checked.
        row("Maps").performLongClick();
        actionMode().finish();
        assertNull(actionMode());
        assertEquals(View.GONE, row("Maps").findViewById(R.id.ckb).getVisibility());
        assertFalse(((CheckBox) row("Maps").findViewById(R.id.ckb)).isChecked());
    }

    @Test
    public void rowTapSavesThatAppsApkAndTellsThePath() throws Exception {
        row("Maps").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(Files.readAllBytes(mapsApk.toPath()), Files.readAllBytes(saved("Maps").toPath()));
        assertEquals("Saved to " + saved("Maps").getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveInSelectionModeWritesEverySelectedAppEvenOneHiddenBySearch() throws Exception {
        row("Maps").performLongClick();
        row("Mail").performClick();
        ((EditText) activity.findViewById(R.id.edt_search)).setText("maps");
        // Maps was already selected, so this long press only reopens the bar's state and the count
        // stays at Maps plus the hidden Mail.
        row("Maps").performLongClick();
        assertEquals("a row hidden by the search still counts", "2 selected", actionMode().getTitle().toString());
        activity.onActionItemClicked(actionMode(), new RoboMenuItem(R.id.action_save));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(Files.readAllBytes(mapsApk.toPath()), Files.readAllBytes(saved("Maps").toPath()));
        assertArrayEquals(Files.readAllBytes(mailApk.toPath()), Files.readAllBytes(saved("Mail").toPath()));
        assertEquals(app.getString(R.string.saved_all), ShadowToast.getTextOfLatestToast());
        // A bulk save that succeeds finishes the selection bar.
        assertNull(actionMode());
    }

    @Test
    public void bannerIsShownWithALoadedAd() {
        ViewGroup banner = activity.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The single child is the view that the banner's loadAd adds.
        assertEquals(1, banner.getChildCount());
    }
}
