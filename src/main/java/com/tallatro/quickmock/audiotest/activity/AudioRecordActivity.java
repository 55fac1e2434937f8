/*
 * Captures microphone audio on a worker thread and writes the raw samples straight into the shared
 * file, while a main-thread ticker redraws the elapsed seconds. The recording flag is the one
 * value both threads touch: startRecord sets it before the worker starts, and stopRecord clears it
 * and joins, so the file is complete and closed before its size is shown. recordThread marks a
 * recording in progress, which makes repeated start or stop clicks do nothing. onDestroy goes
 * through stopRecord, so a recording never outlives the screen.
 */
package com.tallatro.quickmock.audiotest.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallatro.quickmock.R;
import com.tallatro.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone with AudioRecord (44.1 kHz, mono, 16-bit PCM) into recordFile, which
 * AudioTrackActivity plays. Start needs RECORD_AUDIO; while recording the time line counts seconds.
 */
public class AudioRecordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Package-visible so the player opens its track at the same rate; with mono 16-bit samples
     * that is 44,100 × 2 = 88,200 bytes per second of recording.
     */
    static final int SAMPLE_RATE = 44100;

    private TextView recordTimeText;
    /**
     * volatile because the worker reads it in its loop while the UI thread clears it.
     */
    private volatile boolean recording;
    private Thread recordThread;
    private long startTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every second until stopRecord removes it; integer division floors the elapsed
     * milliseconds, so 2,999 ms shows 2 seconds.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            recordTimeText.setText("录音中：" + (SystemClock.elapsedRealtime() - startTime) / 1000 + " 秒");
            handler.postDelayed(this, 1000);
        }
    };

    /** The raw PCM recording, shared with AudioTrackActivity. */
    static File recordFile(Context context) {
        return new File(context.getFilesDir(), "record.pcm");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        recordTimeText = findViewById(R.id.recordTimeText);
        findViewById(R.id.startRecordBtn).setOnClickListener(this);
        findViewById(R.id.endRecordBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startRecordBtn) {
            // Without the permission the click only asks for it; nothing here resumes the start
            // after the answer, so the user taps start again once it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                CommonUtils.showToast("请先授予录音权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                return;
            }
            startRecord();
        } else if (v.getId() == R.id.endRecordBtn) {
            stopRecord();
        }
    }

    private void startRecord() {
        // A non-null worker means a recording is in progress, so a second start is ignored rather
        // than opening the file twice.
        if (recordThread != null) {
            return;
        }
        // getMinBufferSize returns a negative error code when the format is unsupported; the
        // recorder built from it is still released in the check below.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (bufferSize <= 0 || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            CommonUtils.showToast("麦克风不可用");
            return;
        }
        File file = recordFile(this);
        recording = true;
        audioRecord.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each read blocks until up to one buffer of samples is ready; a negative result
                // is an error code and ends the loop, while the flag check between reads is how
                // stopRecord ends it.
                byte[] buffer = new byte[bufferSize];
                // Opening without append truncates, so each recording replaces the previous file.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read < 0) {
                            break;
                        }
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The worker stops and releases the recorder after its last read, so no read
                    // ever runs on a released recorder.
                    audioRecord.stop();
                    audioRecord.release();
                }
            }
        });
        recordThread.start();
        // The first tick is posted at once and shows 0 seconds.
        startTime = SystemClock.elapsedRealtime();
        handler.post(tick);
    }

    private void stopRecord() {
        if (recordThread == null) {
            return;
        }
        // Clearing the flag lets the loop exit after its current read, at most one buffer later,
        // and join waits for the file to close, so the length read below is final.
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        recordThread = null;
        handler.removeCallbacks(tick);
        // The byte count grows by 88,200 per second, e.g. 5 seconds gives 441,000 bytes.
        recordTimeText.setText("录音已保存：" + recordFile(this).length() + " 字节");
    }

    @Override
    protected void onDestroy() {
        stopRecord();
        super.onDestroy();
    }
}
