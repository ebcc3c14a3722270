package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.taldevia.mile.app.activity.FeedBackActivity;
import com.taldevia.mile.app.activity.LogoutActivity;
import com.taldevia.mile.app.activity.SettingActivity;
import com.taldevia.mile.stub.server.ProfileCalls;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;
import com.tencent.tauth.QQAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The fan signed in by phone adds a picture to his album from 我的 > 照片 (album, crop, upload): the album shows it
 * and the server keeps it. 设置 > 意见反馈: an empty text is refused, a text is sent and kept. 帐号和退出 shows his
 * bound phone, and binding the QQ account signed in on the device shows its name.
 */
@RunWith(RobolectricTestRunner.class)
public class MineAlbumAndSettingsTest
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
        // The QQ account is set through static calls, so it is cleared before the next test can
        // see it.
        QQAccount.clear();
        run.stop();
    }

    @Test
    public void theFanAddsAPictureSendsFeedbackAndBindsQQ() throws Exception
    {
        Activity home = run.signIn("13800000002", "fan1234");
        ServerData.User fan = run.server.getData().getUser("10002");
        AppRun.click(home, R.id.homeMineBtn);
        // One item means the album holds only the add tile.
        run.runUntil(() -> home.findViewById(R.id.gridView) != null && ((GridView) home.findViewById(R.id.gridView)).getCount() == 1);
        GridView album = (GridView) home.findViewById(R.id.gridView);
        assertEquals("only the add tile", 1, album.getCount());

        // 照片 > add > 相册 > a picture, cropped and uploaded
        AppRun.tapRow(album, 0);
        // The first chooser item is 相册.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        run.pickPicture(home, AppRun.picture("album.png", 480, 480, Color.rgb(200, 90, 30)));
        // Two items: the add tile plus the new picture.
        run.runUntil(() -> album.getCount() == 2);
        assertEquals(2, album.getCount());
        assertEquals(1, fan.pics.size());
        // Only one picture is kept, so the single value is its stored path.
        String kept = fan.pics.values().iterator().next();
        assertTrue(kept, kept.startsWith("upload/"));
        // The path alone is not enough: the server must also hold the uploaded bytes.
        assertNotNull("the server has no bytes for " + kept, run.server.getData().getFile(kept));

        // 资料: his id and birthday; back to 相册
        AppRun.click(home, R.id.infoBtn);
        run.runUntil(() -> AppRun.describe(home).contains("[06月01日 (双子座)]"));
        assertTrue(AppRun.describe(home), AppRun.describe(home).contains("[m10002]"));
        AppRun.click(home, R.id.photoListBtn);
        run.runUntil(() -> album.isShown());

        // 设置 > 意见反馈: empty, then a text
        AppRun.click(home, R.id.setBtn);
        Activity settings = run.next(home);
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);
        AppRun.click(settings, R.id.set_feedback);
        Activity feedback = run.next(settings);
        assertTrue(String.valueOf(feedback), feedback instanceof FeedBackActivity);
        // An empty text is refused by the app before anything is sent.
        AppRun.click(feedback, R.id.feedback_make_sure);
        assertEquals("请输入反馈内容", AppRun.lastToast());
        AppRun.type(feedback, R.id.replace_content, "希望多一些直播");
        AppRun.click(feedback, R.id.feedback_make_sure);
        // The screen closes only after a successful send, so the wait ends once the feedback is
        // taken.
        run.runUntil(feedback::isFinishing);
        assertEquals("反馈成功，感谢您的建议", AppRun.lastToast());
        List<ProfileCalls.Feedback> received = run.server.getPart(ProfileCalls.class).getFeedback();
        assertEquals(1, received.size());
        assertEquals("10002", received.get(0).userid);
        assertEquals("希望多一些直播", received.get(0).content);

        // 帐号和退出: his phone; binding the QQ account on the device shows its name
        AppRun.click(settings, R.id.logout);
        Activity account = run.next(settings);
        assertTrue(String.valueOf(account), account instanceof LogoutActivity);
        run.runUntil(() -> text(account, R.id.phoneNumTv).equals("13800000002"));
        assertEquals("13800000002", text(account, R.id.phoneNumTv));
        QQAccount.set("QQOPENID0002", "小明QQ", "qqtoken-0002");
        ((CheckBox) account.findViewById(R.id.checkBox)).setChecked(true);
        AppRun.click(account, R.id.qqLayout);
        run.runUntil(() -> text(account, R.id.qqTv).equals("小明QQ"));
        assertEquals("小明QQ", text(account, R.id.qqTv));
        // The QQ open id now finds the same server user as the fan.
        assertEquals(fan, run.server.getData().findByThirdParty("qq", "QQOPENID0002"));
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
