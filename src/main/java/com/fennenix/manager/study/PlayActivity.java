/*
 * Plays a course video in a VideoView with standard media controls. A loading overlay covers the
 * view until the player is prepared or fails, or until it turns out there is no url extra.
 * Playback starts on its own once prepared, and pausing the activity pauses the video.
 */
package com.fennenix.manager.study;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.fennenix.BaseNoTitleActivity;
import com.fennenix.R;
import com.utils.ServerUrl;
import com.utils.ToastUtils;

/**
 * 课程视频播放
 */
public class PlayActivity extends BaseNoTitleActivity implements View.OnClickListener {

	private VideoView videoView;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		findViewById(R.id.img_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		loading = findViewById(R.id.layout_loading);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loading.setVisibility(View.GONE);
				videoView.start();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				loading.setVisibility(View.GONE);
				ToastUtils.showCustomToast(PlayActivity.this, "视频无法播放");
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and no completion callback follows.
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		// An empty or missing url never reaches the player; only the toast and the hidden overlay
		// remain.
		if (TextUtils.isEmpty(url)) {
			loading.setVisibility(View.GONE);
			ToastUtils.showCustomToast(this, "暂无视频");
		} else {
			videoView.setVideoURI(Uri.parse(ServerUrl.map(url)));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}
}
