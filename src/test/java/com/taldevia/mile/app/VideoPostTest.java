/*
 * Drives the app end to end under Robolectric: a signed-in star posts a video through the release
 * screens and the stub server's stored feed is checked field by field. A fresh AppRun is created
 * before each test and stopped after it, so each test starts from its own server data. The host
 * cannot decode video, so the shadows for the metadata retriever and media player are told the
 * frame and length up front. runUntil polls the looper until a condition holds, which is why the
 * flow waits after each tap.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.activity.ReleaseVideoActivity;
import com.taldevia.mile.app.activity.VideoShowActivity;
import com.taldevia.mile.app.fragment.action.MxFeedNewFragment;
import com.taldevia.mile.app.utils.db.DbDaos;
import com.taldevia.mile.app.wediget.MesVideoView;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mile.stub.server.ServerData;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The star signs in by phone and posts a video: release → 发视频 → 本地 (the file chooser answered with a square mp4
 * made for the run; the host's media framework is told its first frame and length, as the device's decoder would
 * read them) → 完成 → a caption → 公开 → 发布: "发布动态成功", the server holds the feed with the caption and the
 * video's bytes, and 动态 → 最新, pulled down, lists it first with her name.
 */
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
    public void theStarsVideoPostReachesTheNewestList() throws Exception
    {
        HomeTabActivity home = (HomeTabActivity) run.signIn("13800000001", "star123");
        AppRun.click(home, R.id.homeActionBtn);
        run.runUntil(() -> home.findViewById(R.id.feedNewBtn) != null);
        AppRun.click(home, R.id.feedNewBtn);
        // The newest list is opened before posting so it is already loaded; the later pull-down
        // must then refresh it to show the new feed.
        run.runUntil(() -> FeedsTest.count(FeedsTest.list(home, MxFeedNewFragment.class)) > 0);
        PullToRefreshListView latest = FeedsTest.list(home, MxFeedNewFragment.class);

        // release → 发视频
        AppRun.click(home, R.id.homeReleaseImage);
        PopupWindow release = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(release.getContentView().findViewById(R.id.videoBtn));
        // The popup's button starts an activity; next launches it from home so the test holds the
        // live posting screen.
        Activity post = run.next(home);
        assertTrue(String.valueOf(post), post instanceof ReleaseVideoActivity);

        // 本地: the chooser gives a square mp4
        File mp4 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "square.mp4");
        byte[] video = new byte[4096];
        System.arraycopy(new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0}, 0, video, 0, 16);
        Arrays.fill(video, 16, video.length, (byte) 7);
        Files.write(mp4.toPath(), video);
        Bitmap frame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff2080c0);
        // The 480×480 frame is registered at time 0 for this exact path, so a thumbnail taken from
        // the file's start gets a square image.
        ShadowMediaMetadataRetriever.addFrame(mp4.getAbsolutePath(), 0, frame);
        Uri uri = Uri.fromFile(mp4);
        // MediaInfo(6000, 0) gives a 6000 ms duration with no preparation delay, keyed by the same
        // data source the app builds from the uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(6000, 0));
        AppRun.click(post, R.id.snapshotIv);
        // Item index 1 is the dialog's second entry, the local file choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // A one-element array lets the lambda store the intent it polls for, since captured locals
        // must be effectively final.
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment inside the
        // condition keeps it for the checks below.
        run.runUntil(() -> (chooser[0] = shadowOf(post).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        shadowOf(post).receiveResult(chooser[0], Activity.RESULT_OK, new Intent().setData(uri));

        // the video shows; 完成 takes it
        Intent[] show = new Intent[1];
        run.runUntil(() -> (show[0] = shadowOf(post).getNextStartedActivity()) != null);
        Activity shown = run.start(show[0]);
        assertTrue(String.valueOf(shown), shown instanceof VideoShowActivity);
        AppRun.click(shown, R.id.actionbar_right_btn);
        // Robolectric does not route activity results by itself, so the show screen's result code
        // and intent are handed back to the posting screen.
        shadowOf(post).receiveResult(show[0], shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());

        // a caption, 公开, 发布
        assertEquals("20", ((TextView) post.findViewById(R.id.txtNumTv)).getText().toString());
        AppRun.type(post, R.id.ideaEt, "新歌的练习视频");
        // The caption has 7 characters, so the counter falls from 20 to 13.
        assertEquals("characters left", "13", ((TextView) post.findViewById(R.id.txtNumTv)).getText().toString());
        AppRun.click(post, R.id.publicShareBtn);
        AppRun.click(post, R.id.sendBtn);
        run.runUntil(() -> "发布动态成功".equals(AppRun.lastToast()));
        assertEquals("发布动态成功", AppRun.lastToast());
        ServerData data = run.server.getData();
        // New feeds are appended, so the last entry is the one just posted.
        ServerData.Feed feed = data.allFeeds().get(data.allFeeds().size() - 1);
        assertEquals("10001", feed.userid);
        assertEquals("2", feed.type);
        assertEquals("1", feed.restype);
        assertEquals("新歌的练习视频", feed.text);
        assertArrayEquals(video, data.getFile(feed.video));
        assertTrue(feed.cover, data.getFile(feed.cover).length > 0);

        // a video view given another feed's video while hers still downloads keeps the other one
        MesVideoView player = new MesVideoView(home);
        String hers = ServerData.fileUrl(feed.video);
        player.setDataSource(hers, ServerData.fileUrl(feed.cover));
        // The second source is set while her video is still downloading; the wait below needs both
        // her download recorded with status 1 and a path set on the player.
        player.setDataSource(ServerData.fileUrl("seed/feed-video-2.mp4"), ServerData.fileUrl(feed.cover));
        run.runUntil(() -> DbDaos.getDbFileByUrl(hers) != null && DbDaos.getDbFileByUrl(hers).downloadStatus == 1
                && ReflectionHelpers.getField(player, "mVideoPath") != null);
        // The path must hold the other feed's bytes, showing her late download did not replace the
        // newer source.
        assertArrayEquals(data.getFile("seed/feed-video-2.mp4"),
                Files.readAllBytes(new File((String) ReflectionHelpers.getField(player, "mVideoPath")).toPath()));

        // 最新, pulled down: her video first
        AppRun.drag(latest, latest.getHeight() / 2, latest.getHeight() / 2 + 400);
        // Dragging down 400 px from the list's middle triggers pull-to-refresh.
        run.runUntil(() -> FeedsTest.row(latest, 0).contains("新歌的练习视频"));
        String first = FeedsTest.row(latest, 0);
        assertTrue(first, first.contains("[Star One] [上海]") && first.contains("[新歌的练习视频] [赞] [评论]"));
    }
}
