package unnamed;

/**
 * Pairs an Element with an int tag; both are fixed at construction.
 */
public final class Tagged {
    public final Element value;
    public final int tag;

    public Tagged(Element element, int i) {
        this.value = element;
        this.tag = i;
    }
}
