// Stand-in for a bundled library's session factory (variant 7 of HomieBridge, not served here).
package unnamed;

import java.util.Map;

public final class Session {
    public final SessionRequest request;
    public final SessionHost host;
    public final int priority;
    public final Map<?, ?> attributes;
    public final Map<?, ?> extras;
    public final SessionPolicy policy;
    public final SessionListener listener;
    public final boolean enabled;

    public Session(SessionRequest request, SessionHost host, int priority, Map<?, ?> attributes, Map<?, ?> extras,
                   SessionPolicy policy, SessionListener listener, boolean enabled) {
        this.request = request;
        this.host = host;
        this.priority = priority;
        this.attributes = attributes;
        this.extras = extras;
        this.policy = policy;
        this.listener = listener;
        this.enabled = enabled;
    }
}
