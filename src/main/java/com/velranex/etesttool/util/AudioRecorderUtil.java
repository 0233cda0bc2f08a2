/*
 * Records microphone audio at 16000 Hz, mono, 16-bit, into a WAV file through a shared instance.
 * recordChat creates the file and writes a zero-length header. It then starts AudioRecord and a
 * thread that appends every read to the file while state is RECORDING. stopRecord sets STOPPED,
 * stops the recorder and joins the thread, so it returns only after the thread has rewritten the
 * header with the real data length. recordChat, stopRecord and release are synchronized against
 * each other, and any setup failure sets ERROR while still returning the File.
 */
package com.velranex.etesttool.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用 AudioRecord 录 16 位单声道 PCM 的 wav 文件。
 * 开始录音时先写 44 字节的文件头，录音数据接在后面，停止时补上文件头里的长度；
 * 所以一个只有 44 字节的文件表示没有录到任何数据（例如没有录音权限）。
 */
public class AudioRecorderUtil {

    private static final String TAG = "AudioRecorderUtil";

    /**采样率*/
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    /**
     * Header size from getWavHeader, and also the whole file size when no sample data was written.
     */
    private static final int WAV_HEADER_SIZE = 44;

    /**
     * 录音状态
     */
    public enum State {
        /**没有录音*/
        IDLE,
        /**正在录音*/
        RECORDING,
        /**上一次录音已停止，文件已写完*/
        STOPPED,
        /**录音机初始化或启动失败*/
        ERROR
    }

    private static AudioRecorderUtil instance;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private File recordFile;
    /**
     * Volatile because the recording thread polls it in its loop while stopRecord changes it from
     * another thread.
     */
    private volatile State state = State.IDLE;

    private AudioRecorderUtil() {
    }

    /**
     * 取录音工具
     *
     * @param isNew true 时新建一个实例替换原来的，false 时沿用已有的实例
     */
    public static synchronized AudioRecorderUtil getInstanse(boolean isNew) {
        // With isNew true the old instance is only replaced, not stopped. A recording still
        // running on it keeps its own thread and recorder.
        if (isNew || instance == null) {
            instance = new AudioRecorderUtil();
        }
        return instance;
    }

    /**
     * 录音的采样率，wav 转 mp3 时用
     */
    public int getSamleRate() {
        return SAMPLE_RATE;
    }

    public State getState() {
        return state;
    }

