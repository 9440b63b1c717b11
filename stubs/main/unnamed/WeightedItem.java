// Stand-in for ZXing's finder pattern, ordered by its estimated module size, under the name the fragment uses.
package unnamed;

public class WeightedItem {
    public final float weight;

    public WeightedItem(float weight) {
        this.weight = weight;
    }
}
