/*
 * Opens FreeCropActivity with a 120 by 90 picture in the shared CroppedImageHolder, then checks
 * that the preview shows that very bitmap and that the next button starts ImageEditActivity.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CroppedImageHolder;

@RunWith(RobolectricTestRunner.class)
public class FreeCropActivityTest {

    @Test
    public void previewShowsTheCropAndNextOpensTheEditor() {
        // The holder is static and is filled before the activity is built, so the preview check
        // right after setup can find it.
        CroppedImageHolder.croppedBitmap = TestSupport.gradient(120, 90);
        FreeCropActivity activity = Robolectric.buildActivity(FreeCropActivity.class).setup().get();
        assertSame(CroppedImageHolder.croppedBitmap, TestSupport.bitmapOf(activity.findViewById(R.id.preview_image)));
        activity.findViewById(R.id.next_button).performClick();
        assertEquals(ImageEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
