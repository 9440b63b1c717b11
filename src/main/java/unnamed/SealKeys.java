/*
 * Finds an AES key under an alias in the Android keystore and generates it there the first time.
 * The key under ALIAS sits behind a lazy holder, so the lookup runs once per process. Any keystore
 * failure comes out as IllegalStateException wrapping the cause.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The AES key in the Android keystore that seals the engine config; made on first use. */
public final class SealKeys {
    public static final String ALIAS = "engine_seal";
    public static final Lazy<SecretKey> keystoreKey = LazyKt.lazy(() -> keystoreKey(ALIAS));

    private SealKeys() {
    }

    public static SecretKey keystoreKey(String alias) {
        try {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            // load(null) opens the AndroidKeyStore provider, which takes no stream or password.
            store.load(null);
            if (store.containsAlias(alias)) {
                return (SecretKey) store.getKey(alias, null);
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The key is restricted to encrypt and decrypt in GCM with no padding at 256 bits; a
            // cipher set up otherwise cannot use it.
            generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build());
            return generator.generateKey();
        } catch (Exception e) {
            throw new IllegalStateException("ключ хранилища недоступен", e);
        }
    }
}
