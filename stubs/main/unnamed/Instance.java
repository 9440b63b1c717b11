// Stand-in for the bundled library that the fragment Provider comes from; nothing in the first commit names that library.
package unnamed;

public class Instance {
}
