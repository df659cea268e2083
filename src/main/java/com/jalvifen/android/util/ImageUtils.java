/*
 * Turns photos picked from the gallery or taken with the camera into upright Bitmaps limited to
 * about 1600 px, and makes a new file path for a camera photo. Gallery content URIs are decoded
 * through MediaStore, then passed to scaleAndRotate with the orientation from getRotationFor. File
 * paths go through decodeFile, which subsamples, scales and rotates by EXIF orientation. Failures
 * are logged or swallowed and show up as a null result.
 */
package com.jalvifen.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jalvifen.android.app.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    public static Bitmap getBitmapFromGallery(Uri fileUri, Context context){
        Bitmap bitmap = null;
        try {
            if (fileUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)){
                Bitmap original = MediaStore.Images.Media.getBitmap(context.getContentResolver(), fileUri);
                int rotation = getRotationFor(context, fileUri);
                bitmap = scaleAndRotate(original, 1600, rotation);
            } else {
                String path = ImageUtils.getPath(fileUri, context);
                bitmap = ImageUtils.decodeFile(path, context);
            }
        } catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        return bitmap;
    }

    public static Uri getOutputMediaFileUri(){
        File file = getOutputMediaFile();
        return file == null ? null : Uri.fromFile(file);
    }

    public static File getOutputMediaFile(){

        // Photos go to a TSApp folder under the shared Pictures directory, and null is returned
        // when that folder cannot be created.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "TSApp");

        if (!mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Names have second resolution, so two calls within the same second return the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * Returns the ORIENTATION column in degrees for the URI, or 0 when there is no row or the
     * query throws.
     */
    public static int getRotationFor(Context context, Uri photoUri){
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        int orientation = 0;
        try {
            Cursor cur = context.getContentResolver().query(photoUri, orientationColumn, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e){

        }

        return orientation;
    }

    public static Bitmap scaleAndRotate(Bitmap original, int maxDim, int rotation){

        float scale = 1;
        // Landscape images wider than maxDim scale by width, and any other image taller than
        // maxDim scales by height; smaller images keep scale 1 and are not enlarged. With maxDim
        // 1600, 3200x2400 scales by 0.5 to 1600x1200, 1200x2000 scales by 0.8 to 960x1600, and a
        // 2000x2000 square takes the height branch at 0.8.
        if (original.getWidth() > maxDim && original.getWidth() > original.getHeight()){
            scale = maxDim*1f/original.getWidth();
        }  else if (original.getHeight() > maxDim){
            scale = maxDim*1f/original.getHeight();
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        matrix.postRotate(rotation);

        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

        return rotatedBitmap;
    }

    /**
     * Fits the bitmap inside a newHeight by newHeight square and keeps its aspect ratio, enlarging
     * small images too. With 1600, 3000x2000 gets ratio 0.533 and becomes 1600x1067, while 800x600
     * becomes 1600x1200.
     */
    public static Bitmap scale(Bitmap source, Float newHeight){

        Float newWidth = newHeight;
        Float originalWidth = Float.parseFloat(String.valueOf(source.getWidth()));
        Float originalHeight = Float.parseFloat(String.valueOf(source.getHeight()));

        Float ratioX = newWidth/originalWidth;
        Float ratioY = newHeight/originalHeight;
        Float ratio = Math.min(ratioX,ratioY);

        newWidth = originalWidth * ratio;
        newHeight = originalHeight * ratio;

        Bitmap scaled = Bitmap.createScaledBitmap(source,Math.round(newWidth),Math.round(newHeight),true);
        return scaled;
    }

    public static Bitmap getBitmapFromCamera(Intent data, Uri fileUri, Context context){
        Bitmap bitmap;
        // When the camera result carries a data URI, the photo is read from its MediaStore path;
        // otherwise it is read from the path of fileUri.
        if (data != null && data.getData() != null){
            bitmap = getBitmapFromCameraData(data, context);
            bitmap = scale(bitmap, 1600F);
        } else {
            bitmap = decodeFile(fileUri.getPath(), context);
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromCameraData(Intent data, Context context){
        Bitmap bitmap = null;
        try {
            Uri _uri = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            // Any failure, including a missing row or column, yields null; the cursor is closed in
            // finally once the path has been read.
            Cursor c = context.getContentResolver().query(_uri, filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath;
            try {
                picturePath = c.getString(columnIndex);
            } finally {
                c.close();
            }
            bitmap = decodeFile(picturePath, context);

        } catch (Exception e){}
        return bitmap;
    }

    public static Bitmap decodeFile(String photoPath, Context context)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode with inJustDecodeBounds only fills outWidth and outHeight, so the
            // full image is not loaded just to learn its size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);

            BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
            scaleOptions.inPurgeable=true;
            scaleOptions.inPreferQualityOverSpeed = false;
            Float maxheight = 1600F;

            if (options.outHeight>maxheight||options.outWidth>maxheight){

                // The sample size is the larger of floor(width / 1600) and floor(height / 1600). A
                // 4000x3000 photo gives 2 and 1, so 2, which decodes to about 2000x1500.
                int divW = (int) Math.floor(options.outWidth/maxheight);
                int divH = (int) Math.floor(options.outHeight/maxheight);

                if (divH > divW){
                    scaleOptions.inSampleSize = divH;
                }else{
                    scaleOptions.inSampleSize = divW;
                }
            }

            Bitmap bm = null;
            try{
                bm = BitmapFactory.decodeFile(photoPath, scaleOptions);
            }catch (OutOfMemoryError e){
                AlertHelper.showAlert(context, context.getResources().getString(R.string.Error), context.getResources().getString(R.string.NotEnoughMemory));
            }

            Float maxSize = 1600F;

            // scaleOptions now holds the decoded size, and the bitmap is scaled to fit a 1600
            // square: 2000x1500 gets min(0.8, 1.067) = 0.8 and becomes 1600x1200, and images
            // smaller than 1600 are enlarged.
            Float prevWidth = Float.parseFloat(String.valueOf(scaleOptions.outWidth));
            Float prevHeight = Float.parseFloat(String.valueOf(scaleOptions.outHeight));

            Float ratioX = maxSize/prevWidth;
            Float ratioY = maxSize/prevHeight;
            Float ratio = Math.min(ratioX,ratioY);

            Float newWidth = scaleOptions.outWidth * ratio;
            Float newHeight = scaleOptions.outHeight * ratio;

            bm = Bitmap.createScaledBitmap(bm,Math.round(newWidth),Math.round(newHeight),true);

            ExifInterface exif = new ExifInterface(photoPath);
            int orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION) != null ? Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION)) : ExifInterface.ORIENTATION_NORMAL;
            int rotate = 0;

            // EXIF orientations ROTATE_90, ROTATE_180 and ROTATE_270 map to those degrees; any
            // other value, including the mirrored ones, leaves the image unrotated.
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
            {
                rotate = 90;
            }
            if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
            {
                rotate = 180;
            }
            if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
            {
                rotate = 270;
            }

            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, newWidth / 2, newHeight / 2);
            return Bitmap.createBitmap(bm, 0, 0, Math.round(newWidth),Math.round(newHeight), matrix, true);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the MediaStore DATA column as the path and falls back to uri.getPath() when the query
     * returns no cursor or the column is null; a null uri gives null.
     */
    public static String getPath(Uri uri, Context context) {
        if(null == uri) return null;
        String path = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (null == cursor) {
            path = uri.getPath();
        }else{
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();
            path = cursor.getString(column_index);
            if (null == path) {
                path = uri.getPath();
            }
        }

        return path;
    }
}
