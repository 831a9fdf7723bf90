/*
 * Decodes images from content URIs into downscaled, EXIF-rotated bitmaps, compresses them to JPEG
 * bytes, and blurs bitmaps with RenderScript. getImage does the main work: it reads the bounds,
 * derives a sample size with calculateInSampleSize, decodes, then rotates with rotateImage.
 * getBitmapAsByteArray and getBitmap wrap getImage with targets of 1024 and 240 pixels and return
 * null on I/O failure.
 */
package com.app.twoway.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Opens the URI two or three times: once for the bounds, once for the pixels, and on API
     * levels above 23 once more for EXIF. Returns null when the header cannot be read. The decode
     * stream is closed only after the rotation step.
     */
    @SuppressLint("NewApi")
    public static Bitmap getImage(Context context, Uri selectedImage, int width,
                                  int height) throws FileNotFoundException, IOException {
        BitmapFactory.Options options = null;

        Bitmap sourceBitmap = null;
        InputStream inputStream = null;
        inputStream = context.getContentResolver().openInputStream(
                selectedImage);

        options = new BitmapFactory.Options();
        // Decode bitmap dimensions only
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, no pixels are allocated. Only outWidth and outHeight are
        // filled in.
        sourceBitmap = BitmapFactory.decodeStream(inputStream, null, options);

        if (inputStream != null) {
            inputStream.close();
        }

        if (options.outWidth == -1 || options.outHeight == -1) {
            // error in loading image dimensions
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // Step 2: decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferQualityOverSpeed = true;

        int actualHeight = options.outHeight;

        int actualWidth = options.outWidth;
        // The threshold is 2,500,000 pixels, measured on the full-size dimensions before sampling.
        // A 2000 x 1500 image (3,000,000 pixels) decodes as RGB_565 at 2 bytes per pixel with no
        // alpha, instead of ARGB_8888 at 4.
        int noOfPixels = actualHeight * actualWidth;
        int threshold = 5000 * 500;

        // Large images are decoded with a lighter pixel format
        if (noOfPixels < threshold) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        } else {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        inputStream = context.getContentResolver().openInputStream(
                selectedImage);
        sourceBitmap = BitmapFactory.decodeStream(inputStream, null, options);

        ExifInterface exif;
        int orientation = 1;
        // From API 24, ExifInterface can read from a stream. The older branch reads from the URI
        // path, which only works when that path is a readable file path.
        if (android.os.Build.VERSION.SDK_INT > 23) {
            // The decode stream is already consumed, so read the EXIF data from a fresh one
            InputStream exifStream = context.getContentResolver().openInputStream(selectedImage);
            exif = new ExifInterface(exifStream);
            exifStream.close();
        } else {
            exif = new ExifInterface(selectedImage.getPath());
        }

        orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Any other orientation value, including the mirrored ones, leaves the bitmap as decoded.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                sourceBitmap = rotateImage(sourceBitmap, 270);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                sourceBitmap = rotateImage(sourceBitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
                sourceBitmap = rotateImage(sourceBitmap, 90);
                break;
        }

        if (inputStream != null) {
            inputStream.close();
        }
        return sourceBitmap;
    }

    /**
     * Uses the smaller rounded ratio, so neither side is shrunk far below its target. For a 4000 x
     * 3000 image and a 1024 x 1024 request, the height ratio is round(2.93) = 3 and the width
     * ratio is round(3.91) = 4, giving 3. The decoder then rounds this down to the power of two 2.
     * Images already within the request keep a sample size of 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Rotates about the center into a new filtered bitmap, so 90 and 270 swap width and height.
     * The source bitmap is not recycled.
     */
    public static Bitmap rotateImage(Bitmap src, int degree) {
        Matrix matrix = new Matrix();// create a matrix object
        // setRotate
        matrix.setRotate(degree, src.getWidth() / 2, src.getHeight() / 2);
        // rotate the Bitmap
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);
    }

    /**
     * JPEG at quality 80 of an image decoded toward 1024 pixels. The decoded bitmap is recycled
     * once compressed. Returns null if the image cannot be opened or decoded.
     */
    public static byte[] getBitmapAsByteArray(Context context, Uri uri) {
        byte[] byteArray = null;
        Bitmap bitmap = null;
        try {
            bitmap = getImage(context, uri, 1024, 1024);
            if (bitmap != null) {
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                byteArray = ostream.toByteArray();
            }

        } catch (IOException e) {
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
        return byteArray;
    }

    /**
     * FileNotFoundException is an IOException, so a missing URI also yields null. The caller owns
     * the returned thumbnail.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = getImage(context, uri, 240, 240);
        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * The output matches the input size and config. The U8_4 element assumes four bytes per pixel,
     * as in ARGB_8888, and the intrinsic accepts radii greater than 0 and up to 25.
     */
    @SuppressLint("NewApi")
    public static Bitmap getBlurBitmap(Context context, Bitmap image, float blurRadius) {

        if (image == null) {
            return null;
        }
        Bitmap outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                image.getConfig());
        RenderScript rs = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(rs, image);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        return outputBitmap;
    }

}
