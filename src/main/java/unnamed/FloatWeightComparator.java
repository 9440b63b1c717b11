package unnamed;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders WeightedItem by weight using Float.compare, so NaN sorts last and -0.0 before 0.0.
 */
public final class FloatWeightComparator implements Comparator, Serializable {
    @Override
    public int compare(Object a, Object b) {
        WeightedItem weightedItem = (WeightedItem) a;
        WeightedItem weightedItem2 = (WeightedItem) b;
        return Float.compare(weightedItem.weight, weightedItem2.weight);
    }
}
