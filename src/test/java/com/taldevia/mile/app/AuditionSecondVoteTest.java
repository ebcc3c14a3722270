package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.responsebean.HaiXuanListData;
import com.taldevia.mile.stub.server.AuditionCalls;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The saved fan (10002) votes for the audition gallery's first contestant, then starts the app again:
 * the page shows her with his vote counted and marked as his (the store's is_poll), and a second 赞, on the
 * page or on her details, only shows the "voted" mark: no thanks, and the store still holds his one vote.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditionSecondVoteTest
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
    public void aSecondVoteForTheSameContestantIsRefused() throws Exception
    {
        // This is the store's live record, so it shows votes as soon as the server takes them.
        AuditionCalls.Audition her = run.server.getPart(AuditionCalls.class).getAudition("10014");
        PreUtil.init(RuntimeEnvironment.getApplication());
        // The uid is set before launch, so the app starts as the saved fan without the login
        // screens.
        MesUser.getInstance().setUid("10002");
        // The gallery shows her votes in two digits: the 4 seeded votes show as "04".
        Activity home = openAudition("04");
        AppRun.click(home, R.id.zan);
        run.runUntil(() -> "谢谢您的支持!".equals(AppRun.lastToast()));
        // 4 seeded votes plus his one make 5.
        assertEquals(5, her.count("1"));

        // the next start: she shows first again, with his vote, and 赞 is refused on the phone
        Activity again = openAudition("05");
        // The count is taken before the tap, so a late thank-you toast would still show up as a
        // change.
        int toasts = ShadowToast.shownToastCount();
        AppRun.click(again, R.id.zan);
        assertEquals(View.VISIBLE, again.findViewById(R.id.pass_mark).getVisibility());
        assertNotNull("the pass mark shows a picture", ((ImageView) again.findViewById(R.id.pass_mark)).getDrawable());
        assertEquals(View.GONE, again.findViewById(R.id.zan_mark).getVisibility());
        long settled = System.currentTimeMillis() + 2000;
        // This waits 2 s of wall time for any late answer or toast to arrive.
        run.runUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(5, her.count("1"));
        assertEquals("1", her.votes.get("10002"));

        // 赞 again on her details (her grid entry, second of the newest first) shows the pass mark too
        GridView grid = (GridView) again.findViewById(R.id.grid);
        // The grid lists the newest entry first, and she is item 1; is_poll "1" means the server
        // marks her as his vote.
        run.runUntil(() -> grid.getAdapter().getCount() > 1 && "1".equals(((HaiXuanListData) grid.getAdapter().getItem(1)).is_poll));
        AppRun.tapRow(grid, 1);
        Activity details = run.next(again);
        // The pass mark stays hidden until 赞 is tapped on the details.
        assertEquals(View.GONE, details.findViewById(R.id.pass_mark).getVisibility());
        AppRun.click(details, R.id.zan);
        assertEquals(View.VISIBLE, details.findViewById(R.id.pass_mark).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.zan_mark).getVisibility());
        assertEquals(5, her.count("1"));
    }

    /** Starts the app to its main screen and opens the audition page, showing 小十四 with these votes. */
    private Activity openAudition(String votes) throws InterruptedException
    {
        Activity home = run.next(run.launch());
        AppRun.click(home, R.id.auditionBtn);
        run.slide((ViewPager) home.findViewById(R.id.viewPage));
        View gallery = home.findViewById(R.id.gallery);
        run.runUntil(() -> gallery.findViewById(R.id.pk_nums) != null
                && votes.equals(((TextView) gallery.findViewById(R.id.pk_nums)).getText().toString()));
        assertEquals("小十四", ((TextView) gallery.findViewById(R.id.tv_gvhx_name)).getText().toString());
        assertEquals(votes, ((TextView) gallery.findViewById(R.id.pk_nums)).getText().toString());
        return home;
    }
}
