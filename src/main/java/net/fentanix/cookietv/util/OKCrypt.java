/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding. encrypt turns UTF-8 text
 * into Base64 ciphertext and decrypt reverses it, each string form delegating to its byte-array
 * overload. getKeyBytes turns both the key and the IV strings into exactly 16 bytes, so the cipher
 * always runs as AES-128. Decryption needs the same key and IV strings that were used to encrypt.
 */
package net.fentanix.cookietv.util;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OKCrypt {

    private final String CHARACTER_ENCODING="UTF-8";
    private final String CIPHER_TRANSFORMATION="AES/CBC/PKCS7Padding";
    private final String AES_ENCRIPTION_ALGORITHM="AES";

    public String encrypt(String pureText, String key, String iv) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

        byte []encryptedString=encrypt(pureText.getBytes(CHARACTER_ENCODING),getKeyBytes(key),getKeyBytes(iv));
        // Base64.DEFAULT wraps the output at 76 characters and ends it with a newline.
        return Base64.encodeToString(encryptedString, Base64.DEFAULT);
    }

    /**
     * Copies the UTF-8 bytes into a 16-byte array. Longer input is cut to its first 16 bytes and
     * shorter input is filled with zero bytes; "abc" gives 3 bytes followed by 13 zeros. A null
     * argument throws NullPointerException.
     */
    private byte[] getKeyBytes(String key) throws UnsupportedEncodingException{
        byte[] keyBytes= new byte[16];
        byte[] parameterKeyBytes= key.getBytes(CHARACTER_ENCODING);
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }

    public byte[] encrypt(byte[] pureBytes, byte[] key, byte[] parameterKeyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
        // A new Cipher is built on every call, so no cipher state carries over between calls.
        Cipher cipher= Cipher.getInstance(CIPHER_TRANSFORMATION);
        SecretKeySpec newKey= new SecretKeySpec(key, AES_ENCRIPTION_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, newKey, new IvParameterSpec(parameterKeyBytes));

        return cipher.doFinal(pureBytes);
    }

    public String decrypt(String securedString, String key, String iv) throws KeyException, GeneralSecurityException, GeneralSecurityException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException{

        byte []encryptedBytes= Base64.decode(securedString, Base64.DEFAULT);
        byte []keyBytes=getKeyBytes(key);
        byte []ivBytes=getKeyBytes(iv);

        // The decrypted bytes are read as UTF-8. A wrong key usually ends in BadPaddingException,
        // while a wrong IV alone only garbles the first 16-byte block.
        return new String (decrypt(encryptedBytes, keyBytes,ivBytes), CHARACTER_ENCODING);
    }

    public byte[] decrypt(byte[] encryptedBytes, byte[] key, byte []parameterKeyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
        Cipher cipher= Cipher.getInstance(CIPHER_TRANSFORMATION);
        SecretKeySpec newKey= new SecretKeySpec(key, AES_ENCRIPTION_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, newKey, new IvParameterSpec(parameterKeyBytes));


        return cipher.doFinal(encryptedBytes);
    }
}
