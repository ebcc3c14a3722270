/*
 * Turns a string into the 32-character lower-case hex MD5 digest of its UTF-8 bytes, hashing null
 * as the empty string.
 */
package com.taldevia.mile.lib.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as PHP's md5() gives it: 32 lower-case hex digits of the UTF-8 bytes.
 */
public class MD5
{
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String PHP2JAVAMD5(String text)
    {
        if (text == null)
        {
            text = "";
        }
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++)
            {
                // The high nibble comes first, so byte 0xA5 becomes 'a' then '5'; the mask drops
                // the sign bits that shifting a negative byte brings in.
                out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[hash[i] & 0x0f];
            }
            return new String(out);
        }
        catch (NoSuchAlgorithmException e)
        {
            // every JVM has MD5
            throw new IllegalStateException(e);
        }
    }
}
