/*
 * Encrypts text and decrypts hex text with AES in CBC mode, using one key that each instance
 * builds from KEY_HEX in its constructor. encrypt draws a fresh IV from the instance's
 * SecureRandom and places it before the cipher text. decrypt expects that output after bytesToHex
 * has turned it into hex, splits the IV off again and decrypts the rest. hexToBytes serves both
 * the key setup and decrypt.
 */
package com.zenrarex.movielibrary.security;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC encryption with this class's own key. The output of encrypt is a random 16-byte IV
 * followed by the cipher text; decrypt takes that same layout as hex text.
 */
public class EverCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_HEX = "87f849afbb5424498a308103d814c9b9";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final SecretKeySpec keySpec;
    private final SecureRandom random = new SecureRandom();

    public EverCrypt() {
        keySpec = new SecretKeySpec(hexToBytes(KEY_HEX), "AES");
    }

    /**
     * Encrypts the UTF-8 bytes of text; returns IV + cipher text.
     */
    public byte[] encrypt(final String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on each call makes the same text encrypt differently each time, and decrypt
        // reads it back from the first 16 bytes.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
        // copyOf pads the IV with zeros to the full length, then arraycopy fills the tail; for
        // example, 5 bytes of text pad to one 16-byte block, giving 32 bytes in all.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }

    /**
     * Decrypts hex text made by bytesToHex(encrypt(..)); returns the plain bytes.
     */
    public byte[] decrypt(final String hex) throws Exception {
        if (hex == null) {
            throw new EverCryptException("Nothing to decrypt");
        }
        byte[] data = hexToBytes(hex.trim());
        // PKCS5 padding always yields at least one whole block, so valid data is 16 plus a
        // positive multiple of 16 bytes: 32 and 48 pass, 16 and 40 are rejected before the cipher
        // runs.
        if (data.length <= IV_LENGTH || (data.length - IV_LENGTH) % IV_LENGTH != 0) {
            throw new EverCryptException("Invalid encrypted data length: " + data.length);
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    /**
     * Lowercase hex, two characters per byte; null gives null.
     */
    public static String bytesToHex(final byte[] data) {
        if (data == null) {
            return null;
        }
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask after the shift drops the sign-extended bits, so the byte (byte) 0xa5
            // becomes "a5" and not a negative index.
            chars[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(chars);
    }

    private static byte[] hexToBytes(final String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex text of odd length");
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit accepts both upper and lower case and returns -1 for other
            // characters, which the next check rejects.
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not hex text at " + (i * 2));
            }
            data[i] = (byte) ((hi << 4) | lo);
        }
        return data;
    }
}
