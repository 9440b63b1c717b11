/*
 * Read-only list base where subclasses supply count and elementAt, which back size and get.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMutableList;

public abstract class BaseIndexedList extends AbstractList implements List, KMutableList {
    public BaseIndexedList() {}

    public abstract int count();

    public abstract Object elementAt(int index);

    @Override public Object get(int index) {
        return elementAt(index);
    }

    /**
     * This is final and inherited from AbstractList, so removal by index throws
     * UnsupportedOperationException in every subclass.
     */
    @Override public final Object remove(int index) {
        return super.remove(index);
    }

    @Override public final int size() {
        return count();
    }

    public BaseIndexedList(int i) {}
}
