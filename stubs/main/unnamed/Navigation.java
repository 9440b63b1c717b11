// Stand-in for the Flutter embedding (not served here): the engine's navigation channel.
package unnamed;

public final class Navigation {
    public final DartChannel channel;

    public Navigation(DartExecutor executor) {
        this.channel = new DartChannel("flutter/navigation", executor);
    }
}
