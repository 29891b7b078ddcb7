package com.cmcc.childweightmanagement.net;

import android.util.Base64;

import com.cmcc.childweightmanagement.util.CryptoUtil;

/**
 * Encrypts a request field: the UTF-8 bytes go through CryptoUtil.encryptDefault (AES/ECB/PKCS5Padding
 * with CryptoUtil.primaryKey) and the result is Base64 without line breaks.
 */
public class EncryptUtil {

    public static String encrypt(String value) throws Exception {
        return Base64.encodeToString(CryptoUtil.encryptDefault(value.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
