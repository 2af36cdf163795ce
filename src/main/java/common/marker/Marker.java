/*
 * Declares no methods, so implementing it only tags a class with this type.
 */
package common.marker;

public interface Marker {
}
