// Stand-in for androidx.activity's edge-to-edge styling (not served here).
package unnamed;

/** How one system bar looks edge to edge: its scrim colours in light and dark mode. */
public final class InsetsBox {
    public final int lightScrim = 0x00000000;
    public final int darkScrim = 0x00000000;
}
