package com.taldevia.mile.lib.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES coding of the request query that RequestManager puts after "index.php?url=".
 * AES/CBC/PKCS5Padding with a 256-bit key (SHA-256 of the shared key text) and a zero IV;
 * the result is URL-safe Base64 without padding, so it goes into the url as it is.
 */
public class AESCrypt
{
    /** 与服务器约定的密钥 */
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public AESCrypt() throws Exception
    {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // SHA-256 turns key text of any length into 32 bytes, which makes this AES-256.
        key = new SecretKeySpec(digest.digest(KEY.getBytes(UTF8)), "AES");
        // 16 bytes, one AES block, as CBC needs; decrypt uses the same value, so both ends must
        // agree on it.
        iv = new IvParameterSpec(new byte[16]);
    }

    /** 加密：明文 -> URL安全的Base64 */
    public String encrypt(String plainText) throws Exception
    {
        // A new Cipher for each call, because a Cipher keeps state between init and doFinal.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(encrypted);
    }

    /** 解密：URL安全的Base64 -> 明文 */
    public String decrypt(String cipherText) throws Exception
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // Expects URL-safe Base64 without padding, as encrypt writes it; malformed Base64 throws
        // IllegalArgumentException.
        byte[] decrypted = cipher.doFinal(Base64.getUrlDecoder().decode(cipherText));
        return new String(decrypted, UTF8);
    }
}
