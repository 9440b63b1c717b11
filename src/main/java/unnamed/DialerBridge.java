package unnamed;

import libXray.DialerController;

/** Hands the engine's socket-protect requests to its handler. */
public final class DialerBridge implements DialerController {
    public final DialerHandler handler;

    public DialerBridge(DialerHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean protectFd(long fd) {
        // True when the socket was protected, so its traffic bypasses the tunnel.
        return handler.invoke(fd);
    }
}
