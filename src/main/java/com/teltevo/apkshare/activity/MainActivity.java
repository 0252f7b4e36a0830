/*
 * Shows the installed apps in a searchable list and saves their APK files. onCreate registers for
 * the load notification before it starts the load task, and update then builds the adapter. A tap
 * saves one app and a long press opens a contextual selection bar for saving many. Each save waits
 * for the interstitial step to call back and runs only when that listener fires. The selection
 * bar's lifetime is tracked in mActionMode, which the callbacks use to keep the bar's title and
 * the adapter's checkbox state in step.
 */
package com.teltevo.apkshare.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.teltevo.apkshare.App;
import com.teltevo.apkshare.R;
import com.teltevo.apkshare.adapter.ApkAdapter;
import com.teltevo.apkshare.ads.AdsManager;
import com.teltevo.apkshare.ads.InterstitialAdListener;
import com.teltevo.apkshare.model.Apk;
import com.teltevo.apkshare.observable.LoadApkSuccessObservable;
import com.teltevo.apkshare.task.LoadApkInfoTask;
import com.teltevo.apkshare.task.SaveApkTask;
import com.teltevo.apkshare.task.SaveBulkApkTask;

import java.util.Observable;
import java.util.Observer;

/**
 * Launcher screen: loads the installed apps, lists and searches them, saves one on a tap, and
 * saves the checked ones from a contextual action mode entered by a long press.
 */
public class MainActivity extends Activity implements Observer, ApkAdapter.OnItemActionListener,
        SaveApkTask.OnSaveApkListener, SaveBulkApkTask.OnSaveApkListener, ActionMode.Callback {
    private RecyclerView mRecyclerView;
    /**
     * Null until the first load notification arrives; the search watcher checks for that, and the
     * item callbacks assume the list already has an adapter.
     */
    private ApkAdapter mAdapter;
    /**
     * Non-null only while the selection bar is open, which lets OnItemLongClick reuse an open bar
     * and lets the title update skip work when there is none.
     */
    private ActionMode mActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mRecyclerView = findViewById(R.id.rv_apk);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the app list has loaded has no adapter to filter yet, so it is
                // ignored.
                if (mAdapter != null) {
                    mAdapter.filter(s.toString());
                }
            }
        });

        // Registering before the task starts means a load that finishes at once, as with an inline
        // executor, still reaches update.
        LoadApkSuccessObservable.getInstance().addObserver(this);
        new LoadApkInfoTask(this).execute();
        AdsManager.getInstance(this).showBannerAd(findViewById(R.id.banner), null);
    }

    @Override
    protected void onDestroy() {
        // The observable outlives the screen, so without this it would keep calling a destroyed
        // activity.
        LoadApkSuccessObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // A new adapter is built on each notification, so this method does not carry any filter or
        // selection from the old one over to the new one.
        mAdapter = new ApkAdapter(this, ((App) getApplication()).getApkList(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void OnItemClick(final Apk data) {
        // The save is started from onAdClosed, so it runs only once the ad step calls back,
        // including when no ad is shown.
        AdsManager.getInstance(this).showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
            @Override
            public void onAdClosed() {
                new SaveApkTask(MainActivity.this, data, MainActivity.this).execute();
            }
        });
    }

    @Override
    public void OnItemLongClick() {
        // A long press while the bar is already open keeps that bar rather than starting a second
        // one.
        if (mActionMode == null) {
            mActionMode = startActionMode(this);
        }
        mAdapter.setIsActionModeViewShowed(true);
        // Every row is redrawn so that all of them, not just the pressed one, show their checkbox.
        mAdapter.notifyDataSetChanged();
        OnNoOfSelectedItemChanged();
    }

    @Override
    public void OnNoOfSelectedItemChanged() {
        if (mActionMode != null) {
            // The count is formatted into the selected_count string, giving titles such as "2
            // selected".
            mActionMode.setTitle(getString(R.string.selected_count, mAdapter.getNoOfSelectedItem()));
        }
    }

    @Override
    public void OnSaveApkSuccess(String apkPath) {
        // A null path is how a failed single save is reported, so it gets the failure message
        // rather than a path.
        String message = apkPath == null ? getString(R.string.save_failed) : getString(R.string.saved_to, apkPath);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnSaveApkSuccess() {
        Toast.makeText(this, R.string.saved_all, Toast.LENGTH_LONG).show();
        if (mActionMode != null) {
            // Ending the bar runs onDestroyActionMode, which hides the checkboxes and clears the
            // saved selection.
            mActionMode.finish();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed after onCreateActionMode inflated it.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_all:
                mAdapter.selectAll();
                break;
            case R.id.action_clear:
                mAdapter.clearAll();
                break;
            case R.id.action_save:
                AdsManager.getInstance(this).showInterstitialAd(AdsManager.intersAds, new InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        // The selected list is read when the ad closes, not when Save was tapped.
                        new SaveBulkApkTask(MainActivity.this, mAdapter.getSelectedItemList(), MainActivity.this).execute();
                    }
                });
                // Returns before the title refresh because saving does not change the selection;
                // the bar stays open until bulk success finishes it.
                return true;
            default:
                return false;
        }
        // Only Select all and Clear reach this point, and both change the count shown in the
        // title.
        OnNoOfSelectedItemChanged();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared first so the next long press starts a new bar; then the checkboxes are hidden
        // and every selection is dropped.
        mActionMode = null;
        mAdapter.setIsActionModeViewShowed(false);
        mAdapter.clearAll();
    }
}
