/*
 * Loads an image from a content Uri into a downsampled Bitmap and pairs it with its MIME type. The
 * stream is decoded twice: first for dimensions only, then for real with the sample size that
 * computeSize derives. For JPEGs, a third stream supplies the EXIF orientation so the bitmap can
 * be turned upright. BitmapWithMimeType.toByteArray then encodes the result at quality 65
 * according to the MIME type.
 */
package io.jalvovel.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.Builder;
import lombok.Value;

public class ImageUtils {
    @NonNull
    public static BitmapWithMimeType getCompressedBitmapWithMimeType(@NonNull final Context context,
                                                                     @NonNull final Uri fileUri) throws IOException {
        // A stream is spent by one decode, so each pass opens a new one.
        InputStream is = context.getContentResolver().openInputStream(fileUri);
        if (is == null) {
            throw new IOException("Invalid photo path");
        }

        // Decode image size only
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        is.close();

        final int outWidth = options.outWidth;
        final int outHeight = options.outHeight;

        // Determine how much to scale down the image
        options.inSampleSize = computeSize(outWidth, outHeight);

        is = context.getContentResolver().openInputStream(fileUri);
        if (is == null) {
            throw new IOException("Invalid photo path");
        }
        // Second pass: the real decode, using the inSampleSize set above.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();

        if (bitmap == null) {
            throw new IOException("Error reading image");
        }

        String mimeType = context.getContentResolver().getType(fileUri);
        // getExif opens its own stream and returns null for non-JPEG types.
        ExifInterface exif = getExif(context, fileUri);

        // Rotate bitmap if needed
        if (BitmapWithMimeType.MIME_TYPE_JPEG.equals(mimeType) && exif != null) {
            Bitmap rotated = rotateImage(exif, bitmap);
            // Recycled only when rotation made a new bitmap, so the returned one is never the
            // recycled one.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }

        // exif is not set here, so results built by this method carry a null exif and
        // toByteArray's rotation step leaves their bitmap as it is.
        return BitmapWithMimeType.builder()
                .bitmap(bitmap)
                .mimeType(mimeType)
                .build();
    }

    /**
     * Example: 4001x3000 rounds to 4002x3000 and gives 4002/1280 = 3, while 1000x800 gives 0 and
     * falls back to 1 (no downsampling).
     */
    private static int computeSize(int w, int h) {
        // Round odd dimensions up to even before taking the larger side
        int width = w;
        int height = h;
        if (w % 2 == 1) {
            width++;
        }
        if (h % 2 == 1) {
            height++;
        }
        final int max = Math.max(width, height);
        final int initialSize = max / 1280;
        return initialSize != 0 ? initialSize : 1;
    }

    @NonNull
    private static Bitmap rotateImage(@Nullable ExifInterface exif, @NonNull Bitmap bitmap) {
        if (exif == null) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        int rotatedangle = 0;

        // Only the three plain rotations set an angle; normal, flipped or missing orientations
        // keep 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedangle = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedangle = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedangle = 270;
                break;
        }

        matrix.postRotate(rotatedangle);

        // With angle 0 this can return the same bitmap object, which is why callers compare before
        // recycling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    @Nullable
    private static ExifInterface getExif(@NonNull Context context, @NonNull Uri fileUri) throws IOException {
        // Non-JPEG types return early without opening a stream.
        String mimeType = context.getContentResolver().getType(fileUri);
        if (!BitmapWithMimeType.MIME_TYPE_JPEG.equals(mimeType)) {
            return null;
        }

        InputStream is = context.getContentResolver().openInputStream(fileUri);
        if (is == null) {
            return null;
        }

        // Built from the stream and then closed at once, so the tags are read during construction.
        ExifInterface exif = new ExifInterface(is);
        is.close();

        return exif;
    }

    @Value
    @Builder
    public static class BitmapWithMimeType {
        private static final String MIME_TYPE_JPEG = "image/jpeg";
        private static final String MIME_TYPE_PNG = "image/png";
        private static final String MIME_TYPE_HEIF = "image/heif";

        Bitmap bitmap;
        String mimeType;
        ExifInterface exif;

        @NonNull
        public byte[] toByteArray() {
            // A missing or recycled bitmap yields an empty array.
            if (bitmap == null || bitmap.isRecycled()) {
                return new byte[0];
            }
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();

            if (MIME_TYPE_PNG.equals(mimeType)) {
                // PNG is lossless, so the quality value has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 65, stream);
                return stream.toByteArray();
            }

            if (MIME_TYPE_JPEG.equals(mimeType)) {
                // Rotate bitmap if needed
                Bitmap rotated = rotateImage(exif, bitmap);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }

                rotated.compress(Bitmap.CompressFormat.JPEG, 65, stream);
                return stream.toByteArray();
            }

            if (MIME_TYPE_HEIF.equals(mimeType)) {
                // HEIF input is re-encoded as JPEG bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 65, stream);
                return stream.toByteArray();
            }

            // Any other MIME type, including null, yields an empty array.
            return new byte[0];
        }
    }
}
