// Stand-in for the Kotlin standard library's mutable-list marker (kotlin.jvm.internal.markers.KMutableList, which Kotlin adds to a mutable list class such as BaseIndexedList), under the name the fragment uses.
package unnamed;

public interface Indexed {
}
