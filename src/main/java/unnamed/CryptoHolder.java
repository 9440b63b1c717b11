package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The app's ciphers over its keystore keys. */
public final class CryptoHolder {
    public static final CryptoHolder INSTANCE = new CryptoHolder();
    /** Seals and opens the engine config (engine.sealed). */
    public static final Lazy<AesGcmCipher> sealCipher = LazyKt.lazy(() -> new AesGcmCipher(SealKeys.keystoreKey.getValue()));
    /** Protects the strings the app asks to keep (host API protect/unprotect), with a key of their own. */
    public static final Lazy<ByteCipher> encryptor = LazyKt.lazy(() -> new ByteCipher(new AesGcmCipher(SealKeys.keystoreKey("protect"))));
    /**
     * This is the same lazy instance, so both names share one key and what one encrypts the other
     * decrypts.
     */
    public static final Lazy<ByteCipher> decryptor = encryptor;

    private CryptoHolder() {
    }
}
