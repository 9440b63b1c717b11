/*
 * Lists three video format values, with ordinals ordered UNKNOWN, DEFAULT, YUV.
 */
package unnamed;

public enum VideoFormat {
    UNKNOWN,
    DEFAULT,
    YUV
}
