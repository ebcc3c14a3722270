/*
 * Runs a one-to-one chat screen with the user whose id arrives as the "uid" extra, built on the
 * EaseMob chat SDK. Text from the send button, the keyboard's send action, the gift fragment or a
 * "sendmsg" extra becomes an EMMessage through ChatUtils.getSendMessage and goes out through
 * sendText; only after the SDK reports success is it added to the shared conversation and the
 * adapter refreshed. Pictures and videos come back through onActivityResult and are re-sent as
 * PIC_BROADCAST or VIDEO_BROADCAST to MediaBroadcastReceiver, while recorded voice calls
 * showInTalkListNow directly. That method shows a local message at once, uploads the files through
 * MesAliYunUploader, registers them with MesDataManager and then sends the message with server
 * paths. Incoming messages arrive on an ordered broadcast that refreshes the list and stops the
 * broadcast for this peer.
 */
package com.taldevia.mile.app.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.taldevia.mile.app.adapter.ChatPrivateAdapter;
import com.taldevia.mile.app.adapter.ChatPrivateAdapter.PrivateAdapterChangedListener;
import com.taldevia.mile.app.adapter.VoicePlayClickListener;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesAliYunUploader;
import com.taldevia.mile.app.data.MesAliYunUploader.MesImageUploadTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesLevelDataConfig;
import com.taldevia.mile.app.data.MesLevelDataConfig.GetConfigListener;
import com.taldevia.mile.app.data.PathInfo;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M171Req;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.UpMultimedResponseBean;
import com.taldevia.mile.app.fragment.chat.ChatGiftFragment;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.BitmapUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.MagicFileChooser;
import com.taldevia.mile.app.utils.MesVoiceRecorder;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.recorder.RecorderUtil;
import com.taldevia.mile.app.wediget.ZCrop.ZCrop;
import com.taldevia.mile.app.wediget.freshlistview.XListView;
import com.taldevia.mile.app.wediget.freshlistview.XListView.IXListViewListener;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 私聊详情页
 */
public class ChatPrivateDetailActivity extends BaseFragmentActivity implements OnClickListener {

    private static final String TAG = "ChatPrivateDetailActivity";

    private OFActionBar actionbar;
    private XListView xListView;
    private View moreLyt;
    private EditText editText;
    private Button sendBtn;
    private Button moreBtn;
    private View editView;
    private View speakView;
    private TextView speakTv;
    private Button keyBordBtn;
    private Button soundBtn;
    /**
     * Peer's chat id, taken from the intent; it names the EaseMob conversation, the adapter's
     * peer, the recipient of every outgoing message and the filter in NewMessageBroadcastReceiver.
     */
    private String uid;

    private ImageView takePhoto;
    private ImageView takeVideo;
    private ImageView takeGift;

    private String name;
    private String head;
    private DisplayImageOptions imageOptions;
    private String level;
    private ChatPrivateAdapter adapter;
    private EMConversation conversation;
    /**
     * True only between onResume and onPause; MediaBroadcastReceiver drops picture and video
     * broadcasts while it is false.
     */
    private boolean isOnCurrentPage = false;
    private NewMessageBroadcastReceiver receiver;

    private MesVoiceRecorder voiceRecorder;
    /**
     * Screen-dim wake lock held only while the press-to-speak button is down, so the screen stays
     * on during recording; every release path checks isHeld first.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Fourteen volume frames indexed by micImageHandler; the handler's formula depends on this
     * array having exactly 14 entries.
     */
    private Drawable[] micImages;
    private View recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;

    private MagicFileChooser magicFileChooser;

    /**
     * Action strings for broadcasts this activity sends to itself from onActivityResult and
     * receives in MediaBroadcastReceiver, so the extras' key names on both sides must stay in
     * step.
     */
    public static final String VIDEO_BROADCAST = "video_broadcast";
    public static final String PIC_BROADCAST = "pic_broadcast";
    private MediaBroadcastReceiver mediaReceiver;

    private FragmentManager fragmentManager;
    private LinearLayout llGiftBg = null;

    /**
     * Reads the intent extras into fields and saves the peer as a contact before super.onCreate,
     * because init, data and the send paths read uid, name, head, level and isStar. getSendMsg
     * runs last, once the base setup has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_private);
        uid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        head = getIntent().getStringExtra("head");
        level = getIntent().getStringExtra("level");
        isStar = getIntent().getBooleanExtra("isStar", false);
        MesMsgManager.getInstance().saveContact(uid, name, head, "", level, isStar);
        super.onCreate(savedInstanceState);

        getSendMsg();
    }

    /**
     * Set only from the "isStar" extra; when false, init hides the gift row so the gift fragment
     * cannot be opened from the more panel.
     */
    private boolean isStar = false;

