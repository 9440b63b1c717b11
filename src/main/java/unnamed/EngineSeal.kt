package unnamed

import java.io.File
import javax.crypto.SecretKey

/** Seals the engine config with the keystore key into engine.sealed, which the tunnel service opens. */
fun sealEngineConfig(filesDir: File, key: SecretKey, json: String) {
    val tmp = File(filesDir, "engine.sealed.tmp")
    tmp.writeBytes(AesGcmCipher(key).seal(json.toByteArray(Charsets.UTF_8)))
    val sealed = File(filesDir, "engine.sealed")
    // Where rename cannot replace an existing file, the old one is deleted and the rename tried
    // again.
    if (!tmp.renameTo(sealed)) {
        sealed.delete()
        if (!tmp.renameTo(sealed)) throw IllegalStateException("engine.sealed не записан")
    }
}
