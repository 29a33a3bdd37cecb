package unnamed;

import android.graphics.Bitmap;

/**
 * Hands images from one screen to the next: the crop result, the saved echo picture and its path.
 */
public class CroppedImageHolder {
    public static Bitmap croppedBitmap;
    public static Bitmap finalBitmap;
    public static String savedImagePath;
    /** The folder under external storage that saved pictures go to. */
    public static String folderName = "EchoPictures";
}
