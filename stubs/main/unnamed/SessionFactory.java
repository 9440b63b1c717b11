// Stand-in for CameraX (androidx.camera, not served here).
package unnamed;

import java.util.Map;

public interface SessionFactory {
    Object create(int operatingMode, OperatingConfig config, boolean highSpeed, SessionSettings settings, Object extra,
                  Map pluggableTransports, Map transportAccess);
}
