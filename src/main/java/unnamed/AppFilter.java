package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

/** Which package names the app works with, and the list of apps routed past the tunnel. */
public final class AppFilter {
    /**
     * Two or more dot-separated segments, each starting with a letter: "a.b" matches, "app" and
     * "a..b" do not.
     */
    private static final Pattern PACKAGE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    private AppFilter() {
    }

    /** A well-formed application package name of at most 255 characters. */
    public static boolean isAllowed(String packageName) {
        return packageName != null && packageName.length() <= 255 && PACKAGE_NAME.matcher(packageName).matches();
    }

    /** The allowed names of apps, once each and in order, without the app's own package. */
    public static List<String> directApps(String ownPackage, List<String> apps) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        if (apps != null) {
            for (String app : apps) {
                // Invalid names and the app itself are dropped, so the app is never in its own
                // exclusion list.
                if (isAllowed(app) && !app.equals(ownPackage)) {
                    result.add(app);
                }
            }
        }
        return new ArrayList<>(result);
    }
}
