/*
 * A zxing ResultPoint that also stores a radius next to its x and y coordinates.
 */
package unnamed;

import com.google.zxing.ResultPoint;

public final class Vertex3 extends ResultPoint {
    public final float radius;

    public Vertex3(float x, float y, float radius) {
        super(x, y);
        this.radius = radius;
    }
}
