// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Entries by key. */
public class Store {
    public final Map<Object, Object> entries = new HashMap<>();

    public Object lookup(Object key) {
        synchronized (entries) {
            return entries.get(key);
        }
    }

    public void removeEntry(Entry entry) {
        synchronized (entries) {
            entries.values().remove(entry);
        }
    }
}
