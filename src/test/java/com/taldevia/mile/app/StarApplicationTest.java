/*
 * Starts the app as the saved star, opens her application form from the mine tab, and checks each
 * field against her stored details. It then picks a height, opens the photo list, uploads a
 * recorded video with its cover, and submits. After each step it reads the server's user record
 * for what the app sent. The steps run in order on the same form: the photo screen and the
 * recorder are started from it, and submitting finishes it.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.taldevia.mile.app.activity.ApplyContentActivity;
import com.taldevia.mile.app.activity.ApplyContentPhotoActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.stub.server.AuditionCalls;
import com.taldevia.mile.stub.server.ServerData;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The saved star (10001): 我的 → 编辑 shows her details; a new height from its wheel is kept in the
 * store; 上传照片 lists her photos; a video from the recorder is uploaded (faceid 92); with the
 * agreement ticked, 提交 shows "提交成功" and the store holds her application.
 */
@RunWith(RobolectricTestRunner.class)
public class StarApplicationTest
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
    public void theStarEditsHerDetailsSeesHerPhotosAndSubmits() throws Exception
    {
        // The server's record for the star; the test waits on its fields changing, so it is the
        // object the server updates as the app's calls arrive.
        ServerData.User star = run.server.getData().getUser("10001");
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10001");
        // Marks the saved user as female before launch; the edit button waited for below is
        // expected to be shown for her.
        MesUser.getInstance().setIsGirl(true);
        Activity home = run.next(run.launch());
        AppRun.click(home, R.id.homeMineBtn);
        // Waits for the button to be shown, not only present, since it can sit in the layout while
        // hidden.
        run.runUntil(() -> home.findViewById(R.id.editBtn) != null && home.findViewById(R.id.editBtn).isShown());
        AppRun.click(home, R.id.editBtn);
        Activity form = run.next(home);
        assertTrue(String.valueOf(form), form instanceof ApplyContentActivity);
        // A height of 168 means the form has been filled from the server, so the other fields are
        // checked only after this.
        run.runUntil(() -> text(form, R.id.heightBtn).equals("168"));
        assertEquals("Star One", text(form, R.id.stateNameEt));
        assertEquals("女", text(form, R.id.sexBtn));
        assertEquals("1995-03-08", text(form, R.id.birthBtn));
        assertEquals("168", text(form, R.id.heightBtn));
        assertEquals("84-60-88", text(form, R.id.measureBtn));
        assertEquals("上海", text(form, R.id.areaBtn));
        assertEquals("歌手", text(form, R.id.professionalEt));
        assertEquals("保密", text(form, R.id.bt_love_state));
        assertEquals("爱唱歌，爱旅行", text(form, R.id.siginEt));
        // Three photos uploaded, within the allowed 3 to 9.
        assertEquals("已上传3张，最少3张，最多9张", text(form, R.id.updatePicTv));

        // a new height from the wheel (it opens at 165)
        AppRun.click(form, R.id.heightBtn);
        // The wheel is confirmed without scrolling, so the chosen value is 165; the store keeps it
        // as "165CM", with the unit appended.
        AppRun.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.enterBtn));
        run.runUntil(() -> "165CM".equals(star.height));
        assertEquals("165CM", star.height);

        // 上传照片 lists her photos
        AppRun.click(form, R.id.updatePicBtn);
        Activity photos = run.next(form);
        assertTrue(String.valueOf(photos), photos instanceof ApplyContentPhotoActivity);
        GridView grid = (GridView) photos.findViewById(R.id.photoListGv);
        run.runUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals(3, grid.getAdapter().getCount());
        // The first cell's id is the first key of the star's pics map parsed as a long, so the
        // grid's order follows that map's iteration order.
        assertEquals(Long.parseLong(star.pics.keySet().iterator().next()), grid.getAdapter().getItemId(0));
        // Finishing the photo screen returns to the form for the next step.
        photos.finish();

        // a video from the recorder, uploaded with its cover
        AppRun.click(form, R.id.updateVideoBtn);
        // The first item of the video dialog is the one that opens the recorder.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A one-element array lets the lambda keep the intent; getNextStartedActivity removes it
        // from the queue, so it must be kept the first time it is seen.
        Intent[] recorder = new Intent[1];
        run.runUntil(() -> (recorder[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertNotNull("the recorder never opened", recorder[0]);
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "show.mp4");
        // Twelve bytes are written; the upload check below expects the stored file to be 12 bytes
        // long, so the whole file arrived.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        File cover = AppRun.picture("cover.png", 320, 320, Color.rgb(30, 60, 200));
        // Hands the form the recorder's result as RESULT_OK, with the video's path under "path"
        // and the cover's under "imagePath".
        shadowOf(form).receiveResult(recorder[0], Activity.RESULT_OK,
                new Intent().putExtra("path", video.getPath()).putExtra("imagePath", cover.getPath()));
        run.runUntil(() -> "上传视频成功".equals(AppRun.lastToast()));
        assertEquals("已上传", text(form, R.id.updateVideoTv));
        assertTrue(star.showVideo, star.showVideo.endsWith(".mp4"));
        assertEquals(12, run.server.getData().getFile(star.showVideo).length);

        // 提交 with the agreement ticked
        AppRun.click(form, R.id.agreeCheckBox);
        // One click ticks the box, so it starts unticked.
        assertTrue(((CheckBox) form.findViewById(R.id.agreeCheckBox)).isChecked());
        AppRun.tap(form.findViewById(R.id.actionbar_right_btn));
        // Submitting finishes the form, so waiting on isFinishing makes sure the toast has been
        // shown before it is read.
        run.runUntil(form::isFinishing);
        assertEquals("提交成功", AppRun.lastToast());
        assertNotNull(run.server.getPart(AuditionCalls.class).applicationTime("10001"));
        // After submitting, the store's affectivestate is "1"; the form showed 保密 for this field.
        assertEquals("1", star.affectivestate);
        assertEquals("歌手", star.profession);
    }

    /**
     * The text of the TextView with that id; a view that is not a TextView throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
