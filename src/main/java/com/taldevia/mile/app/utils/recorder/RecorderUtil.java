/*
 * Launches an external recording activity in another package, passing it a recording time fetched
 * from MesLevelDataConfig for the current user. If starting it throws ActivityNotFoundException, a
 * prompt offers to download the plugin through DownloadApk instead.
 */
package com.taldevia.mile.app.utils.recorder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.taldevia.mile.app.data.MesLevelDataConfig;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;

public class RecorderUtil {

    public static void openRecorderActivity(final Activity activity){

        try {
        	// The activity starts only inside onSucess, after the time has been fetched; onFail
        	// launches nothing.
        	MesLevelDataConfig.getVideoRecordTime(activity, MesUser.getInstance().getUid(), new MesLevelDataConfig.GetConfigListener() {

        		@Override
        		 public void onSucess(int time) {
        		 	Intent it = new Intent();
                    it.putExtra("time", time);
                    ComponentName comp = new ComponentName("com.taldevia.mldz.recorder", "com.taldevia.mldz.recorder.FFmpegRecorderActivity");
                    it.setComponent(comp);
                    it.setAction("android.intent.action.VIEW");
                    // Request code 20 identifies this launch in the caller's onActivityResult, and
                    // the time travels as the int extra "time".
                    activity.startActivityForResult(it,20);
        		}
        		
        		@Override
        		public void onFail(int errorcode, String msg) {
        			
        		}
        	});
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
            show(activity);
        }
    }

    private static void show(final Activity activity){
        final PromptDialog dialog = new PromptDialog(activity,"需要视频插件","想要使用拍摄视频功能？快点击确定下载插件吧！");
        dialog.setSureTitle("下载");
        dialog.setCancelTitle("取消");
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download with DownloadApk's current URL and title, then dismisses the
                // prompt.
                new DownloadApk(activity).show();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
