/*
 * Opens each reachable activity in turn, after one launch as saved fan 10002, and gathers every
 * failure into one report instead of stopping at the first. Intents are built by class name: most
 * carry no extras, and the rest carry the extras their callers pass, including a blank 400-pixel
 * PNG and an empty MP4 file written to the cache. Each screen is started and the main looper is
 * run for about 1.5 seconds. A screen fails if starting it throws, or if its content view is empty
 * while it is not finishing. The single assertion at the end prints every failure, with up to five
 * frames for each cause.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.taldevia.mile.app.activity.HomeTabActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Every screen that the app can reach opens, after a start from the launcher with a saved fan (10002), with the
 * extras that its callers pass. Screens that nothing opens (AccountActivity, AuctionListActivity, LevelSystemActivity,
 * LoginAndRegisterActivity, MineServiceActivity, MxPersonalActionActivity, MxPersonalActivity, MyAttentionActivity,
 * MyMessageActivity, MyMessageDetailActivity, NickNameOrSignActivity, RankingActivity, RicherListActivity,
 * SelectAreaActivity, SelectFansToShareActivity, UserPicActivity, UserProfileActivity: only unreachable classes open
 * them) are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest
{
    /**
     * Prefix that screen() puts before a simple class name; the ZCrop screens and the billing
     * screen lie outside it and are named in full further down.
     */
    private static final String PKG = "com.taldevia.mile.app.activity.";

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
    public void eachReachableScreenOpensWithItsCallersExtras() throws Exception
    {
        // This is the same saved-user start as the other tests: PreUtil is initialised and MesUser
        // gets uid 10002 before the launcher runs, so the launch reaches the home tabs (asserted
        // below) without signing in.
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        // run.next takes the screen that the launched screen starts.
        Activity home = run.next(run.launch());
        assertTrue(home instanceof HomeTabActivity);

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screens");
        // mkdirs returns false when the directory already exists; the result is ignored, so a
        // second run in the same cache still works.
        dir.mkdirs();
        File picture = picture(new File(dir, "pic.png"));
        // The video is an empty file, created only so that the path and URI passed below point at
        // a file that exists.
        File video = new File(dir, "clip.mp4");
        new FileOutputStream(video).close();
        String pictureUri = Uri.fromFile(picture).toString();
        String videoUri = Uri.fromFile(video).toString();

        // Intents are only built here; none is started until the loop below, so a screen that
        // fails cannot keep the others from being tried.
        List<Intent> screens = new ArrayList<Intent>();
        // no extras: their callers pass none
        for (String name : new String[] {"IndexActivity", "AnimActivity", "LoginActivity", "RegisterActivity",
                "LoginPhoneActivity", "FindPwdActivity", "HomeTabActivity", "AboutMeActivity", "ApplyActivity",
                "ApplyJoinAuditionActivity", "BindPhoneActivity", "CommentMessageActivity", "ConvertSetActivity",
                "FeedBackActivity", "GiftMessageActivity", "HaiXuanActivity", "InviteFriendsActivity",
                "LevelSystemShowActivity", "LogoutActivity", "RankActivity", "RechargeFeeActivity", "ReleaseVideoActivity",
                "ReleaseVoicePicActivity", "SettingActivity", "SystemMessageActivity", "TXAndNotificationActivity",
                "TalkInviteActivity", "TaskCenterActivity", "TopicListActivity", "UserInfoActivity", "VisitActivity",
                "WebShowActivity", "CostDetailActivity"})
        {
            screens.add(screen(name));
        }
        // as HomeMineFragment / UserReleaseWindow open them
        screens.add(screen("ApplyContentActivity").putExtra("photo", "").putExtra("type", true));
        // ReleaseWindow
        screens.add(screen("ApplyContentPhotoActivity").putExtra("isModify", true));
        // MesUserProActivity, HomeMineUserFragment
        screens.add(screen("AttetionActivity").putExtra("which", "home").putExtra("list", true));
        // ChatUtils.startChat: a fan with a star
        screens.add(screen("ChatPrivateDetailActivity").putExtra("uid", "10001").putExtra("name", "Star One")
                .putExtra("head", "").putExtra("level", "3").putExtra("isStar", true));
        // ChatUtils: the star's room given by /user/canchat
        screens.add(screen("ChatRoomFragmentActivity").putExtra("uid", "10001").putExtra("name", "Star One")
                .putExtra("roomId", "room10001").putExtra("head", "").putExtra("level", "3").putExtra("isStar", true));
        // ReleaseVideoActivity
        screens.add(screen("ChatVideoDetailActivity").putExtra("path", video.getPath()).putExtra("imagePath", pictureUri));
        // DynamicAdapter, TopicAdapter
        screens.add(screen("CommentActivity").putExtra("starName", "Star One").putExtra("head", ""));
        // StarReleaseWindow, HomeMineFragment
        screens.add(screen("ConvertCenterActivity").putExtra("level", 1));
        // ReleaseVoicePicActivity, UserProfileActivity: the picked picture
        screens.add(screen("CropAndEffectActivity").putExtra("uri", pictureUri));
        // VisitActivity
        screens.add(screen("MesStarProActivity").putExtra("starId", "10001").putExtra("starName", "Star One"));
        // MesStarProActivity
        screens.add(screen("MesStarProRoadActivity").putExtra("starId", "10001").putExtra("starName", "Star One")
                .putExtra("sentimentNum", 120));
        // VisitActivity, HtmlURLSpan
        screens.add(screen("MesUserProActivity").putExtra("userId", "10002").putExtra("userName", "Fan Two"));
        // UserInfoActivity: the sex shown
        screens.add(screen("ModiftySexActivity").putExtra("sex", "男"));
        // MxPersonalActionView, MesStarProActionView
        screens.add(screen("MxPersonalFeedActivity").putExtra("starId", "10001").putExtra("starName", "Star One"));
        // UserReleaseWindow: from faceid 357
        screens.add(screen("PlayerDetailsActivity").putExtra("nname", "Fan Two").putExtra("head", "")
                .putExtra("zan_nums", "3").putExtra("cai_nums", "1").putExtra("location", "Shanghai").putExtra("aid", "10002"));
        // HomeMineUserFragment
        screens.add(screen("RankListActivity").putExtra("whichRank", "rich").putExtra("type", "none"));
        // MesStarProPhotoFragment
        screens.add(screen("ShowPicturesActivity").putExtra("show_pictures", new String[] {pictureUri})
                .putExtra("show_position", 0));
        // MyActionListViewHead
        screens.add(screen("StarFansActivity").putExtra("starId", "10001").putExtra("starName", "Star One"));
        // HomeMainListViewHead
        screens.add(screen("TopicActivity").putExtra("topicWord", "#求关注么么哒#"));
        // ReleaseVideoActivity: the picked video
        screens.add(screen("VideoShowActivity").putExtra("uri", videoUri));
        // ApplyContentActivity
        screens.add(screen("ZhiYeSelectActivity").putExtra("isModify", false).putExtra("professional", ""));
        // ZCrop: the picked picture's path
        screens.add(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.taldevia.mile.app.wediget.ZCrop.ZCropImageActivity").putExtra("source", picture.getPath()));
        // ZCropImageActivity: the cropped file
        screens.add(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.taldevia.mile.app.wediget.ZCrop.ZEffectActivity").putExtra("uri", pictureUri));
        // RechargeFeeActivity.startPay
        screens.add(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.srapp.abm.BillingActivity")
                .putExtra("BILLING_POINT", "001").putExtra("BILLING_INFO", "蜜币").putExtra("BILLING_PRICE", 6)
                .putExtra("BILLING_USER_DATA", "order1").putExtra("BILLING_PAY_MESSAGE", "购买蜜乐储值!")
                .putExtra("BILLING_SUCCESS_MESSAGE", "支付成功!").putExtra("BILLING_FAILURE_MESSAGE", "支付失败!"));

        // Collects one "name: reason" line per failing screen, followed by any stack frames; an
        // empty builder at the end means every screen passed.
        StringBuilder failed = new StringBuilder();
        for (Intent intent : screens)
        {
            // The short class name, shortened against the application's package where it starts
            // with it, labels each failure line.
            String name = intent.getComponent().getShortClassName();
            try
            {
                // Catching Throwable below also catches Errors thrown while a screen is created,
                // such as a missing class, so the loop goes on to the next intent.
                Activity screen = run.start(intent);
                idle(1500);
                // A screen counts as shown when android.R.id.content has at least one child, that
                // is, when some layout was attached to the window.
                boolean shown = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0;
                System.out.println("OPENED " + AppRun.describe(screen));
                // A screen that finishes itself while starting is not reported for showing
                // nothing; only a live, empty screen is.
                if (!shown && !screen.isFinishing())
                {
                    failed.append(name).append(": shows nothing\n");
                }
            }
            catch (Throwable t)
            {
                failed.append(name).append(": ").append(t).append('\n');
                // Walks the cause chain so that the root of a wrapped exception is reported too,
                // with at most five frames from each level to keep the report short.
                for (Throwable c = t; c != null; c = c.getCause())
                {
                    StackTraceElement[] at = c.getStackTrace();
                    for (int i = 0; i < Math.min(5, at.length); i++)
                    {
                        failed.append("    at ").append(at[i]).append('\n');
                    }
                }
            }
        }
        // The message lists every failing screen, so one run shows all of them at once.
        assertTrue("screens that failed to open:\n" + failed, failed.length() == 0);
    }

    private static Intent screen(String name)
    {
        // setClassName with the application context takes the app's own package, joined to the
        // full class name PKG + name; no extras are set here.
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), PKG + name);
    }

    /** A picture big enough for the crop screen (320 pixels a side at least). */
    private static File picture(File file) throws Exception
    {
        // TYPE_INT_RGB pixels start black and are left so; only the 400-pixel size matters.
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void idle(long millis) throws InterruptedException
    {
        // The deadline is in real time. Each round moves the looper's clock by 100 ms and sleeps
        // 20 ms, so 1500 ms allow at most 75 rounds, about 7.5 s of looper time, and fewer when
        // the work slows each round.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            // idleFor moves Robolectric's main-looper clock forward by 100 ms and runs every task
            // due by then, so delayed posts and timers fire as well as posts due at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The sleep lets background threads run for real time, so results they post to the
            // main looper are picked up in a later round.
            Thread.sleep(20);
        }
    }
}
