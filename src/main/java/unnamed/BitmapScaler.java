package unnamed;

import android.graphics.Bitmap;

public class BitmapScaler {
    /** The bitmap scaled to fit a box of the given size, its aspect ratio kept. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }
}
