/*
 * A sticker whose main view is an ImageView. The setters pass an image or bitmap straight to that
 * view.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * A sticker that shows an image.
 */
public class StickerImageView extends StickerView {
    private ImageView imageView;

    public StickerImageView(Context context, ControlsListener controlsListener) {
        super(context, controlsListener);
    }

    /** Called from StickerView's constructor, before this class's fields are set. */
    @Override
    protected View getMainView() {
        // StickerView's constructor calls this before this class's constructor body runs, and
        // calls it more than once. Because the field has no initializer, the view created on the
        // first call is not reset afterwards, and later calls return the same instance.
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }
        return imageView;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
