// Stand-in for the window extensions library (androidx.window.extensions, part of the device, not
// served here): the layout of a window, which the fragments only pass on.
package androidx.window.extensions.layout;

/**
 * Has no getDisplayFeatures(), unlike the extensions class, which lists the window's display
 * features.
 */
public final class WindowLayoutInfo {
}
