package unnamed;

import kotlin.jvm.functions.Function0;

/** A zero-argument function; Producer and Action are the same function under other names. */
public interface Task extends Function0<Object> {
}
