// Stand-in for ZXing's result point (served as com.google.zxing.ResultPoint), under the name the fragment uses.
package unnamed;

public class Vertex2 {
    public final float x;
    public final float y;

    public Vertex2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
