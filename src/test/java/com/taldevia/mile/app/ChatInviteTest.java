package com.taldevia.mile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taldevia.mile.app.activity.ChatRoomFragmentActivity;
import com.taldevia.mile.app.activity.LoginActivity;
import com.taldevia.mile.app.activity.TalkInviteActivity;
import com.taldevia.mile.app.manager.HomeTabManager;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/**
 * Star Three, who has a room, signs in on this phone: her chat button (我的) takes her into her room, where she
 * greets it. She opens 消息 > 聊天邀请 and taps 发布: "邀请发布成功", and her invitation is listed. Meanwhile
 * another fan talks in her room. She signs out (设置 > 退出); the seed fan signs in, sees her invitation under
 * 消息 > 聊天邀请, and tapping it takes him into her room, which shows what was said before he came; its
 * audience tab lists the members.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInviteTest
{
    private static final String ROOM = "room10003";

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
    public void aStarsInvitationIsListedAndTakesAFanIntoHerRoom() throws Exception
    {
        // the star: 我的 > her chat button: her room, where she greets it
        Activity home = run.signIn("13800000003", "star123");
        AppRun.click(home, R.id.homeMineBtn);
        run.runUntil(() -> HomeTabManager.getInstance().getHomeMineStarFragment() != null
                && HomeTabManager.getInstance().getHomeMineStarFragment().getView() != null);
        // For a star, 我的 is a fragment, so the tap goes to the chatBtn inside that fragment's
        // view.
        AppRun.tap(HomeTabManager.getInstance().getHomeMineStarFragment().getView().findViewById(R.id.chatBtn));
        Intent[] toRoom = new Intent[1];
        // The room is not reached through run.next. It is taken from the intent that home started,
        // then built by hand with setup(). The one-slot array carries the intent out of the
        // lambda.
        run.runUntil(() -> (toRoom[0] = shadowOf(home).getNextStartedActivity()) != null);
        ActivityController<ChatRoomFragmentActivity> ownRoom = Robolectric.buildActivity(ChatRoomFragmentActivity.class, toRoom[0]).setup();
        Activity own = ownRoom.get();
        assertEquals(ROOM, own.getIntent().getStringExtra("roomId"));
        run.runUntil(() -> own.findViewById(R.id.et_sendmessage) != null);
        AppRun.type(own, R.id.et_sendmessage, "欢迎大家来聊天");
        AppRun.click(own, R.id.btn_send);
        run.runUntil(() -> PrivateChatTest.allTexts((ListView) own.findViewById(R.id.chat_public_listview)).contains("欢迎大家来聊天"));
        // The hand-built room is taken through pause, stop and destroy here, because run does not
        // track it.
        ownRoom.pause().stop().destroy();

        // 消息 > 聊天邀请 > 发布
        Activity invites = inviteScreen(home);
        // The action bar's right button is 发布.
        AppRun.click(invites, R.id.actionbar_right_btn);
        ListView starList = list(invites);
        run.runUntil(() -> "邀请发布成功".equals(AppRun.lastToast()) && PrivateChatTest.allTexts(starList).contains("Star Three"));
        assertEquals("邀请发布成功", AppRun.lastToast());
        String row = PrivateChatTest.allTexts(starList);
        System.out.println("Invitations (star): " + row);
        // allTexts puts each text of a row in brackets, hence "[Star Three]".
        assertTrue(row, row.contains("[Star Three]") && row.contains("我在聊天室等你"));
        // timestamp=0 asks for every stored invitation: there is just one, by 10003 for her room.
        JsonArray stored = JsonParser.parseString(new String(AppRun.fetch("http://api.app.example:9080/mesapi/star/chat?timestamp=0"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, stored.size());
        assertEquals("10003", stored.get(0).getAsJsonObject().get("userid").getAsString());
        assertEquals(ROOM, stored.get(0).getAsJsonObject().get("chatroomid").getAsString());

        // she signs out: 我的 > 设置 > 退出 > 退出登录 > 确定
        Activity login = run.signOut(home);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);

        // Fan Thirteen comes into her room from his phone and answers
        EMChatManager.getInstance().login("10013", "10013", null);
        EMGroupManager.getInstance().joinGroup(ROOM);
        EMChatManager.getInstance().logout();
        // Said after her greeting; the room must show the two in that order.
        say("10013", "Fan Thirteen", "主播好");

        // the fan signs in, sees her invitation and taps it: her room, with what was said before
        Activity fanHome = run.signIn(login, "13800000002", "fan1234");
        Activity fanInvites = inviteScreen(fanHome);
        ListView fanList = list(fanInvites);
        // Only a row after row 0 is accepted as her invitation.
        run.runUntil(() -> PrivateChatTest.rowOf(fanList, "Star Three") > 0);
        int at = PrivateChatTest.rowOf(fanList, "Star Three");
        assertTrue(PrivateChatTest.allTexts(fanList), at > 0);
        AppRun.tapRow(fanList, at);
        Activity room = run.next(fanInvites);
        assertTrue(String.valueOf(room), room instanceof ChatRoomFragmentActivity);
        assertEquals(ROOM, room.getIntent().getStringExtra("roomId"));
        ListView talk = (ListView) room.findViewById(R.id.chat_public_listview);
        run.runUntil(() -> talk != null && PrivateChatTest.allTexts(talk).contains("主播好"));
        String said = PrivateChatTest.allTexts(talk);
        System.out.println("Room on open: " + said);
        assertTrue(said, said.contains("[Star Three] [欢迎大家来聊天]"));
        assertTrue(said, said.contains("[Fan Thirteen] [主播好]"));
        // History is shown oldest first.
        assertTrue(said, said.indexOf("欢迎大家来聊天") < said.indexOf("主播好"));

        // the audience tab lists the members
        AppRun.click(room, R.id.chat_three);
        ListView people = (ListView) room.findViewById(R.id.chat_people_elistview);
        // The list is looked up again on each poll, since the tab's view may appear only after the
        // click.
        run.runUntil(() -> room.findViewById(R.id.chat_people_elistview) != null
                && PrivateChatTest.allTexts((ListView) room.findViewById(R.id.chat_people_elistview)).contains("Fan Two"));
        String audience = PrivateChatTest.allTexts((ListView) room.findViewById(R.id.chat_people_elistview));
        System.out.println("Audience: " + audience);
        assertTrue(audience, audience.contains("[Fan Thirteen]") && audience.contains("[Fan Two]"));
        // Opening the invitation made the seed fan a member of the room's group on the server.
        assertTrue(EMGroupManager.getInstance().getGroupFromServer(ROOM).getMembers().contains("10002"));
    }

    /** A text that the user, on his own phone, says in the star's room. */
    private static void say(String uid, String name, String text)
    {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // GroupChat with ROOM as receiver makes this a room message, not a private one.
        m.setChatType(EMMessage.ChatType.GroupChat);
        m.addBody(new TextMessageBody(text));
        m.setReceipt(ROOM);
        m.setAttribute("name", name);
        m.setAttribute("user_pic", "");
        m.setAttribute("uid", uid);
        m.setAttribute("type", "text");
        EMChatManager.getInstance().sendMessageFrom(uid, m, null);
    }

    /** 消息 > 聊天邀请 from the main tabs. */
    private Activity inviteScreen(Activity home) throws Exception
    {
        AppRun.click(home, R.id.homeMsgBtn);
        run.runUntil(() -> home.findViewById(R.id.msgListView) != null
                && ((ListView) home.findViewById(R.id.msgListView)).getCount() > 0);
        // Row 0 of the message list is 聊天邀请.
        AppRun.tapRow((ListView) home.findViewById(R.id.msgListView), 0);
        Activity invites = run.next(home);
        assertTrue(String.valueOf(invites), invites instanceof TalkInviteActivity);
        return invites;
    }

    private static ListView list(Activity invites)
    {
        // The invitations are in the ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) invites.findViewById(R.id.msgListView)).getRefreshableView();
    }
}
