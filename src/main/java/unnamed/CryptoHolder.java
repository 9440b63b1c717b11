package unnamed;

/** The app's ciphers over its keystore keys. */
public final class CryptoHolder {
    public static final CryptoHolder INSTANCE = new CryptoHolder();
    /** Seals and opens the engine config (engine.sealed). */
    public static final LazyHolder<Cipher2> sealCipher = new LazyHolder<>(() -> new Cipher2(SealKeys.keystoreKey.getValue()));

    private CryptoHolder() {
    }
}
