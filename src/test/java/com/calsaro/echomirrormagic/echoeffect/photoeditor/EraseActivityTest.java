/*
 * Robolectric tests for the eraser screen, driven through its drawing view with a 200 × 100
 * picture that is red on the left and blue on the right. One test opens it from the editor, erases
 * by hand, saves and checks the editor's frames. The other checks auto erase, restore, undo and
 * redo, zoom panning and Back. Touches are given in the work layout's coordinates, with the edit
 * offset added to y, and pixels are read back at fractions of the working bitmap's size.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import static com.calsaro.echomirrormagic.echoeffect.photoeditor.TestSupport.bitmapOf;
import static com.calsaro.echomirrormagic.echoeffect.photoeditor.TestSupport.drag;
import static com.calsaro.echomirrormagic.echoeffect.photoeditor.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CroppedImageHolder;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    /** setupDrawing's offset bar: the point edited lies this far above the finger. */
    private static final int OFFSET = 200;

    private EraseActivity eraser;

    /** Red on the left half, blue on the right. */
    private static Bitmap halves() {
        // The clip limits drawColor to the right half, x 100 to 199.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        return bitmap;
    }

    private void open(Intent intent) {
        eraser = Robolectric.buildActivity(EraseActivity.class, intent).setup().get();
        TestSupport.idle();
    }

    private int pixel(float x, float y) {
        Bitmap bitmap = eraser.drawingView.getFinalBitmap();
        // x and y are fractions of the bitmap's size, so 0.25 on a 200-wide bitmap reads column
        // 50.
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    private float width() {
        return eraser.drawingView.getFinalBitmap().getWidth();
    }

    private float height() {
        return eraser.drawingView.getFinalBitmap().getHeight();
    }

    /** Undo and redo run on a worker thread that posts back to the main thread. */
    private void clickAndWait(int id, int x100, int y100, int expected) throws Exception {
        eraser.findViewById(id).performClick();
        // Polls up to 100 times at 20 ms, about two seconds, running the main looper each time
        // until the pixel changes.
        for (int i = 0; i < 100 && pixel(x100 / 100f, y100 / 100f) != expected; i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        assertEquals(expected, pixel(x100 / 100f, y100 / 100f));
    }

    @Test
    public void manualEraseSavedFromTheEditorShowsInEveryFrame() {
        CroppedImageHolder.croppedBitmap = halves();
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        editor.findViewById(R.id.eraser).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        open(intent);
        // The working bitmap is as wide as the layout, so touch coordinates can be used as bitmap
        // pixels.
        assertEquals(eraser.mainLayout.getWidth(), (int) width());

        eraser.findViewById(R.id.iv_Manual).performClick();
        // OFFSET is added to y because the edited point lies that far above the finger. This drag
        // clears a band along 30% of the height, from 10% to 40% of the width.
        drag(eraser.mainLayout, 0.1f * width(), 0.3f * height() + OFFSET, 0.4f * width(), 0.3f * height() + OFFSET);
        assertEquals(Color.TRANSPARENT, pixel(0.25f, 0.3f));
        // A pixel far below the stroke stays red, showing the erase covers only the brush band.
        assertEquals(Color.RED, pixel(0.25f, 0.9f));

        eraser.findViewById(R.id.iv_save).performClick();
        assertTrue(eraser.isFinishing());
        // Simulates the eraser returning RESULT_OK to the editor, which then rebuilds its frames
        // from the saved bitmap.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, null);
        Bitmap frame = bitmapOf(editor.frame1Image1);
        // createScaledCopy draws the source into 90% of its size.
        assertEquals(0, Color.alpha(frame.getPixel(45, 27)));
        assertEquals(255, Color.alpha(frame.getPixel(45, 54)));
        assertEquals(0, Color.alpha(bitmapOf(editor.frame12Image9).getPixel(45, 27)));
    }

    @Test
    public void autoRestoreUndoRedoZoomAndBack() throws Exception {
        Bitmap source = halves();
        ImageEditActivity.sourceBitmap = source;
        open(null);
        View work = eraser.mainLayout;

        eraser.findViewById(R.id.iv_Auto).performClick();
        assertEquals(View.VISIBLE, eraser.thresholdSeekLayout.getVisibility());
        // A tap in the blue half floods the blue region. Red differs from blue by far more than
        // the threshold, so the red half survives.
        touch(work, MotionEvent.ACTION_DOWN, 0.8f * width(), 0.5f * height() + OFFSET);
        touch(work, MotionEvent.ACTION_UP, 0.8f * width(), 0.5f * height() + OFFSET);
        assertEquals(Color.TRANSPARENT, pixel(0.6f, 0.1f));
        assertEquals(Color.TRANSPARENT, pixel(0.95f, 0.95f));
        assertEquals(Color.RED, pixel(0.4f, 0.5f));

        eraser.findViewById(R.id.iv_Restore).performClick();
        assertEquals(View.VISIBLE, eraser.overlayView.getVisibility());
        // Restore paints the original's blue back along a band at half height. A pixel near the
        // top stays cleared because the brush does not reach it.
        drag(work, 0.6f * width(), 0.5f * height() + OFFSET, 0.9f * width(), 0.5f * height() + OFFSET);
        assertEquals(Color.BLUE, pixel(0.75f, 0.5f));
        assertEquals(Color.TRANSPARENT, pixel(0.75f, 0.05f));

        // The first undo reverts the restore and the second reverts the auto erase. The redos then
        // reapply them in the same order.
        clickAndWait(R.id.iv_Undo, 75, 50, Color.TRANSPARENT);
        clickAndWait(R.id.iv_Undo, 75, 5, Color.BLUE);
        clickAndWait(R.id.iv_Redo, 75, 5, Color.TRANSPARENT);
        clickAndWait(R.id.iv_Redo, 75, 50, Color.BLUE);

        // In zoom mode a drag pans the layout instead of erasing, so the red pixel under the drag
        // remains.
        eraser.findViewById(R.id.iv_Zoom).performClick();
        drag(work, 0.1f * width(), 0.3f * height() + OFFSET, 0.4f * width(), 0.3f * height() + OFFSET);
        assertNotEquals(0, work.getTranslationX(), 0.01);
        assertEquals(Color.RED, pixel(0.25f, 0.3f));

        eraser.findViewById(R.id.iv_Back).performClick();
        assertTrue(eraser.isFinishing());
        // Back leaves the editor's source bitmap as the same object.
        assertSame(source, ImageEditActivity.sourceBitmap);
    }
}
