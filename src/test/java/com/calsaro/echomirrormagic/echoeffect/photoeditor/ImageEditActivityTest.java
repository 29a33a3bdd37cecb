/*
 * Drives ImageEditActivity under Robolectric, with openEditor putting a 200 by 240 gradient in
 * CroppedImageHolder before each test. The tests click the editor's buttons, send touches through
 * its root layout and hand it gallery results through the shadow activity. They then read back the
 * views and bitmaps the activity exposes as fields: twelve frames of copies, the flip, pan and
 * pinch zoom, the backgrounds panel, and the gallery background with its refusals.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import static com.calsaro.echomirrormagic.echoeffect.photoeditor.TestSupport.bitmapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import unnamed.CroppedImageHolder;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    private ImageEditActivity activity;

    @Before
    public void openEditor() {
        CroppedImageHolder.croppedBitmap = TestSupport.gradient(200, 240);
        activity = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        // Runs the main looper's queued tasks, so work posted during setup has finished before any
        // assertion.
        TestSupport.idle();
    }

    @Test
    public void everyFrameShowsFadingCopiesPlacedApartAndThePanelSwitchesFrames() {
        // The 200 by 240 input is expected as a 160 by 168 bitmap, with each side allowed one
        // pixel off by assertSize.
        TestSupport.assertSize(160, 168, activity.currentBitmap);
        assertSame(activity.currentBitmap, bitmapOf(activity.frame1Image1));
        assertSame(activity.mirroredBitmap, bitmapOf(activity.frame9Image4));
        assertEquals(210, activity.frame1Image3.getImageAlpha());
        ViewGroup frames = activity.zoomPanLayout;
        // Each of the twelve frames must give every copy a drawable, and no two copies in a frame
        // may share a left and top: a set of left,top strings smaller than the child count means
        // two copies overlap.
        assertEquals(12, frames.getChildCount());
        for (int f = 0; f < frames.getChildCount(); f++) {
            ViewGroup frame = (ViewGroup) frames.getChildAt(f);
            Set<String> places = new HashSet<String>();
            for (int i = 0; i < frame.getChildCount(); i++) {
                ImageView copy = (ImageView) frame.getChildAt(i);
                assertTrue(copy.getDrawable() != null);
                places.add(copy.getLeft() + "," + copy.getTop());
            }
            assertEquals("frame " + (f + 1), frame.getChildCount(), places.size());
        }

        // The mirror button toggles the frames panel. The first click shows it, choosing frame5
        // leaves only child index 4 visible, and a second click hides the panel again.
        activity.findViewById(R.id.mirror).performClick();
        assertEquals(View.VISIBLE, activity.framesScroll.getVisibility());
        activity.findViewById(R.id.frame5).performClick();
        for (int f = 0; f < frames.getChildCount(); f++) {
            assertEquals(f == 4 ? View.VISIBLE : View.INVISIBLE, frames.getChildAt(f).getVisibility());
        }
        activity.findViewById(R.id.mirror).performClick();
        assertEquals(View.INVISIBLE, activity.framesScroll.getVisibility());
    }

    @Test
    public void flipMirrorsTheImageInEveryFrame() {
        // (159, 0) is the top right pixel of the 160 wide bitmap. After the flip it must appear at
        // the top left of the plain copies, while frame9Image4, which showed the mirrored bitmap,
        // has it back at its top right.
        int topRight = activity.currentBitmap.getPixel(159, 0);
        activity.findViewById(R.id.flip).performClick();
        assertEquals(topRight, bitmapOf(activity.frame1Image1).getPixel(0, 0));
        assertEquals(topRight, bitmapOf(activity.frame12Image9).getPixel(0, 0));
        assertEquals(topRight, bitmapOf(activity.frame9Image4).getPixel(159, 0));
    }

    @Test
    public void dragPansAndPinchZoomsThePicture() {
        // Touches come through the picture area, as a finger's do.
        View zoomPan = activity.zoomPanLayout;
        // The finger moves 30 right and 40 down from a point 50 px inside the picture area, so the
        // translation must be 30, 40.
        TestSupport.drag(activity.rootLayout, zoomPan.getLeft() + 50, zoomPan.getTop() + 50, zoomPan.getLeft() + 80, zoomPan.getTop() + 90);
        assertEquals(30, activity.zoomPanLayout.getTranslationX(), 0.01);
        assertEquals(40, activity.zoomPanLayout.getTranslationY(), 0.01);
        // The fingers spread from 100 to 200 px apart, which must double both scales.
        TestSupport.pinchOut(activity.rootLayout, zoomPan.getLeft() + 60, zoomPan.getTop() + 80);
        assertEquals(2, activity.zoomPanLayout.getScaleX(), 0.01);
        assertEquals(2, activity.zoomPanLayout.getScaleY(), 0.01);
    }

    @Test
    public void backgroundsPanelSetsAChosenBackground() {
        // backgrond_button toggles the panel; picking backgrond3 must show the top left colour of
        // the background3 drawable.
        activity.findViewById(R.id.backgrond_button).performClick();
        assertEquals(View.VISIBLE, activity.backgroundsPanel.getVisibility());
        activity.findViewById(R.id.backgrond3).performClick();
        int colour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.background3).getPixel(0, 0);
        assertEquals(colour, bitmapOf(activity.backgroundImage).getPixel(0, 0));
        activity.findViewById(R.id.backgrond_button).performClick();
        assertEquals(View.INVISIBLE, activity.backgroundsPanel.getVisibility());
    }

    @Test
    public void galleryTakesALandscapePhotoAtItsProportionsAndRefusesAPortraitOrUnreadableOne() throws Exception {
        activity.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Bitmap first = bitmapOf(activity.backgroundImage);

        // A file uri that points to no file gives the can't-open toast and leaves the very same
        // background bitmap in place.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/deleted/photo.png"))));
        assertEquals("Can't open this image", ShadowToast.getTextOfLatestToast());
        assertSame(first, bitmapOf(activity.backgroundImage));

        // This photo is 90 by 120, taller than wide, so it is refused with the width toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(TestSupport.photoUri(TestSupport.gradient(90, 120)))));
        assertEquals("Incompatable Image !!! Width should be greater that height.", ShadowToast.getTextOfLatestToast());
        Bitmap before = bitmapOf(activity.backgroundImage);

        // The 120 by 90 photo is accepted: the background differs from the one kept after the
        // refusal and has the photo's own size.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(TestSupport.photoUri(TestSupport.gradient(120, 90)))));
        Bitmap background = bitmapOf(activity.backgroundImage);
        assertNotEquals(before, background);
        TestSupport.assertSize(120, 90, background);
    }
}
