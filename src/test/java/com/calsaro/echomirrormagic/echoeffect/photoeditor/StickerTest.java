/*
 * Tests the stickers that ImageEditActivity adds to its root layout: a text sticker made in
 * TextDemoActivity, frame stickers picked in FrameActivity, and the touches that move, turn,
 * scale, select and delete them. Each result screen is built from the intent the editor started,
 * and its result is fed back through the editor's shadow. Taps and drags go through the root
 * layout, the way a finger's touches would.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import static com.calsaro.echomirrormagic.echoeffect.photoeditor.TestSupport.drag;
import static com.calsaro.echomirrormagic.echoeffect.photoeditor.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo.StickerImageView;
import com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo.TextDemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.CroppedImageHolder;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private ImageEditActivity editor;

    @Before
    public void openEditor() {
        CroppedImageHolder.croppedBitmap = TestSupport.gradient(200, 240);
        editor = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        TestSupport.idle();
    }

    /**
     * Controls count as shown only when the first child's background is fully opaque and both the
     * second and third children are visible.
     */
    private static boolean controlsShown(StickerImageView sticker) {
        boolean border = sticker.getChildAt(0).getBackground().getAlpha() == 255;
        return border && sticker.getChildAt(1).getVisibility() == View.VISIBLE && sticker.getChildAt(2).getVisibility() == View.VISIBLE;
    }

    /**
     * A down and an up at one point, after which the looper runs so that posted work finishes
     * before the next check.
     */
    private void tap(float x, float y) {
        touch(editor.rootLayout, MotionEvent.ACTION_DOWN, x, y);
        touch(editor.rootLayout, MotionEvent.ACTION_UP, x, y);
        TestSupport.idle();
    }

    @Test
    public void textStickerRefusesAnEmptyTextAndAddsTheDrawnOne() {
        // Done with no text shows the empty_text toast and keeps the screen open. The text Echo
        // closes it with RESULT_OK and a bitmap wider than tall.
        editor.findViewById(R.id.eraser2).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        TextDemoActivity text = Robolectric.buildActivity(TextDemoActivity.class, intent).setup().get();
        text.findViewById(R.id.text_done).performClick();
        assertEquals(text.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        text.textInput.setText("Echo");
        text.findViewById(R.id.text_done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertTrue(TextDemoActivity.textBitmap.getWidth() > TextDemoActivity.textBitmap.getHeight());

        int before = editor.rootLayout.getChildCount();
        // The result carries no data. The new sticker is found at the old child count, where it
        // was appended, and must show the very textBitmap.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, null);
        StickerImageView sticker = (StickerImageView) editor.rootLayout.getChildAt(before);
        assertSame(TextDemoActivity.textBitmap, TestSupport.bitmapOf((ImageView) sticker.getChildAt(0)));
    }

    @Test
    public void frameStickerIsTheFramePickedOnThisVisit() {
        // A leftover value is planted first: merely opening FrameActivity must clear it to null,
        // and a cancelled visit then adds no sticker.
        FrameActivity.selectedFrameResId = R.drawable.frame_border3;
        editor.findViewById(R.id.flip2).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        Robolectric.buildActivity(FrameActivity.class, intent).setup();
        assertNull(FrameActivity.selectedFrameResId);
        int before = editor.rootLayout.getChildCount();
        shadowOf(editor).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, editor.rootLayout.getChildCount());

        // Picking frame index 1 sets selectedFrameResId to FRAMES[1], and the sticker's top left
        // pixel must match that drawable's.
        StickerImageView sticker = TestSupport.addFrameSticker(editor, 1);
        assertEquals(Integer.valueOf(FrameActivity.FRAMES[1]), FrameActivity.selectedFrameResId);
        int green = BitmapFactory.decodeResource(editor.getResources(), FrameActivity.FRAMES[1]).getPixel(0, 0);
        assertEquals(green, TestSupport.bitmapOf((ImageView) sticker.getChildAt(0)).getPixel(0, 0));
    }

    @Test
    public void stickersMoveTurnScaleAndDeleteAndATapShowsOnlyTheTappedOnesControls() {
        StickerImageView first = TestSupport.addFrameSticker(editor, 0);
        StickerImageView second = TestSupport.addFrameSticker(editor, 2);
        // The drag starts half the first sticker's width in on both axes. It must take the sticker
        // added last, which lies on top, and leave it at 150, 20.
        float centre = first.getWidth() / 2f;
        drag(editor.rootLayout, centre, centre, centre + 150, centre + 20);
        assertEquals(150, second.getX(), 0.01);
        assertEquals(20, second.getY(), 0.01);

        // Each tap shows only the tapped sticker's controls; a tap near the bottom left, on
        // neither sticker, hides them all.
        tap(centre, centre);
        assertTrue(controlsShown(first));
        assertFalse(controlsShown(second));
        tap(centre + 150, centre + 20);
        assertTrue(controlsShown(second));
        assertFalse(controlsShown(first));
        tap(5, editor.rootLayout.getHeight() - 5);
        assertFalse(controlsShown(second));

        // The handle's drag turns a quarter about the sticker's centre and doubles its distance.
        tap(centre, centre);
        // The handle receives the events directly, so the positions are built in screen terms: the
        // parent's on-screen origin plus the sticker's offset and half its size. The finger goes
        // from 50 px right of the centre to 100 px below it.
        int[] parent = new int[2];
        editor.rootLayout.getLocationOnScreen(parent);
        float x = parent[0] + first.getX() + centre;
        float y = parent[1] + first.getY() + first.getHeight() / 2f;
        View handle = first.getChildAt(2);
        touch(handle, MotionEvent.ACTION_DOWN, x + 50, y);
        touch(handle, MotionEvent.ACTION_MOVE, x, y + 100);
        touch(handle, MotionEvent.ACTION_UP, x, y + 100);
        assertEquals(90, first.getRotation(), 0.5);
        assertEquals(2, first.getScaleX(), 0.01);

        // Clicking the second child removes only that sticker from the root layout.
        first.getChildAt(1).performClick();
        assertEquals(-1, ((ViewGroup) editor.rootLayout).indexOfChild(first));
        assertSame(editor.rootLayout, second.getParent());
    }
}
