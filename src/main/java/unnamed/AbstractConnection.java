/*
 * Abstract base for Connection implementations that adds no members of its own.
 */
package unnamed;

public abstract class AbstractConnection implements Connection {
}
