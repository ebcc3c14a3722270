/*
 * Splash screen that shows a saved image and then, after three seconds or a tap, opens the login
 * or home screen and finishes itself. The delayed runnable and the tap listener both call
 * openActivity. The tap removes the pending runnable first, so only one screen is opened.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnimActivity extends BaseActivity {
    private ImageView animIv;
    private Handler handler;
    private String imgPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim);

        animIv = (ImageView) findViewById(R.id.animIv);
        handler = new Handler();

        splashDisplayImage();

    }

    /**
     * 开屏时的图片动画展示
     */
    private void splashDisplayImage() {
        try {
            // If getStrByName yields null, length() throws and the catch swallows it. The finally
            // block still schedules the timed jump, so the splash never stays open.
            imgPath = PreUtil.getStrByName("imgPath");
            if (imgPath.length() > 0) {
                ImageLoader.getInstance().displayImage("file://" + imgPath,
                        animIv);
            }
            animIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 去掉handler
                    handler.removeCallbacks(runnable);
                    openActivity();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            handler.postDelayed(runnable, 3000);
        }

    }

    private void openActivity() {
        // An empty uid means no logged-in user, so a login broadcast is sent before LoginActivity
        // opens.
        if (TextUtils.isEmpty(MesUser.getInstance().getUid())) {// 没有登录
            Utils.sendBroadcast(mActivity, "broadcast_login");
            Utils.openActivity(mActivity, LoginActivity.class);
        } else {
            Utils.openActivity(mActivity, HomeTabActivity.class);// 跳转到主界面
        }
        finish();
    }

    // 跳转动画执行过程返回
    private Runnable runnable = new Runnable() {// 这个是延迟加载
        @Override
        public void run() {
            openActivity();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the splash can't be left without opening the next
        // screen; other keys get default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
