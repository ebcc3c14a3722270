/*
 * Settings screen that shows the combined size of three cache folders, lets the user clear them,
 * and opens feedback, rules, about, notification, logout and share screens. init looks up the
 * rows, data adds up the cache sizes into size and vSizeText, and listener wires the clicks.
 * onClick reads size to choose the clear-cache dialog text and to decide whether to delete
 * anything. Clearing runs DeleteTask, which shows a progress HUD, deletes the folders on a
 * background thread, then resets the label. onResume closes the screen whenever the current user
 * has an empty id.
 */
package com.taldevia.mile.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.ConfigManager;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.dialog.SharePopupWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.GetFolderSizeUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.widget.OFAlertDialog;
import com.taldevia.mile.lib.util.FileUtils;
import com.taldevia.mldz.R;

import java.io.File;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout vClearCacheLayout, vFeedbackLayout, vGoodGoodLayout, vServerRuleLayout, vAboutUsLayout, vLogout;// 好评
    /**
     * 分享人脉
     */
    private RelativeLayout set_sharefriend;
    /**
     * 提醒
     */
    private RelativeLayout set_txandnotifiy;
    private View view;
    /**
     * Total cache size computed in data() with the helper's argument 3 and shown with an MB
     * suffix; when it is zero the clear-cache dialog only gives a notice and its OK button deletes
     * nothing.
     */
    private long size;
    private TextView vSizeText;
    private ImageView imageView;

    private SharePopupWindow shareWindow;

    private String shareImageUrl = null;

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate runs, so the layout already exists while
        // the base class's creation code executes.
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked every time the screen returns to the front, so it closes itself once the shared
        // MesUser has an empty uid.
        if (Utils.isEmpty(MesUser.getInstance().getUid())) {
            finish();
        }
    }

    @Override
    protected void init() {
        vLogout = (RelativeLayout) findViewById(R.id.logout);
        set_txandnotifiy = (RelativeLayout) findViewById(R.id.set_txandnotifiy);
        set_sharefriend = (RelativeLayout) findViewById(R.id.set_sharefriend);
        vGoodGoodLayout = (RelativeLayout) findView(R.id.set_good_good);
        vFeedbackLayout = (RelativeLayout) findView(R.id.set_feedback);
        vClearCacheLayout = (RelativeLayout) findView(R.id.set_clear_cache);
        vServerRuleLayout = (RelativeLayout) findView(R.id.set_job_rule);
        vAboutUsLayout = (RelativeLayout) findView(R.id.set_about_us);
        vSizeText = (TextView) findView(R.id.size_text);
    }

    @Override
    protected void data() {
        try {
            setTitles(getString(R.string.setting));

            long mileSize = 0;
            // getExternalCacheDir can return null when shared storage is unavailable, so that part
            // then counts as 0.
            if (getExternalCacheDir() != null) {
                mileSize = (long) GetFolderSizeUtils.getFileOrFilesSize(getExternalCacheDir().toString(), 3);
            }
            long innerSize = (long) GetFolderSizeUtils.getFileOrFilesSize(getCacheDir().toString(), 3);
            long downSize = (long) GetFolderSizeUtils.getFileOrFilesSize(ConfigManager.getCachePath(this), 3);
            // Each part is cast to long on its own before adding; for example parts 2, 0 and 5
            // give size 7 and the label 7MB.
            size = mileSize + innerSize + downSize;

            vSizeText.setText(size + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void listener() {
        // Logout is handled by its own listener rather than by the shared onClick switch.
        vLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, LogoutActivity.class);
                startActivity(intent);
            }
        });
        set_txandnotifiy.setOnClickListener(this);
        vGoodGoodLayout.setOnClickListener(this);
        vFeedbackLayout.setOnClickListener(this);
        vClearCacheLayout.setOnClickListener(this);
        vServerRuleLayout.setOnClickListener(this);
        vAboutUsLayout.setOnClickListener(this);
        set_sharefriend.setOnClickListener(this);
        mActionBar.setActivity(this);

        // One share window, anchored to the share row, is built here and reused by every later
        // showShare call.
        shareWindow = new SharePopupWindow(mActivity, set_sharefriend);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.set_good_good://好评
                break;
            case R.id.set_feedback:// 意见反馈
                intent.setClass(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            //分享人脉
            case R.id.set_sharefriend:
                showShare();
                break;
            case R.id.set_clear_cache:
                String message = mActivity.getResources().getString(R.string.are_you_sure_clear_cache);
                // size holds the total from data(), so a zero total swaps the confirmation
                // question for the nothing-to-clear message.
                if (size == 0) {
                    message = mActivity.getResources().getString(R.string.no_clear_cache);
                }
                OFAlertDialog dialog = new OFAlertDialog(SettingActivity.this);
                dialog.setTitles(R.string.warn);
                dialog.setMessage(message);
                dialog.setNegativeButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }
                });
                dialog.setPositiveButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Same zero check as the message choice, so confirming the
                        // nothing-to-clear notice only closes the dialog.
                        if (size != 0) {
                            // The task runs asynchronously, so DbDaos.clearDbFilePath executes
                            // right after it starts, not after the files are gone.
                            new DeleteTask().execute();
                            DbDaos.clearDbFilePath();
                        }

                    }

                });
                dialog.show();
                break;
            case R.id.set_job_rule:
                intent.setClass(this, WebShowActivity.class);
                startActivity(intent);
                break;
            case R.id.set_about_us:
                intent.setClass(this, AboutMeActivity.class);
                startActivity(intent);
                break;
            case R.id.set_txandnotifiy:
                intent.setClass(this, TXAndNotificationActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sets the share callbacks each time before showing: scene 4 with null owner and pid, plus a
     * fixed drawable image URL.
     */
    private void showShare() {
        shareWindow.setOnShareScene(new SharePopupWindow.OnShareScene() {
            @Override
            public int getShareScene() {
                return 4;
            }

            @Override
            public String getOwnerId() {
                return null;
            }

            @Override
            public String getPid() {
                return null;
            }
        });
        String shareImageUrl = "drawable://2130837678";
        shareWindow.setImageUrl(shareImageUrl);
        shareWindow.show();
    }

    /**
     * Deletes the same three cache folders that data() measures, keeping the work off the UI
     * thread.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    class DeleteTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the HUD is
            // visible during the whole deletion.
            showProgressHUD("");
        }

        @Override
        protected Void doInBackground(Void... param) {
            // Both cache directory getters are null-checked before deleting; the ConfigManager
            // path is used as is.
            if (getExternalCacheDir() != null) {
                FileUtils.delete(getExternalCacheDir());
            }
            if (getCacheDir() != null) {
                FileUtils.delete(getCacheDir());
            }
            FileUtils.delete(new File(ConfigManager.getCachePath(SettingActivity.this)));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Runs on the UI thread after doInBackground returns, so the label can be updated
                // here and the HUD closed afterwards.
                vSizeText.setText("0MB");
            } catch (Exception e) {
                e.printStackTrace();
                vSizeText.setText("0MB");
            }
            dissmisProgressHUD();
        }

    }

}
