package unnamed;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/** AES-GCM over a key: sealed data is the 12-byte IV, then the ciphertext with its tag. */
public final class AesGcmCipher {
    private static final int IV_BYTES = 12;
    public final SecretKey key;

    public AesGcmCipher(SecretKey key) {
        this.key = key;
    }

    public final byte[] seal(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the provider makes a fresh one for each seal, and it must travel
        // with the data.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        byte[] body = cipher.doFinal(plain);
        // Example: a 12-byte IV and 5 plain bytes give 12 + 5 + 16 tag bytes = 33 sealed bytes.
        byte[] sealed = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, sealed, iv.length, body.length);
        return sealed;
    }

    /** The plain data, or null when the data is too short to be sealed; a wrong tag throws. */
    public final byte[] unseal(byte[] sealed) throws Exception {
        // Data no longer than the IV cannot hold a ciphertext, so it gives null rather than a
        // cipher error.
        if (sealed.length <= IV_BYTES) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, sealed, 0, IV_BYTES));
        return cipher.doFinal(sealed, IV_BYTES, sealed.length - IV_BYTES);
    }
}
