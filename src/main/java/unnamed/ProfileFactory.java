/*
 * Builds lists of surface combinations that pair a preview-style stream with a still-capture
 * stream, and holds two lazily created profiles built through InitializerTask with ids 3 and 4.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ProfileFactory {
    /**
     * Lazy defers running each initializer until the first getValue call.
     */
    public static final Lazy PROFILE_3 = LazyKt.lazy(new InitializerTask(3));
    public static final Lazy PROFILE_4 = LazyKt.lazy(new InitializerTask(4));

    /**
     * Returns a new list of two combinations, each with a PRIV stream at privSize and a still
     * stream at stillSize. The first uses JPEG and the second JPEG_R, both with default settings.
     */
    public static ArrayList buildPrivJpegCombinations(SurfaceSize privSize, SurfaceSize stillSize) {
        ArrayList arrayList = new ArrayList();
        SurfaceCombination jpegCombination = new SurfaceCombination();
        jpegCombination.add(SurfaceConfigs.create(SurfaceFormat.PRIV, privSize, SurfaceDefaults.DEFAULT));
        jpegCombination.add(SurfaceConfigs.create(SurfaceFormat.JPEG, stillSize, SurfaceDefaults.DEFAULT));
        arrayList.add(jpegCombination);
        SurfaceCombination jpegRCombination = new SurfaceCombination();
        jpegRCombination.add(SurfaceConfigs.create(SurfaceFormat.PRIV, privSize, SurfaceDefaults.DEFAULT));
        jpegRCombination.add(SurfaceConfigs.create(SurfaceFormat.JPEG_R, stillSize, SurfaceDefaults.DEFAULT));
        arrayList.add(jpegRCombination);
        return arrayList;
    }
}
