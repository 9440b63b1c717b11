/*
 * Base class that forwards every WindowMetricsApi call unchanged to the delegate given at
 * construction, adding no state or checks of its own. Six methods are left non-final so subclasses
 * can change those answers: isEnabled, getState, isReady, getName, getItem and getDelegate. The
 * rest always reach the delegate.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class DelegatingWindowMetrics implements WindowMetricsApi {
    /**
     * Set once in the constructor and used by every call, so a null delegate makes each call throw
     * NullPointerException.
     */
    public final WindowMetricsApi delegate;

    public DelegatingWindowMetrics(WindowMetricsApi delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Rect getBounds() {
        return delegate.getBounds();
    }

    @Override
    public final Set getFeatures() {
        return delegate.getFeatures();
    }

    @Override
    public final Set getCapabilities() {
        return delegate.getCapabilities();
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public final void addListener(WindowListener listener) {
        delegate.addListener(listener);
    }

    @Override
    public final void removeListener(RemovalListener listener) {
        delegate.removeListener(listener);
    }

    @Override
    public final Metrics getMetrics() {
        return delegate.getMetrics();
    }

    @Override
    public int getState() {
        return delegate.getState();
    }

    @Override
    public final int getFlags() {
        return delegate.getFlags();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public final String getId() {
        return delegate.getId();
    }

    @Override
    public int getItem(int index) {
        return delegate.getItem(index);
    }

    @Override
    public final Object getTag() {
        return delegate.getTag();
    }

    /**
     * Returns the delegate's own getDelegate result, not the delegate field itself, so callers see
     * one level further down.
     */
    @Override
    public WindowMetricsApi getDelegate() {
        return delegate.getDelegate();
    }

    @Override
    public final void execute(Executor action, Callback callback) {
        delegate.execute(action, callback);
    }

    @Override
    public final Settings getSettings() {
        return delegate.getSettings();
    }

    @Override
    public final List getChildren(int id) {
        return delegate.getChildren(id);
    }
}
