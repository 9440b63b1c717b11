/*
 * Backs an anonymous BaseIndexedList with a fixed two-item list and checks indexed reads, the
 * refused remove and equality with a plain list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** A list that supplies only count() and elementAt() reads through them and refuses removal. */
public class BaseIndexedListTest {
    @Test
    public void readsThroughElementAtAndRefusesRemoval() {
        List<?> items = Arrays.asList("a", "b");
        BaseIndexedList list = new BaseIndexedList() {
            @Override public int count() { return items.size(); }
            @Override public Object elementAt(int index) { return items.get(index); }
        };
        assertEquals("b", list.get(1));
        assertThrows(UnsupportedOperationException.class, () -> list.remove(0));
        // Equality with [a, b] after the refused remove also shows that the failed call left both
        // items in place.
        assertEquals(Arrays.asList("a", "b"), list);
    }
}
