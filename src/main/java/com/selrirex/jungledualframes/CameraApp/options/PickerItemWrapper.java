/*
 * Generic interface that declares no methods; no member uses T.
 */
package com.selrirex.jungledualframes.CameraApp.options;

public interface PickerItemWrapper<T> {
}
