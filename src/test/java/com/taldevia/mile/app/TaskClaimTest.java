/*
 * Opens the task center from the home screen's release popup and checks the balance and three task
 * rows. It claims the finished avatar task and checks that the balance rises from 50 to 60 both on
 * screen and on the server. A second claim, and a claim on an unfinished task, must both leave it
 * at 60. The invite screen is then started by hand from the intent the task center fired, the
 * invitation is claimed with an inviter's number, and the invite screen's result is passed back so
 * the task center shows 90. position and row find a task by title and read the texts its row
 * shows.
 */
package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldevia.mile.app.activity.InviteFriendsActivity;
import com.taldevia.mile.app.activity.TaskCenterActivity;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.responsebean.M301Resp;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The saved fan (10002, 50 mibi, an avatar, one star followed) opens + > 任务: his balance and tasks show; the
 * finished "上传头像" pays its 10 mibi once ("任务完成", then "已领取"); "关注3位蜜星" is under way; 邀请好友 with an
 * inviter's 蜜乐号 (Fan Twelve's m10012) pays the invitation reward ("领取成功!"), and the task list shows the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskClaimTest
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
    public void aFinishedTaskPaysOnceAndAnInvitationPays() throws Exception
    {
        PreUtil.init(RuntimeEnvironment.getApplication());
        MesUser.getInstance().setUid("10002");
        Activity home = run.next(run.launch());
        AppRun.click(home, R.id.homeReleaseImage);
        PopupWindow release = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(release.getContentView().findViewById(R.id.taskBtn));
        Activity tasks = run.next(home);
        assertTrue(String.valueOf(tasks), tasks instanceof TaskCenterActivity);
        TextView mibi = (TextView) tasks.findViewById(R.id.mibiTv);
        run.runUntil(() -> AppRun.describe(tasks).contains("上传头像"));
        // Read only after the task list has loaded, which the wait above ensures.
        assertEquals("米币余额：50", mibi.getText().toString());
        assertTrue(AppRun.describe(tasks), AppRun.describe(tasks).contains("[新手任务] [上传头像] [设置一张自己的头像] [领10蜜币]"));
        ExpandableListView list = (ExpandableListView) tasks.findViewById(R.id.taskListView);
        assertEquals("[关注3位蜜星] [领20蜜币]", row(list, "关注3位蜜星"));
        assertEquals("[首次充值] [任意充值一次] [领50蜜币]", row(list, "首次充值"));

        // 上传头像 is done: its reward, once
        AppRun.tapRow(list, position(list, "上传头像"));
        // 50 + 10 for the avatar task gives 60.
        run.runUntil(() -> mibi.getText().toString().equals("米币余额：60"));
        assertTrue(ShadowToast.showedToast("任务完成"));
        assertEquals("米币余额：60", mibi.getText().toString());
        assertEquals(60, run.server.getData().getUser("10002").money);
        run.runUntil(() -> row(list, "上传头像").endsWith("[已领取]"));
        assertEquals("[上传头像] [设置一张自己的头像] [已领取]", row(list, "上传头像"));
        // A second tap on the claimed task; the server check after the next tap shows it paid
        // nothing.
        AppRun.tapRow(list, position(list, "上传头像"));
        AppRun.tapRow(list, position(list, "关注3位蜜星"));
        // One of three stars is followed, so this task is unfinished and pays nothing.
        assertEquals("任务未完成", AppRun.lastToast());
        assertEquals(60, run.server.getData().getUser("10002").money);

        // 邀请好友: the inviter's 蜜乐号 pays the invitation reward
        AppRun.click(tasks, R.id.inviteFriendsBtn);
        Intent[] started = new Intent[1];
        // The intent is removed from the queue when read, so the array keeps it for starting the
        // screen and for the result later.
        run.runUntil(() -> (started[0] = shadowOf(tasks).getNextStartedActivity()) != null);
        // Robolectric records startActivity without launching anything, so the invite screen is
        // started here from the recorded intent.
        Activity invite = run.start(started[0]);
        assertTrue(String.valueOf(invite), invite instanceof InviteFriendsActivity);
        TextView claim = (TextView) invite.findViewById(R.id.getMbBtn);
        // Waits for the reward label and for the screen's phoneNum field, read by reflection,
        // which is set once its phone call returns.
        run.runUntil(() -> claim.getText().toString().equals("领30蜜币") && ReflectionHelpers.getField(invite, "phoneNum") != null);
        assertEquals("领30蜜币", claim.getText().toString());
        AppRun.type(invite, R.id.invitePersonEt, "m10012");
        idle(1500);
        AppRun.tap(claim);
        run.runUntil(() -> "领取成功!".equals(AppRun.lastToast()));
        assertEquals("领取成功!", AppRun.lastToast());
        // 60 + 30 for the invitation gives 90 on the server.
        assertEquals(90, run.server.getData().getUser("10002").money);
        assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
        // Delivers the invite screen's result to the task center for the intent that started it;
        // its balance then shows 90.
        shadowOf(tasks).receiveResult(started[0], shadowOf(invite).getResultCode(), null);
        run.runUntil(() -> mibi.getText().toString().equals("米币余额：90"));
        assertEquals("米币余额：90", mibi.getText().toString());
    }

    /** Lets the screen's calls (its bound phone, 402) come back as a user would wait. */
    private static void idle(long millis) throws InterruptedException
    {
        // Each pass moves the main looper's clock on by 100 ms and sleeps 20 ms of real time so
        // background calls can post back; 1500 ms allows at most about 75 passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The texts of the task's row as the list shows it, scrolled to it. */
    private String row(ExpandableListView list, String title)
    {
        int at = position(list, title);
        // Scrolling to the row and idling lays it out; its child index is its position minus the
        // first visible position.
        list.setSelection(at);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        StringBuilder texts = new StringBuilder();
        for (int id : new int[] {R.id.titleTv, R.id.contentTv, R.id.getXbTv})
        {
            TextView text = (TextView) row.findViewById(id);
            // Only visible, non-empty texts count, each bracketed and joined by single spaces; the
            // 首次充值 row gives "[首次充值] [任意充值一次] [领50蜜币]".
            if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0)
            {
                texts.append(texts.length() == 0 ? "" : " ").append('[').append(text.getText()).append(']');
            }
        }
        return texts.toString();
    }

    /** The list position of the task with that title. */
    private static int position(ExpandableListView list, String title)
    {
        // Walks the list's flat positions and matches only items of type M301Resp.MList whose
        // title is equal; items of other types are skipped, and an absent title fails the test
        // with AssertionError.
        for (int i = 0; i < list.getCount(); i++)
        {
            Object item = list.getItemAtPosition(i);
            if (item instanceof M301Resp.MList && title.equals(((M301Resp.MList) item).title))
            {
                return i;
            }
        }
        throw new AssertionError("no task " + title);
    }
}
