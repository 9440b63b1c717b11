package unnamed;

/** Protects strings for the app: encrypts with a keystore key; decrypting what it did not make gives null. */
public final class ByteCipher {
    public final AesGcmCipher cipher;

    public ByteCipher(AesGcmCipher cipher) {
        this.cipher = cipher;
    }

    public final byte[] encrypt(byte[] plain) throws Exception {
        return cipher.seal(plain);
    }

    public final byte[] decrypt(byte[] sealed) {
        try {
            return cipher.unseal(sealed);
        } catch (Exception e) {
            // A wrong key, altered data or a foreign format all end here as null, not as an
            // exception.
            return null;
        }
    }
}
