/*
 * Wraps a single WaiterSource; toString shows it in parentheses after WaiterEB.
 */
package unnamed;

public final class WaiterEventBox {

    public final WaiterSource waiter;

    public WaiterEventBox(WaiterSource waiterSource) {
        this.waiter = waiterSource;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + waiter + ")";
    }
}
