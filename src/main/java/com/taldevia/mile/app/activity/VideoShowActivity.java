/*
 * Previews the video whose URI arrives in the uri extra, in a square view sized to the screen
 * width. A play button hides while the video plays and reappears when playback completes. Done
 * returns the same URI with RESULT_OK, and back finishes with the default result.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.taldevia.mile.app.HornbillApplication;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

public class VideoShowActivity extends BaseActivity {
    private OFActionBar actionBar;
    private VideoView videoView;
    private String uriStr;
    private ImageView playBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        data();
        listener();
    }

    private void init() {
        setContentView(R.layout.activity_video_show);
        actionBar = (OFActionBar) findViewById(R.id.actionBar);
        videoView = (VideoView) findViewById(R.id.videoView);
        playBtn = (ImageView) findViewById(R.id.playBtn);
    }

    private void data() {
        actionBar.setTitles("视频展示");

        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                lp.width = Utils.getScreenWidth(mActivity);
                lp.height = Utils.getScreenWidth(mActivity);
                videoView.setLayoutParams(lp);

                uriStr = getIntent().getStringExtra("uri");
                // Also records the URI in the static HornbillApplication.releaseVideoPicUri, where
                // it outlives this screen.
                HornbillApplication.releaseVideoPicUri = uriStr;
                Uri uri = Uri.parse(uriStr);
                videoView.setVideoURI(uri);
            }
        });
    }

    private void listener() {
        actionBar.setLeftBtnLitener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returns the URI read in data(), which is set only once the posted Runnable has run.
        actionBar.setRightBtnStr("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("uri", uriStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts only from this button, since setting the URI does not start it.
                videoView.start();
                playBtn.setVisibility(View.GONE);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playBtn.setVisibility(View.VISIBLE);
            }
        });
    }
}
