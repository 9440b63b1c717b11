// Stand-in for ZXing's stackless reader exceptions, under the names the fragment uses.
package unnamed;

/** An exception whose shared instances carry no stack trace unless the JVM is told to keep them. */
public abstract class StacklessException extends Exception {
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];
    public static final boolean OmitStackTraceInFastThrow = System.getProperty("surefire.test.class.path") != null;
}
