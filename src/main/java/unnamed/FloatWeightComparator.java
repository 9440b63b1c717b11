package unnamed;

import java.io.Serializable;
import java.util.Comparator;

import com.google.zxing.qrcode.detector.FinderPattern;

/**
 * Orders finder patterns by estimated module size using Float.compare, so NaN sorts last and -0.0 before 0.0.
 */
public final class FloatWeightComparator implements Comparator, Serializable {
    @Override
    public int compare(Object a, Object b) {
        FinderPattern pattern = (FinderPattern) a;
        FinderPattern pattern2 = (FinderPattern) b;
        return Float.compare(pattern.getEstimatedModuleSize(), pattern2.getEstimatedModuleSize());
    }
}
