// Stand-in for the Xray core library (libXray), which no registry here serves: the callback
// through which the engine asks the app to protect a socket from the tunnel.
package libXray;

public interface DialerController {
    boolean protectFd(long fd);
}
