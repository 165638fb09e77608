package com.torletia.app.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.torletia.app.model.Account;
import com.torletia.app.utils.TimeUtils;
import com.torletia.commonlib.log.Mylog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a WAV file (16 kHz, mono, 16 bit) in the "audio" folder of the
 * current account's data path. stop() finishes the file and reports its path through
 * onFileSaved on the calling thread; while recording, onProgress gets the volume (dB) and the
 * elapsed milliseconds on the main thread. start() during a recording drops that take and begins
 * a new file.
 */
public class AudioRecorder {

    public interface RecordListener {
        void onFileSaved(String path);

        void onProgress(double volume, long time);
    }

    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordListener recordListener;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;
    private volatile boolean writeFailed;
    private File file;

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void start() {
        if (recording) {
            halt();
            file.delete();
        }
        file = new File(Account.getCurrent().getDatapath() + "/audio", "录音-" + TimeUtils.GetFileName() + ".wav");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        final FileOutputStream out;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            out = new FileOutputStream(file);
            out.write(new byte[HEADER_SIZE]);
        } catch (Exception e) {
            Mylog.log("录音启动失败 " + e.getMessage());
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            return;
        }
        writeFailed = false;
        recording = true;
        final AudioRecord record = audioRecord;
        final long startTime = SystemClock.elapsedRealtime();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] samples = new short[bufferSize / 2];
                byte[] bytes = new byte[samples.length * 2];
                try {
                    while (recording) {
                        int n = record.read(samples, 0, samples.length);
                        if (n <= 0) {
                            continue;
                        }
                        double sum = 0;
                        for (int i = 0; i < n; i++) {
                            bytes[2 * i] = (byte) samples[i];
                            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                            sum += (double) samples[i] * samples[i];
                        }
                        out.write(bytes, 0, 2 * n);
                        final double volume = sum > 0 ? 10 * Math.log10(sum / n) : 0;
                        final long time = SystemClock.elapsedRealtime() - startTime;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (recordListener != null) {
                                    recordListener.onProgress(volume, time);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    Mylog.log("录音写入失败 " + e.getMessage());
                    writeFailed = true;
                } finally {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "AudioRecorder");
        thread.start();
    }

    public void stop() {
        if (!recording) {
            return;
        }
        halt();
        if (writeFailed) {
            return;
        }
        try {
            writeHeader(file);
        } catch (IOException e) {
            Mylog.log("录音保存失败 " + e.getMessage());
            return;
        }
        if (recordListener != null) {
            recordListener.onFileSaved(file.getAbsolutePath());
        }
    }

    /** Ends the recording thread and frees the microphone; the file stays as written. */
    private void halt() {
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }

    /** Fills in the 44-byte RIFF/WAVE header for the PCM data that follows it. */
    private static void writeHeader(File wav) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(wav, "rw");
        try {
            int dataSize = (int) (raf.length() - HEADER_SIZE);
            int byteRate = SAMPLE_RATE * 2;
            raf.seek(0);
            raf.writeBytes("RIFF");
            raf.writeInt(Integer.reverseBytes(36 + dataSize));
            raf.writeBytes("WAVEfmt ");
            raf.writeInt(Integer.reverseBytes(16));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            raf.writeInt(Integer.reverseBytes(byteRate));
            raf.writeShort(Short.reverseBytes((short) 2));
            raf.writeShort(Short.reverseBytes((short) 16));
            raf.writeBytes("data");
            raf.writeInt(Integer.reverseBytes(dataSize));
        } finally {
            raf.close();
        }
    }
}
