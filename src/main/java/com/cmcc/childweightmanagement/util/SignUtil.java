/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 hex characters.
 */
package com.cmcc.childweightmanagement.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature: the lower-case hex MD5 of the UTF-8 bytes.
 */
public class SignUtil {

    public static String sign(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff mask stops negative bytes from sign-extending, so byte -1 prints as
                // ff and not ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java guarantees both MD5 and UTF-8, so these checked exceptions are only wrapped as
            // unchecked ones.
            throw new IllegalStateException(e);
        }
    }
}
