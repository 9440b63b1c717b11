/*
 * Holds one process-wide map and a separate lock object as shared static state.
 */
package unnamed;

import java.util.HashMap;

public abstract class SessionRegistry {

    public static final HashMap registry = new HashMap();

    public static final Object lock = new Object();
}
