// Stand-in for the bundled library that the fragment ForwardingLifecycle comes from; nothing in the first commit names that library.
package unnamed;

public interface LifecycleTarget {
    void start();

    void stop();
}
