/*
 * Decrypts Base64 text with AES in CBC mode with PKCS7 padding. Each constructor hashes a string
 * with SHA-256 to get the key: the no-argument one uses a built-in string and the other uses the
 * given password. Both use the same fixed 16-byte IV. decrypt re-initializes the shared Cipher on
 * every call, so one instance must not be used by two threads at once.
 */
package com.da.config.core;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private final Cipher cipher;
    private final SecretKeySpec keySpec;
    private AlgorithmParameterSpec ivSpec;
    public AesCipher() throws Exception {

        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update("U1MjU1M0FDOUZlQzxb".getBytes("UTF-8"));
        byte[] digestHashBytes = md.digest();
        byte[] key = new byte[32];
        // SHA-256 gives exactly 32 bytes, so the copy fills the whole key and selects AES-256.
        System.arraycopy(digestHashBytes, 0, key, 0, 32);
        this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        this.keySpec = new SecretKeySpec(key, "AES");
        this.ivSpec = createIvSpec();

    }
    public AesCipher(final String password) throws Exception {


        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(password.getBytes("UTF-8"));
        final byte[] digestHashBytes = md.digest();
        final byte[] key = new byte[32];
        System.arraycopy(digestHashBytes, 0, key, 0, 32);
        this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        this.keySpec = new SecretKeySpec(key, "AES");
        this.ivSpec = createIvSpec();
    }
    private static AlgorithmParameterSpec createIvSpec() {
        return new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0 });
    }
    public final String decrypt(final String src) throws Exception {
        this.cipher.init(
                javax.crypto.Cipher.DECRYPT_MODE,
                this.keySpec, this.ivSpec);
        // Flag 0 is Base64.DEFAULT; text that is not valid Base64 throws IllegalArgumentException.
        final byte[] encrypted = android.util.Base64.decode(src, 0);
        final byte[] decrypted = this.cipher.doFinal(encrypted);
        return new String(decrypted, "UTF-8");
    }
}
