/*
 * Acts as a singleton that owns at most one MediaRecorder and one MediaPlayer at a time. Recording
 * writes an AMR-NB file, named by a timestamp, into a "voice" directory: startRecord first
 * releases any earlier recorder, getAmplitude reads the running one, and stopRecord detaches and
 * releases it. Playback turns content into a local path or a server URL and prepares it
 * asynchronously. The player starts once prepared and releases itself on completion. Failures
 * while starting a recording or playback are logged, and playback failures are also shown as a
 * toast, while a failed stop throws to the caller.
 */
package com.chat.ui.common.util;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.welrirex.app.util.LoadImageUtils;

/**
 * 语音消息的录制(AMR)与播放，单例
 */
public class SoundUtil {

    private static final String LOCAL_PREFIX = "file://";
    /** getMaxAmplitude 的最大值 32767 对应音量等级 12 */
    private static final double AMPLITUDE_PER_LEVEL = 32767 / 12.0;

    /**
     * Created lazily in getInstance; the method is synchronized, so concurrent first calls still
     * build only one instance.
     */
    private static SoundUtil sInstance;

    /**
     * Set only after start succeeds, so a non-null value means a recording is running.
     */
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;

    private SoundUtil() {
    }

    public static synchronized SoundUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SoundUtil();
        }
        return sInstance;
    }

    /**
     * 以当前时间戳作为录音文件名
     */
    public String getRecordFileName() {
        // Uses the millisecond clock, so two calls within the same millisecond return the same
        // name.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 录音文件
     * @param name getRecordFileName 得到的文件名
     */
    public File getFilePath(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, and then internal
        // storage is used instead.
        File dir = context.getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "voice");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".amr");
    }

    /**
     * 开始录音
     */
    public void startRecord(Context context, String name) {
        // Releasing first means a second startRecord drops the earlier recording instead of
        // keeping two recorders open.
        releaseRecorder();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(getFilePath(context, name).getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // On either failure path the local recorder is released and mRecorder stays null, so
            // stopRecord and getAmplitude behave as if nothing were recording.
            mRecorder = recorder;
        } catch (IOException e) {
            L.e("startRecord: " + e.getMessage());
            recorder.release();
        } catch (RuntimeException e) {
            L.e("startRecord: " + e.getMessage());
            recorder.release();
        }
    }

    /**
     * 停止录音；录音失败时抛出 IllegalStateException
     */
    public void stopRecord() throws IllegalStateException {
        MediaRecorder recorder = mRecorder;
        // The field is cleared before stopping, so a stop failure still leaves no stale recorder;
        // the finally block releases it in both cases.
        mRecorder = null;
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when it is stopped right after start. The caller receives that as an
            // IllegalStateException.
            recorder.stop();
        } catch (RuntimeException e) {
            throw new IllegalStateException(e);
        } finally {
            recorder.release();
        }
    }

    /**
     * 当前音量等级 0~12
     */
    public double getAmplitude() {
        MediaRecorder recorder = mRecorder;
        if (recorder == null) {
            return 0;
        }
        try {
            // getMaxAmplitude returns the peak since its previous call, so polling it gives one
            // peak per interval.
            return recorder.getMaxAmplitude() / AMPLITUDE_PER_LEVEL;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 播放语音：file:// 开头为本地文件，否则为服务器上的相对路径(如 /2015/3/1/10/1425178800000.amr)
     */
    public void playRecorder(Context context, String content) {
        // Empty content returns before the current player is touched, so a clip that is already
        // playing goes on.
        if (content == null || content.length() == 0) {
            return;
        }
        // Only one clip plays at a time; starting a new one releases the one before it.
        releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        // Stored before setup, so the completion check and the catch blocks can release this
        // player.
        mPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(getPlayPath(content));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases only while this player is still the current one, so the player of a
                    // later playRecorder call is left alone.
                    if (mPlayer == mp) {
                        releasePlayer();
                    }
                }
            });
            // Returns at once and playback begins in onPrepared; the catch blocks below cover only
            // errors raised by the setup calls themselves.
            player.prepareAsync();
        } catch (IOException e) {
            L.e("playRecorder: " + e.getMessage());
            T.showShort(context, "语音无法播放");
            releasePlayer();
        } catch (RuntimeException e) {
            L.e("playRecorder: " + e.getMessage());
            T.showShort(context, "语音无法播放");
            releasePlayer();
        }
    }

    private String getPlayPath(String content) {
        if (content.startsWith(LOCAL_PREFIX)) {
            return content.substring(LOCAL_PREFIX.length());
        }
        return LoadImageUtils.photoUrl(content);
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
