/*
 * Encrypts a string with an RSA public key built from hex modulus and exponent values and returns
 * the ciphertext as Base64 text. encrypt builds the key and cipher, then encryptInChunks runs the
 * cipher once per 64-byte slice and joins the outputs with concatBytes. Any failure is logged and
 * returns null.
 */
package com.inmobi.commons.core.utilities.security;

import android.annotation.SuppressLint;
import android.util.Base64;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class RsaEncryptor {

    private static final String TAG = RsaEncryptor.class.getSimpleName();

    @SuppressLint("TrulyRandom")
    public static String encrypt(String dataContent) {
        NativeBridge.decode("");
        NativeBridge.decode("");
        NativeBridge.decode("");
        NativeBridge.decode("");
        String result = null;

        // Null input, or input equal to the decoded comparison value, skips encryption and returns
        // null.
        if (null != dataContent && !NativeBridge.decode("").equals(dataContent)) {
            try {
                // Modulus and exponent are parsed as base-16 numbers; a non-hex value throws into
                // the catch below.
                BigInteger mod = new BigInteger(NativeBridge.decode(""), 16);
                BigInteger exp = new BigInteger(NativeBridge.decode(""), 16);
                RSAPublicKey pubKey =
                        (RSAPublicKey) KeyFactory.getInstance(NativeBridge.decode("")).generatePublic(new RSAPublicKeySpec(mod, exp));

                Cipher cipher = Cipher.getInstance(NativeBridge.decode(""));
                cipher.init(Cipher.ENCRYPT_MODE, pubKey);

                // Base64.DEFAULT inserts line breaks into long output, so the result can span
                // several lines.
                byte[] cipherText = Base64.encode(encryptInChunks(dataContent.getBytes(NativeBridge.decode("")), Cipher.ENCRYPT_MODE, cipher), Base64.DEFAULT);
                result = new String(cipherText);
            } catch (Exception e) {
                Logger.log(Logger.InternalLogLevel.INTERNAL, TAG, NativeBridge.decode("") + e.getMessage());
                result = null;
            }
        }
        return result;
    }

    // Encrypts the input in 64-byte blocks and concatenates the encrypted blocks.
    private static byte[] encryptInChunks(byte[] text, int mode, Cipher cipher) throws IllegalBlockSizeException, BadPaddingException {
        byte[] result = new byte[0];
        int inputLen = text.length;
        // The first block is 64 bytes; for empty input it stays all zeros and is still encrypted
        // once below.
        byte[] block = new byte[64];

        for (int i = 0; i < inputLen; i++) {
            // At each multiple of 64 the full block is encrypted and the next one is sized to the
            // bytes left. For 150 bytes this gives blocks of 64, 64 and 22.
            if ((i > 0) && ((i % 64) == 0)) {
                // doFinal resets the cipher to its initialized state, so the same cipher can
                // encrypt the next block.
                byte[] tempBlock = cipher.doFinal(block);
                result = concatBytes(result, tempBlock);
                block = new byte[inputLen - i >= 64 ? 64 : inputLen - i];
            }
            block[i % 64] = text[i];
        }

        byte[] tempBlock = cipher.doFinal(block);
        result = concatBytes(result, tempBlock);
        return result;
    }

    private static byte[] concatBytes(byte[] buf1, byte[] buf2) {
        // Returns a new array holding buf1 followed by buf2.
        byte[] combined = new byte[buf1.length + buf2.length];

        System.arraycopy(buf1, 0, combined, 0, buf1.length);
        System.arraycopy(buf2, 0, combined, buf1.length, buf2.length);
        return combined;
    }

}
