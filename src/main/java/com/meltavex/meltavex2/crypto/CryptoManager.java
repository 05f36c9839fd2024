/*
 * Builds encrypting and decrypting stream wrappers around one AES key held by a lazily created
 * singleton. Encryption and both decryption paths share one framing: 16 IV bytes, then ciphertext
 * the same length as the plaintext. The decrypting output wrapper learns the IV from the first
 * bytes written to it, while the input wrapper reads the IV before it returns. Any cipher setup
 * error reaches callers as IOException.
 */
package com.meltavex.meltavex2.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.meltavex.meltavex2.MeltaVex2;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the media files the app stores (AES in counter mode). The key is made on first use and
 * kept in the app's preferences; each file starts with the random IV it was encrypted with.
 */
public class CryptoManager {

    private static final String TRANSFORMATION = "AES/CTR/NoPadding";
    private static final String KEY_PREFERENCE = "media_key";
    /**
     * This is the AES block size, and counter mode needs an IV of exactly this length. Both
     * decrypt paths treat the first 16 bytes of a stream as the IV.
     */
    private static final int IV_LENGTH = 16;

    private static CryptoManager instance;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    private CryptoManager(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_PREFERENCE, null);
        byte[] keyBytes;
        if (stored == null) {
            keyBytes = new byte[16];
            random.nextBytes(keyBytes);
            // commit writes synchronously, so the key is on disk before this instance can encrypt
            // anything with it.
            preferences.edit().putString(KEY_PREFERENCE, Base64.encodeToString(keyBytes, Base64.NO_WRAP)).commit();
        } else {
            keyBytes = Base64.decode(stored, Base64.NO_WRAP);
        }
        key = new SecretKeySpec(keyBytes, "AES");
    }

    public static synchronized CryptoManager getInstance() {
        if (instance == null) {
            // The constructor reads preferences through this context, so the static application
            // context must already be set on first call.
            instance = new CryptoManager(MeltaVex2.applicationContext);
        }
        return instance;
    }

    /**
     * Builds a new Cipher for each stream, because each one keeps its own counter position.
     * Checked crypto errors are wrapped so callers only handle IOException.
     */
    private Cipher cipher(int mode, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key, new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** What is written to the returned stream reaches out encrypted. */
    public OutputStream createEncryptOutputStream(OutputStream out) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV per stream keeps two files under the same key from sharing a keystream.
        random.nextBytes(iv);
        out.write(iv);
        return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv));
    }

    /** Encrypted data written to the returned stream reaches out decrypted. */
    public OutputStream createDecryptOutputStream(final OutputStream out) {
        return new FilterOutputStream(out) {
            private final byte[] iv = new byte[IV_LENGTH];
            private int ivRead;
            private OutputStream decrypting;

            @Override
            public void write(int b) throws IOException {
                // Until 16 bytes have arrived, every byte goes into the IV. The decrypting stream
                // is created when the 16th byte arrives, and every later byte goes to it.
                if (ivRead < IV_LENGTH) {
                    iv[ivRead++] = (byte) b;
                    if (ivRead == IV_LENGTH) {
                        decrypting = new CipherOutputStream(out, cipher(Cipher.DECRYPT_MODE, iv));
                    }
                } else {
                    decrypting.write(b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Bytes go through the single-byte path until the IV is complete, then the rest
                // goes to the cipher stream in one call. For example, a first write of 20 bytes
                // fills the IV with 16 and decrypts 4.
                while (len > 0 && ivRead < IV_LENGTH) {
                    write(b[off++]);
                    len--;
                }
                if (len > 0) {
                    decrypting.write(b, off, len);
                }
            }

            @Override
            public void close() throws IOException {
                // Closing the cipher stream finishes it and also closes out. If fewer than 16
                // bytes were ever written, no cipher exists, so out is closed directly.
                if (decrypting != null) {
                    decrypting.close();
                } else {
                    out.close();
                }
            }
        };
    }

    /** Reads the encrypted stream in decrypted. */
    public InputStream createDecryptInputStream(InputStream in) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        int read = 0;
        // A read may return fewer bytes than asked, so this loops until all 16 are in. Reaching
        // end of stream first means the data is shorter than an IV.
        while (read < IV_LENGTH) {
            int n = in.read(iv, read, IV_LENGTH - read);
            if (n < 0) {
                throw new IOException("encrypted data too short");
            }
            read += n;
        }
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv));
    }
}
