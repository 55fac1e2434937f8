/*
 * Streams the saved recording to the speaker: a worker thread reads the file one buffer at a time
 * and writes each chunk to the track, whose write blocks until there is room, so playback paces
 * the reading. The playing flag is shared between threads: stopPlay clears it and joins, and the
 * worker then releases the track and posts a status line back to the UI. Rate, channel and
 * encoding match what the recorder writes; any mismatch would play the bytes at the wrong speed or
 * layout.
 */
package com.tallatro.quickmock.audiotest.activity;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays the recording of AudioRecordActivity with AudioTrack in stream mode; release stops it.
 */
public class AudioTrackActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView fileInfoTv;
    private volatile boolean playing;
    private Thread playThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_track);
        fileInfoTv = findViewById(R.id.fileInfoTv);
        findViewById(R.id.playBtn).setOnClickListener(this);
        findViewById(R.id.releaseBtn).setOnClickListener(this);
        File file = AudioRecordActivity.recordFile(this);
        // length() is 0 for a missing file as well as an empty one, so both show the no-recording
        // text.
        fileInfoTv.setText(file.length() > 0 ? "录音文件：" + file.length() + " 字节" : "还没有录音");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playBtn) {
            startPlay();
        } else if (v.getId() == R.id.releaseBtn) {
            stopPlay();
        }
    }

    private void startPlay() {
        File file = AudioRecordActivity.recordFile(this);
        // Only a live worker blocks a new start; a finished one still held in playThread is simply
        // replaced.
        if (playThread != null && playThread.isAlive()) {
            return;
        }
        if (file.length() == 0) {
            CommonUtils.showToast("还没有录音，请先录音");
            return;
        }
        // A negative buffer size is an error code; the track built from it is still released in
        // the check below.
        int bufferSize = AudioTrack.getMinBufferSize(AudioRecordActivity.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioRecordActivity.SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (bufferSize <= 0 || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            CommonUtils.showToast("无法播放");
            return;
        }
        playing = true;
        audioTrack.play();
        fileInfoTv.setText("播放中：" + file.length() + " 字节");
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read;
                    // The loop ends at end of file, where read returns -1, or once the flag is
                    // cleared; the flag is checked before each read, so a stop waits at most for
                    // one blocking write.
                    while (playing && (read = in.read(buffer)) > 0) {
                        audioTrack.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    audioTrack.stop();
                    audioTrack.release();
                }
                // Read after the loop: still true means the file ran out, false means stopPlay
                // cleared it, so a stop mid-file shows the stopped text.
                final boolean finished = playing;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileInfoTv.setText(finished ? "播放完成" : "已停止播放");
                    }
                });
            }
        });
        playThread.start();
    }

    private void stopPlay() {
        if (playThread == null) {
            return;
        }
        // The worker, not this method, posts the status text after it has released the track.
        playing = false;
        try {
            playThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        playThread = null;
    }

    @Override
    protected void onDestroy() {
        stopPlay();
        super.onDestroy();
    }
}
