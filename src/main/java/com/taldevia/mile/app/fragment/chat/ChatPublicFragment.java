/*
 * The public chat of a chat room. Typed text and chosen videos are sent as group messages to the
 * room, and each message that succeeds becomes a message string appended to one of the two
 * adapters given to getInstance. The room id, name and head are read from the fragment arguments
 * when the view is made, and getMessage puts them into every outgoing message. Text is sent from
 * the send button. A video is sent when a broadcast carrying its paths arrives while the fragment
 * is visible. Both send callbacks post their work with runOnUiThread before touching an adapter or
 * showing a toast.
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
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.taldevia.mile.app.activity.ChatPrivateDetailActivity;
import com.taldevia.mile.app.adapter.ChatPublicAdapter;
import com.taldevia.mile.app.adapter.ChatVideoAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.ChatCombineUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.MagicFileChooser;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

/**
 * 聊天室的公聊：文字进公聊列表，视频进聊天室的视频列表
 */
public class ChatPublicFragment extends BaseFragment {
    /**
     * The shared fragment. getInstance reuses it until onDestroy clears it, so a later caller gets
     * the same object.
     */
    private static ChatPublicFragment instance = null;
    /**
     * Set in onAttach and used for toasts, the UI thread and receiver registration, so those calls
     * need the fragment attached.
     */
    private Activity mActivity;

    private ChatPublicAdapter publicAdapter;
    private ChatVideoAdapter videoAdapter;
    private MagicFileChooser magicFileChooser;
    private MediaBroadcastReceiver mediaReceiver;

    private ListView listView;
    private EditText editText;
    private Button sendBtn;
    private ImageView videoBtn;

    /**
     * Taken from the arguments in onCreateFragmentContainer and passed unchanged into every
     * outgoing message.
     */
    private String roomId, name, head;

    /**
     * Single shared instance, reset to null in onDestroy; the adapters given last are used.
     */
    public static ChatPublicFragment getInstance(ChatPublicAdapter publicAdapter, ChatVideoAdapter videoAdapter) {
        if (instance == null) {
            instance = new ChatPublicFragment();
        }
        // The adapters are replaced even on a reused instance, so sent messages go to the adapters
        // of the latest caller.
        instance.publicAdapter = publicAdapter;
        instance.videoAdapter = videoAdapter;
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
        // getArguments returns null when no arguments were set, which makes these reads throw.
        roomId = getArguments().getString("roomId");
        name = getArguments().getString("name");
        head = getArguments().getString("head");
        View view = inflater.inflate(R.layout.fragment_chat_public, null);
        listView = (ListView) view.findViewById(R.id.chat_public_listview);
        editText = (EditText) view.findViewById(R.id.et_sendmessage);
        sendBtn = (Button) view.findViewById(R.id.btn_send);
        videoBtn = (ImageView) view.findViewById(R.id.btn_take_video);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the public adapter is shown here; the video adapter is filled but displayed
        // elsewhere.
        listView.setAdapter(publicAdapter);
        scrollToBottom();

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Text that Utils.isEmpty rejects only shows a toast; nothing is sent.
                if (Utils.isEmpty(content)) {
                    Utils.showToast(mActivity, getResources().getString(R.string.chat_text_not_null));
                    return;
                }
                // A text message has type "text" and no files, and isText true routes the result
                // to the public list.
                send(getMessage("text", "", "", content), true);
                // The box is cleared as soon as sending starts, before the outcome is known, so
                // the text is gone even if sending fails.
                editText.setText("");
            }
        });
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chooser set through setMagicFileChooser, the button does nothing.
                if (magicFileChooser != null) {
                    magicFileChooser.showFileChooser("video/mp4", "选取本地视频");
                }
            }
        });

        mediaReceiver = new MediaBroadcastReceiver();
        // Listens for the private chat detail's video broadcast on the activity. onDestroy
        // unregisters it from the same activity.
        Utils.registerOwnReceiver(mActivity, mediaReceiver, new IntentFilter(ChatPrivateDetailActivity.VIDEO_BROADCAST));
    }

    /**
     * Selects the last row, so with 5 rows index 4 is selected.
     */
    public void scrollToBottom() {
        if (listView != null) {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    /**
     * Builds a group chat message with the room's name, head and id and the logged-in user's
     * nickname. For media, file1 and file2 carry the video and its picture.
     */
    private EMMessage getMessage(String type, String file1, String file2, String content) {
        return ChatUtils.getInstance(mActivity).getSendMessage(name, head, type, file1, file2,
                roomId, content, MesUser.getInstance().getNname(), EMMessage.ChatType.GroupChat);
    }

    /**
     * On success the message is converted with ChatCombineUtils.getMsgStrByMsg. Text goes to the
     * public adapter and scrolls to the bottom; media goes to the video adapter and its refresh.
     */
    private void send(final EMMessage message, final boolean isText) {
        EMChatManager.getInstance().sendGroupMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isText) {
                            // The adapter's data list is changed directly, so notifyDataSetChanged
                            // has to follow.
                            publicAdapter.data.add(ChatCombineUtils.getMsgStrByMsg(message));
                            publicAdapter.notifyDataSetChanged();
                            scrollToBottom();
                        } else {
                            videoAdapter.data.add(ChatCombineUtils.getMsgStrByMsg(message));
                            videoAdapter.refresh();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String error) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure only shows a toast; the message is added to no list.
                        Utils.showToast(mActivity, "发送失败");
                    }
                });
            }
        });
    }

    private class MediaBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A hidden fragment drops the broadcast; the video is not queued for later.
            if (isVisible()) {
                // The intent's videoPath and imgPath become file1 and file2, with a fixed text as
                // the content.
                send(getMessage("media", intent.getStringExtra("videoPath"),
                        intent.getStringExtra("imgPath"), "发来一段视频"), false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // mediaReceiver is only set in onActivityCreated, so a fragment destroyed before that
        // skips unregistering.
        if (mediaReceiver != null) {
            mActivity.unregisterReceiver(mediaReceiver);
        }
        // Clearing the instance makes the next getInstance build a new fragment.
        instance = null;
        super.onDestroy();
    }
}
