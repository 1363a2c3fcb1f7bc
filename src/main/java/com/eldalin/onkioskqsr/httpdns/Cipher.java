/*
 * Static DES helpers: encrypt turns UTF-8 text into lower-case hex, decrypt reverses it, each with
 * a fresh cipher from des. Exceptions are printed and returned as an empty string.
 */
package com.eldalin.onkioskqsr.httpdns;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DNSPOD企业版加解密：DES/ECB/PKCS5Padding，密钥为key的前8字节，密文为十六进制
 */
public class Cipher {

    public static String encrypt(String content, String key) {
        try {
            byte[] out = des(javax.crypto.Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // The & 0xff mask keeps each byte to two hex digits, e.g. byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密失败返回""
     */
    public static String decrypt(String content, String key) {
        try {
            content = content.trim();
            // Two hex digits per byte; a non-hex pair throws and ends in the empty-string return.
            byte[] in = new byte[content.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(content.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(des(javax.crypto.Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static javax.crypto.Cipher des(int mode, String key) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec throws when the key has fewer than 8 bytes, which also ends in the
        // empty-string return.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher;
    }
}
