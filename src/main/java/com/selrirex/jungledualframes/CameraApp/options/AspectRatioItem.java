/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.selrirex.jungledualframes.CameraApp.options;

public class AspectRatioItem {
}
