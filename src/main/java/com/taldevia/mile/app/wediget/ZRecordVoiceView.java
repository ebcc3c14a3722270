/*
 * A RelativeLayout that records a voice clip, animates a volume wave image while recording, and
 * lets the user play back or discard the clip. The constructor inflates the child layout and asks
 * MesLevelDataConfig for the maximum recording length, and the recorder is created only inside
 * that callback. Callers drive recording with toStartRecord and toStopRecord. Those two methods
 * and a re-record each report the current status constant and file path through
 * OnRecordVoiceResult. The play and re-record buttons act only while couldOperation is true;
 * startRecord clears it and toStopRecord sets it.
 */
package com.taldevia.mile.app.wediget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.taldevia.mile.app.data.MesLevelDataConfig;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.MesVoiceRecorder;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import java.io.File;
import java.io.IOException;

/**
 * 录音视图
 * 
 */
public class ZRecordVoiceView extends RelativeLayout {
	/**
	 * Stays null until the config callback in initView runs, so starting or stopping a recording
	 * before then dereferences null.
	 */
	private MesVoiceRecorder voiceRecorder;// 录音器
	private MediaPlayer mediaPlayer;// 播放器
	private ImageView waveIv, reRecordBtn, playBtn;
	private TextView timeTv;

	private Context mContext;

	private static final int POLL_INTERVAL = 300;// 录音采样更新间隔
	private long startVoiceT = 0;// 录音开始时间
	private long endVoiceT = 0;// 录音结束时间
	private Handler mHandler = new Handler();
	private String voiceName;// 录音文件名
	private String voicePath;// 录音文件路径
	// 声明按钮状态常量
	public static final int REC_STATUS_START = 0x10;
	public static final int REC_STATUS_STOP = 0x20;
	public static final int REC_STATUS_ERROR = 0x30;
	public static final int REC_STATUS_RE = 0x40;// 重录
	/**
	 * Static, so this status is shared by every instance of the view rather than kept per view.
	 */
	private static int REC_NOW_STATUS = -1;// 按钮当前状态标识
	/**
	 * Starts false, so both buttons only show a toast until the first toStopRecord.
	 */
	private boolean couldOperation = false;// 操作按钮是否可用

	private OnRecordVoiceResult onRecordVoiceResult;

	public ZRecordVoiceView(Context context) {
		super(context);
		initView(context);
		listener();
	}

