// Stand-in for androidx.window (not served here).
package unnamed;

/** Where window layout information comes from. */
public interface ClientBackend {
}
