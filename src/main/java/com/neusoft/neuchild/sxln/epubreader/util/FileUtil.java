/*
 * File and byte helpers: two readers pull a whole file into memory as text or as bytes, getKey
 * builds a key string from its input, and unencrypt XORs a byte array with such a key.
 */
package com.neusoft.neuchild.sxln.epubreader.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {


    /**
     * XORs each byte with the key byte at position i modulo the key length, so the key repeats
     * across the input; XOR is its own inverse, so the same call both applies and removes the
     * mask. Null input returns null.
     */
    public static byte[] unencrypt(byte[] src, String key) {
        if (src != null) {
            int len = src.length;
            byte[] result = new byte[len];
            byte[] keyByte = key.getBytes();
            for (int i = 0; i < len; i++) {
                int keyIndex = i % key.length();
                result[i] = (byte) (src[i] ^ keyByte[keyIndex]);
            }
            return result;
        }
        return null;
    }

    public static String getKey(String IMEI) {
        if (IMEI != null) {
            StringBuffer newString = new StringBuffer();
            int nLength = IMEI.length();
            // Keeps the characters at even indices among at most the first 100, e.g. input
            // "123456" yields "135".
            for (int i = 0; i < 100 && nLength > i; i++) {
                if (i % 2 == 0)
                    newString.append(IMEI.charAt(i));
            }
            return newString.toString();
        }
        return null;
    }


    /**
     * 读取文件的全部内容，以字符串返回
     *
     * @param fileName 文件名
     */
    public static String readFileByString(String fileName) throws IOException {
        File file = new File(fileName);
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            // Reads in 40 KB chunks until read reports no more bytes (-1 at end of file).
            byte[] buff = new byte[1024 * 40];
            int len;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            // Bytes are decoded with the platform default charset.
            return out.toString();
        } catch (IOException e) {
            throw e;
        } finally {
            // Both streams are closed whether reading succeeded or threw; errors from close are
            // dropped so they cannot replace the result or the original exception.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }




    /**
     * 以字节为单位读取文件，常用于读二进制文件，如图片、声音、影像等文件。
     *
     * @param fileName 文件名
     */
    public static byte[] readFileByBytes(String fileName) throws IOException {
        File file = new File(fileName);
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024 * 40];
            int len;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            // Same loop as readFileByString, returning raw bytes instead of decoded text.
            return out.toByteArray();
        } catch (IOException e) {
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
