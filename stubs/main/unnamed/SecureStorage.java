// Stand-in for flutter_secure_storage (not served here).
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/** Encrypted key-value storage over shared preferences, and the cipher it encrypts with. */
public class SecureStorage {
    public final Context context;
    public final CipherFactory cipherFactory;
    public StorageCipher storageCipher;

    public SecureStorage(Context context, CipherFactory cipherFactory) {
        this.context = context;
        this.cipherFactory = cipherFactory;
    }

    /** Writes every value again, encrypted with the given cipher. */
    public static void reEncryptAll(HashMap<String, String> values, SharedPreferences preferences, StorageCipher cipher) throws Exception {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            byte[] encrypted = cipher.encrypt(entry.getValue().getBytes(StandardCharsets.UTF_8));
            editor.putString(entry.getKey(), Base64.encodeToString(encrypted, Base64.NO_WRAP));
        }
        editor.apply();
    }

    public interface CipherFactory {
        StorageCipher create(Context context, Cipher cipher) throws Exception;
    }

    public interface StorageCipher {
        byte[] encrypt(byte[] input) throws Exception;
    }
}
