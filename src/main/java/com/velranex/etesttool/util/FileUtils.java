/*
 * Static helpers to write text files, measure and hash single files, and delete or total up
 * directory trees. I/O errors are logged or ignored rather than thrown, and some methods turn them
 * into a default result such as 0 or "".
 */
package com.velranex.etesttool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 把文字写进文件（UTF-8），目录不存在时先创建。文件已存在时整个覆盖，
     * 所以同一次考试重复压缩时答案和日志不会重复。
     *
     * @param content  内容
     * @param dirPath  目录，以 "/" 结尾
     * @param fileName 文件名
     */
    public static void writeTxtToFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The mkdirs result is not checked. If it fails, opening the stream throws, and that
            // is logged below.
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            // false means the file is truncated rather than appended to.
            out = new FileOutputStream(new File(dir, fileName), false);
            // A null content throws NullPointerException, which the IOException catch does not
            // handle.
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            MyLog.e("FileUtils", "writeTxtToFile: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件的字节数，文件不存在时为 0
     *
     * @param dirPath  目录，以 "/" 结尾
     * @param fileName 文件名
     */
    public static long size(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        // A missing file gives 0, the same as an empty one.
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * 文件的 MD5（32 位小写十六进制），读取失败时返回 ""
     */
    public static String getFileMD5String(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Read in 8 KiB chunks, so the file is never held in memory all at once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255. Values below 16 get a leading zero,
                // so 0x0a becomes "0a" and the 16-byte digest always gives 32 characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            MyLog.e("FileUtils", "getFileMD5String: " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件夹：里面的所有文件和子目录，连同文件夹本身（清除缓存时整个删除根目录）
     *
     * @param path 文件夹路径
     */
    public static void delAllFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete removes only
     * empty directories.
     */
    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable directory. Its children then stay, and
            // deleting the directory itself fails without notice.
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    /**
     * 文件夹里所有文件（含子目录）的总字节数
     */
    public static long getTotalSizeOfFilesInDir(File file) {
        // A file gives its own length. A directory counts only its files' bytes, not its own
        // entry, and a missing path lists null and gives 0.
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getTotalSizeOfFilesInDir(child);
            }
        }
        return total;
    }
}
