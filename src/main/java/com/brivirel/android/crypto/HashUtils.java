package com.brivirel.android.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes request signatures: the SHA-256 digest of the UTF-8 text, as lower-case hex.
 */
public final class HashUtils {

    public static String hash(String source) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes("UTF-8"));
        final StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
