package unnamed;

/** A picked screenshot's bytes. */
public final class ScreenshotData {
    /**
     * The picked file's raw bytes, not a decoded image.
     */
    public final byte[] bytes;

    public ScreenshotData(byte[] bytes) {
        this.bytes = bytes;
    }
}
