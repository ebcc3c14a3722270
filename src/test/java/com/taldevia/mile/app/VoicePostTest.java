package com.taldevia.mile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.widget.Button;
import android.widget.PopupWindow;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.ReleaseVoicePicActivity;
import com.taldevia.mile.app.fragment.action.MxFeedNewFragment;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.wediget.ZVoicePictureView;
import com.taldevia.mile.stub.server.ServerData;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The star signs in by phone and posts a voice picture: release → 发语音 → a picture from the album, cropped; the
 * first tap on the button (no clip yet) starts the app's recorder ("点击结束"), the next one ends the clip ("发布");
 * a caption, 发布: "发布有声图片成功", the server holds the feed with the clip's bytes and the picture, and 动态 →
 * 最新 lists it first with her name. The host has no microphone: the test's MediaRecorder shadow writes a short clip
 * into the file the recorder was given, as the device's encoder would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoicePostTest.Microphone.class)
public class VoicePostTest
{
    static final byte[] CLIP = new byte[3000];

    static
    {
        byte[] head = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 0, 0, 0, 0};
        System.arraycopy(head, 0, CLIP, 0, head.length);
    }

    /** The phone's microphone: a stopped recording leaves the clip in the recorder's output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder
    {
        @Implementation
        @Override
        protected void stop()
        {
            super.stop();
            try
            {
                Files.write(Paths.get(getOutputPath()), CLIP);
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
    public void theStarsVoicePictureIsPostedAndListed() throws Exception
    {
        HomeTabActivity home = (HomeTabActivity) run.signIn("13800000001", "star123");
        AppRun.click(home, R.id.homeReleaseImage);
        PopupWindow release = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(release.getContentView().findViewById(R.id.soundBtn));
        Activity post = run.next(home);
        assertTrue(String.valueOf(post), post instanceof ReleaseVoicePicActivity);

        // a picture from the album, cropped
        AppRun.click(post, R.id.snapshotIv);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        run.pickPicture(post, AppRun.picture("voice-pic.png", 640, 640, 0xffc04080));

        // with no clip yet the button starts the recorder; nothing is posted
        Button send = (Button) post.findViewById(R.id.sendBtn);
        ServerData data = run.server.getData();
        int feeds = data.allFeeds().size();
        run.runUntil(() -> ReflectionHelpers.getField(post.findViewById(R.id.recordVoiceView), "voiceRecorder") != null);
        assertEquals("点击录音", send.getText().toString());
        AppRun.tap(send);
        assertEquals("点击结束", send.getText().toString());
        assertEquals(feeds, data.allFeeds().size());
        long end = System.currentTimeMillis() + 3000;
        run.runUntil(() -> System.currentTimeMillis() > end);
        AppRun.tap(send);
        assertEquals("发布", send.getText().toString());

        // a caption, 发布
        AppRun.type(post, R.id.ideaEt, "晚安的歌");
        AppRun.tap(send);
        run.runUntil(() -> ShadowToast.showedToast("发布有声图片成功"));
        assertTrue(ShadowToast.showedToast("发布有声图片成功"));
        ServerData.Feed feed = data.allFeeds().get(data.allFeeds().size() - 1);
        assertEquals(feeds + 1, data.allFeeds().size());
        assertEquals("10001", feed.userid);
        assertEquals("3", feed.type);
        assertEquals("晚安的歌", feed.text);
        assertArrayEquals(CLIP, data.getFile(feed.audio));
        assertTrue(feed.cover, data.getFile(feed.cover).length > 0);

        // a voice picture given another clip while hers still downloads keeps the other one
        ZVoicePictureView card = new ZVoicePictureView(home);
        String hers = ServerData.fileUrl(feed.audio);
        card.setUrl(home, ServerData.fileUrl(feed.cover), hers);
        card.setUrl(home, ServerData.fileUrl(feed.cover), ServerData.fileUrl("seed/feed-voice-2.mp3"));
        run.runUntil(() -> DbDaos.getDbFileByUrl(hers) != null && DbDaos.getDbFileByUrl(hers).downloadStatus == 1
                && ReflectionHelpers.getField(card, "videoPath") != null);
        assertArrayEquals(data.getFile("seed/feed-voice-2.mp3"),
                Files.readAllBytes(Paths.get((String) ReflectionHelpers.getField(card, "videoPath"))));

        // 动态 → 最新: her voice picture first
        AppRun.click(home, R.id.homeActionBtn);
        run.runUntil(() -> home.findViewById(R.id.feedNewBtn) != null);
        AppRun.click(home, R.id.feedNewBtn);
        run.runUntil(() -> FeedsTest.count(FeedsTest.list(home, MxFeedNewFragment.class)) > 0
                && FeedsTest.row(FeedsTest.list(home, MxFeedNewFragment.class), 0).contains("[Star One] [上海]")
                && FeedsTest.row(FeedsTest.list(home, MxFeedNewFragment.class), 0).contains("[晚安的歌] [赞] [评论]"));
        String first = FeedsTest.row(FeedsTest.list(home, MxFeedNewFragment.class), 0);
        assertTrue(first, first.contains("[Star One] [上海]") && first.contains("[晚安的歌] [赞] [评论]"));
    }
}
