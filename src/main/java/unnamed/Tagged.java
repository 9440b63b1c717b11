/*
 * An immutable pairing of an Element with an integer tag.
 */
package unnamed;

public final class Tagged {
    public final Element value;
    public final int tag;

    public Tagged(Element value, int tag) {
        this.value = value;
        this.tag = tag;
    }
}
