package net.fentanix.cookietv.util;

/**
 * Encrypts and decrypts the OK Dollar API payloads (HttpOkDollarApi) with the same encoding as
 * the OK Dollar web payment (PopOkDollar): AES-128-CBC with PKCS7 padding through OKCrypt, the
 * ciphertext as Base64 with line breaks. Key and IV are the merchant values that PopOkDollar
 * also uses; the secret key is a placeholder.
 */
public class ApiCrypter {

    /**
     * Made on first use and shared by every caller, so all payloads go through one key, one IV and
     * one OKCrypt.
     */
    private static ApiCrypter instance;

    private String secretKey = "YOUR_SECRET_KEY";
    /**
     * AES-CBC takes a 16-byte IV; this value has 16 characters, and both sides of an exchange must
     * use the same one.
     */
    private String iVectorKey = "1234567890123456";

    private OKCrypt okCrypt = new OKCrypt();

    public static ApiCrypter getInstance() {
        if (instance == null) {
            instance = new ApiCrypter();
        }
        return instance;
    }

    public String encrypt(String text) throws Exception {
        return okCrypt.encrypt(text, secretKey, iVectorKey);
    }

    /**
     * Text that was not encrypted with the same key and IV usually throws
     * (BadPaddingException) rather than giving garbage.
     */
    public String decrypt(String text) throws Exception {
        return okCrypt.decrypt(text, secretKey, iVectorKey);
    }
}
