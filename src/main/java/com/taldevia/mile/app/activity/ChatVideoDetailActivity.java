/*
 * Plays one chat video. The preview image from the "imagePath" extra is loaded with Universal
 * Image Loader. Tapping the play button hides the preview and the button, then plays the "path"
 * extra in the VideoView.
 */
package com.taldevia.mile.app.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

/**
 * 聊天视频详情：先显示预览图（imagePath），点击播放视频（path）
 */
public class ChatVideoDetailActivity extends BaseActivity {
    private OFActionBar actionBar;
    private VideoView videoView;
    private ImageView previewIv;
    private ImageView playBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video_detail);
        actionBar = (OFActionBar) findViewById(R.id.actionBar);
        videoView = (VideoView) findViewById(R.id.videoView);
        previewIv = (ImageView) findViewById(R.id.previewIv);
        playBtn = (ImageView) findViewById(R.id.playBtn);

        actionBar.setTitles("视频");
        String imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath != null) {
            ImageLoader.getInstance().displayImage(imagePath, previewIv);
        }
        // Read once and captured as final, so every tap uses the path given at launch; with no
        // path the button does nothing.
        final String path = getIntent().getStringExtra("path");
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path == null) {
                    return;
                }
                previewIv.setVisibility(View.GONE);
                playBtn.setVisibility(View.GONE);
                videoView.setVideoURI(Uri.parse(path));
                videoView.start();
            }
        });
        // At the end only the play button comes back while the preview stays hidden, and a new tap
        // sets the URI again and starts it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playBtn.setVisibility(View.VISIBLE);
            }
        });
    }
}
