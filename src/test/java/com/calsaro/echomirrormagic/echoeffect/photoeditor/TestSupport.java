/*
 * Builds test pictures and synthetic gestures. Gradient bitmaps have pixels that tell their
 * position, and they are saved as PNG behind a file uri when a gallery result needs one. Touch
 * events are made with MotionEvent.obtain and dispatched into a view: touch is the building block
 * of drag, and pointers is the building block of pinchOut. addFrameSticker chains a click, a
 * FrameActivity visit and its result back into the editor, then runs the looper with idle.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo.StickerImageView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** Pictures and gestures that the tests share. */
final class TestSupport {
    private TestSupport() {
    }

    /** Red is x and green is y, so that a pixel tells where it came from. */
    static Bitmap gradient(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Each channel holds 0 to 255, so a pixel names its x and y only for sizes up to
                // 256; the tests use at most 240.
                bitmap.setPixel(x, y, Color.rgb(x, y, 128));
            }
        }
        return bitmap;
    }

    static String photoUri(Bitmap bitmap) throws Exception {
        // A temporary PNG at full quality, whose file uri string is what a gallery result carries.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        // Down and event times are 0. The coordinates are read relative to the view that receives
        // the event, and the event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // The midpoint move gives the drag two move steps instead of one jump to the end.
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** One event with a pointer at each x, y pair. */
    static void pointers(View view, int action, float... xy) {
        // An odd last value has no partner and is dropped. Each pointer's id equals its index, so
        // ids stay the same across a gesture's events.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers 100 px apart, the first at x, y, spread to 200 px. */
    static void pinchOut(View view, float x, float y) {
        // Shifting 1 into the pointer index bits marks the pointer at index 1 as the one going
        // down or up.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        pointers(view, MotionEvent.ACTION_DOWN, x, y);
        pointers(view, secondDown, x, y, x + 100, y);
        pointers(view, MotionEvent.ACTION_MOVE, x, y, x + 200, y);
        pointers(view, secondUp, x, y, x + 200, y);
        pointers(view, MotionEvent.ACTION_UP, x, y);
    }

    static Bitmap bitmapOf(ImageView view) {
        // Throws ClassCastException when the drawable is not a BitmapDrawable, and
        // NullPointerException when there is none.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Picks frame drawable number index in FrameActivity, as the editor's frame button opens it. */
    static StickerImageView addFrameSticker(ImageEditActivity editor, int index) {
        editor.findViewById(R.id.flip2).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        FrameActivity frames = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
        ((ViewGroup) frames.findViewById(R.id.frames_list)).getChildAt(index).performClick();
        // FrameActivity's result code is handed to the editor with null data.
        shadowOf(editor).receiveResult(intent, shadowOf(frames).getResultCode(), null);
        idle();
        // The sticker is taken as the last child of rootLayout, so this relies on the editor
        // appending it.
        return (StickerImageView) editor.rootLayout.getChildAt(editor.rootLayout.getChildCount() - 1);
    }

    static void assertSize(int width, int height, Bitmap bitmap) {
        // Each side may be off by one pixel.
        assertEquals(width, bitmap.getWidth(), 1);
        assertEquals(height, bitmap.getHeight(), 1);
    }
}
