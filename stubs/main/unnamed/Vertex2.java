// Stand-in for a bundled library that the first commit holds only in fragments.
package unnamed;

public class Vertex2 {
    public final float x;
    public final float y;

    public Vertex2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
