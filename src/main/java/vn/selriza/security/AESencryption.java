package vn.selriza.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Mã hoá các giá trị PREFERENCE của game. Cùng một chuỗi luôn cho cùng một
 * bản mã, vì khoá đã mã hoá được dùng lại để tìm giá trị.
 */
public class AESencryption
{
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
    /**
     * The 16 bytes of this key text select AES-128; a key of another length would make init throw.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(
        "game9.preference".getBytes(), "AES");

    public static String encrypt(String plainText) throws Exception
    {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, KEY);
        return Base64.encodeToString(
            cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String encryptedText) throws Exception
    {
        byte[] data;
        try
        {
            // A malformed value is reported as InvalidBase64CharacterException, apart from the
            // crypto failures doFinal throws.
            data = Base64.decode(encryptedText, Base64.NO_WRAP);
        } catch (IllegalArgumentException e)
        {
            throw new InvalidBase64CharacterException(e.getMessage());
        }
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, KEY);
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