    /**
     * Sends the optional "sendmsg" extra as a first text message; an empty or missing value sends
     * nothing. sendText needs conversation to be set already, and any exception here is only
     * printed so the screen still opens.
     */
    private void getSendMsg() {
        try {
            String sendmsg = getIntent().getStringExtra("sendmsg");
            if (!AndroidUtils.isStringEmpty(sendmsg)) {
                sendText(ChatUtils.getInstance(this).getSendMessage(name, head, "text", "", "",
                        uid, sendmsg, MesUser.getInstance().getNname(), EMMessage.ChatType.Chat));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field and builds the recorder, wake lock and mic frames; listener and
     * onClick dereference these fields, so they must be set before those run.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void init() {
        actionbar = (OFActionBar) findViewById(R.id.actionbar);
        actionbar.setVisibility(View.VISIBLE);
        xListView = (XListView) findViewById(R.id.chat_private_xlistview);
        editView = findViewById(R.id.edittext_layout);
        speakView = findViewById(R.id.btn_press_to_speak);
        moreLyt = (View) findViewById(R.id.chat_public_more);
        keyBordBtn = (Button) findViewById(R.id.btn_set_mode_keyboard);
        soundBtn = (Button) findViewById(R.id.btn_set_mode_voice);
        moreBtn = (Button) findViewById(R.id.btn_more);
        sendBtn = (Button) findViewById(R.id.btn_send);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        speakTv = (TextView) findViewById(R.id.chat_public_speaktv);

        // 录音显示框
        recordingContainer = findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        micImage = (ImageView) findViewById(R.id.mic_image);

        llGiftBg = (LinearLayout) findViewById(R.id.ll_gift_bg);

        magicFileChooser = new MagicFileChooser(ChatPrivateDetailActivity.this);

        // 初始化录音
        voiceRecorder = new MesVoiceRecorder(micImageHandler, 60 * 1500);
        // The wake lock tag "demo" is only a label; the lock is never acquired here, only in
        // PressToSpeakListen on ACTION_DOWN.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        // Order matters: micImageHandler picks frames by index, so index 0 is the lowest volume
        // frame and index 13 the highest.
        micImages = new Drawable[] { getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14), };

        // These three are fetched with the base class's findView rather than findViewById; they
        // are the picture, video and gift buttons of the more panel.
        takePhoto = (ImageView) findView(R.id.btn_take_picture);
        takeVideo = (ImageView) findView(R.id.btn_take_video);
        takeGift = (ImageView) findView(R.id.btn_take_gift);

        if (!isStar) {
            llGiftBg.setVisibility(View.GONE);
        }

        // 头部布局
        View headerView = LayoutInflater.from(this).inflate(R.layout.private_talk_header, null);
        // The header is added as not selectable (isSelectable false), which also shifts list
        // positions by one, so getCount includes it.
        xListView.addHeaderView(headerView, null, false);
    }

    /**
     * Sets up image options, both broadcast receivers, the adapter with the stored conversation,
     * the report button, the blurred-style window background and the keyboard-hiding listeners;
     * sendText and the receivers rely on conversation and adapter created here.
     */
    @Override
    protected void data() {
        fragmentManager = getSupportFragmentManager();
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_640_640)
                .showImageForEmptyUri(R.drawable.loading_640_640)
                .cacheInMemory(false).cacheOnDisk(true)
                .build();

        // 注册视频、图片广播接收器
        mediaReceiver = new MediaBroadcastReceiver();
        // One filter covers both media actions; MediaBroadcastReceiver tells them apart by
        // getAction.
        IntentFilter mediaIntentFilter = new IntentFilter();
        mediaIntentFilter.addAction(VIDEO_BROADCAST);
        mediaIntentFilter.addAction(PIC_BROADCAST);
        Utils.registerOwnReceiver(this, mediaReceiver, mediaIntentFilter);

        actionbar.setVisibility(View.VISIBLE);
        actionbar.setTitles(name);
        // The adapter starts with a null list and is filled by refresh with the SDK conversation
        // for uid; later refreshes pass the same conversation object.
        adapter = new ChatPrivateAdapter(ChatPrivateDetailActivity.this, uid, null);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setAdapter(adapter);
        EMConversation emConversation = EMChatManager.getInstance().getConversation(uid);
        adapter.refresh(emConversation);
        conversation = EMChatManager.getInstance().getConversation(uid);
        // Clears the unread counter on opening; sendText and the new-message receiver clear it
        // again so messages read on this screen never count as unread.
        conversation.resetUnsetMsgCount();

        receiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority 5 ranks this receiver in the SDK's ordered new-message broadcast, so
        // abortBroadcast in NewMessageBroadcastReceiver can stop lower-priority receivers from
        // also handling the message.
        intentFilter.setPriority(5);
        registerReceiver(receiver, intentFilter);

        // The report button toggles the blacklist: ChatUtils.getBlackPeople decides which dialog
        // is shown, and each confirm updates the SDK list first, then the local flag.
        actionbar.setRightBtnStr("举报", new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isBalck = ChatUtils.getBlackPeople(uid);
                if (isBalck) {
                    final PromptDialog dialog = new PromptDialog(mActivity, "提示", "是否解除拉黑" + name);
                    dialog.setSureTitle("确定");
                    dialog.setCancelTitle("取消");
                    dialog.setSureListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {

                                // If the SDK call throws EaseMobException, the local flag is not
                                // changed and the dialog stays open, because the following lines
                                // are skipped.
                                EMContactManager.getInstance().deleteUserFromBlackList(uid);
                                ChatUtils.saveBlackPeople(uid, false);
                                dialog.dismiss();
                                Utils.showToast(ChatPrivateDetailActivity.this, "已经解除拉黑");
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    final PromptDialog dialog = new PromptDialog(mActivity, "提示", "是否拉黑" + name);
                    dialog.setSureTitle("确定");
                    dialog.setCancelTitle("取消");
                    dialog.setSureListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                EMContactManager.getInstance().addUserToBlackList(uid, true);
                                ChatUtils.saveBlackPeople(uid, true);
                                // After blocking, the activity finishes, so the toast is shown
                                // with a context that is already finishing.
                                finish();
                                Utils.showToast(ChatPrivateDetailActivity.this, "已经加入黑名单，您将不会接收到他的消息了");
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        // Screen size is captured once so the head image can be cut to a thumbnail matching the
        // window before it becomes the background.
        final int width = Utils.getScreenWidth(this);
        final int height = Utils.getScreenHeight(this);
        // The peer's head image is loaded only to become the window background; only completion is
        // handled, and failure leaves the default background.
        ImageLoader.getInstance().loadImage(head, imageOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                // OutOfMemoryError is caught as well as Exception, so a large image only leaves
                // the background unchanged instead of crashing the screen.
                try {
                    Bitmap b = BitmapUtils.extractThumbnail(loadedImage, width, height);
                    BitmapDrawable bd = new BitmapDrawable(b);
                    getWindow().setBackgroundDrawable(bd);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // A fling of the message list hides the soft keyboard; other scroll states do nothing.
        xListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_FLING:
                    hideKeyboard();
                    break;

                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        xListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                }

                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles item clicks after the keyboard is hidden.
                return false;
            }
        });

    }

    /**
     * The gift fragment currently shown and its visibility flag; dismissSendGiftWindow and
     * onKeyDown rely on isShowFragment to know whether fragment may be removed.
     */
    ChatGiftFragment fragment = null;
    boolean isShowFragment = false;

    /**
     * 显示送礼 窗口
     */
    private void showSendGiftWindow() {
        // The flag is set before the transaction so a back press right after opening already
        // dismisses the window.
        isShowFragment = true;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fresh fragment is built on each open and replaces whatever is in the chat_fragment
        // container, so repeated taps do not stack fragments.
        fragment = ChatGiftFragment.getInstance(uid, null);

        // When a gift is sent, the fragment's text is sent to the peer as a "sys" type message
        // through the normal sendText path.
        fragment.setOnSendGiftEndListener(new ChatGiftFragment.OnSendGiftEndListener() {

            @Override
            public void onFinished(String content) {
                sendText(ChatUtils.getInstance(ChatPrivateDetailActivity.this)
                        .getSendMessage(name, head, "sys", "", "",
                                uid, content, MesUser.getInstance().getNname(), EMMessage.ChatType.Chat));

            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        transaction.replace(R.id.chat_fragment, fragment);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of losing it if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the gift fragment only if showSendGiftWindow marked it shown, which keeps remove
     * from being called with a null fragment, and also closes the more panel.
     */
    private void dismissSendGiftWindow() {
        if (isShowFragment) {
            isShowFragment = false;
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            if (moreLyt.isShown()) {
                moreLyt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires every button and list callback; it reads adapter, so it needs the adapter created in
     * data.
     */
    @TargetApi(3)
    @Override
    protected void listener() {

        keyBordBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        takeVideo.setOnClickListener(this);
        takeGift.setOnClickListener(this);

        actionbar.setLeftBtnLitener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull to refresh and load more are disabled in data; the refresh callback only stops the
        // spinner if it is ever triggered.
        xListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                xListView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        xListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Swaps the more button and the send button: an empty field shows more, any text shows
        // send, so only one of the two is visible at a time.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || "".equals(s.toString())) {
                    moreBtn.setVisibility(View.VISIBLE);
                    sendBtn.setVisibility(View.GONE);
                } else {
                    moreBtn.setVisibility(View.GONE);
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Handles the keyboard's Send action; returning true only after a send keeps the IME from
        // treating the action further, while other actions fall through as unhandled.
        editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String str = editText.getText().toString();
                    // Only the exact strings "" and " " are rejected; for example "  " (two
                    // spaces) is sent as a message.
                    if (("").equals(str) || (" ").equals(str)) {

                        Utils.showToast(getApplicationContext(),
                                getResources().getString(R.string.chat_text_not_null));
                    } else {

                        sendText(ChatUtils.getInstance(ChatPrivateDetailActivity.this)
                                .getSendMessage(name, head, "text", "", "",
                                        uid, str, MesUser.getInstance().getNname(), EMMessage.ChatType.Chat));
                        editText.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // Voice input is handled entirely by PressToSpeakListen on the speak area.
        speakView.setOnTouchListener(new PressToSpeakListen());

        // Whenever the adapter reports a change, the list jumps to its last row; getCount includes
        // the header, so count minus one is the last message.
        adapter.addChangedListener(new PrivateAdapterChangedListener() {

            @Override
            public void adapterChanged() {
                xListView.setSelection(xListView.getCount() - 1);
            }
        });
    }

    /**
     * Marks the page as visible so MediaBroadcastReceiver will act, then scrolls to the newest
     * message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnCurrentPage = true;
        scrollToBottom();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnCurrentPage = false;
    }

    /**
     * 滑动到最底端
     */
    public void scrollToBottom() {
        // Posting defers the selection to the list's message queue, so it runs after any pending
        // refresh or layout instead of during it.
        xListView.post(new Runnable() {

            @Override
            public void run() {
                xListView.setSelection(xListView.getBottom());
            }
        });
    }

    /**
     * Dispatches the input bar and more panel buttons; several branches also close the more panel
     * so it does not stay open over the next action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_set_mode_keyboard:
            soundBtn.setVisibility(View.VISIBLE);
            keyBordBtn.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            speakView.setVisibility(View.GONE);
            editText.requestFocus();
            break;
        case R.id.btn_set_mode_voice:
            // parseInt throws NumberFormatException if level is non-empty but not a number, so the
            // level extra must be numeric or empty when these buttons are pressed.
            int userLevel = 0;
            if (!AndroidUtils.isStringEmpty(level)) {
                userLevel = Integer.parseInt(level);
            }
            hideKeyboard();
            soundBtn.setVisibility(View.GONE);
            keyBordBtn.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            speakView.setVisibility(View.VISIBLE);
            break;
        case R.id.btn_send:
            int userLevel2 = 0;
            if (!AndroidUtils.isStringEmpty(level)) {
                userLevel2 = Integer.parseInt(level);
            }
            String content = editText.getText().toString();
            // Emptiness is decided by Utils.isEmpty here, while the IME send path compares against
            // "" and " " itself, so the two send paths may accept different input.
            if (!Utils.isEmpty(content)) {
                sendText(ChatUtils.getInstance(ChatPrivateDetailActivity.this)
                        .getSendMessage(name, head, "text", "", "",
                                uid, content, MesUser.getInstance().getNname(), EMMessage.ChatType.Chat));
                editText.setText("");
            } else {
                Utils.showToast(getApplicationContext(), getResources().getString(R.string.chat_text_not_null));

            }
            if (moreLyt.isShown()) {
                moreLyt.setVisibility(View.GONE);
            }
            break;
        case R.id.btn_more:
            int userLevel3 = 0;
            if (!AndroidUtils.isStringEmpty(level)) {
                userLevel3 = Integer.parseInt(level);
            }

            // The more button toggles the panel; opening it hides the keyboard first so the two do
            // not overlap.
            if (moreLyt.isShown()) {
                moreLyt.setVisibility(View.GONE);
            } else {
                hideKeyboard();
                moreLyt.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.btn_take_picture:
            // Item 0 opens the gallery and item 1 the camera through ZCrop; the picked image comes
            // back to onActivityResult.
            CharSequence[] items1 = { "相册", "拍照" };
            new AlertDialog.Builder(ChatPrivateDetailActivity.this)
                    .setTitle("请选择图片源")
                    .setItems(items1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogs, int which) {
                            if (which == 0) {
                                ZCrop.activityPickImage(ChatPrivateDetailActivity.this);
                            } else {
                                ZCrop.activityCameraPickImage(ChatPrivateDetailActivity.this);
                            }
                        }
                    })
                    .create()
                    .show();
            if (moreLyt.isShown()) {
                moreLyt.setVisibility(View.GONE);
            }
            break;
        case R.id.btn_take_video: // 选择或录制视频
            if (moreLyt.isShown()) {
                moreLyt.setVisibility(View.GONE);
            }
            // Item 0 opens the video recorder, whose result returns with request code 20; item 1
            // opens the file chooser filtered to video/mp4, handled by magicFileChooser in
            // onActivityResult.
            CharSequence[] item = { "录制", "本地" };
            new AlertDialog.Builder(mActivity)
                    .setTitle("请选择视频源")
                    .setItems(item, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogs, int which) {
                            if (which == 0) {
                                RecorderUtil.openRecorderActivity(mActivity);
                            } else {
                                if (magicFileChooser != null) {
                                    magicFileChooser.showFileChooser("video/mp4", "选取本地视频");
                                }
                            }
                        }
                    })
                    .create()
                    .show();

            break;
        case R.id.btn_take_gift: // 选择礼物
            showSendGiftWindow();
            break;

        default:
            break;
        }
    }

    /**
     * Sends through the SDK and touches the list only on success: the callback may arrive off the
     * main thread, so adding to the conversation, refreshing the adapter and scrolling are posted
     * with runOnUiThread. On error only a toast appears and the message is not added.
     */
    private void sendText(EMMessage message) {
        // Clearing the unread count before sending keeps the conversation's badge at zero while
        // the user is chatting here.
        conversation.resetUnsetMsgCount();
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        conversation.addMessage(message);
                        adapter.refresh(conversation);
                        scrollToBottom();
                    }
                });
            }

            @Override
            public void onProgress(int arg0, String arg1) {

            }

            @Override
            public void onError(int arg0, String arg1) {
                Log.e(TAG, "发送失败：" + arg1);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Utils.showToast(ChatPrivateDetailActivity.this, "发送失败");
                    }
                });
            }
        });
    }

    /**
     * The recorder is discarded only when the wake lock is still held, which is the case while a
     * recording is in progress; then both receivers are unregistered before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            voiceRecorder.discardRecording();
        }
        // Exceptions from unregistering are printed and ignored so super.onDestroy always runs.
        try {
            unregisterReceiver(receiver);
            unregisterReceiver(mediaReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * 视频、图片转发广播接收器
     */
    private class MediaBroadcastReceiver extends BroadcastReceiver {

        /**
         * Acts only while the page is in front; a picture broadcast carries bigPic and smallPic, a
         * video broadcast carries videoPath and imgPath, and each pair becomes the file1 and file2
         * of one message.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isOnCurrentPage) {
                if (intent.getAction().equals(PIC_BROADCAST)) {
                    Log.e(TAG, "bigPicccc:" + intent.getStringExtra("bigPic"));
                    Log.e(TAG, "smallPicccc:" + intent.getStringExtra("smallPic"));

                    showInTalkListNow(intent.getStringExtra("bigPic"),
                            intent.getStringExtra("smallPic"),
                            "picture");

                } else if (intent.getAction().equals(VIDEO_BROADCAST)) {
                    Log.e(TAG, "videoPath:" + intent.getStringExtra("videoPath"));
                    Log.e(TAG, "imgPath:" + intent.getStringExtra("imgPath"));

                    showInTalkListNow(intent.getStringExtra("videoPath"),
                            intent.getStringExtra("imgPath"),
                            "media");
                }
            }
        }
    }

    /**
     * Holds the most recent media message built by showInTalkListNow;
     * getFinalServerPathAndSendMessage adds server paths to whatever message this field holds when
     * the upload chain finishes.
     */
    EMMessage msg = null;

    /**
     * Builds the message for a picture, video or voice file, shows it in the list at once, then
     * starts the upload. The request code in M171Req follows the type: "picture" gives "1",
     * "media" gives "2", and any other type, such as "voice", gives "3".
     */
    private void showInTalkListNow(final String file1, final String file2, final String type) {
        M171Req m171Req;
        if (type.equals("picture")) {
            m171Req = new M171Req("1", file1, file2);
            msg = ChatUtils.getInstance(ChatPrivateDetailActivity.this)
                    .getSendMessage(name, head, type, file1, file2,
                            uid, "发来一张图片", MesUser.getInstance().getNname(), EMMessage.ChatType.Chat);
        } else if (type.equals("media")) {
            m171Req = new M171Req("2", file1, file2);
            msg = ChatUtils.getInstance(ChatPrivateDetailActivity.this)
                    .getSendMessage(name, head, type, file1, file2, uid,
                            "发来一段视频", MesUser.getInstance().getNname(), EMMessage.ChatType.Chat);
        } else {
            m171Req = new M171Req("3", file1, file2);
            msg = ChatUtils.getInstance(ChatPrivateDetailActivity.this)
                    .getSendMessage(name, head, type, file1, file2, uid,
                            "发来一条语音", MesUser.getInstance().getNname(), EMMessage.ChatType.Chat);
        }

        // The message is added before upload so the user sees it immediately; its attributes still
        // point at local files until the server paths arrive.
        conversation.addMessage(msg);
        adapter.refresh(conversation);
        // 根据上传类型上传不同的文件
        upLoadMultimedia(m171Req, file1, file2, type);
    }

    /**
     * 上传视频、图片、语音
     */
    private void upLoadMultimedia(final M171Req m171Req, final String file1, final String file2, final String type) {
        // Uploads file1 first; for "voice" that single upload is enough, while pictures and videos
        // chain a second upload of file2 from inside the first success callback. Either failure
        // stops the chain and shows a toast.
        MesAliYunUploader mesAliYunUploader = new MesAliYunUploader(ChatPrivateDetailActivity.this,
                new MesImageUploadTaskListener() {
                    // Object names returned by each upload, kept on the listener so the nested
                    // second callback can pass both names on together.
                    String newFile1;
                    String newFile2;

                    @Override
                    public void onSuccess(String objectName, String imagePath) {
                        newFile1 = objectName;
                        // Voice messages have no second file, so the server call gets "" for
                        // file2.
                        if (type.equals("voice")) {
                            getFinalServerPathAndSendMessage(m171Req, newFile1, "");
                        } else {
                            MesAliYunUploader mesAliYunUploader2 = new MesAliYunUploader(ChatPrivateDetailActivity.this, new MesImageUploadTaskListener() {

                                @Override
                                public void onSuccess(String objectName, String imagePath) {
                                    newFile2 = objectName;
                                    getFinalServerPathAndSendMessage(m171Req, newFile1, newFile2);
                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onFailure() {
                                    showUploadFailure();
                                }
                            });
                            mesAliYunUploader2.upload(file2);
                        }

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure() {
                        Log.d("", "");
                        showUploadFailure();
                    }
                });
        mesAliYunUploader.upload(file1);

    }

    /**
     * Upload callbacks may run off the main thread, so the toast is posted with runOnUiThread.
     */
    private void showUploadFailure() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Utils.showToast(ChatPrivateDetailActivity.this, "发送失败");
            }
        });
    }

