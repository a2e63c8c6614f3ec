/*
 * Decodes an image from a uri at a bounded size and turns it upright. The uri is opened three
 * times: once for the EXIF orientation, once for the size alone, once for the sampled pixels. A
 * single matrix then does the last scale and the rotation in one copy.
 */
package com.elravio.camera.scary.editor.stickerview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class AdjustBitmap {

    /**
     * Decodes the image at the uri no larger than maxSize on its longer side, turned upright by
     * its EXIF orientation.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, int maxSize) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // A uri that cannot be opened throws FileNotFoundException, an IOException, from here.
        InputStream in = resolver.openInputStream(photoUri);
        int orientation;
        try {
            // Without an orientation tag the value is ORIENTATION_NORMAL; the finally closes the
            // stream even when reading the EXIF fails.
            orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } finally {
            in.close();
        }

        // Decodes a power of two smaller while that still leaves at least twice maxSize.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; a stream that is no image leaves them at -1, so
        // the loop below is skipped and the decode after it returns null.
        options.inJustDecodeBounds = true;
        in = resolver.openInputStream(photoUri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: longer 4000 and maxSize 500 go 4000/2=2000 and 4000/4=1000, both at least 1000,
        // so the sample size ends at 4 and the decoded longer side is 1000.
        while (longer / (options.inSampleSize * 2) >= maxSize * 2) {
            options.inSampleSize *= 2;
        }
        in = resolver.openInputStream(photoUri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            throw new IOException("Cannot read image " + photoUri);
        }

        Matrix matrix = new Matrix();
        // Measured again from the decoded bitmap; in the example above 1000 > 500 gives a scale of
        // 0.5, and an image already no larger than maxSize is not scaled.
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSize) {
            matrix.postScale((float) maxSize / longer, (float) maxSize / longer);
        }
        // Mirrored orientations match no case and are only scaled. Rotating about the origin is
        // enough, since createBitmap places the result by the bounds of the mapped rectangle.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
        }
        // With nothing to do the decoded bitmap is returned itself, not copied.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
