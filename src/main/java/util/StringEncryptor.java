/*
 * Encrypts UTF-8 text with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of KEY as the
 * key. The ciphertext comes back as Base64 on a single line.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a fixed key, so the same text always gives the same Base64 output.
 */
public class StringEncryptor {
    static final String KEY = "dramamaster-2019";

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // KEY's UTF-8 bytes must be 16, 24 or 32 long to be an AES key; this one is 16.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Checked crypto failures are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
