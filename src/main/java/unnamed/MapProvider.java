/*
 * Contract for building a Map from a MapRequest.
 */
package unnamed;

import java.util.Map;

public interface MapProvider {
   Map buildMap(MapRequest request);
}
