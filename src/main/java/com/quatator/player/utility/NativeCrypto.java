package com.quatator.player.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the panel's responses: Base64 text of AES/ECB/PKCS5Padding cipher text.
 */
public class NativeCrypto {

    /**
     * The key's UTF-8 bytes are the AES key. Throws when the data is not Base64, the key has a
     * length AES does not take, or the padding is wrong.
     */
    public static String decryptNative(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
