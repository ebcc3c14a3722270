/*
 * Runs a one-to-one chat screen on top of EMChatManager: view creation reads uid, name and head
 * from the arguments, then onActivityCreated loads the conversation for uid into the adapter
 * supplied through getInstance. Typed text, gift notices from sendGiftMsg, and pictures or videos
 * announced by broadcast all become EMMessage objects via getMessage and go out through sendText.
 * Successful sends are appended to the conversation and the list is refreshed on the UI thread.
 * The receiver registered in onActivityCreated is unregistered in onDestroy, which also clears the
 * shared instance.
 */
package com.taldevia.mile.app.fragment.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.taldevia.mile.app.activity.ChatPrivateDetailActivity;
import com.taldevia.mile.app.adapter.ChatPrivateAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.MagicFileChooser;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.freshlistview.XListView;
import com.taldevia.mldz.R;

/**
 * 聊天室里和明星的私聊
 */
public class ChatPrivateFragment extends BaseFragment {
    /**
     * Shared by getInstance; onDestroy sets it back to null so the next getInstance call builds a
     * fresh fragment.
     */
    private static ChatPrivateFragment instance = null;
    private Activity mActivity;

    private ChatPrivateAdapter adapter;
    private MagicFileChooser magicFileChooser;
    private EMConversation conversation;
    private MediaBroadcastReceiver mediaReceiver;

    private XListView xListView;
    private EditText editText;
    private Button sendBtn;
    private ImageView videoBtn;

    /**
     * Filled from the arguments in onCreateFragmentContainer; uid keys the EMConversation and is
     * the target passed to getMessage, while name and head are also passed there.
     */
    private String uid, name, head;

    /**
     * Single shared instance, reset to null in onDestroy; the adapter given last is used.
     */
    public static ChatPrivateFragment getInstance(ChatPrivateAdapter adapter) {
        if (instance == null) {
            instance = new ChatPrivateFragment();
        }
        instance.adapter = adapter;
        return instance;
    }

    public void setMagicFileChooser(MagicFileChooser magicFileChooser) {
        this.magicFileChooser = magicFileChooser;
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle must be set before the view is built, or getArguments() returns
        // null and these calls throw NullPointerException.
        uid = getArguments().getString("uid");
        name = getArguments().getString("name");
        head = getArguments().getString("head");
        View view = inflater.inflate(R.layout.fragment_chat_private, null);
        xListView = (XListView) view.findViewById(R.id.chat_private_xlistview);
        editText = (EditText) view.findViewById(R.id.et_sendmessage);
        sendBtn = (Button) view.findViewById(R.id.btn_send);
        videoBtn = (ImageView) view.findViewById(R.id.btn_take_video);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on uid read in onCreateFragmentContainer and on the adapter given to
        // getInstance; adapter.refresh below throws if no adapter was supplied.
        conversation = EMChatManager.getInstance().getConversation(uid);
        // Pull refresh and load-more are both off, so the list shows only what adapter.refresh
        // draws from the conversation.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        xListView.setAdapter(adapter);
        adapter.refresh(conversation);
        scrollToBottom();

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // When Utils.isEmpty reports the input empty, only a toast is shown; nothing is
                // sent and the field keeps its text.
                if (Utils.isEmpty(content)) {
                    Utils.showToast(mActivity, getResources().getString(R.string.chat_text_not_null));
                    return;
                }
                sendText(getMessage("text", "", "", content));
                // The field is cleared right after the send is started, before the callback
                // reports success or failure, so failed text is not kept in the box.
                editText.setText("");
            }
        });
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chooser set through setMagicFileChooser, tapping this button does
                // nothing.
                if (magicFileChooser != null) {
                    magicFileChooser.showFileChooser("video/mp4", "选取本地视频");
                }
            }
        });

        // 聊天室选好的图片和视频由广播传来
        mediaReceiver = new MediaBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ChatPrivateDetailActivity.VIDEO_BROADCAST);
        filter.addAction(ChatPrivateDetailActivity.PIC_BROADCAST);
        Utils.registerOwnReceiver(mActivity, mediaReceiver, filter);
    }

    /**
     * 送礼结束后发送的礼物消息
     */
    public void sendGiftMsg(String msg) {
        // Gift notices go out as message type sys with empty file paths, through the same send
        // path as typed text.
        sendText(getMessage("sys", "", "", msg));
    }

    public void scrollToBottom() {
        if (xListView != null) {
            // Guarded because the list only exists after onCreateFragmentContainer; selecting the
            // last row keeps the newest message in view.
            xListView.setSelection(xListView.getCount() - 1);
        }
    }

    private EMMessage getMessage(String type, String file1, String file2, String content) {
        // Builds the outgoing message from the peer's name and head, the given type and file
        // paths, uid as target and the current MesUser nickname, as a single chat.
        return ChatUtils.getInstance(mActivity).getSendMessage(name, head, type, file1, file2,
                uid, content, MesUser.getInstance().getNname(), EMMessage.ChatType.Chat);
    }

    private void sendText(final EMMessage message) {
        // The unread count is reset before each send, not after it succeeds.
        conversation.resetUnsetMsgCount();
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The message is added to the conversation only on success; the work is posted
                // with runOnUiThread so the adapter and list are touched on the main thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conversation.addMessage(message);
                        adapter.refresh(conversation);
                        scrollToBottom();
                    }
                });
            }

            // Progress reports are ignored, so nothing is shown while a message is being sent.
            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the message is never added to the conversation, so it does
                        // not appear in the list.
                        Utils.showToast(mActivity, "发送失败");
                    }
                });
            }
        });
    }

    private class MediaBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is not visible are dropped, not queued for
            // later.
            if (!isVisible()) {
                return;
            }
            // Any action other than PIC_BROADCAST is sent as a video; the filter registered in
            // onActivityCreated admits only these two actions.
            if (ChatPrivateDetailActivity.PIC_BROADCAST.equals(intent.getAction())) {
                sendText(getMessage("picture", intent.getStringExtra("bigPic"),
                        intent.getStringExtra("smallPic"), "发来一张图片"));
            } else {
                sendText(getMessage("media", intent.getStringExtra("videoPath"),
                        intent.getStringExtra("imgPath"), "发来一段视频"));
            }
        }
    }

    @Override
    public void onDestroy() {
        // mediaReceiver stays null if onActivityCreated never ran, in which case there is nothing
        // to unregister.
        if (mediaReceiver != null) {
            mActivity.unregisterReceiver(mediaReceiver);
        }
        instance = null;
        super.onDestroy();
    }
}
