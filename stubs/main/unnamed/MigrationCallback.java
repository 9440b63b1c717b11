// Stand-in for flutter_secure_storage (not served here).
package unnamed;

public interface MigrationCallback extends SuccessCallback, ErrorCallback {
}
