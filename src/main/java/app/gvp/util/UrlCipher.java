package app.gvp.util;

import android.util.Base64;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the app keeps on the device: stream URLs in the EPG database (with a secret made
 * from the stream's fields) and the response cache (with a seed, the access token or device id).
 * AES/CBC, with the key and IV taken from the SHA-256 of the secret; cache keys are digested.
 */
public final class UrlCipher {

    private UrlCipher() {
    }

    /**
     * Digests a cache key into a file-name-safe hex string (SHA-256); null when it can't.
     */
    public static String decrypt(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : sha256(key)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The URL back from its stored form (LiveStreamMapper.toLiveStream reads the database with it).
     */
    public static String encrypt(String secret, String stored) throws GeneralSecurityException {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.decode(stored, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The stored form of a URL (LiveStreamMapper.toStreamEntity writes the database with it).
     */
    public static String decrypt(String secret, String url) throws GeneralSecurityException {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, secret).doFinal(url.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static InputStream wrapInputStream(String seed, InputStream in) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, seed));
    }

    public static OutputStream wrapOutputStream(String seed, OutputStream out) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, seed));
    }

    private static Cipher cipher(int mode, String secret) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] hash = sha256(secret);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
        return cipher;
    }

    private static byte[] sha256(String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }
}
