/*
 * Splits one byte array into a password and a cipher text, then decrypts the text with AesCipher;
 * it returns null when decryption fails.
 */
package com.da.config.core;

import android.util.Base64;

@Deprecated
public final class ConfigDecryptor {
    // The first 24 bytes hold the bit-inverted, reversed Base64 of the password;
    // the remaining bytes hold the bit-inverted Base64 cipher text.
    public static String decrypt(byte[] data) throws Exception {
        // Input shorter than 24 bytes throws ArrayIndexOutOfBoundsException here.
        byte[] header = new byte[24];
        for (int i = 0; i < 24; i++) {
            header[i] = (byte) ~data[i];
        }
        int bodyLength = data.length - 24;
        byte[] body = new byte[bodyLength];
        for (int i = 0; i < bodyLength; i++) {
            int index = i + 24;
            if (index >= data.length) {
                break;
            }
            body[i] = (byte) ~data[index];
        }
        // Both byte arrays become strings through the platform default charset.
        String cipherText = new String(body);
        String reversedKey = new String(header);
        String encodedKey = new StringBuffer(reversedKey).reverse().toString();
        // A header that is not valid Base64 throws IllegalArgumentException out of the method,
        // because only the decrypt step is caught.
        String password = new String(Base64.decode(encodedKey, 0));
        try {
            return new AesCipher(password).decrypt(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
