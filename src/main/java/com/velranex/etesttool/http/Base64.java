/*
 * Delegates to android.util.Base64 and returns encoded ASCII bytes rather than a String.
 */
package com.velranex.etesttool.http;

/**
 * 标准 Base64 编码（不换行），用于请求参数 msg。
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
