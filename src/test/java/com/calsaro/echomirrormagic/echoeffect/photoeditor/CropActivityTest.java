/*
 * Robolectric tests for the crop screen, run against a generated gradient photo passed through its
 * Uri extra. Each aspect button is checked to produce the largest centred crop of its ratio. The
 * tests also cover rotation, moving and resizing the frame by drag, and scaling the result to the
 * screen width before opening the preview. A photo that cannot be opened must show a message and
 * close the screen. The pixel checks read colour channels that, in this gradient, vary with x or
 * y.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import static com.calsaro.echomirrormagic.echoeffect.photoeditor.TestSupport.assertSize;
import static com.calsaro.echomirrormagic.echoeffect.photoeditor.TestSupport.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.CroppedImageHolder;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private CropActivity activity;
    private CropImageView crop;

    @Before
    public void openPhoto() throws Exception {
        // A 250 × 200 photo, wider than tall, so the ratio cases below are limited by its height
        // or by its width.
        openPhoto(250, 200);
    }

    private void openPhoto(int width, int height) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image_Uri", TestSupport.photoUri(TestSupport.gradient(width, height)));
        activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        TestSupport.idle();
        crop = activity.cropView;
    }

    private Bitmap cropWith(int buttonId) {
        activity.findViewById(buttonId).performClick();
        return crop.getCroppedBitmap();
    }

    @Test
    public void everyModeCutsTheLargestCentredFrameOfItsRatio() {
        // The default 1:1 crop is 200 × 200, centred at (250 − 200) / 2 = 25. Its first pixel has
        // red 25, matching its x position.
        assertSize(200, 200, crop.getCroppedBitmap());
        assertEquals(25, Color.red(crop.getCroppedBitmap().getPixel(0, 0)));
        assertSize(250, 200, cropWith(R.id.buttonFree));
        assertSize(200, 200, cropWith(R.id.button1_1));
        assertSize(150, 200, cropWith(R.id.button3_4));
        // Each ratio crop rounds its shorter side: 4:3 gives 250 × 3 / 4 = 187.5 → 188, 9:16 gives
        // 200 × 9 / 16 = 112.5 → 113, and 16:9 gives 250 × 9 / 16 = 140.625 → 141.
        assertSize(250, 188, cropWith(R.id.button4_3));
        assertSize(113, 200, cropWith(R.id.button9_16));
        assertSize(250, 141, cropWith(R.id.button16_9));
        assertSize(250, 200, cropWith(R.id.buttonFitImage));
        assertSize(250, 179, cropWith(R.id.buttonCustom));

        Bitmap circle = cropWith(R.id.buttonCircle);
        assertSize(200, 200, circle);
        // The circle crop leaves its corners transparent and its centre opaque. The square variant
        // below draws the circle but keeps the corners opaque.
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
        assertEquals(255, Color.alpha(circle.getPixel(100, 100)));
        Bitmap square = cropWith(R.id.buttonShowCircleButCropAsSquare);
        assertSize(200, 200, square);
        assertEquals(255, Color.alpha(square.getPixel(2, 2)));
    }

    @Test
    public void rotationTurnsTheImageAndFitsTheFrameAgain() {
        activity.findViewById(R.id.buttonFree).performClick();
        Bitmap right = cropWith(R.id.buttonRotateRight);
        // Turning clockwise swaps the sides, so the free crop becomes 200 × 250.
        assertSize(200, 250, right);
        // Turned clockwise, the top left pixel was the bottom left one.
        assertEquals(199, Color.green(right.getPixel(0, 0)));
        assertEquals(0, Color.red(right.getPixel(0, 0)));
        Bitmap back = cropWith(R.id.buttonRotateLeft);
        assertSize(250, 200, back);
        assertEquals(Color.rgb(0, 0, 128), back.getPixel(0, 0));
    }

    @Test
    public void dragsMoveTheFrameWithinTheImageAndResizeItByACornerInFreeMode() {
        // Maps image pixels to view pixels, assuming the image is fitted and centred in the view.
        // This lets the drags below be given in image units.
        float scale = Math.min(crop.getWidth() / 250f, crop.getHeight() / 200f);
        float left = (crop.getWidth() - 250 * scale) / 2;
        float top = (crop.getHeight() - 200 * scale) / 2;
        float centreX = crop.getWidth() / 2f;
        float centreY = crop.getHeight() / 2f;
        // A drag far past the right edge stops the 200-wide frame at the image's right side, so
        // its left edge is at x = 50.
        drag(crop, centreX, centreY, centreX + 1000, centreY);
        assertEquals(50, Color.red(crop.getCroppedBitmap().getPixel(0, 0)));

        activity.findViewById(R.id.buttonFree).performClick();
        // In free mode the frame covers the whole image. Dragging its top-left corner by (40, 30)
        // image pixels leaves a 210 × 170 crop starting at (40, 30).
        drag(crop, left, top, left + 40 * scale, top + 30 * scale);
        Bitmap resized = crop.getCroppedBitmap();
        assertSize(210, 170, resized);
        assertEquals(40, Color.red(resized.getPixel(0, 0)));
        assertEquals(30, Color.green(resized.getPixel(0, 0)));
    }

    @Test
    public void doneFitsTheCropToTheScreenAndOpensThePreview() throws Exception {
        // The photo is 1000 pixels wide so that it is wider than the test screen, which forces
        // scaling.
        openPhoto(1000, 200);
        activity.findViewById(R.id.buttonFree).performClick();
        activity.findViewById(R.id.buttonDone).performClick();
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertTrue(screenWidth < 1000);
        // The result is scaled to the screen width with its aspect ratio kept: height = 200 ×
        // screenWidth / 1000.
        assertSize(screenWidth, 200 * screenWidth / 1000, CroppedImageHolder.croppedBitmap);
        assertEquals(FreeCropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoThatCannotBeOpenedClosesTheScreenWithAMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image_Uri", Uri.fromFile(new File("/deleted/photo.png")).toString());
        activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertEquals("Can't open this image", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