	public ZRecordVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		listener();
	}

	public ZRecordVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		listener();
	}

	private void initView(Context context) {
		mContext = context;
		// 录音配置
		View childView = LayoutInflater.from(context).inflate(
				R.layout.item_record_voice, null);
		waveIv = (ImageView) childView.findViewById(R.id.waveIv);
		reRecordBtn = (ImageView) childView.findViewById(R.id.reRecordBtn);
		playBtn = (ImageView) childView.findViewById(R.id.playBtn);
		timeTv = (TextView) childView.findViewById(R.id.timeTv);

		addView(childView);
		//获取录音时长配置
		MesLevelDataConfig.getVoiceRecordTime(context, MesUser
				.getInstance().getUid(),new MesLevelDataConfig.GetConfigListener() {
					
					@Override
					public void onSucess(final int result) {

						//最大录音时长毫秒
						int voiceTime=result*1000;
						// The config result is in seconds; for example, 60 becomes a 60000 ms
						// limit for the recorder.
						voiceRecorder = new MesVoiceRecorder(micImageHandler,
								voiceTime);
						
						// Reaching the limit goes through the same toStopRecord path as a manual
						// stop, so the length check and the result callback still run.
						voiceRecorder
								.setOnRecordMaxDurationListener(new MesVoiceRecorder.OnRecordMaxDurationListener() {

									@Override
									public void recordMax() {
										Utils.showToast(mContext
												.getApplicationContext(), "录音时间最大为"+result+"秒");
										toStopRecord();
									}
								});
					}
					
					@Override
					public void onFail(int code, String msg) {
						// With no known limit the recorder is made without a maximum, as an
						// unknown level's limit of 0 does.
						voiceRecorder = new MesVoiceRecorder(micImageHandler, 0);
					}
				});

	}

	private void listener() {
		playBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (couldOperation)
					playVoice();
				else
					Utils.showToast(mContext.getApplicationContext(), "录音时候不能点击");
			}
		});

		reRecordBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (couldOperation)
					reRecord();
				else
					Utils.showToast(mContext.getApplicationContext(), "录音时候不能点击");
			}
		});
	}

	/**
	 * 录音完成之后重录
	 */
	private void reRecord() {
		// An empty path means there is nothing to discard, either because it was already reset or
		// because the last take was rejected as too short.
		if (Utils.isEmpty(voicePath)) {
			Utils.showToast(mContext.getApplicationContext(), "已经重置,请不要重复点击");

		} else {
			waveIv.setImageResource(R.drawable.wave_0);
			File file = new File(voicePath);
			if (file.exists()) {
				file.delete();
			}
			timeTv.setText("");
			REC_NOW_STATUS = REC_STATUS_RE;
			voicePath = "";
			// Reports REC_STATUS_RE with an empty path so the listener drops any earlier file
			// reference.
			if (onRecordVoiceResult != null)
				onRecordVoiceResult.result(REC_NOW_STATUS, voicePath);

			playBtn.setImageResource(R.drawable.bt_audition_off);
			reRecordBtn.setImageResource(R.drawable.bt_rerecording_off);
		}
	}

	/**
	 * 开始录音
	 */
	public void toStartRecord() {
		// This only warns; recording still proceeds when external storage is missing.
		if (!Environment.getExternalStorageDirectory().exists()) {
			Utils.showToast(mContext.getApplicationContext(), "发送语音需要sdcard支持！");
		}
		REC_NOW_STATUS = REC_STATUS_START;
		startVoiceT = System.currentTimeMillis();
		// The file name is the start time in milliseconds plus ".mp3", for example
		// 1700000000000.mp3.
		voiceName = startVoiceT + ".mp3";
		this.startRecord(voiceName);
		// voicePath is assigned only in stopRecord, so the path reported here is the previous
		// take's path or empty.
		if (onRecordVoiceResult != null)
			onRecordVoiceResult.result(REC_NOW_STATUS, voicePath);
	}

	/**
	 * 结束录音
	 */
	public void toStopRecord() {
		// stopRecord must run first because it sets endVoiceT and voicePath, which the length
		// check below reads.
		this.stopRecord();
		// The elapsed milliseconds are divided by 1000, e.g. 2500 ms gives 2, so anything under
		// 2000 ms counts as too short.
		int time = (int) ((endVoiceT - startVoiceT) / 1000);
		if (time < 2) {// 录音时间不能小于两秒中
			Utils.showToast(mContext.getApplicationContext(), "录音时间不能少于2秒");
			REC_NOW_STATUS = REC_STATUS_ERROR;
			voicePath = "";
		} else {
			// Shows whole seconds followed by two apostrophes, for example 5''.
			timeTv.setText(time + "\'\'");
			REC_NOW_STATUS = REC_STATUS_STOP;
		}
		// Buttons are enabled even after a rejected take; play then refuses because voicePath is
		// empty.
		setOperation(true);
		if (onRecordVoiceResult != null)
			onRecordVoiceResult.result(REC_NOW_STATUS, voicePath);
	}

	/**
	 * 播放录音
	 */
	private void playVoice() {
		if (Utils.isEmpty(voicePath)) {
			Utils.showToast(mContext.getApplicationContext(), "录音后才能播放");
		} else if (!new File(voicePath).exists()) {
			Utils.showToast(mContext.getApplicationContext(), "播放失败请重新录音");
		} else {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// Releases any earlier player before creating a new one, so only one clip plays at a
			// time.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			// The chat SDK's speaker option picks the routing: the loudspeaker with the ring
			// stream, or the earpiece through in-call mode and the voice-call stream.
			if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			} else {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			// prepare() blocks until the file is ready; an IOException is only logged and nothing
			// plays.
			try {
				mediaPlayer.setDataSource(voicePath);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Once playback ends, the player is released and the field is nulled, so the next
			// playVoice starts fresh.
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(
								MediaPlayer mp) {
							if (mediaPlayer != null) {
								mediaPlayer.release();
							}
							mediaPlayer = null;
						}

					});

		}
	}

	/**
	 * 开始录音
	 * 
	 * @param name
	 *            录音文件名
	 */
	private void startRecord(String name) {
		// Sets couldOperation to false after recording starts, which locks the buttons until
		// toStopRecord.
		voiceRecorder.startRecording(name, mContext);
		setOperation(false);

	}

	/**
	 * 结束录音
	 */
	private void stopRecord() {
		voiceRecorder.stopRecoding();
		voicePath = voiceRecorder.getVoiceFilePath(mContext);

		waveIv.setImageResource(R.drawable.wave_0);
		endVoiceT = System.currentTimeMillis();

	}

	/**
	 * Initialized as a field, so it already exists when initView hands it to the recorder.
	 * msg.what is read as a volume percentage and scaled to 0 to 14; for example, 50 gives 0.5 ×
	 * 14 = 7.0 and shows wave_7.
	 */
	private Handler micImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			double ratio = msg.what / 100.0;
			double db = 0;// 分贝
			// 音量比例换算到0到14的范围
			double ratioMax = 14;
			db = (float) (ratio * ratioMax);
			updateDisplay(db);
		}
	};

	/**
	 * Truncates toward zero: values 0 to 12 get their own image, and anything else, including 13,
	 * 14 or negatives, shows wave_13.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
			waveIv.setImageResource(R.drawable.wave_0);
			break;
		case 1:
			waveIv.setImageResource(R.drawable.wave_1);
			break;
		case 2:
			waveIv.setImageResource(R.drawable.wave_2);
			break;
		case 3:
			waveIv.setImageResource(R.drawable.wave_3);
			break;
		case 4:
			waveIv.setImageResource(R.drawable.wave_4);
			break;
		case 5:
			waveIv.setImageResource(R.drawable.wave_5);
			break;
		case 6:
			waveIv.setImageResource(R.drawable.wave_6);
			break;
		case 7:
			waveIv.setImageResource(R.drawable.wave_7);
			break;
		case 8:
			waveIv.setImageResource(R.drawable.wave_8);
			break;
		case 9:
			waveIv.setImageResource(R.drawable.wave_9);
			break;
		case 10:
			waveIv.setImageResource(R.drawable.wave_10);
			break;
		case 11:
			waveIv.setImageResource(R.drawable.wave_11);
			break;
		case 12:
			waveIv.setImageResource(R.drawable.wave_12);
			break;
		default:
			waveIv.setImageResource(R.drawable.wave_13);
			break;
		}

	}
	/**
	 * 点击按钮操作属性用于控制不能多次点击 <br>
	 * 1.正在录音时候禁用操作按钮。 <br>
	 * 2.停止录音后启用操作按钮。
	 * 
	 * @param operation
	 *            true启用操作按钮。false禁用操作按钮。
	 */
	private void setOperation(boolean operation) {
		couldOperation = operation;
		if (couldOperation) {
			playBtn.setImageResource(R.drawable.bt_audition_on);
			reRecordBtn.setImageResource(R.drawable.bt_rerecording_on);
		} else {
			playBtn.setImageResource(R.drawable.bt_audition_off);
			reRecordBtn.setImageResource(R.drawable.bt_rerecording_off);
		}
	}

	public void setOnRecordVoiceResult(OnRecordVoiceResult onRecordVoiceResult) {
		this.onRecordVoiceResult = onRecordVoiceResult;
	}

	/**
	 * status is one of the REC_STATUS constants; path may be empty after an error, a reset or a
	 * start.
	 */
	public interface OnRecordVoiceResult {
		public void result(int status, String path);
	}
}
