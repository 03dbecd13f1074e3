package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/** Reads a picture file's EXIF tags through androidx ExifInterface. */
public class ExifReader {
    private final ExifInterface exif;

    public ExifReader(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    public int getIntAttribute(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
