/*
 * Shows APKs in a RecyclerView with a checkbox per row and a filter by app name. Row taps, long
 * presses and checkbox presses change each Apk's check flag and report back through
 * OnItemActionListener. Because selection is read from the full list, it survives filtering. The
 * action-mode flag set by the caller decides whether rows show checkboxes and whether a tap
 * selects a row or opens it.
 */
package com.teltevo.apkshare.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltevo.apkshare.R;
import com.teltevo.apkshare.model.Apk;
import com.teltevo.apkshare.util.LogUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Binds APK rows. mListApk is the visible, possibly filtered list; mFullList always holds every
 * APK passed in, and check state is read from it for counts and selection.
 */
public class ApkAdapter extends RecyclerView.Adapter<ApkAdapter.ViewHolder> {
    private final String TAG = getClass().getCanonicalName();


    private Context mContext;
    private ArrayList<Apk> mListApk;
    private ArrayList<Apk> mFullList;
    /**
     * When true, bound rows show their checkbox and a tap toggles selection instead of calling
     * OnItemClick.
     */
    private boolean mIsActionModeViewShowed;
    private OnItemActionListener mListener;


    /**
     * mListApk is the caller's list and is cleared and refilled by filter(), so the caller sees
     * the filtered contents. mFullList is a separate copy holding the same Apk objects.
     */
    public ApkAdapter(Context context, ArrayList<Apk> apkList, OnItemActionListener listener) {
        this.mContext = context;
        this.mListApk = apkList;
        this.mListener = listener;
        mFullList = new ArrayList<>();
        mFullList.addAll(mListApk);
    }

    /**
     * Copies the check flag onto the first full-list entry with the same package name. A package
     * name with no match changes nothing.
     */
    private void setCheckOnFullList(Apk apk) {
        for (Apk item : mFullList) {
            if (item.getPackageName().equals(apk.getPackageName())) {
                item.setCheck(apk.isCheck());
                break;
            }
        }
    }

