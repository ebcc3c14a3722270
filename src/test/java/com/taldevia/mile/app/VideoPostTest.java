package com.taldevia.mile.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoPostTest
{
    private AppRun run;

    @Before
    public void startServer() throws Exception
    {
        run = new AppRun();
    }

    @After
    public void stopServer()
    {
        run.stop();
    }

    @Test
    public void explore() throws Exception
    {
        Activity home = run.signIn("13800000001", "star123");
        AppRun.click(home, R.id.homeReleaseImage);
        PopupWindow release = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        release.getContentView().findViewById(R.id.videoBtn).performClick();
        Activity post = run.next(home);
        System.out.println("POST " + AppRun.describe(post));
        AppRun.click(post, R.id.snapshotIv);
        ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent[] chooser = new Intent[1];
        run.runUntil(() -> (chooser[0] = shadowOf(post).getNextStartedActivity()) != null);
        System.out.println("CHOOSER " + chooser[0]);

        // a square mp4 made for the run
        File mp4 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "square.mp4");
        try (FileOutputStream out = new FileOutputStream(mp4))
        {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            out.write(new byte[2048]);
        }
        Bitmap frame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff2080c0);
        ShadowMediaMetadataRetriever.addFrame(mp4.getAbsolutePath(), 0, frame);
        Uri uri = Uri.fromFile(mp4);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(6000, 0));
        shadowOf(post).receiveResult(chooser[0], Activity.RESULT_OK, new Intent().setData(uri));
        Intent[] show = new Intent[1];
        run.runUntil(() -> (show[0] = shadowOf(post).getNextStartedActivity()) != null);
        System.out.println("SHOW " + show[0] + " toast=" + AppRun.lastToast());
        Activity showScreen = run.start(show[0]);
        run.runUntil(() -> false);
        AppRun.click(showScreen, R.id.actionbar_right_btn);
        shadowOf(post).receiveResult(show[0], shadowOf(showScreen).getResultCode(), shadowOf(showScreen).getResultIntent());
        run.runUntil(() -> false);
        AppRun.type(post, R.id.ideaEt, "新歌的练习视频");
        AppRun.click(post, R.id.publicShareBtn);
        AppRun.click(post, R.id.sendBtn);
        run.runUntil(() -> "发布动态成功".equals(AppRun.lastToast()));
        System.out.println("TOAST " + AppRun.lastToast());
        System.out.println("FEEDS " + run.server.getData().allFeeds().size());
        com.taldevia.mile.stub.server.ServerData.Feed f = run.server.getData().allFeeds().get(run.server.getData().allFeeds().size() - 1);
        System.out.println("FEED " + f.userid + " " + f.type + " " + f.text + " " + f.video + " " + f.cover + " bytes=" + (run.server.getData().getFile(f.video) == null ? -1 : run.server.getData().getFile(f.video).length));
    }
}
