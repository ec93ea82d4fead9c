/*
 * Decodes Base64 text, either straight to a trimmed string or through AES decryption with a
 * 32-character key. decryptWithDefaultKey builds that key from three fixed parts and hands it to
 * decrypt, which returns null rather than throwing on a bad key or bad input.
 */
package com.gallavan.cleaner.master.activity.wxclean;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DecryptUtil {

    private static String keyPartA = "225e8C70688";
    private static String keyPartB = "fD76Ec5C01A";
    private static String keyPartC = "392302320A";

    public static String decryptWithDefaultKey(String toDecrypt) {
        // The parts are 11, 11 and 10 characters long, so the joined key is 32 characters and
        // passes decrypt's length check.
        String s = keyPartA.toUpperCase() +
                keyPartB.toUpperCase() +
                keyPartC.toUpperCase();
        return decrypt(s, toDecrypt);
    }

    /**
     * 用给定的key和加密生成后的值解密.
     *
     * @param key       加密用的key
     * @param toDecrypt 加密生成后的值
     * @return 解密后的值
     */
    public static String decrypt(String key, String toDecrypt) {
        // 判断Key是否为null
        if (key == null) {
            try {
                System.out.print("Key为空null");
                return null;
            } catch (Exception ex) {
                System.out.println(ex.toString());
            }
            return null;
        }
        // 判断Key是否为32位
        if (key.length() != 32) {
            System.out.print("Key长度不是32位");
            return null;
        }

        SecretKeySpec secretKey = null;
        try {
            secretKey = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        byte[] clearByte = null;
        try {
            // Base64 errors, bad padding and a wrong key all land in the catch below, so the
            // caller only ever sees null for them.
            byte[] base64Decode = Base64.decode(toDecrypt, Base64.DEFAULT);
            clearByte = cipher.doFinal(base64Decode);
            return new String(clearByte, "utf-8");
        } catch (Exception e) {
            Log.d("DecryptUtil", "Exception: " + e.toString());
        }

        return null;
    }

    public static String decodeBase64(String baseStr) throws Exception {
        // Both the byte conversion and the final String use the platform default charset, and trim
        // strips any whitespace or control characters left around the decoded text.
        byte[] bytedata = baseStr.getBytes();
        return new String(Base64.decode(bytedata, Base64.DEFAULT)).trim();
    }

    /**
     * Residue-DB path columns are stored as plain relative paths here, so the value is handed back.
     */
    public static String decodePath(String path) {
        return path;
    }

}
