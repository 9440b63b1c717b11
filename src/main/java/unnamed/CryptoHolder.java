package unnamed;

/** The app's ciphers over its keystore keys. */
public final class CryptoHolder {
    public static final CryptoHolder INSTANCE = new CryptoHolder();
    /** Seals and opens the engine config (engine.sealed). */
    public static final LazyHolder<Cipher2> sealCipher = new LazyHolder<>(() -> new Cipher2(SealKeys.keystoreKey.getValue()));
    /** Protects the strings the app asks to keep (host API protect/unprotect), with a key of their own. */
    public static final LazyHolder<ByteCipher> encryptor = new LazyHolder<>(() -> new ByteCipher(new Cipher2(SealKeys.keystoreKey("protect"))));
    public static final LazyHolder<ByteCipher> decryptor = encryptor;

    private CryptoHolder() {
    }
}
