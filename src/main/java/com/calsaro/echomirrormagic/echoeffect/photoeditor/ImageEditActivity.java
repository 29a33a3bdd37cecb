/*
 * Builds the editing screen for a cropped picture: one bitmap is repeated across twelve stacked
 * layouts of ImageViews, and the user chooses one of them, a background, a flip and stickers, then
 * saves the result. The picture comes from CroppedImageHolder.croppedBitmap into sourceBitmap.
 * createScaledCopy turns it into currentBitmap, mirrorBitmap makes mirroredBitmap from that, and
 * applyBitmapsToFrames pushes both into every layout. onClick and the other View-taking handlers
 * change visibility or start other screens. Their results come back through onActivityResult by
 * request code (1 erase, 2 gallery, 100 frame sticker, 101 text sticker). Saving draws rootLayout
 * into a bitmap, writes it as JPEG and then opens ShareActivity.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo.StickerImageView;
import com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo.StickerView;
import com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo.TextDemoActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.CroppedImageHolder;
import unnamed.ZoomPanTouchListener;

/**
 * Is its own click listener: initViews registers it on the bottom bar buttons and on rootLayout,
 * and onClick tells them apart by view id.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    public RelativeLayout rootLayout;
    /**
     * Holds only the sticker created most recently; each add replaces it, so earlier stickers are
     * reached through stickerIds instead.
     */
    public StickerImageView stickerView;
    /**
     * Copied from FrameActivity.selectedFrameResId when a frame result arrives; while it is null,
     * addFrameSticker adds nothing.
     */
    public Integer pendingStickerResId;
    public LinearLayout backgroundButton;
    public LinearLayout saveButton;
    public LinearLayout backgroundsPanel;
    public LinearLayout textButton;
    public LinearLayout frameButton;
    /**
     * Shown and hidden by the button in mirrorButton, not by frameButton, which opens
     * FrameActivity instead.
     */
    public LinearLayout framesScroll;
    /**
     * Toggles framesScroll in onClick; it does not change any bitmap.
     */
    public LinearLayout mirrorButton;
    /**
     * Mirrors currentBitmap and mirroredBitmap in onClick, then refreshes every layout.
     */
    public LinearLayout flipButton;
    public LinearLayout eraserButton;
    public ImageView backgroundImage;
    public RelativeLayout zoomPanLayout;
    /**
     * frameNImageM is the M-th ImageView of layout N; layouts hold 3, 5, 6 or 9 such views.
     * applyBitmapsToFrames sets their bitmaps and alphas.
     */
    public ImageView frame1Image1;
    public ImageView frame1Image2;
    public ImageView frame1Image3;
    public ImageView frame1Image4;
    public ImageView frame1Image5;
    public ImageView frame1Image6;
    public ImageView frame2Image1;
    public ImageView frame2Image2;
    public ImageView frame2Image3;
    public ImageView frame2Image4;
    public ImageView frame2Image5;
    public ImageView frame2Image6;
    public ImageView frame3Image1;
    public ImageView frame3Image2;
    public ImageView frame3Image3;
    public ImageView frame3Image4;
    public ImageView frame3Image5;
    public ImageView frame4Image1;
    public ImageView frame4Image2;
    public ImageView frame4Image3;
    public ImageView frame4Image4;
    public ImageView frame4Image5;
    public ImageView frame5Image1;
    public ImageView frame5Image2;
    public ImageView frame5Image3;
    public ImageView frame5Image4;
    public ImageView frame5Image5;
    public ImageView frame5Image6;
    public ImageView frame5Image7;
    public ImageView frame5Image8;
    public ImageView frame5Image9;
    public ImageView frame6Image1;
    public ImageView frame6Image2;
    public ImageView frame6Image3;
    public ImageView frame7Image1;
    public ImageView frame7Image2;
    public ImageView frame7Image3;
    public ImageView frame8Image1;
    public ImageView frame8Image2;
    public ImageView frame8Image3;
    public ImageView frame8Image4;
    public ImageView frame8Image5;
    public ImageView frame8Image6;
    public ImageView frame8Image7;
    public ImageView frame8Image8;
    public ImageView frame8Image9;
    public ImageView frame9Image1;
    public ImageView frame9Image2;
    public ImageView frame9Image3;
    public ImageView frame9Image4;
    public ImageView frame9Image5;
    public ImageView frame9Image6;
    public ImageView frame10Image1;
    public ImageView frame10Image2;
    public ImageView frame10Image3;
    public ImageView frame10Image4;
    public ImageView frame10Image5;
    public ImageView frame10Image6;
    public ImageView frame11Image1;
    public ImageView frame11Image2;
    public ImageView frame11Image3;
    public ImageView frame11Image4;
    public ImageView frame11Image5;
    public ImageView frame11Image6;
    public ImageView frame11Image7;
    public ImageView frame11Image8;
    public ImageView frame11Image9;
    public ImageView frame12Image1;
    public ImageView frame12Image2;
    public ImageView frame12Image3;
    public ImageView frame12Image4;
    public ImageView frame12Image5;
    public ImageView frame12Image6;
    public ImageView frame12Image7;
    public ImageView frame12Image8;
    public ImageView frame12Image9;
    /**
     * Containers for the twelve layouts; initViews and OnClickFrames leave exactly one of them
     * visible.
     */
    public RelativeLayout firstFrame;
    public RelativeLayout secondFrame;
    public RelativeLayout thirdFrame;
    public RelativeLayout fourthFrame;
    public RelativeLayout fiveFrame;
    public RelativeLayout sixthFrame;
    public RelativeLayout sevenFrame;
    public RelativeLayout eightFrame;
    public RelativeLayout nineFrame;
    public RelativeLayout tenFrame;
    public RelativeLayout elevenFrame;
    public RelativeLayout twelveFrame;

    /**
     * Static and read by createScaledCopy, which also runs when the erase screen returns, so
     * whatever this field holds then is what gets redrawn.
     */
    public static Bitmap sourceBitmap;

    /**
     * Scaled copy of sourceBitmap, shown in most layout views; flip replaces it with its mirror
     * image.
     */
    public Bitmap currentBitmap;
    /**
     * Always made by mirrorBitmap from currentBitmap or from its own earlier value, so the two
     * stay horizontal mirrors of each other; only layouts 9 and 10 show it.
     */
    public Bitmap mirroredBitmap;
    /**
     * Opened on the gallery result and closed right after decoding.
     */
    public InputStream pickedImageStream;

    public ImageView backgroundIcon, mirrorIcon, flipIcon, eraseIcon, saveIcon;
    public TextView backgroundLabel, mirrorLabel, flipLabel, eraseLabel, saveLabel;
    public RelativeLayout bottomBar;
    /**
     * Image size is taken from sourceBitmap in onCreate and drives createScaledCopy; screen size
     * caps the gallery background in onActivityResult.
     */
    public int imageWidth, imageHeight, screenWidth, screenHeight;
    /**
     * Ids of every sticker added to rootLayout, kept so hideAllStickerControls can find them again
     * with findViewById.
     */
    public ArrayList<Integer> stickerIds = new ArrayList<Integer>();
    public int stickerId;
    /**
     * Static; saveBitmap points it at the JPEG it is about to write.
     */
    public static File savedFile;

    /**
     * Binds views and sets their first state. It must run after setContentView and before
     * applyBitmapsToFrames, which dereferences every frame image field bound here.
     */
    public final void initViews() {
        backgroundImage = findViewById(R.id.background);
        rootLayout = findViewById(R.id.rootRelative);
        zoomPanLayout = findViewById(R.id.ZoomPan_Layout);
        // Touches on this layout go to ZoomPanTouchListener rather than to onClick.
        zoomPanLayout.setOnTouchListener(new ZoomPanTouchListener());
        backgroundsPanel = findViewById(R.id.backgrounds);
        // Both panels start invisible because onClick decides whether to open or close each one by
        // checking for INVISIBLE.
        backgroundsPanel.setVisibility(View.INVISIBLE);
        framesScroll = findViewById(R.id.Frames_Scroll);
        framesScroll.setVisibility(View.INVISIBLE);
        eraserButton = findViewById(R.id.eraser);
        eraserButton.setOnClickListener(this);
        flipButton = findViewById(R.id.flip);
        flipButton.setOnClickListener(this);
        bottomBar = findViewById(R.id.bottomitem);
        backgroundButton = findViewById(R.id.backgrond_button);
        backgroundButton.setOnClickListener(this);
        mirrorButton = findViewById(R.id.mirror);
        mirrorButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        // Must come before the next two lines: it assigns textButton and frameButton, which are
        // still null until then.
        initBottomBarViews();
        textButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        // A tap on empty root space reaches onClick and hides every sticker's controls.
        rootLayout.setOnClickListener(this);
        firstFrame = findViewById(R.id.First_Frame);
        secondFrame = findViewById(R.id.Second_Frame);
        thirdFrame = findViewById(R.id.Third_Frame);
        fourthFrame = findViewById(R.id.Fourth_Frame);
        fiveFrame = findViewById(R.id.Five_Frame);
        sixthFrame = findViewById(R.id.Sixth_Frame);
        sevenFrame = findViewById(R.id.Seven_Frame);
        eightFrame = findViewById(R.id.Eight_Frame);
        nineFrame = findViewById(R.id.Nine_Frame);
        tenFrame = findViewById(R.id.Ten_Frame);
        elevenFrame = findViewById(R.id.Leven_Frame);
        twelveFrame = findViewById(R.id.Twelve_Frame);
        // The first layout is the default; the other eleven start hidden.
        firstFrame.setVisibility(View.VISIBLE);
        secondFrame.setVisibility(View.INVISIBLE);
        thirdFrame.setVisibility(View.INVISIBLE);
        fourthFrame.setVisibility(View.INVISIBLE);
        fiveFrame.setVisibility(View.INVISIBLE);
        sixthFrame.setVisibility(View.INVISIBLE);
        sevenFrame.setVisibility(View.INVISIBLE);
        eightFrame.setVisibility(View.INVISIBLE);
        nineFrame.setVisibility(View.INVISIBLE);
        tenFrame.setVisibility(View.INVISIBLE);
        elevenFrame.setVisibility(View.INVISIBLE);
        twelveFrame.setVisibility(View.INVISIBLE);
        frame1Image1 = findViewById(R.id.imagef1_1);
        frame1Image2 = findViewById(R.id.imagef1_2);
        frame1Image3 = findViewById(R.id.imagef1_3);
        frame1Image4 = findViewById(R.id.imagef1_4);
        frame1Image5 = findViewById(R.id.imagef1_5);
        frame1Image6 = findViewById(R.id.imagef1_6);
        frame2Image1 = findViewById(R.id.imagef2_1);
        frame2Image2 = findViewById(R.id.imagef2_2);
        frame2Image3 = findViewById(R.id.imagef2_3);
        frame2Image4 = findViewById(R.id.imagef2_4);
        frame2Image5 = findViewById(R.id.imagef2_5);
        frame2Image6 = findViewById(R.id.imagef2_6);
        frame3Image1 = findViewById(R.id.imagef3_1);
        frame3Image2 = findViewById(R.id.imagef3_2);
        frame3Image3 = findViewById(R.id.imagef3_3);
        frame3Image4 = findViewById(R.id.imagef3_4);
        frame3Image5 = findViewById(R.id.imagef3_5);
        frame4Image1 = findViewById(R.id.imagef4_1);
        frame4Image2 = findViewById(R.id.imagef4_2);
        frame4Image3 = findViewById(R.id.imagef4_3);
        frame4Image4 = findViewById(R.id.imagef4_4);
        frame4Image5 = findViewById(R.id.imagef4_5);
        frame5Image1 = findViewById(R.id.imagef5_1);
        frame5Image2 = findViewById(R.id.imagef5_2);
        frame5Image3 = findViewById(R.id.imagef5_3);
        frame5Image4 = findViewById(R.id.imagef5_4);
        frame5Image5 = findViewById(R.id.imagef5_5);
        frame5Image6 = findViewById(R.id.imagef5_6);
        frame5Image7 = findViewById(R.id.imagef5_7);
        frame5Image8 = findViewById(R.id.imagef5_8);
        frame5Image9 = findViewById(R.id.imagef5_9);
        frame6Image1 = findViewById(R.id.imagef6_1);
        frame6Image2 = findViewById(R.id.imagef6_2);
        frame6Image3 = findViewById(R.id.imagef6_3);
        frame7Image1 = findViewById(R.id.imagef7_1);
        frame7Image2 = findViewById(R.id.imagef7_2);
        frame7Image3 = findViewById(R.id.imagef7_3);
        frame8Image1 = findViewById(R.id.imagef8_1);
        frame8Image2 = findViewById(R.id.imagef8_2);
        frame8Image3 = findViewById(R.id.imagef8_3);
        frame8Image4 = findViewById(R.id.imagef8_4);
        frame8Image5 = findViewById(R.id.imagef8_5);
        frame8Image6 = findViewById(R.id.imagef8_6);
        frame8Image7 = findViewById(R.id.imagef8_7);
        frame8Image8 = findViewById(R.id.imagef8_8);
        frame8Image9 = findViewById(R.id.imagef8_9);
        frame9Image1 = findViewById(R.id.imagef9_1);
        frame9Image2 = findViewById(R.id.imagef9_2);
        frame9Image3 = findViewById(R.id.imagef9_3);
        frame9Image4 = findViewById(R.id.imagef9_4);
        frame9Image5 = findViewById(R.id.imagef9_5);
        frame9Image6 = findViewById(R.id.imagef9_6);
        frame10Image1 = findViewById(R.id.imagef10_1);
        frame10Image2 = findViewById(R.id.imagef10_2);
        frame10Image3 = findViewById(R.id.imagef10_3);
        frame10Image4 = findViewById(R.id.imagef10_4);
        frame10Image5 = findViewById(R.id.imagef10_5);
        frame10Image6 = findViewById(R.id.imagef10_6);
        frame11Image1 = findViewById(R.id.imagef11_1);
        frame11Image2 = findViewById(R.id.imagef11_2);
        frame11Image3 = findViewById(R.id.imagef11_3);
        frame11Image4 = findViewById(R.id.imagef11_4);
        frame11Image5 = findViewById(R.id.imagef11_5);
        frame11Image6 = findViewById(R.id.imagef11_6);
        frame11Image7 = findViewById(R.id.imagef11_7);
        frame11Image8 = findViewById(R.id.imagef11_8);
        frame11Image9 = findViewById(R.id.imagef11_9);
        frame12Image1 = findViewById(R.id.imagef12_1);
        frame12Image2 = findViewById(R.id.imagef12_2);
        frame12Image3 = findViewById(R.id.imagef12_3);
        frame12Image4 = findViewById(R.id.imagef12_4);
        frame12Image5 = findViewById(R.id.imagef12_5);
        frame12Image6 = findViewById(R.id.imagef12_6);
        frame12Image7 = findViewById(R.id.imagef12_7);
        frame12Image8 = findViewById(R.id.imagef12_8);
        frame12Image9 = findViewById(R.id.imagef12_9);

    }

    /**
     * Used by OnClickFrames before it shows one layout, so a switch never leaves two layouts
     * visible.
     */
    public final void hideAllFrames() {
        firstFrame.setVisibility(View.INVISIBLE);
        secondFrame.setVisibility(View.INVISIBLE);
        thirdFrame.setVisibility(View.INVISIBLE);
        fourthFrame.setVisibility(View.INVISIBLE);
        fiveFrame.setVisibility(View.INVISIBLE);
        sixthFrame.setVisibility(View.INVISIBLE);
        sevenFrame.setVisibility(View.INVISIBLE);
        eightFrame.setVisibility(View.INVISIBLE);
        nineFrame.setVisibility(View.INVISIBLE);
        tenFrame.setVisibility(View.INVISIBLE);
        elevenFrame.setVisibility(View.INVISIBLE);
        twelveFrame.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs when FrameActivity returns RESULT_OK and reads the frame it left in its static
     * selectedFrameResId. The new sticker gets stickerListener, a random id recorded in
     * stickerIds, and a tap handler, and is added to rootLayout.
     */
    public final void addFrameSticker() {
        stickerView = new StickerImageView(this, stickerListener);
        pendingStickerResId = FrameActivity.selectedFrameResId;
        if (pendingStickerResId != null) {
            stickerView.setImageResource(pendingStickerResId);
            // random view id, made non-negative
            stickerId = (new Random()).nextInt();
            if (stickerId < 0) {
                // x - 2x equals -x; for example -7 becomes -7 - (-14) = 7.
                stickerId = stickerId - (stickerId * 2);
            }
            stickerView.setId(stickerId);
            // Without this entry hideAllStickerControls could not reach the sticker, and its
            // controls would stay visible.
            stickerIds.add(stickerId);
            // Tapping a sticker shows its controls again after they have been hidden.
            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((StickerImageView) view).setControlItemsHidden(false);
                }
            });
            // Added to rootLayout, so captureView includes it in the saved image.
            rootLayout.addView(stickerView);
        }
    }


    /**
     * Shown after a successful save, after a flip, and when the backgrounds panel is closed.
     */
    public StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Maps the ids frame1 to frame12 onto the matching layout. An id outside these cases changes
     * nothing and leaves the current layout visible.
     */
    public void OnClickFrames(View view) {
        switch (view.getId()) {
            case R.id.frame1:
                hideAllFrames();
                firstFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame2:
                hideAllFrames();
                secondFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame3:
                hideAllFrames();
                thirdFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame4:
                hideAllFrames();
                fourthFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame5:
                hideAllFrames();
                fiveFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame6:
                hideAllFrames();
                sixthFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame7:
                hideAllFrames();
                sevenFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame8:
                hideAllFrames();
                eightFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame9:
                hideAllFrames();
                nineFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame10:
                hideAllFrames();
                tenFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame11:
                hideAllFrames();
                elevenFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.frame12:
                hideAllFrames();
                twelveFrame.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Runs when TextDemoActivity returns RESULT_OK. It shows the static
     * TextDemoActivity.textBitmap as a sticker and uses the same id scheme, listener and tap
     * handler as addFrameSticker.
     */
    public final void addTextSticker() {
        stickerView = new StickerImageView(getApplicationContext(), stickerListener);
        stickerView.setImageBitmap(TextDemoActivity.textBitmap);
        // random view id, made non-negative
        stickerId = new Random().nextInt();
        if (stickerId < 0) {
            // Same sign flip as in addFrameSticker: -42 becomes -42 - (-84) = 42.
            stickerId = stickerId - stickerId * 2;
        }
        stickerView.setId(stickerId);
        stickerIds.add(stickerId);
        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StickerImageView) view).setControlItemsHidden(false);
            }
        });
        rootLayout.addView(stickerView);
    }

    /**
     * Given to every sticker; when any sticker asks for its controls to be hidden, the controls of
     * all tracked stickers are hidden.
     */
    public StickerView.ControlsListener stickerListener = new StickerView.ControlsListener() {
        @Override
        public void onHideControls() {
            hideAllStickerControls();
        }
    };

    /**
     * Creates a canvas 80% of the source width by 70% of its height and stretches the whole
     * sourceBitmap into a rect 90% by 90% anchored at the top-left, so the right and bottom of the
     * drawing fall off the canvas. For a 1000x800 source the canvas is 800x560 and the drawn rect
     * is 900x720. imageWidth and imageHeight must be set before the call; a source so small that a
     * size truncates to 0 makes createBitmap throw.
     */
    public final Bitmap createScaledCopy() {
        System.out.println();
        Bitmap bitmap = Bitmap.createBitmap((int) (imageWidth * 0.8), (int) (imageHeight * 0.70), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect center = new Rect();
        center.set(0, 0, (int) (imageWidth * 0.90), (int) (imageHeight * 0.90));
        canvas.drawBitmap(sourceBitmap, null, center, new Paint());
        return bitmap;
    }

    /**
     * Binds the icons and labels that onClick tints white, plus textButton (id eraser2) and
     * frameButton (id flip2).
     */
    public final void initBottomBarViews() {
        backgroundIcon = findViewById(R.id.iv_bg);
        backgroundLabel = findViewById(R.id.ttbg);
        mirrorIcon = findViewById(R.id.iv_mirror);
        mirrorLabel = findViewById(R.id.tvmirror);
        flipIcon = findViewById(R.id.iv_flip);
        flipLabel = findViewById(R.id.ttflip);
        eraseIcon = findViewById(R.id.iv_erase);
        eraseLabel = findViewById(R.id.tterase);
        saveIcon = findViewById(R.id.iv_save);
        saveLabel = findViewById(R.id.ttsave);
        textButton = findViewById(R.id.eraser2);
        frameButton = findViewById(R.id.flip2);
    }

    /**
     * Closes both slide-up panels; used before actions that leave the panels behind.
     */
    public final void hidePanels() {
        framesScroll.setVisibility(View.INVISIBLE);
        backgroundsPanel.setVisibility(View.INVISIBLE);
    }


    /**
     * CroppedImageHolder.croppedBitmap must be set before this screen opens; if it is null,
     * getWidth fails. The order matters: the sizes are read before createScaledCopy,
     * mirroredBitmap is derived from the new currentBitmap, and applyBitmapsToFrames runs only
     * after initViews has bound the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sourceBitmap = CroppedImageHolder.croppedBitmap;
        initViews();
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        currentBitmap = createScaledCopy();
        mirroredBitmap = mirrorBitmap(currentBitmap);
        applyBitmapsToFrames();
    }


    /**
     * Maps the ids backgrond1 to backgrond20 onto drawables background1 to background20, replacing
     * any image set from the gallery; an unknown id changes nothing.
     */
    public void SetBackground(View view) {
        switch (view.getId()) {
            case R.id.backgrond1:
                backgroundImage.setImageResource(R.drawable.background1);
                break;

            case R.id.backgrond2:
                backgroundImage.setImageResource(R.drawable.background2);
                break;

            case R.id.backgrond3:
                backgroundImage.setImageResource(R.drawable.background3);
                break;

            case R.id.backgrond4:
                backgroundImage.setImageResource(R.drawable.background4);
                break;

            case R.id.backgrond5:
                backgroundImage.setImageResource(R.drawable.background5);
                break;

            case R.id.backgrond6:
                backgroundImage.setImageResource(R.drawable.background6);
                break;

            case R.id.backgrond7:
                backgroundImage.setImageResource(R.drawable.background7);
                break;

            case R.id.backgrond8:
                backgroundImage.setImageResource(R.drawable.background8);
                break;

            case R.id.backgrond9:
                backgroundImage.setImageResource(R.drawable.background9);
                break;

            case R.id.backgrond10:
                backgroundImage.setImageResource(R.drawable.background10);
                break;

            case R.id.backgrond11:
                backgroundImage.setImageResource(R.drawable.background11);
                break;

            case R.id.backgrond12:
                backgroundImage.setImageResource(R.drawable.background12);
                break;

            case R.id.backgrond13:
                backgroundImage.setImageResource(R.drawable.background13);
                break;

            case R.id.backgrond14:
                backgroundImage.setImageResource(R.drawable.background14);
                break;

            case R.id.backgrond15:
                backgroundImage.setImageResource(R.drawable.background15);
                break;

            case R.id.backgrond16:
                backgroundImage.setImageResource(R.drawable.background16);
                break;

            case R.id.backgrond17:
                backgroundImage.setImageResource(R.drawable.background17);
                break;

            case R.id.backgrond18:
                backgroundImage.setImageResource(R.drawable.background18);
                break;

            case R.id.backgrond19:
                backgroundImage.setImageResource(R.drawable.background19);
                break;

            case R.id.backgrond20:
                backgroundImage.setImageResource(R.drawable.background20);
                break;
        }
    }

    public final void saveAndShare() {
        // finalBitmap is assigned before saving, so ShareActivity can read the captured image. A
        // failed write opens no share screen.
        if (!saveBitmap(CroppedImageHolder.finalBitmap = captureView(rootLayout))) {
            return;
        }
        Intent intent = new Intent(ImageEditActivity.this, ShareActivity.class);
        startActivity(intent);
        startAppAd.showAd();
    }

    /**
     * Renders the view at its current laid-out size, children included. A view that has not been
     * laid out yet has width or height 0, and createBitmap throws on that.
     */
    public final Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * preScale(-1, 1) flips left to right, and createBitmap returns a new bitmap through that
     * matrix. Applying it twice restores the original orientation, which the flip button relies
     * on. The density is set to DisplayMetrics.DENSITY_DEFAULT.
     */
    public final Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        mirrored.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return mirrored;
    }

    /**
     * Ids that no longer resolve in rootLayout, or resolve to something other than a
     * StickerImageView, are skipped.
     */
    public final void hideAllStickerControls() {
        for (int i = 0; i < stickerIds.size(); i++) {
            View view = rootLayout.findViewById(stickerIds.get(i));
            if (view instanceof StickerImageView) {
                ((StickerImageView) view).setControlItemsHidden(true);
            }
        }
    }

    /**
     * The animation slides the bottom bar up from 200 px below its place; it is built on every
     * click but started only when a panel opens.
     */
    @Override
    public void onClick(View view) {
        TranslateAnimation animate = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (view.getId()) {
            case R.id.backgrond_button:
                backgroundIcon.setColorFilter(getResources().getColor(R.color.white));
                backgroundLabel.setTextColor(getResources().getColor(R.color.white));
                // Only the other panel is hidden, so a second tap closes this one.
                framesScroll.setVisibility(View.INVISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                // Acts as a toggle: invisible opens with the slide-in, anything else closes and
                // shows an ad.
                if (backgroundsPanel.getVisibility() == View.INVISIBLE) {
                    backgroundsPanel.setVisibility(View.VISIBLE);
                    bottomBar.startAnimation(animate);
                } else {
                    backgroundsPanel.setVisibility(View.INVISIBLE);
                    startAppAd.showAd();
                }
                break;
            case R.id.eraser:
                eraseIcon.setColorFilter(getResources().getColor(R.color.white));
                eraseLabel.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                // Request code 1 makes onActivityResult rebuild the bitmaps from sourceBitmap,
                // whatever result code comes back.
                startActivityForResult(new Intent(ImageEditActivity.this, EraseActivity.class), 1);
                break;

            case R.id.eraser2:
                Intent textIntent = new Intent(ImageEditActivity.this, TextDemoActivity.class);
                // Request code 101 adds a text sticker when a text is made.
                startActivityForResult(textIntent, 101);
                break;

            case R.id.flip:
                flipIcon.setColorFilter(getResources().getColor(R.color.white));
                flipLabel.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                // Both bitmaps are mirrored so they stay mirrors of each other; after one flip,
                // currentBitmap is reversed and mirroredBitmap is back to the source orientation.
                currentBitmap = mirrorBitmap(currentBitmap);
                mirroredBitmap = mirrorBitmap(mirroredBitmap);
                applyBitmapsToFrames();
                startAppAd.showAd();
                break;

            case R.id.flip2:
                Intent frameIntent = new Intent(ImageEditActivity.this, FrameActivity.class);
                // Request code 100 adds a frame sticker when a frame is picked.
                startActivityForResult(frameIntent, 100);
                break;

            case R.id.mirror:
                mirrorIcon.setColorFilter(getResources().getColor(R.color.white));
                mirrorLabel.setTextColor(getResources().getColor(R.color.white));
                // Opening the frames panel closes the backgrounds panel, so the two never show
                // together.
                backgroundsPanel.setVisibility(View.INVISIBLE);
                animate.setDuration(500);
                animate.setFillAfter(true);
                if (framesScroll.getVisibility() == View.INVISIBLE) {
                    framesScroll.setVisibility(View.VISIBLE);
                    bottomBar.startAnimation(animate);
                } else {
                    framesScroll.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.rootRelative:
                hideAllStickerControls();
                break;

            case R.id.save:
                // Controls are hidden before the capture so that sticker handles stay out of the
                // saved image.
                hideAllStickerControls();
                saveIcon.setColorFilter(getResources().getColor(R.color.white));
                saveLabel.setTextColor(getResources().getColor(R.color.white));
                hidePanels();
                saveAndShare();
                break;
        }
    }

    /**
     * Request codes 1 and 2 are handled without checking resultCode; 100 and 101 add a sticker
     * only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the same chain as onCreate, so any earlier flip is lost and the layouts show
        // sourceBitmap in its current state.
        if (requestCode == 1) {
            currentBitmap = createScaledCopy();
            mirroredBitmap = mirrorBitmap(currentBitmap);
            applyBitmapsToFrames();
        } else if (requestCode == 2) {
            // A cancelled pick comes back without data, so nothing changes.
            if (data == null || data.getData() == null) {
                return;
            }
            try {
                pickedImageStream = getContentResolver().openInputStream(data.getData());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap pickedBitmap = BitmapFactory.decodeStream(pickedImageStream);
            if (pickedImageStream != null) {
                try {
                    pickedImageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // decodeStream returns null for content it cannot decode; the background is then left
            // as it was.
            if (pickedBitmap == null) {
                Toast.makeText(this, "Can't open this image", Toast.LENGTH_LONG).show();
                return;
            }
            int width = pickedBitmap.getWidth();
            int height = pickedBitmap.getHeight();
            // Only landscape images are used; a square image, with width equal to height, is
            // rejected with the toast.
            if (width > height) {
                // shrink by 10% steps until the image fits the screen
                while (true) {
                    if (width <= screenWidth) {
                        if (height <= screenHeight) {
                            break;
                        }
                    }
                    width = (int) (width * 0.9d);
                    height = (int) (height * 0.9d);
                }
                backgroundImage.setImageBitmap(Bitmap.createScaledBitmap(pickedBitmap, width, height, true));
            } else {
                Toast.makeText(this, "Incompatable Image !!! Width should be greater that height.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            addFrameSticker();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            addTextSticker();
        }
    }

    /**
     * Called after every bitmap change. All views get currentBitmap except views 4 to 6 of layouts
     * 9 and 10, which get mirroredBitmap. The alphas are then set on a 0 to 255 scale, where 127
     * is about half opacity. In layouts 1 to 4, later copies grow fainter (240, 210, 167, 127…);
     * in layout 5, copies 1 to 6 grow more opaque (127 up to 240). Views given no alpha here keep
     * whatever opacity the layout defines.
     */
    public final void applyBitmapsToFrames() {
        frame1Image1.setImageBitmap(currentBitmap);
        frame1Image2.setImageBitmap(currentBitmap);
        frame1Image3.setImageBitmap(currentBitmap);
        frame1Image4.setImageBitmap(currentBitmap);
        frame1Image5.setImageBitmap(currentBitmap);
        frame1Image6.setImageBitmap(currentBitmap);
        frame2Image1.setImageBitmap(currentBitmap);
        frame2Image2.setImageBitmap(currentBitmap);
        frame2Image3.setImageBitmap(currentBitmap);
        frame2Image4.setImageBitmap(currentBitmap);
        frame2Image5.setImageBitmap(currentBitmap);
        frame2Image6.setImageBitmap(currentBitmap);
        frame3Image1.setImageBitmap(currentBitmap);
        frame3Image2.setImageBitmap(currentBitmap);
        frame3Image3.setImageBitmap(currentBitmap);
        frame3Image4.setImageBitmap(currentBitmap);
        frame3Image5.setImageBitmap(currentBitmap);
        frame4Image1.setImageBitmap(currentBitmap);
        frame4Image2.setImageBitmap(currentBitmap);
        frame4Image3.setImageBitmap(currentBitmap);
        frame4Image4.setImageBitmap(currentBitmap);
        frame4Image5.setImageBitmap(currentBitmap);
        frame5Image1.setImageBitmap(currentBitmap);
        frame5Image2.setImageBitmap(currentBitmap);
        frame5Image3.setImageBitmap(currentBitmap);
        frame5Image4.setImageBitmap(currentBitmap);
        frame5Image5.setImageBitmap(currentBitmap);
        frame5Image6.setImageBitmap(currentBitmap);
        frame5Image7.setImageBitmap(currentBitmap);
        frame5Image8.setImageBitmap(currentBitmap);
        frame5Image9.setImageBitmap(currentBitmap);
        frame6Image1.setImageBitmap(currentBitmap);
        frame6Image2.setImageBitmap(currentBitmap);
        frame6Image3.setImageBitmap(currentBitmap);
        frame7Image1.setImageBitmap(currentBitmap);
        frame7Image2.setImageBitmap(currentBitmap);
        frame7Image3.setImageBitmap(currentBitmap);
        frame8Image1.setImageBitmap(currentBitmap);
        frame8Image2.setImageBitmap(currentBitmap);
        frame8Image3.setImageBitmap(currentBitmap);
        frame8Image4.setImageBitmap(currentBitmap);
        frame8Image5.setImageBitmap(currentBitmap);
        frame8Image6.setImageBitmap(currentBitmap);
        frame8Image7.setImageBitmap(currentBitmap);
        frame8Image8.setImageBitmap(currentBitmap);
        frame8Image9.setImageBitmap(currentBitmap);
        frame9Image1.setImageBitmap(currentBitmap);
        frame9Image2.setImageBitmap(currentBitmap);
        frame9Image3.setImageBitmap(currentBitmap);
        // The second half of layouts 9 and 10 shows the left-right mirror of the first half.
        frame9Image4.setImageBitmap(mirroredBitmap);
        frame9Image5.setImageBitmap(mirroredBitmap);
        frame9Image6.setImageBitmap(mirroredBitmap);
        frame10Image1.setImageBitmap(currentBitmap);
        frame10Image2.setImageBitmap(currentBitmap);
        frame10Image3.setImageBitmap(currentBitmap);
        frame10Image4.setImageBitmap(mirroredBitmap);
        frame10Image5.setImageBitmap(mirroredBitmap);
        frame10Image6.setImageBitmap(mirroredBitmap);
        frame11Image1.setImageBitmap(currentBitmap);
        frame11Image2.setImageBitmap(currentBitmap);
        frame11Image3.setImageBitmap(currentBitmap);
        frame11Image4.setImageBitmap(currentBitmap);
        frame11Image5.setImageBitmap(currentBitmap);
        frame11Image6.setImageBitmap(currentBitmap);
        frame11Image7.setImageBitmap(currentBitmap);
        frame11Image8.setImageBitmap(currentBitmap);
        frame11Image9.setImageBitmap(currentBitmap);
        frame12Image1.setImageBitmap(currentBitmap);
        frame12Image2.setImageBitmap(currentBitmap);
        frame12Image3.setImageBitmap(currentBitmap);
        frame12Image4.setImageBitmap(currentBitmap);
        frame12Image5.setImageBitmap(currentBitmap);
        frame12Image6.setImageBitmap(currentBitmap);
        frame12Image7.setImageBitmap(currentBitmap);
        frame12Image8.setImageBitmap(currentBitmap);
        frame12Image9.setImageBitmap(currentBitmap);
        // The first copy in layouts 1 to 4 gets no alpha here, so it keeps its layout opacity.
        frame1Image2.setAlpha(240);
        frame1Image3.setAlpha(210);
        frame1Image4.setAlpha(167);
        frame1Image5.setAlpha(127);
        frame1Image6.setAlpha(127);
        frame2Image2.setAlpha(240);
        frame2Image3.setAlpha(210);
        frame2Image4.setAlpha(167);
        frame2Image5.setAlpha(127);
        frame2Image6.setAlpha(120);
        frame3Image2.setAlpha(240);
        frame3Image3.setAlpha(210);
        frame3Image4.setAlpha(167);
        frame3Image5.setAlpha(127);
        frame4Image2.setAlpha(240);
        frame4Image3.setAlpha(210);
        frame4Image4.setAlpha(127);
        frame4Image5.setAlpha(100);
        frame5Image1.setAlpha(127);
        frame5Image2.setAlpha(180);
        frame5Image3.setAlpha(180);
        frame5Image4.setAlpha(210);
        frame5Image5.setAlpha(210);
        frame5Image6.setAlpha(240);
        frame8Image4.setAlpha(220);
        frame8Image5.setAlpha(220);
        frame8Image6.setAlpha(180);
        frame8Image7.setAlpha(180);
        frame8Image8.setAlpha(127);
        frame8Image9.setAlpha(127);
    }

    public void openGallery(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into CroppedImageHolder.folderName under external
     * storage and records the path in CroppedImageHolder.savedImagePath. It returns true only
     * after the write and the media scan broadcast, and saveAndShare opens the share screen only
     * then. Names come from "yyyyMMdd_HHmmss", so two saves in the same second use the same name
     * and the second overwrites the first.
     */
    public final boolean saveBitmap(Bitmap bitmap) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File folder = new File(externalStorageDirectory.getAbsolutePath() + "/" + CroppedImageHolder.folderName);
        // The return value is not checked; if the folder cannot be created, the FileOutputStream
        // below throws and the method returns false.
        folder.mkdirs();
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        savedFile = new File(folder, fileName);
        savedFile.renameTo(savedFile);
        String fileUri = "file://" + externalStorageDirectory.getAbsolutePath() + "/" + CroppedImageHolder.folderName + "/" + fileName;
        CroppedImageHolder.savedImagePath = externalStorageDirectory.getAbsolutePath() + "/" + CroppedImageHolder.folderName + "/" + fileName;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Asks the media scanner to index the file so other apps can see it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileUri))));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't save the picture", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
