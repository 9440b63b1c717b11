// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

/** Takes the output surfaces it renders into. */
public interface FrameProcessor {
    void onOutputSurface(OutputSurface surface);
}
