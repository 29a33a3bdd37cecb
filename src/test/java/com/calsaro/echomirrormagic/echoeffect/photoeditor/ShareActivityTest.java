/*
 * Saves the editor's picture area with a frame sticker on it and checks the JPEG written to the
 * folder under external storage named by CroppedImageHolder.folderName. It then starts
 * ShareActivity from the intent the save produced and follows the share button to a send intent
 * whose content stream holds the same bytes. A second test blocks the folder with a plain file and
 * expects a toast and no next screen.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo.StickerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import unnamed.CroppedImageHolder;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void saveWritesThePictureAreaAsAJpegAndShareSendsThatFile() throws Exception {
        CroppedImageHolder.croppedBitmap = TestSupport.gradient(200, 240);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        StickerImageView sticker = TestSupport.addFrameSticker(editor, 2);
        editor.findViewById(R.id.save).performClick();
        // The sticker's second child, which deletes it in StickerTest, must be hidden so it is not
        // drawn into the saved picture.
        assertEquals(View.INVISIBLE, sticker.getChildAt(1).getVisibility());

        File saved = new File(CroppedImageHolder.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), CroppedImageHolder.folderName), saved.getParentFile());
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // A JPEG begins with the bytes 0xFF 0xD8; masking with 0xFF turns the signed Java byte
        // into 0 to 255 for the comparison.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        View content = editor.findViewById(android.R.id.content);
        // The picture must match rootLayout's size within a pixel and be shorter than the whole
        // content view, so only the picture area is captured.
        TestSupport.assertSize(editor.rootLayout.getWidth(), editor.rootLayout.getHeight(), picture);
        assertTrue(picture.getHeight() < content.getHeight());
        // The blue frame sticker's border lies over the red background at the top left.
        int border = picture.getPixel(sticker.getChildAt(0).getLeft() + 4, sticker.getChildAt(0).getTop() + 4);
        assertTrue(Color.blue(border) > 180 && Color.red(border) < 100);

        Intent started = shadowOf(editor).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        // ShareActivity must show the very bitmap the save left in CroppedImageHolder.finalBitmap.
        assertSame(CroppedImageHolder.finalBitmap, TestSupport.bitmapOf(share.findViewById(R.id.share_image)));
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading the content uri back through the resolver must give exactly the saved file's
        // bytes.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndOpensNoShareScreen() throws Exception {
        // A file stands where the pictures folder should be.
        Environment.getExternalStorageDirectory().mkdirs();
        // createNewFile puts an ordinary file at the folder's path, so the folder cannot be made
        // and the save must fail.
        new File(Environment.getExternalStorageDirectory(), CroppedImageHolder.folderName).createNewFile();
        CroppedImageHolder.croppedBitmap = TestSupport.gradient(200, 240);
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        editor.findViewById(R.id.save).performClick();
        assertEquals("Can't save the picture", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
