package com.taldevia.mile.app.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.taldevia.mile.app.ConfigManager;

import java.io.File;

/**
 * Records a voice message with MediaRecorder into the voice folder. While it records, the level
 * of the microphone (0..99) is sent to the screen's handler as the message's what, ten times a
 * second; at the longest allowed time the OnRecordMaxDurationListener is told (on the handler's
 * thread) so the screen can stop.
 */
public class MesVoiceRecorder
{
    public interface OnRecordMaxDurationListener
    {
        void recordMax();
    }

    private static final int LEVEL_INTERVAL_MS = 100;

    private final Handler micImageHandler;
    private final int maxDurationMs;
    private OnRecordMaxDurationListener onRecordMaxDurationListener;

    private MediaRecorder recorder;
    private volatile boolean isRecording;
    private long startTime;
    private String voiceFilePath;

    public MesVoiceRecorder(Handler micImageHandler, int maxDurationMs)
    {
        this.micImageHandler = micImageHandler;
        this.maxDurationMs = maxDurationMs;
    }

    public void setOnRecordMaxDurationListener(OnRecordMaxDurationListener listener)
    {
        this.onRecordMaxDurationListener = listener;
    }

    /**
     * Starts recording into a new file of the voice folder named after name (a name without an
     * extension gets the time and ".amr"). Returns the file's path.
     */
    public String startRecording(String name, Context context)
    {
        discardRecording();
        String fileName = name == null || name.length() == 0 ? "voice" : name;
        if (fileName.lastIndexOf('.') <= 0)
        {
            fileName = fileName + "_" + System.currentTimeMillis() + ".amr";
        }
        File file = new File(ConfigManager.getCachePath(context, ConfigManager.VOICE), fileName);
        voiceFilePath = file.getAbsolutePath();
        recorder = new MediaRecorder();
        try
        {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (fileName.toLowerCase().endsWith(".amr"))
            {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setAudioSamplingRate(8000);
            }
            else
            {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioSamplingRate(44100);
            }
            recorder.setAudioChannels(1);
            recorder.setOutputFile(voiceFilePath);
            if (maxDurationMs > 0)
            {
                recorder.setMaxDuration(maxDurationMs);
            }
            recorder.prepare();
            recorder.start();
        }
        catch (Exception e)
        {
            releaseRecorder();
            throw new IllegalStateException("cannot record to " + voiceFilePath, e);
        }
        isRecording = true;
        startTime = SystemClock.elapsedRealtime();
        startLevelThread();
        return voiceFilePath;
    }

    /**
     * Stops the recording and returns its length in whole seconds (0: nothing usable, the file
     * is deleted).
     */
    public int stopRecoding()
    {
        if (recorder == null)
        {
            return 0;
        }
        isRecording = false;
        boolean ok = true;
        try
        {
            recorder.stop();
        }
        catch (RuntimeException e)
        {
            // stop right after start throws: there is no sound in the file
            ok = false;
        }
        releaseRecorder();
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (!ok || seconds <= 0)
        {
            deleteFile();
            return 0;
        }
        return seconds;
    }

    /**
     * Stops without keeping anything: the file is deleted.
     */
    public void discardRecording()
    {
        if (recorder != null)
        {
            isRecording = false;
            try
            {
                recorder.stop();
            }
            catch (RuntimeException e)
            {
                // nothing recorded yet
            }
            releaseRecorder();
            deleteFile();
        }
    }

    /**
     * Path of the last recording.
     */
    public String getVoiceFilePath(Context context)
    {
        return voiceFilePath;
    }

    private void releaseRecorder()
    {
        if (recorder != null)
        {
            try
            {
                recorder.release();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
            recorder = null;
        }
    }

    private void deleteFile()
    {
        if (voiceFilePath != null)
        {
            new File(voiceFilePath).delete();
        }
    }

    /**
     * Sends the microphone level while recording and tells the listener once the longest time
     * has passed.
     */
    private void startLevelThread()
    {
        final MediaRecorder current = recorder;
        new Thread("MesVoiceRecorder")
        {
            @Override
            public void run()
            {
                boolean maxTold = false;
                while (isRecording && recorder == current)
                {
                    int level = 0;
                    try
                    {
                        level = current.getMaxAmplitude() * 100 / 32768;
                    }
                    catch (RuntimeException e)
                    {
                        // the recorder was released meanwhile
                    }
                    level = Math.max(0, Math.min(99, level));
                    if (micImageHandler != null)
                    {
                        micImageHandler.sendEmptyMessage(level);
                    }
                    if (!maxTold && maxDurationMs > 0
                            && SystemClock.elapsedRealtime() - startTime >= maxDurationMs)
                    {
                        maxTold = true;
                        tellMax();
                    }
                    try
                    {
                        Thread.sleep(LEVEL_INTERVAL_MS);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        }.start();
    }

    private void tellMax()
    {
        final OnRecordMaxDurationListener listener = onRecordMaxDurationListener;
        if (listener == null)
        {
            return;
        }
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                if (isRecording)
                {
                    listener.recordMax();
                }
            }
        };
        if (micImageHandler != null)
        {
            micImageHandler.post(r);
        }
        else
        {
            r.run();
        }
    }
}
