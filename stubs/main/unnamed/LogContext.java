// Stand-in for the logging library that the first commit holds only in fragments.
package unnamed;

public class LogContext {
}
