/*
 * Packs a folder into a zip, unpacks a zip into a folder, checks whether a file opens as a zip,
 * and encodes the WAV recordings in a folder to MP3 with the LAME encoder from jump3r. zip walks
 * the folder recursively through addToZip, which names each entry by its path below the source
 * folder; addToZip and unzip both stream bytes with copy. WavToMp3 calls encodeMp3 once per file;
 * encodeMp3 skips the header, feeds PCM chunks gathered by readFully to the encoder and writes its
 * output, then writes the encoder's remaining tail. Errors from zip reach the caller, while unzip,
 * isZip and encodeMp3 report failure through their return values.
 */
package com.velranex.etesttool.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * 压缩、解压，以及把录音的 wav 转成 mp3
 */
public class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**wav 文件头的长度*/
    private static final int WAV_HEADER_SIZE = 44;

    /**
     * 把一个文件夹压缩成 zip：文件放在 zip 的根下（子目录保留相对路径），
     * zip 文件为 zipDir + 文件夹名 + ".zip"，已有的同名 zip 被覆盖。
     *
     * @param srcDir 要压缩的文件夹，例如 ".../2/exampc1231700000000000/"
     * @param zipDir zip 存放的目录，以 "/" 结尾，例如 ".../2/"
     */
    public static void zip(String srcDir, String zipDir) throws Exception {
        File src = new File(srcDir);
        File dir = new File(zipDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // File.getName ignores a trailing separator, so a srcDir ending in "/" still yields the
        // folder's own name for the zip.
        File zipFile = new File(dir, src.getName() + ".zip");
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            // Only the folder's children are added, each with an empty prefix, so the folder
            // itself never appears as a level inside the zip.
            File[] files = src.listFiles();
            if (files != null) {
                for (File f : files) {
                    addToZip(out, f, "");
                }
            }
        } finally {
            // Closing finishes the last entry and writes the zip's central directory, without
            // which the archive cannot be opened.
            out.close();
        }
    }

    /**
     * Adds one file or folder under the entry-name prefix parent. Example: for src/a/b.wav the
     * root call passes prefix "" for a, which recurses with "a/" and writes entry "a/b.wav".
     * Folders produce no entries of their own, so an empty subfolder leaves no trace in the zip.
     */
    private static void addToZip(ZipOutputStream out, File file, String parent) throws IOException {
        String name = parent + file.getName();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    addToZip(out, f, name + "/");
                }
            }
            return;
        }
        // An entry must be opened before its bytes are written and closed after; the file stream
        // is closed in finally even when copying fails.
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    /**
     * 解压 zip 到目录，已有的同名文件被覆盖
     *
     * @param zipPath zip 文件路径
     * @param destDir 解压到的目录，以 "/" 结尾
     * @return 0 成功，-1 失败（不是 zip 或读写出错）
     */
    public static int unzip(String zipPath, String destDir) {
        ZipFile zipFile = null;
        try {
            // ZipFile throws a ZipException, which is an IOException, when the file is not a zip,
            // so that case ends in the catch with -1.
            zipFile = new ZipFile(zipPath);
            File dest = new File(destDir);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined to dest as stored, so "a/b.mp3" lands in dest/a/b.mp3.
                File target = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Zips may list files without separate directory entries, so the parent folder is
                // created here as well.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    copy(in, out);
                } finally {
                    // Both streams close even if copying throws; the exception then reaches the
                    // catch.
                    in.close();
                    out.close();
                }
            }
            return 0;
        } catch (IOException e) {
            MyLog.e(TAG, "unzip: " + e.getMessage());
            // Files already extracted before the failure stay on disk.
            return -1;
        } finally {
            // An error while closing is only printed, so it cannot change the returned result.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 是否是一个能打开的 zip 文件
     */
    public static boolean isZip(String zipPath) {
        File file = new File(zipPath);
        // A directory or a missing path returns false without trying to open it.
        if (!file.isFile()) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            // Opening alone decides the answer: ZipFile reads the archive's directory, so a
            // truncated or non-zip file fails here, but entry contents are never read.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把文件夹里的每个 .wav（16 位单声道 PCM，44 字节文件头）转成同名的 .mp3。
     * 转换成功后删掉 wav，这样压缩上传的只有 mp3；转换失败的 wav 保留。
     *
     * @param dir        录音文件夹
     * @param sampleRate 录音的采样率
     */
    public static void WavToMp3(File dir, int sampleRate) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File wav : files) {
            String name = wav.getName();
            // The suffix check ignores case, so "A.WAV" matches; dropping the last four characters
            // then gives "A.mp3".
            if (!wav.isFile() || !name.toLowerCase().endsWith(".wav")) {
                continue;
            }
            File mp3 = new File(dir, name.substring(0, name.length() - 4) + ".mp3");
            // Each file is handled on its own, so one failed encode does not stop the rest of the
            // folder.
            if (encodeMp3(wav, mp3, sampleRate)) {
                wav.delete();
            } else {
                // A failed encode may leave a partial mp3, which is removed so only complete files
                // remain.
                mp3.delete();
            }
        }
    }

    private static boolean encodeMp3(File wav, File mp3, int sampleRate) {
        // 16-bit, mono, signed, little-endian at the given rate; the header itself is never read,
        // so the samples must already be in this layout.
        AudioFormat format = new AudioFormat(sampleRate, 16, 1, true, false);
        LameEncoder encoder = new LameEncoder(format, LameEncoder.BITRATE_AUTO,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(wav));
            out = new BufferedOutputStream(new FileOutputStream(mp3));
            // 跳过 wav 文件头
            long skipped = 0;
            // skip may skip fewer bytes than asked, so it loops until 44 bytes are skipped or skip
            // reports none; a file shorter than the header then reads as empty.
            while (skipped < WAV_HEADER_SIZE) {
                long n = in.skip(WAV_HEADER_SIZE - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            // Both sizes come from the encoder: one chunk of PCM input per call, and an output
            // buffer large enough for what one call can produce.
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] buffer = new byte[encoder.getMP3BufferSize()];
            int len;
            // readFully fills the whole buffer except at the end of the file, so every chunk but
            // the last has the encoder's full input size.
            while ((len = readFully(in, pcm)) > 0) {
                // 末尾不成对的一个字节不是完整的采样，丢掉
                len -= len % 2;
                // Example: a final read of 5 bytes is cut to 4 and encoded; a final read of 1 byte
                // becomes 0 and ends the loop.
                if (len == 0) {
                    break;
                }
                int written = encoder.encodeBuffer(pcm, 0, len, buffer);
                if (written > 0) {
                    out.write(buffer, 0, written);
                }
            }
            // encodeFinish returns the frames the encoder still holds; without it the end of the
            // recording would be lost.
            int written = encoder.encodeFinish(buffer);
            if (written > 0) {
                out.write(buffer, 0, written);
            }
            out.flush();
            // True is returned only after all output has been written and flushed.
            return true;
        } catch (Exception e) {
            MyLog.e(TAG, "WavToMp3: " + wav.getName() + " " + e.getMessage());
            return false;
        } finally {
            // The encoder is closed on every path; an error while closing the streams is only
            // printed, so the returned result stands.
            encoder.close();
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读满缓冲区，直到文件结束
     *
     * @return 读到的字节数，文件已结束时为 -1
     */
    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        // Loops because read may return fewer bytes than asked. Example: with a 4608-byte buffer
        // and 1000 bytes left, it returns 1000, and the next call returns -1.
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        // Zero bytes read means the stream had already ended, reported as -1 so callers can loop
        // while the result is positive.
        return total == 0 ? -1 : total;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; out is not closed here, so a
        // ZipOutputStream stays usable for the next entry.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
