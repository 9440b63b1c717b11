// Stand-in for flutter_secure_storage (not served here).
package unnamed;

public interface SuccessCallback {
    void onSuccess(Object result);
}
