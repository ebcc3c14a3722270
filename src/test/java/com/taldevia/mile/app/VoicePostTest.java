package com.taldevia.mile.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.widget.Button;
import android.widget.PopupWindow;

import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoicePostTest.Microphone.class)
public class VoicePostTest
{
    /** The phone's microphone and encoder: a stopped recording leaves a short clip in its output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder
    {
        @Implementation
        @Override
        protected void stop()
        {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath()))
            {
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
                out.write(new byte[4096]);
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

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
        release.getContentView().findViewById(R.id.soundBtn).performClick();
        Activity post = run.next(home);
        System.out.println("POST " + AppRun.describe(post));
        AppRun.click(post, R.id.snapshotIv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        run.pickPicture(post, AppRun.picture("voice-pic.png", 640, 640, 0xffc04080));
        run.runUntil(() -> false);
        Button send = (Button) post.findViewById(R.id.sendBtn);
        System.out.println("BEFORE '" + send.getText() + "' " + AppRun.describe(post));
        send.performClick();
        System.out.println("RECORDING '" + send.getText() + "' toast=" + AppRun.lastToast());
        long end = System.currentTimeMillis() + 3000;
        run.runUntil(() -> System.currentTimeMillis() > end);
        send.performClick();
        System.out.println("STOPPED '" + send.getText() + "' toast=" + AppRun.lastToast());
        AppRun.type(post, R.id.ideaEt, "晚安的歌");
        send.performClick();
        run.runUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("发布有声图片成功"));
        System.out.println("TOAST " + AppRun.lastToast() + " showed=" + org.robolectric.shadows.ShadowToast.showedToast("发布有声图片成功"));
        com.taldevia.mile.stub.server.ServerData.Feed f = run.server.getData().allFeeds().get(run.server.getData().allFeeds().size() - 1);
        System.out.println("FEED " + f.userid + " " + f.type + " " + f.text + " " + f.audio + " " + f.cover + " bytes=" + (run.server.getData().getFile(f.audio) == null ? -1 : run.server.getData().getFile(f.audio).length));
    }
}