    /**
     * Registers the uploaded object names with the server and, on a non-null response, copies the
     * returned file1 and optional file2 onto msg, marks it non-local and sends it. A null response
     * silently sends nothing; a request failure only shows a toast.
     */
    private void getFinalServerPathAndSendMessage(M171Req m171Req, String file1, String file2) {
        MesDataManager.postVoiceForChat(ChatPrivateDetailActivity.this, m171Req,
                UpMultimedResponseBean.class, file1, file2, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean baseResponseBean) {
                        if (baseResponseBean != null) {
                            UpMultimedResponseBean responseBean = (UpMultimedResponseBean) baseResponseBean;
                            msg.setAttribute("file1", responseBean.data.file1);
                            if (responseBean.data.file2 != null) {
                                msg.setAttribute("file2", responseBean.data.file2);
                            }
                            // The "local" attribute is set to "false" only after the server paths
                            // are attached, so the message leaves with remote paths.
                            msg.setAttribute("local", "false");
                            sendText(msg);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject obj) {
                        Utils.showToast(ChatPrivateDetailActivity.this, "网络请求失败");
                    }
                });
    }

    /**
     * 按住说话listener
     */
    class PressToSpeakListen implements OnTouchListener {
        /**
         * Press-to-speak: down starts recording, moving above the button's top edge (y below 0)
         * arms cancel, up sends or discards, and cancel always discards. Returning true on down
         * keeps later events of the same gesture coming here.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                speakTv.setText("松开发送");
                // Without external storage no recording starts; returning false ends the gesture
                // here, so no up event arrives to reset the label.
                if (!AndroidUtils.isExitsSdcard()) {
                    Utils.showToast(getApplicationContext(), "发送语音需要sdcard支持！");
                    return false;
                }

                try {
                    v.setPressed(true);
                    // Any voice message already playing is stopped before recording starts so its
                    // audio does not mix into the recording.
                    wakeLock.acquire();
                    if (VoicePlayClickListener.isPlaying)
                        VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                    recordingContainer.setVisibility(View.VISIBLE);
                    recordingHint.setText(getString(R.string.move_up_to_cancel));
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    voiceRecorder.startRecording(uid, ChatPrivateDetailActivity.this);
                } catch (Exception e) {
                    v.setPressed(false);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    recordingContainer.setVisibility(View.INVISIBLE);
                    Utils.showToast(getApplicationContext(), getResources().getString(R.string.recoding_fail));
                    return false;
                }

                return true;
            case MotionEvent.ACTION_MOVE: {
                // The y coordinate is relative to the button, so a negative value means the finger
                // has moved above it.
                if (event.getY() < 0) {
                    recordingHint.setText(getString(R.string.release_to_cancel));
                    recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                } else {
                    recordingHint.setText(getString(R.string.move_up_to_cancel));
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                speakTv.setText("按住说话");
                v.setPressed(false);
                recordingContainer.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld())
                    wakeLock.release();
                // The same above-the-button test decides the outcome on release: above discards,
                // anywhere else stops and sends.
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    voiceRecorder.discardRecording();

                } else {
                    // stop recording and send voice file
                    try {
                        // A length of zero or less means nothing usable was recorded, so only a
                        // "too short" toast is shown; a positive length sends the file as a
                        // "voice" message with no second file.
                        int length = voiceRecorder.stopRecoding();
                        if (length > 0) {
                            showInTalkListNow(voiceRecorder.getVoiceFilePath(ChatPrivateDetailActivity.this), "",
                                    "voice");

                        } else {
                            Utils.showToast(getApplicationContext(), "录音时间太短");
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                return true;
            // A cancelled gesture, such as one taken over by a parent view, always discards the
            // recording.
            case MotionEvent.ACTION_CANCEL:
                speakTv.setText("按住说话");
                v.setPressed(false);
                recordingContainer.setVisibility(View.INVISIBLE);
                if (wakeLock.isHeld())
                    wakeLock.release();
                voiceRecorder.discardRecording();
                return true;
            default:
                return false;
            }
        }
    }

    /**
     * Receives volume levels from MesVoiceRecorder in msg.what and maps them onto the 14 mic
     * frames.
     */
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // 根据msg切换录音音量图片
            float count = (float) (msg.what / 100.0 * 14);

            // For example what = 50 gives 50 / 100.0 * 14 = 7.0, so frame index 7 is shown; values
            // from 0 to 99 give indexes 0 to 13.
            micImage.setImageDrawable(micImages[((int) count)]);
        }
    };

    /**
     * 新消息广播接收者
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        /**
         * Handles the SDK's new-message broadcast; messages from other senders return early and
         * pass on to other receivers untouched.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgFrom = intent.getStringExtra("from");
            if (!uid.equals(msgFrom)) {
                return;
            }
            String msgId = intent.getStringExtra("msgid");
            // The message is looked up by its id in the SDK store; only single chats addressed to
            // the current user refresh the list.
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                if (message.getTo().equals(MesUser.getInstance().getUid())) {
                    // The body is cast to TextMessageBody, so this branch expects text messages
                    // from the peer.
                    TextMessageBody body = (TextMessageBody) message.getBody();
                    Log.e(TAG, "广播收到的消息：" + body.getMessage());
                    Log.e(TAG, "frommmmm:" + message.getFrom());
                    // The list is refreshed from the stored conversation, which the SDK already
                    // updated, and the unread count is cleared because the user is looking at it.
                    adapter.refresh(conversation);
                    conversation.resetUnsetMsgCount();
                }
            }
            // The broadcast is aborted for every message from this peer, so lower-priority
            // receivers do not also process it while this chat is open.
            abortBroadcast();
        }
    }

    // ------------------------ 发送图片，视频 ----------------------
    public static final int CROP_DATA = 10;

    /**
     * Converts activity results into the media broadcasts: a crop result (CROP_DATA) becomes
     * PIC_BROADCAST, and a recorder result or a chosen local video becomes VIDEO_BROADCAST.
     * MediaBroadcastReceiver then starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop with a PathInfo extra sends a picture; a missing PathInfo ends
        // the result silently.
        if (CROP_DATA == requestCode && RESULT_OK == resultCode) {
            PathInfo pathInfo = (PathInfo) data.getSerializableExtra("pathInfo");

            if (pathInfo != null) {
                Intent intent = new Intent(ChatPrivateDetailActivity.PIC_BROADCAST);
                intent.putExtra("bigPic", pathInfo.bigPath);
                intent.putExtra("smallPic", pathInfo.smallPath);
                sendBroadcast(intent);
            }

        } else {
            // 单张图片选取
            ZCrop.onActivityResult(ChatPrivateDetailActivity.this, requestCode, resultCode, data);

            // 录制视频返回
            if (20 == requestCode && RESULT_OK == resultCode) {

                // The recorder returns the video under "path" and its thumbnail under "imagePath",
                // which are renamed to the keys MediaBroadcastReceiver reads.
                String videoPath = data.getStringExtra("path");
                String imgPath = data.getStringExtra("imagePath");
                Intent intent = new Intent(VIDEO_BROADCAST);
                intent.putExtra("videoPath", videoPath);
                intent.putExtra("imgPath", imgPath);
                sendBroadcast(intent);
            }
            /**
             * 选择本地文件上传
             */
            boolean isResult = magicFileChooser.onActivityResult(requestCode, resultCode, data);
            // A chosen local file must pass three checks in order: an ".mp4" path, a square first
            // frame, and a duration limit from the level config.
            if (isResult) {
                final Uri uris[] = magicFileChooser.getChosenUris();
                final Uri uri = uris[0];
                File file = magicFileChooser.getChosenFiles()[0];
                // Only the path's ending is checked, so a file named with ".mp4" passes regardless
                // of its content.
                if (!file.getPath().endsWith(".mp4")) {
                    Toast.makeText(mActivity, "请选择MP4格式的视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean isCouldVideoSize = false; // 判断视频的比例
                // The video counts as square only when the frame's width equals its height
                // exactly, for example 480 by 480 passes and 480 by 481 does not.
                Bitmap videoPicBt = magicFileChooser.getVideoOriginalPicBt(uri);
                if (videoPicBt.getWidth() == videoPicBt.getHeight()) {
                    isCouldVideoSize = true;
                }
                if (!isCouldVideoSize) {
                    Toast.makeText(mActivity, "请选择一个正方形的视频", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 获取视频录制时长，按用户身份限制视频长度
                MesLevelDataConfig.getVideoRecordTime(ChatPrivateDetailActivity.this, MesUser.getInstance().getUid(),
                        new GetConfigListener() {

                            @Override
                            public void onSucess(int result) {
                                // Female users with role "STAR" are limited by the configured
                                // result in seconds; female users with another role get no
                                // duration check; everyone else is limited to under 10 seconds.
                                if (MesUser.getInstance().getIsGirl()) {
                                    UserProfileResp userProfileResp = CacheUtils.getInstance(ChatPrivateDetailActivity.this)
                                            .getUserProfileRespData(MesUser.getInstance().getUid());
                                    if (userProfileResp.data.role.equals("STAR")) {
                                        int level = Integer.parseInt(userProfileResp.data.starcharts.mi_level);
                                        MediaPlayer mp = MediaPlayer.create(ChatPrivateDetailActivity.this, uri);
                                        int duration = mp.getDuration();
                                        mp.release();
                                        // toSeconds truncates, so with result 15 a 15.8 second
                                        // video gives 15, which is not greater than 15 and is
                                        // accepted.
                                        long second = TimeUnit.MILLISECONDS.toSeconds(duration);
                                        if (second > result) {
                                            Toast.makeText(mActivity, "您现在是" + level + "级，请选择一个小于" + result + "秒的视频", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                } else {
                                    MediaPlayer mp = MediaPlayer.create(ChatPrivateDetailActivity.this, uri);
                                    int duration = mp.getDuration();
                                    mp.release();
                                    long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
                                    // For example a 9.9 second video gives 9 and passes, while a
                                    // 10.4 second video gives 10 and is rejected.
                                    if (seconds >= 10) {
                                        Toast.makeText(mActivity, "请选择10秒以内的视频", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                // The broadcast carries the file's absolute path and a generated
                                // thumbnail path, matching the recorder branch's extras.
                                Intent intent = new Intent(VIDEO_BROADCAST);
                                intent.putExtra("videoPath", MagicFileChooser.getAbsolutePathsFromUris(mActivity, new Uri[] { uri })[0]);
                                intent.putExtra("imgPath", magicFileChooser.getVideoThumbnailPicPath(uri));
                                sendBroadcast(intent);
                            }

                            @Override
                            public void onFail(int errno, String msg) {
                            }
                        });

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the gift window is shown, Back only closes it; super is skipped, so the activity's
        // default Back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowFragment) {
            dismissSendGiftWindow();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
