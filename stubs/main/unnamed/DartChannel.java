// Stand-in for the Flutter embedding (not served here): a method channel towards Dart; calls are kept in the executor's toDart.
package unnamed;

public final class DartChannel {
    public final String name;
    public final DartExecutor executor;

    public DartChannel(String name, DartExecutor executor) {
        this.name = name;
        this.executor = executor;
    }

    /**
     * The reply callback is never called here, whereas a Flutter MethodChannel answers it with
     * Dart's result or notImplemented.
     */
    public void invokeMethod(String method, Object arguments, ReplyCallback reply) {
        executor.toDart.add(name + " " + method + " " + arguments);
    }
}