    /**
     * 开始录音。正在录的一段先停止；目录不存在时创建，同名文件先删除。
     *
     * @param dirPath  目录，以 "/" 结尾
     * @param fileName 文件名，例如 "RecordTest.wav"
     * @return 录音文件；录音机无法初始化时文件不会被创建
     */
    public synchronized File recordChat(String dirPath, String fileName) {
        // Starting again while recording first finishes the previous file, so its header gets its
        // length.
        if (state == State.RECORDING) {
            stopRecord();
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recordFile = new File(dir, fileName);
        // Deleting first means a failed recorder setup below leaves no older file under this name.
        if (recordFile.exists()) {
            recordFile.delete();
        }

        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        try {
            // Failure here shows up either as an exception or as an uninitialized state. Both lead
            // into the ERROR branch below.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        } catch (Exception e) {
            MyLog.e(TAG, "recordChat: " + e.getMessage());
            audioRecord = null;
        }
        // In this branch the file was never opened, so the returned File does not exist. State
        // ERROR is how callers can tell.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            MyLog.e(TAG, "recordChat: AudioRecord init failed");
            releaseAudioRecord();
            state = State.ERROR;
            return recordFile;
        }

        // Final because the recording thread writes to and closes this stream.
        final FileOutputStream out;
        try {
            out = new FileOutputStream(recordFile);
            // 先写一个长度为 0 的文件头，停止时再补上长度
            out.write(getWavHeader(0));
        } catch (IOException e) {
            MyLog.e(TAG, "recordChat: " + e.getMessage());
            releaseAudioRecord();
            state = State.ERROR;
            return recordFile;
        }

        // Exceptions are only logged. The recording-state check below decides whether recording
        // really started.
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            MyLog.e(TAG, "startRecording: " + e.getMessage());
        }
        // Checked whether or not startRecording threw. A failed start leaves a 44-byte file and
        // state ERROR.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // 启动失败：只留下文件头
            closeQuietly(out);
            releaseAudioRecord();
            state = State.ERROR;
            return recordFile;
        }

        // Set before the thread starts, so its loop condition already holds on the first check.
        state = State.RECORDING;
        // Local copies tie the thread to this recording's recorder and file even if a later
        // recordChat replaces the fields.
        final AudioRecord record = audioRecord;
        final File file = recordFile;
        final byte[] buffer = new byte[bufferSize];
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long dataLength = 0;
                try {
                    // Ends once stopRecord sets STOPPED. Reads that return 0 or a negative code
                    // are skipped rather than ending the loop.
                    while (state == State.RECORDING) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            dataLength += read;
                        }
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, "record: " + e.getMessage());
                } finally {
                    // The stream is closed before the header is rewritten, so the RandomAccessFile
                    // edits a complete file.
                    closeQuietly(out);
                }
                // Runs even after an exception, using the bytes actually written. For example, 2
                // seconds gives 16000 × 2 bytes × 2 = 64000.
                writeWavLength(file, dataLength);
            }
        }, "AudioRecorderUtil");
        recordThread.start();
        return recordFile;
    }

    /**
     * 停止录音。返回时录音文件已经写完（文件头里的长度已补上）。没有在录音时什么也不做。
     */
    public synchronized void stopRecord() {
        // In IDLE, STOPPED or ERROR there is nothing to stop, so calling this again returns at
        // once.
        if (state != State.RECORDING) {
            return;
        }
        // Changed before stopping the recorder, so the thread's loop ends after its current read.
        state = State.STOPPED;
        try {
            audioRecord.stop();
        } catch (Exception e) {
            MyLog.e(TAG, "stopRecord: " + e.getMessage());
        }
        if (recordThread != null) {
            try {
                // This wait is what makes the file complete when stopRecord returns. An interrupt
                // ends the wait early and sets the interrupt flag again.
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        releaseAudioRecord();
    }

    /**
     * 停止录音并释放录音机
     */
    public synchronized void release() {
        // After a recording, stopRecord has already released the recorder, so the second release
        // does nothing. The state then returns to IDLE from STOPPED or ERROR.
        stopRecord();
        releaseAudioRecord();
        state = State.IDLE;
    }

    /**
     * Null-checked and cleared, so repeated calls do nothing.
     */
    private void releaseAudioRecord() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * 把数据长度补进文件头
     */
    private static void writeWavLength(File file, long dataLength) {
        RandomAccessFile raf = null;
        try {
            // "rw" keeps the existing bytes; only the first 44 are overwritten with the new
            // header.
            raf = new RandomAccessFile(file, "rw");
            raf.seek(0);
            raf.write(getWavHeader(dataLength));
        } catch (IOException e) {
            MyLog.e(TAG, "writeWavLength: " + e.getMessage());
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 44 字节的 wav 文件头（PCM，小端）
     *
     * @param dataLength 录音数据的字节数
     */
    private static byte[] getWavHeader(long dataLength) {
        // The RIFF size counts everything after its own 8-byte tag and size field. For 64000 data
        // bytes it is 64000 + 44 - 8 = 64036.
        long riffLength = dataLength + WAV_HEADER_SIZE - 8;
        // 16000 samples × 1 channel × 16 / 8 = 32000 bytes per second. blockAlign is 1 × 16 / 8 =
        // 2 bytes per frame.
        long byteRate = (long) SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
        byte[] header = new byte[WAV_HEADER_SIZE];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        putInt(header, 4, riffLength);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        putInt(header, 16, 16);          // fmt 块长度
        putShort(header, 20, 1);         // PCM
        putShort(header, 22, CHANNELS);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putShort(header, 32, blockAlign);
        putShort(header, 34, BITS_PER_SAMPLE);
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        putInt(header, 40, dataLength);
        return header;
    }

    /**
     * Writes the low 32 bits, little-endian. For example, 32000 (0x7D00) becomes 00 7D 00 00, and
     * any higher bits of value are dropped.
     */
    private static void putInt(byte[] b, int offset, long value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
        b[offset + 2] = (byte) ((value >> 16) & 0xff);
        b[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    /**
     * Writes the low 16 bits, little-endian. For example, 16 becomes 10 00.
     */
    private static void putShort(byte[] b, int offset, int value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
    }

    /**
     * A failed close is only printed, never rethrown.
     */
    private static void closeQuietly(FileOutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
