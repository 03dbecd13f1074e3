/*
 * Declares an empty class with no declared members.
 */
package com.selrirex.jungledualframes.CameraApp;

public class CameraApplication {

}
