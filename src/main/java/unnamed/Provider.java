/*
 * Supplies an Instance on demand through its single get method.
 */
package unnamed;

public interface Provider {
    Instance get();
}
