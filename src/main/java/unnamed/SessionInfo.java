/*
 * A read-only view of a session's config, port and timestamp.
 */
package unnamed;

public interface SessionInfo {
    SessionConfig getConfig();

    int getPort();

    long getTimestamp();
}
