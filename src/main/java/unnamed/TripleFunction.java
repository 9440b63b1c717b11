/*
 * A Kotlin function type that takes three objects and returns one.
 */
package unnamed;

import kotlin.Function;

public interface TripleFunction extends Function<Object> {
    Object apply(Object obj, Object obj2, Object obj3);
}
