/*
 * Converts between Bitmaps and Base64 strings through Base64 with flags 0, and builds file
 * names for saved images. The codec methods return null instead of throwing when input cannot be
 * converted.
 */
package au.com.valtevio.today.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageCodec {
    private static final String TAG = "ImageUtil";

    public static Bitmap decodeBase64Image(String base64String){
        if(base64String == null)
            return null;
        try{
            // Malformed Base64 throws into the catch. Valid Base64 that is not an image makes
            // decodeByteArray return null.
            byte[] base64Data = Base64.decode(base64String, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(base64Data,0,base64Data.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static String encodeToBase64(Bitmap image){
        String base64 = null;
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Always JPEG at quality 100, so any transparency is lost.
            image.compress(Bitmap.CompressFormat.JPEG,100,baos);
            byte[] bitmapBase64Data = baos.toByteArray();
            base64 = Base64.encodeToString(bitmapBase64Data, Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return base64;
    }

    /**
     *
     * @param extension is started with . else default: .jpg
     * @param photoExtension file name part; the current time is used when empty
     */
    public static String buildFileName(String extension, String photoExtension){

        String fileName;
        // For example, (".png", "abc") gives Andriod-files-abc.png. (null, "") gives
        // Andriod-files-, then the current milliseconds, then .jpg.
        if(photoExtension != null && photoExtension.length() > 0){
            fileName = "Andriod-files-" + photoExtension;
        }
        else {
            fileName = "Andriod-files-" + System.currentTimeMillis();
        }

        // An extension without a leading dot, such as "png", falls back to .jpg rather than
        // getting a dot added.
        if(extension == null || extension.length() <= 0 || !extension.startsWith(".")){
            fileName += ".jpg";
            return fileName;
        }

        fileName += extension;

        return fileName;
    }

}
