package de.lantevo.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for taking, picking, reading and writing photos.
 */
public class ImageUtils {

    private static final int JPEG_QUALITY = 90;
    private static final int THUMBNAIL_SIZE = 320;

    /**
     * Creates a new image file uri and starts the camera into it. The returned uri is the one the
     * result belongs to; it is null (and no camera starts) when no file uri could be created.
     */
    public static Uri captureImage(Activity activity, int requestCode) {
        Uri imageUri = createImageUri(activity);
        if (imageUri != null) {
            startCamera(activity, imageUri, requestCode);
        }
        return imageUri;
    }

    /**
     * Starts the camera app, which writes the full-size photo to the given file uri.
     */
    public static void startCamera(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(createGalleryIntent(), requestCode);
    }

    /**
     * Like openGallery, but lets the user pick several images; they come back as clip data.
     */
    public static void openGalleryMultiple(Activity activity, int requestCode) {
        Intent intent = createGalleryIntent();
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent createGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * A file uri for a new photo in the public pictures directory, named after the current time.
     * The file itself is not created. Null when the directory cannot be created.
     */
    public static Uri createImageUri(Activity activity) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!directory.exists() && !directory.mkdirs()) {
            return null;
        }
        return Uri.fromFile(new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * The file system path behind a uri. File uris give their path; content uris are looked up in
     * the MediaStore data column. Null when the path cannot be resolved.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // a provider without a data column or without read access: no path
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Decodes the image scaled to fit inside width x height (keeping its aspect ratio, scaling up
     * as well as down), then rotates it by its EXIF orientation plus rotationAngle degrees. Null
     * for an empty size or data that cannot be decoded; an IOException when the uri cannot be
     * read.
     */
    public static Bitmap loadRotatedBitmap(Uri uri, int width, int height, int rotationAngle, Context context) throws IOException {
        Bitmap scaled = decodeScaled(context, uri, width, height);
        if (scaled == null) {
            return null;
        }
        int degrees = (getExifRotation(context, uri) + rotationAngle) % 360;
        if (degrees == 0) {
            return scaled;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        if (rotated != scaled) {
            scaled.recycle();
        }
        return rotated;
    }

    /**
     * Writes the bitmap as JPEG to the file behind the given file uri, replacing its content.
     */
    public static void saveBitmap(Bitmap bitmap, Uri uri) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(uri.getPath()));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Writes a small JPEG copy of the image file next to it ("thumb_" + name) and returns its file
     * uri, or null when the file cannot be decoded or written.
     */
    public static Uri scaleImageFile(File file) {
        try {
            Bitmap bitmap = decodeScaled(null, Uri.fromFile(file), THUMBNAIL_SIZE, THUMBNAIL_SIZE);
            if (bitmap == null) {
                return null;
            }
            Uri thumbnailUri = Uri.fromFile(new File(file.getParentFile(), "thumb_" + file.getName()));
            try {
                saveBitmap(bitmap, thumbnailUri);
            } finally {
                bitmap.recycle();
            }
            return thumbnailUri;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Hands the file to the media scanner so it shows up in the gallery.
     */
    public static void scanMediaFile(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the image at least
     * width x height, then scales it to fit exactly inside width x height. A null context reads
     * the uri as a file path.
     */
    private static Bitmap decodeScaled(Context context, Uri uri, int width, int height) throws IOException {
        if (width <= 0 || height <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = openStream(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded;
        in = openStream(context, uri);
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (decoded == null) {
            return null;
        }

        float scale = Math.min((float) width / decoded.getWidth(), (float) height / decoded.getHeight());
        int scaledWidth = Math.max(1, Math.round(scale * decoded.getWidth()));
        int scaledHeight = Math.max(1, Math.round(scale * decoded.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, scaledWidth, scaledHeight, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    private static InputStream openStream(Context context, Uri uri) throws IOException {
        if (context == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    /**
     * The clockwise rotation the EXIF orientation of the image asks for; 0 when the file has none
     * or cannot be found.
     */
    private static int getExifRotation(Context context, Uri uri) {
        String path = getRealPathFromUri(context, uri);
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
