/*
 * Provides hashing, hex encoding, HMAC and DES helpers; OkhttpSignUtils signs each request through
 * hmacSha256 with HMAC_KEY. getSHA256 and getSignature return lowercase hex, while hmacSha256
 * returns Base64 text. getSHA256 and hmacSha catch their exceptions and return an empty string,
 * whereas desEncrypt and getSignature let them propagate.
 */
package com.tallatro.net;

import android.util.Log;

import com.tallatro.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SHA256Utils {
    /**
     * The key for request signing; OkhttpSignUtils passes it to hmacSha256, so changing it alters
     * every X-Ca-Signature header.
     */
    public static final String HMAC_KEY = "";

    private static final String SHA_256 = "SHA-256";

    /*SHA-256 摘要，不可逆，返回十六进制字符串*/
    public static String getSHA256(String str) {
        // The input is encoded as UTF-8; a null str throws NullPointerException, which the catch
        // below does not handle.
        MessageDigest messageDigest;
        String encodestr = "";
        try {
            messageDigest = MessageDigest.getInstance(SHA_256);
            messageDigest.update(str.getBytes("UTF-8"));
            encodestr = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodestr;
    }

    /**
     * 将byte转为16进制
     *
     * @param bytes
     * @return
     */
    public static String byte2Hex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes into 0..255, so byte -1 becomes ff; byte 10
            // becomes a and is padded to 0a, so each byte yields exactly two characters.
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(temp);
        }
        return stringBuilder.toString();
    }

    /**
     * DES，全名为Data Encryption Standard，即数据加密标准，是一种使用密钥加密的块算法
     * 慎用：会反编译  密钥
     * @param src    需要加密的 的数据
     * @param secKey 秘钥
     * @return
     * @throws Exception
     */
    public static byte[] desEncrypt(byte[] src, String secKey) throws Exception {

        // DESKeySpec reads the first 8 bytes of the key in the platform default charset and throws
        // if there are fewer; asking for plain DES leaves mode and padding to the provider
        // default.
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(secKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        //实际进行加密操作的一个类
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        return cipher.doFinal(src);
    }

    /**
     * 以 HMAC_KEY 为密钥计算签名，返回十六进制字符串
     *
     * @param str 需要签名的字符串
     * @return
     * @throws Exception
     */
    public static String getSignature(String str) throws Exception {
        // Key and input both use the platform default charset, and the result is hex from byte2hex
        // rather than Base64, so its form differs from hmacSha256.
        byte[] keyBytes = (HMAC_KEY).getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "SHA-256");
        Mac mac = Mac.getInstance(SHA_256);
        mac.init(signingKey);
        return byte2hex(mac.doFinal(str.getBytes()));
    }

    /**
     * 二进制转十六进制
     *
     * @param data
     * @return
     */
    private static String byte2hex(byte[] data) {
        // Produces the same two-digits-per-byte lowercase hex as byte2Hex.
        String result = "";
        String stmp = "";
        for (int n = 0; n < data.length; n++) {
            stmp = Integer.toHexString(data[n] & 0XFF);
            result += ((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return result;
    }

    /**
     * Fixes the algorithm to HmacSHA256; createRequest signs each request through this method.
     */
    public static String hmacSha256(String key, String data) {
        return hmacSha(key, data, "HmacSHA256");
    }

    /**
     * @param key       密钥
     * @param data      发送数据
     * @param algorithm HmacSHA256
     * @return
     */
    private static String hmacSha(
            String key, String data, String algorithm) {
        // Any failure returns an empty string instead of throwing, so a bad key gives an empty
        // signature header. Key and data use the platform default charset, and the second doFinal
        // for logging recomputes the same MAC because doFinal resets the Mac.
        try {
            //1、获取mac对象
            Mac mac = Mac.getInstance(algorithm);
            //2、通过密钥字节数组使用指定算法生成秘密密钥
            SecretKeySpec sk = new SecretKeySpec
                    (key.getBytes(), algorithm);
            //3、使用指定秘钥初始化mac对象
            mac.init(sk);
            //4、获取Base64编码的HmacSha256字符串
            String hmacSha256 = Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes()));
            Log.e("", mac.doFinal(data.getBytes()).toString());
            //5、返回
            return hmacSha256;
        } catch (Exception e) {
        }
        return "";
    }

}
