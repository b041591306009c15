/*
 * Plays the video whose URI arrives as the launching intent's data, in a VideoView with a media
 * controller, while an indeterminate progress dialog covers loading. The prepared callback starts
 * playback and drops the dialog, and the completion callback closes the activity, so playback
 * starts only once the player has prepared.
 */
package com.lordatro.android;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lordatro.android.common.activity.BaseActivity;
import com.lordatro.android.news.common.R;

public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private VideoView mVideoView;
    private ProgressDialog mProgressDialog;

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.video_player;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);

        // The dialog is shown before the URI is set, so it is already visible while the player
        // prepares; onPrepared, onCompletion or onDestroy dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(R.string.video_loading_title);
        mProgressDialog.setMessage(this.getResources().getString(R.string.video_loading_message));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();

        mVideoView = (VideoView) this.findViewById(R.id.VideoView);
        final MediaController mediaController = new MediaController(this, false);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setVideoURI(this.getIntent().getData());
        // Lets the hardware volume keys adjust the music stream, which video playback uses, even
        // before anything plays.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        closeDialogIfNeeded();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        closeDialogIfNeeded();
        this.finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.start();
        closeDialogIfNeeded();
    }

    /**
     * Guarded so it can run from onPrepared, onCompletion and onDestroy in any order without
     * dismissing an already hidden dialog.
     */
    private void closeDialogIfNeeded() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected Uri getPrivacyPolicyUrl() {
        return null;
    }
}