    /**
     * Unchecks every APK in both lists, including ones hidden by the current filter, then rebinds
     * all rows.
     */
    public void clearAll() {
        for(int index = 0; index < mListApk.size(); index++) {
            if (mListApk.get(index).isCheck()) {
                mListApk.get(index).setCheck(false);
            }
        }
        for (int index = 0; index < mFullList.size(); index++) {
            if (mFullList.get(index).isCheck()) {
                mFullList.get(index).setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps APKs whose app name contains the text, ignoring case in the default locale; for
     * example "cam" keeps "Camera" and "WebCam". An empty string restores every APK.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        mListApk.clear();
        if (text.length() == 0) {
            mListApk.addAll(mFullList);
        } else {
            for (Apk apk : mFullList) {
                if (apk.getAppName().toLowerCase(Locale.getDefault())
                        .contains(text)) {
                    mListApk.add(apk);
                }
            }
        }

        notifyDataSetChanged();
    }

    public int getFullListCount() {
        return mFullList.size();
    }

    @Override
    public int getItemCount() {
        return mListApk.size();
    }

    /**
     * Counts checked APKs across the full list, so hidden rows count too: with 3 checked and a
     * filter hiding 2 of them, the result is still 3.
     */
    public int getNoOfSelectedItem() {
        int count = 0;

        for(int index = 0; index < mFullList.size(); index++) {
            LogUtil.d(TAG, "itemStateArray " + index + " " + mFullList.get(index).isCheck());
            if (mFullList.get(index).isCheck()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Collects checked APKs in full-list order, including those hidden by the filter. The returned
     * list is new but holds the same Apk objects.
     */
    public ArrayList<Apk> getSelectedItemList() {
        ArrayList<Apk> apkList = new ArrayList<>();
        for (int index = 0; index < mFullList.size(); index++) {
            if (mFullList.get(index).isCheck()) {
                apkList.add(mFullList.get(index));
                LogUtil.d(TAG, "selected " + index);
            }
        }

        return apkList;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(mListApk.get(position), position);
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_apk, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Ends with every APK in the full list checked, including ones hidden by the filter, then
     * rebinds all rows.
     */
    public void selectAll() {
        for(int index = 0; index < mListApk.size(); index++) {
            if (mListApk.get(index).isCheck()) {
                mListApk.get(index).setCheck(false);
            }
        }
        for (int index = 0; index < mFullList.size(); index++) {
            if (!mFullList.get(index).isCheck()) {
                mFullList.get(index).setCheck(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. Rows already on screen keep their checkbox visibility until they are
     * rebound.
     */
    public void setIsActionModeViewShowed(boolean isActionModeViewShowed) {
        mIsActionModeViewShowed = isActionModeViewShowed;
    }

    /**
     * OnItemClick fires for a tap outside action mode. OnItemLongClick fires after a long press
     * has checked its row. OnNoOfSelectedItemChanged fires after a tap or checkbox press toggles
     * one row.
     */
    public interface OnItemActionListener {
        public void OnItemClick(Apk data);
        public void OnItemLongClick();
        public void OnNoOfSelectedItemChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        private View mView;
        private CheckBox mCkbSelect;
        private ImageView mImgIcon;
        private TextView mTvAppSize;
        private TextView mTvAppName;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            this.mImgIcon = mView.findViewById(R.id.icon);
            this.mTvAppName = mView.findViewById(R.id.tv_app_name);
            this.mTvAppSize = mView.findViewById(R.id.tv_apk_size);
            this.mCkbSelect = mView.findViewById(R.id.ckb);
        }

        /**
         * Sets all three listeners again on each bind, so they capture this binding's position and
         * index mListApk by it.
         */
        public void bind(final Apk apk, final int position) {
            this.mCkbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "mCkbSelect check change");

                    // By the time onClick runs, the CheckBox has already toggled itself. So the
                    // model flag is flipped from its own stored value rather than read from the
                    // view.
                    boolean isCheck = mListApk.get(position).isCheck();

                    mListApk.get(position).setCheck(!isCheck);
                    setCheckOnFullList(mListApk.get(position));
                    mListener.OnNoOfSelectedItemChanged();
                }
            });

            this.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In action mode a tap acts like a checkbox press. The new state is the
                    // inverse of what the checkbox shows, and it is written to both the view and
                    // the model.
                    if (mIsActionModeViewShowed) {
                        boolean isCheck = mCkbSelect.isChecked();
                        mCkbSelect.setChecked(!isCheck);
                        mListApk.get(position).setCheck(!isCheck);
                        setCheckOnFullList(mListApk.get(position));
                        LogUtil.d(TAG, "mView onClick");
                        mListener.OnNoOfSelectedItemChanged();
                    } else {
                        mListener.OnItemClick(mListApk.get(position));
                    }
                }
            });

            this.mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press always checks the row and never unchecks it.
                    // notifyDataSetChanged rebinds every row before OnItemLongClick runs.
                    mListApk.get(position).setCheck(true);
                    setCheckOnFullList(mListApk.get(position));
                    notifyDataSetChanged();
                    mCkbSelect.setChecked(true);
                    mListener.OnItemLongClick();
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire for it.
                    return true;
                }
            });

            try {
                // Converts bytes to megabytes with two decimals: 5,242,880 / 1,048,576 gives "5.00
                // MB". String.format uses the default locale, so the decimal separator may be a
                // comma.
                String size = String.format("%.02f", apk.getSize() / (1024f * 1024f)) + " MB";

                this.mTvAppName.setText(apk.getAppName());
                this.mTvAppSize.setText(size);
                if (mIsActionModeViewShowed) {
                    this.mCkbSelect.setVisibility(View.VISIBLE);
                } else {
                    this.mCkbSelect.setVisibility(View.GONE);
                }

                // Recycled views keep the checkbox state of their previous row, so the state is
                // set from the model on each bind.
                this.mCkbSelect.setChecked(mListApk.get(position).isCheck());

                // Throws NameNotFoundException if the package is no longer installed. In that case
                // the rest of the row is already set and it shows the default icon.
                Drawable icon = mContext.getPackageManager().getApplicationIcon(apk.getPackageName());
                this.mImgIcon.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                this.mImgIcon.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
                e.printStackTrace();
            }
        }
    }
}
