/*
 * Replaces MediaStore.Images.Media.getBitmap under Robolectric, for any test class that lists it
 * in its shadows config, so that a picked photo decodes to its real pixels from the content
 * resolver.
 */
package com.selrirex.jungledualframes;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own shadow of MediaStore.Images.Media.getBitmap answers a blank 100x100 bitmap;
 * the editors decode the picked photo with it, so the tests use the platform's code instead.
 */
@Implements(MediaStore.Images.Media.class)
public class RealImagesMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // The try-with-resources block closes the stream after decoding. decodeStream returns null
        // instead of throwing when the bytes are not a picture.
        try (InputStream input = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
