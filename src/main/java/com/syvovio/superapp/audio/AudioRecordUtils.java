package com.syvovio.superapp.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM into a temporary file of the AudioRecorder
 * folder on external storage and keeps it as "name.wav" when the recording is stopped under a
 * name; an empty name drops it. The upload zips that folder.
 */
public class AudioRecordUtils {
    private static final String TAG = "AudioRecordUtils";
    private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";
    private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";
    private static final String AUDIO_RECORDER_FILE_EXT_WAV = ".wav";
    private static final int RECORDER_SAMPLERATE = 16000;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private static AudioRecordUtils instance;

    private AudioRecord recorder;
    private int bufferSize;
    private Thread recordingThread;
    private volatile boolean isRecording;

    private AudioRecordUtils() {
    }

    public static synchronized AudioRecordUtils getInstance() {
        if (instance == null) {
            instance = new AudioRecordUtils();
        }
        return instance;
    }

    /**
     * Starts a recording; false when the recorder can't start (no record permission or no
     * microphone).
     */
    public synchronized boolean startRecording() {
        if (isRecording) {
            return true;
        }
        bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
        if (bufferSize <= 0) {
            bufferSize = RECORDER_SAMPLERATE * 2;
        }
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                    RECORDER_AUDIO_ENCODING, bufferSize);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                releaseRecorder();
                return false;
            }
            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                releaseRecorder();
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "startRecording: " + e.getMessage());
            releaseRecorder();
            return false;
        }
        isRecording = true;
        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeAudioDataToFile();
            }
        }, "AudioRecorder");
        recordingThread.start();
        return true;
    }

    /**
     * Stops the recording: an empty name only releases the recorder, otherwise the recording is
     * saved as the file of that name (replacing an earlier one).
     */
    public synchronized void stopRecording(String name) {
        if (recorder != null) {
            isRecording = false;
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stopRecording: " + e.getMessage());
            }
            if (recordingThread != null) {
                try {
                    recordingThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                recordingThread = null;
            }
            releaseRecorder();
        }
        File temp = getTempFile();
        if (name != null && name.length() > 0 && temp.exists()) {
            copyWaveFile(temp, new File(getFilename(name)));
        }
        temp.delete();
    }

    public boolean deleteFile(String name) {
        File file = new File(getFilename(name));
        return file.exists() && file.delete();
    }

    public String getFilename(String name) {
        return new File(getFolder(), name + AUDIO_RECORDER_FILE_EXT_WAV).getAbsolutePath();
    }

    private File getFolder() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), AUDIO_RECORDER_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    private File getTempFile() {
        return new File(getFolder(), AUDIO_RECORDER_TEMP_FILE);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void writeAudioDataToFile() {
        byte[] data = new byte[bufferSize];
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(getTempFile());
            while (isRecording) {
                int read = recorder.read(data, 0, bufferSize);
                if (read > 0) {
                    os.write(data, 0, read);
                } else if (read < 0) {
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "write: " + e.getMessage());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, "close: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the raw PCM of in to out behind a 44-byte WAV (RIFF) header.
     */
    private void copyWaveFile(File in, File out) {
        long audioLen = in.length();
        int channels = 1;
        long byteRate = 16L * RECORDER_SAMPLERATE * channels / 8;
        byte[] header = new byte[44];
        writeString(header, 0, "RIFF");
        writeInt(header, 4, audioLen + 36);
        writeString(header, 8, "WAVE");
        writeString(header, 12, "fmt ");
        writeInt(header, 16, 16);
        header[20] = 1;
        header[22] = (byte) channels;
        writeInt(header, 24, RECORDER_SAMPLERATE);
        writeInt(header, 28, byteRate);
        header[32] = (byte) (channels * 16 / 8);
        header[34] = 16;
        writeString(header, 36, "data");
        writeInt(header, 40, audioLen);
        RandomAccessFile raw = null;
        FileOutputStream os = null;
        try {
            raw = new RandomAccessFile(in, "r");
            os = new FileOutputStream(out);
            os.write(header);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = raw.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.e(TAG, "save: " + e.getMessage());
        } finally {
            try {
                if (raw != null) {
                    raw.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close: " + e.getMessage());
            }
        }
    }

    private static void writeString(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int off, long v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) ((v >> (8 * i)) & 0xff);
        }
    }
}
