package com.taldevia.mile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.taldevia.mile.app.activity.UserInfoActivity;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The fan signed in by phone changes his avatar: 我的 > 编辑 > 头像 > 相册, a picture cropped and uploaded
 * (presigned path, then a PUT), 完成 (a one-letter nickname and an empty signature are refused first). The server
 * keeps the bytes under the new path, the profile names it, its address gives the bytes back, and 我的 loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest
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
    public void aPickedPictureBecomesTheAvatarThatTheServerKeepsAndServes() throws Exception
    {
        // The seeded path is read before anything runs, so a change can be told apart from it.
        String seededAvatar = run.server.getData().getUser("10002").avatar;
        Activity home = run.signIn("13800000002", "fan1234");
        AppRun.click(home, R.id.homeMineBtn);
        run.runUntil(() -> home.findViewById(R.id.editBtn) != null);
        AppRun.click(home, R.id.editBtn);
        Intent[] edit = new Intent[1];
        // The edit intent is kept, so the screen's result can be handed back to 我的 at the end.
        run.runUntil(() -> (edit[0] = shadowOf(home).getNextStartedActivity()) != null);
        Activity info = run.start(edit[0]);
        assertTrue(String.valueOf(info), info instanceof UserInfoActivity);

        AppRun.click(info, R.id.photoBtn);
        // Item 0 is 相册, the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        run.pickPicture(info, AppRun.picture("avatar.png", 400, 400, Color.rgb(20, 160, 60)));
        ServerData.User fan = run.server.getData().getUser("10002");
        // The upload happens as soon as the crop is done, before 完成 is tapped.
        run.runUntil(() -> !seededAvatar.equals(fan.avatar));
        assertFalse("the avatar never changed", seededAvatar.equals(fan.avatar));
        // The uploaded crop is stored as a JPEG under an upload/ path.
        assertTrue(fan.avatar, fan.avatar.startsWith("upload/") && fan.avatar.endsWith(".jpg"));

        // a one-letter nickname and an empty signature are refused
        AppRun.type(info, R.id.nickNameEt, "a");
        // These checks run on the phone, so the toast is already there, with no wait.
        AppRun.click(info, R.id.actionbar_right_btn);
        assertEquals("昵称至少输入2个汉字或4个英文", ShadowToast.getTextOfLatestToast());
        // The stored nickname is restored, so that only the signature is refused next.
        AppRun.type(info, R.id.nickNameEt, fan.nickname);
        AppRun.type(info, R.id.signEt, "");
        AppRun.click(info, R.id.actionbar_right_btn);
        assertEquals("请输入签名", ShadowToast.getTextOfLatestToast());
        AppRun.type(info, R.id.signEt, "爱唱歌");

        AppRun.click(info, R.id.actionbar_right_btn);
        run.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        // Saving the profile leaves the fan's city as 上海.
        assertEquals("上海", fan.city);

        // the server keeps the cropped picture, and its address in the profile gives the same bytes
        byte[] bytes = run.server.getData().getFile(fan.avatar);
        assertNotNull(bytes);
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int kept = picture.getPixel(5, 5);
        // JPEG is lossy, so the pixel only has to be close to (20, 160, 60): its three channels
        // may differ by under 12 in all.
        assertTrue(Integer.toHexString(kept), Math.abs(Color.red(kept) - 20) + Math.abs(Color.green(kept) - 160) + Math.abs(Color.blue(kept) - 60) < 12);
        String url = AppRun.call("GET", "/user/profile?userid=10002", null, null).getAsJsonObject("info").get("avatar").getAsString();
        // The profile gives the file's address as FILE_URL followed by the stored path.
        assertEquals(ServerData.FILE_URL + fan.avatar, url);
        assertArrayEquals(bytes, AppRun.fetch(url));

        // 我的 reloads and loads the new avatar (a scaled copy of it), as it does the seeded pictures
        shadowOf(home).receiveResult(edit[0], Activity.RESULT_OK, shadowOf(info).getResultIntent());
        // The "@320_320" suffix asks the server for a scaled copy; 我的 must ask for it exactly
        // once.
        run.runUntil(() -> !run.server.getCalls("/mesfile/" + fan.avatar + "@320_320").isEmpty());
        assertEquals(1, run.server.getCalls("/mesfile/" + fan.avatar + "@320_320").size());
        // Seeded pictures are served at a scaled size in the same way.
        assertNotNull(AppRun.fetch(ServerData.FILE_URL + "seed/avatar-10001.png@160_160"));
    }
}
