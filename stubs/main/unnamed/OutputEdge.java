// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import android.util.Size;

/** A processing node's output: its stream, its surface (linked to one consumer) and whether it is closed. */
public final class OutputEdge {
    public final StreamSpec streamSpec;
    public final boolean hasCameraTransform;
    public final SettableSurface settableSurface = new SettableSurface();
    public boolean hasConsumer;
    public boolean closed;

    public OutputEdge(Size resolution, boolean hasCameraTransform) {
        this.streamSpec = new StreamSpec(resolution);
        this.hasCameraTransform = hasCameraTransform;
    }

    public void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Edge is already closed.");
        }
    }

    public static final class StreamSpec {
        public final Size resolution;

        public StreamSpec(Size resolution) {
            this.resolution = resolution;
        }
    }

    /** The edge's surface, provided later. */
    public static final class SettableSurface {
        public final TransformedResult surface = new TransformedResult();

        public PendingResult surfaceFuture() {
            return FlowUtils.nonCancelling(surface);
        }
    }
}
