/*
 * Holds MEDIA_DIR, the NPFD/NatureVideo folder under the public Pictures directory, as a String.
 */
package com.selrirex.jungledualframes.CameraApp.options;

import android.os.Environment;

public class Commons {
	public static final String MEDIA_DIR = "" + Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES +"/NPFD/NatureVideo/");
}
