/*
 * Lets the user choose a crop shape for an image picked elsewhere and passes the cropped result to
 * the next screen. onCreate loads the layout and a banner, binds the views, then decodes the image
 * named by the "image_Uri" intent extra into the CropImageView; if the image can't be decoded, the
 * screen closes. Every toolbar button shares one ClickHandler. Shape buttons set the crop mode and
 * highlight their own icon and label, the rotate buttons turn the image, and Done calls
 * openCroppedPreview. That method scales the crop to the screen, stores it in
 * CroppedImageHolder.croppedBitmap and starts FreeCropActivity. resetSelectionColors runs before
 * any highlight, so at most one option is highlighted at a time.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.isseiaoki.simplecropview.CropImageView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.CroppedImageHolder;

public class CropActivity extends AppCompatActivity {
    /**
     * Built from the "image_Uri" extra in onCreate and used only there to open the image stream.
     */
    public Uri imageUri;
    /**
     * Full-size decoded source image given to cropView; the cropped copy lives in
     * CroppedImageHolder, not here.
     */
    public Bitmap bitmap;
    public CropImageView cropView;
    /**
     * Created during field initialisation with this activity as context; showAd is called after
     * some shape choices and on Done.
     */
    public StartAppAd startAppAd = new StartAppAd(this);

    /**
     * One listener instance is shared by every button registered in bindViews; it tells buttons
     * apart by view id.
     */
    public final View.OnClickListener clickListener = new ClickHandler();
    /**
     * Each crop option has a label and an icon field. ClickHandler colours one pair with
     * R.color.selected and resetSelectionColors sets all of them back to white.
     */
    public TextView tvFree;
    public TextView tvOneToOne;
    public TextView tvFitImage;
    public TextView tvRatio43;
    public TextView tvRatio34;
    public TextView tvRatio169;
    public TextView tvRatio916;
    public TextView tvCustom;
    public TextView tvCircle;
    public TextView tvSquareCircle;
    public ImageView freeIcon;
    public ImageView oneToOneIcon;
    public ImageView fitImageIcon;
    public ImageView ivRatio34;
    public ImageView ivRatio43;
    public ImageView ivRatio916;
    public ImageView ivRatio169;
    public ImageView customIcon;
    public ImageView ivCircle;
    public ImageView squareCircleIcon;


    /**
     * Inner class, so each case can reach the activity's views, cropView and startAppAd directly.
     */
    public class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            // Most shape cases follow the same order: clear every highlight, colour the tapped
            // option, then change the crop mode. Clearing first is what keeps the previous choice
            // from staying lit.
            switch (v.getId()) {
                // Besides setting SQUARE mode, this case shows an ad; 3:4 and 9:16 set their mode
                // without one.
                case R.id.button1_1: {
                    resetSelectionColors();
                    oneToOneIcon.setColorFilter(getResources().getColor(R.color.selected));
                    tvOneToOne.setTextColor(getResources().getColor(R.color.selected));

                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    startAppAd.showAd();

                }
                break;
                case R.id.button3_4:
                    resetSelectionColors();
                    ivRatio34.setColorFilter(getResources().getColor(R.color.selected));
                    tvRatio34.setTextColor(getResources().getColor(R.color.selected));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.button4_3: {
                    resetSelectionColors();
                    ivRatio43.setColorFilter(getResources().getColor(R.color.selected));
                    tvRatio43.setTextColor(getResources().getColor(R.color.selected));

                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);

                    startAppAd.showAd();

                }
                break;
                case R.id.button9_16:{
                    resetSelectionColors();
                    ivRatio916.setColorFilter(getResources().getColor(R.color.selected));
                    tvRatio916.setTextColor(getResources().getColor(R.color.selected));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);

                }
                 break;
                case R.id.button16_9: {
                    resetSelectionColors();
                    ivRatio169.setColorFilter(getResources().getColor(R.color.selected));
                    tvRatio169.setTextColor(getResources().getColor(R.color.selected));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    startAppAd.showAd();

                }
                break;
                // Rotation clears all highlights and colours nothing, although the crop mode
                // already set on cropView is left as it was.
                case R.id.buttonRotateLeft: {
                    resetSelectionColors();
                    // Uses ROTATE_M90D, the counterpart of the ROTATE_90D used by
                    // buttonRotateRight.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                }
                break;


                // Leaves without cropping, so CroppedImageHolder.croppedBitmap is not written on
                // this path.
                case R.id.Iv_back_crop:
                    resetSelectionColors();
                    finish();
                    break;
                // openCroppedPreview must run before finish: it reads the crop from cropView and
                // launches FreeCropActivity while this activity is still alive.
                case R.id.buttonDone: {

                    resetSelectionColors();
                    openCroppedPreview();

                    startAppAd.showAd();

                    // the crop screen closes once the preview has been started
                    resetSelectionColors();
                    finish();

                }
                break;
                case R.id.buttonFitImage: {
                    resetSelectionColors();
                    fitImageIcon.setColorFilter(getResources().getColor(R.color.selected));
                    tvFitImage.setTextColor(getResources().getColor(R.color.selected));
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);

                }
                break;
                case R.id.buttonFree: {
                    resetSelectionColors();

                    freeIcon.setColorFilter(getResources().getColor(R.color.selected));
                    tvFree.setTextColor(getResources().getColor(R.color.selected));
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    startAppAd.showAd();

                }
                break;


                case R.id.buttonRotateRight:
                    resetSelectionColors();
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;


                // A fixed 7:5 ratio is set through setCustomRatio rather than a CropMode constant;
                // the user does not enter the numbers.
                case R.id.buttonCustom:
                    resetSelectionColors();

                    customIcon.setColorFilter(getResources().getColor(R.color.selected));
                    tvCustom.setTextColor(getResources().getColor(R.color.selected));
                    cropView.setCustomRatio(7, 5);
                    break;
                case R.id.buttonCircle:
                    resetSelectionColors();

                    ivCircle.setColorFilter(getResources().getColor(R.color.selected));
                    tvCircle.setTextColor(getResources().getColor(R.color.selected));
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                // CIRCLE_SQUARE is a separate mode from the CIRCLE set above.
                case R.id.buttonShowCircleButCropAsSquare:
                    resetSelectionColors();

                    squareCircleIcon.setColorFilter(getResources().getColor(R.color.selected));
                    tvSquareCircle.setTextColor(getResources().getColor(R.color.selected));
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);

                    startAppAd.showAd();

                    break;
            }
        }
    }


    /**
     * Precondition: bindViews has run, because every view field here is assigned only there.
     * Coverage is complete: all ten icons and all ten labels are set to white.
     */
    public final void resetSelectionColors() {

        freeIcon.setColorFilter(getResources().getColor(R.color.white));
        oneToOneIcon.setColorFilter(getResources().getColor(R.color.white));
        fitImageIcon.setColorFilter(getResources().getColor(R.color.white));
        ivRatio34.setColorFilter(getResources().getColor(R.color.white));
        ivRatio43.setColorFilter(getResources().getColor(R.color.white));
        ivRatio916.setColorFilter(getResources().getColor(R.color.white));
        ivRatio169.setColorFilter(getResources().getColor(R.color.white));
        customIcon.setColorFilter(getResources().getColor(R.color.white));
        ivCircle.setColorFilter(getResources().getColor(R.color.white));
        squareCircleIcon.setColorFilter(getResources().getColor(R.color.white));


        tvFree.setTextColor(getResources().getColor(R.color.white));
        tvOneToOne.setTextColor(getResources().getColor(R.color.white));
        tvFitImage.setTextColor(getResources().getColor(R.color.white));
        tvRatio43.setTextColor(getResources().getColor(R.color.white));
        tvRatio34.setTextColor(getResources().getColor(R.color.white));
        tvCustom.setTextColor(getResources().getColor(R.color.white));
        tvCircle.setTextColor(getResources().getColor(R.color.white));
        tvSquareCircle.setTextColor(getResources().getColor(R.color.white));
        tvRatio916.setTextColor(getResources().getColor(R.color.white));
        tvRatio169.setTextColor(getResources().getColor(R.color.white));

    }


    /**
     * Registers the shared listener on thirteen buttons and stores the label and icon views.
     * Clicks can only arrive after onCreate returns, so every field ClickHandler reads is assigned
     * by then.
     */
    public final void bindViews() {
        this.cropView = findViewById(R.id.cropImageView);
        findViewById(R.id.buttonDone).setOnClickListener(this.clickListener);
        findViewById(R.id.Iv_back_crop).setOnClickListener(this.clickListener);

        findViewById(R.id.buttonRotateLeft).setOnClickListener(this.clickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(this.clickListener);



        findViewById(R.id.buttonFitImage).setOnClickListener(this.clickListener);
        findViewById(R.id.button1_1).setOnClickListener(this.clickListener);
        findViewById(R.id.button3_4).setOnClickListener(this.clickListener);
        findViewById(R.id.button4_3).setOnClickListener(this.clickListener);
        findViewById(R.id.button9_16).setOnClickListener(this.clickListener);
        findViewById(R.id.button16_9).setOnClickListener(this.clickListener);
        findViewById(R.id.buttonFree).setOnClickListener(this.clickListener);


        findViewById(R.id.buttonCustom).setOnClickListener(this.clickListener);
        findViewById(R.id.buttonCircle).setOnClickListener(this.clickListener);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(this.clickListener);

        this.tvFree = findViewById(R.id.tv_free);
        this.freeIcon = findViewById(R.id.iv_free);

        this.tvOneToOne = findViewById(R.id.tv_one11);
        this.oneToOneIcon = findViewById(R.id.iv_one11);

        this.tvFitImage = findViewById(R.id.tv_fitImage);
        this.fitImageIcon = findViewById(R.id.iv_fitImage);


        this.tvRatio34 = findViewById(R.id.tv_34);
        this.ivRatio34 = findViewById(R.id.iv_34);
        this.tvRatio43 = findViewById(R.id.tv_43);
        this.ivRatio43 = findViewById(R.id.iv_43);

        this.tvRatio916 = findViewById(R.id.tv_916);
        this.ivRatio916 = findViewById(R.id.iv_916);

        this.tvRatio169 = findViewById(R.id.tv_169);
        this.ivRatio169 = findViewById(R.id.iv_169);


        this.tvCustom = findViewById(R.id.tv_custom);
        this.customIcon = findViewById(R.id.iv_custom);
        this.tvCircle = findViewById(R.id.tv_circle);
        this.ivCircle = findViewById(R.id.iv_circle);
        this.tvSquareCircle = findViewById(R.id.tv_squrecircle);
        this.squareCircleIcon = findViewById(R.id.iv_squrecircle);


    }



    /**
     * Takes the crop from cropView and stores it in the static CroppedImageHolder.croppedBitmap
     * field, replacing any earlier value. It then shrinks that bitmap to the display size and
     * starts FreeCropActivity.
     */
    public void openCroppedPreview() {
        CroppedImageHolder.croppedBitmap = this.cropView.getCroppedBitmap();
        Display display = getWindowManager().getDefaultDisplay();
        // Uses the default display's full width and height as the size limit.
        int screenX = display.getWidth();
        int screenY = display.getHeight();
        // shrink the cropped bitmap to fit the screen, keeping its aspect ratio
        if (CroppedImageHolder.croppedBitmap.getHeight() > CroppedImageHolder.croppedBitmap.getWidth()) {
            if (CroppedImageHolder.croppedBitmap.getHeight() > screenY) {
                CroppedImageHolder.croppedBitmap = Bitmap.createScaledBitmap(CroppedImageHolder.croppedBitmap, (CroppedImageHolder.croppedBitmap.getWidth() * screenY) / CroppedImageHolder.croppedBitmap.getHeight(), screenY, false);
            }
            if (CroppedImageHolder.croppedBitmap.getWidth() > screenX) {
                CroppedImageHolder.croppedBitmap = Bitmap.createScaledBitmap(CroppedImageHolder.croppedBitmap, screenX, (CroppedImageHolder.croppedBitmap.getHeight() * screenX) / CroppedImageHolder.croppedBitmap.getWidth(), false);
            }
        } else {
            // Example, a 4000x3000 crop on the same screen: width 4000>1080 gives 1080 wide by
            // 3000*1080/4000 = 810 high. Since 810 is not above 1920, the height step is skipped.
            // A crop already inside the screen is left at its own size.
            if (CroppedImageHolder.croppedBitmap.getWidth() > screenX) {
                CroppedImageHolder.croppedBitmap = Bitmap.createScaledBitmap(CroppedImageHolder.croppedBitmap, screenX, (CroppedImageHolder.croppedBitmap.getHeight() * screenX) / CroppedImageHolder.croppedBitmap.getWidth(), false);
            }
            if (CroppedImageHolder.croppedBitmap.getHeight() > screenY) {
                CroppedImageHolder.croppedBitmap = Bitmap.createScaledBitmap(CroppedImageHolder.croppedBitmap, (CroppedImageHolder.croppedBitmap.getWidth() * screenY) / CroppedImageHolder.croppedBitmap.getHeight(), screenY, false);
            }

        }
        // FreeCropActivity gets no extras; the bitmap travels only through the static holder
        // field.
        startActivity(new Intent(this, FreeCropActivity.class));


    }

    /**
     * The order matters here. The layout must be set before bindViews can find the views, and
     * bindViews must run before cropView is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop);

        RelativeLayout topBannerLayout = findViewById(R.id.second_layout);
        // Puts a new StartApp Banner view into the top container from the layout.
        topBannerLayout.addView(new Banner(this));

        bindViews();

        // Starts in SQUARE mode even though no option is highlighted yet.
        cropView.setCropMode(CropImageView.CropMode.SQUARE);

        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));


        InputStream imageStream = null;
        try {
            // If the file cannot be opened, imageStream stays null and decoding gives no bitmap.
            imageStream = getContentResolver().openInputStream(imageUri);


        } catch (FileNotFoundException e) {

            e.printStackTrace();

        }

        bitmap = BitmapFactory.decodeStream(imageStream);
        // Closes the stream only if it was opened. A close failure is just logged, because the
        // bitmap has already been decoded by then.
        if (imageStream != null) {
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An image that cannot be opened or decoded leaves nothing to crop.
        if (bitmap == null) {
            Toast.makeText(this, "Can't open this image", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Shows the full decoded image, and the user crops it with the selected mode.
        cropView.setImageBitmap(bitmap);


    }
}
