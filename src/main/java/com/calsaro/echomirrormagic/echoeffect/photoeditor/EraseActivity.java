/*
 * Lets the user erase or restore parts of the bitmap held in ImageEditActivity.sourceBitmap, and
 * writes the edited result back to that same static field on save. Once the layout has been
 * measured, setupDrawing scales the bitmap to the container and stacks two DrawingView instances:
 * a green-tinted copy behind, and the editable image on top. Toolbar clicks switch drawingView
 * between zoom/pan, auto, manual and restore modes, showing the matching option panel and
 * highlight. The seek bar listeners push radius, offset and threshold into drawingView. Undo and
 * redo run on the UI thread behind a short, non-cancellable progress dialog.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import unnamed.ZoomPanTouchListener;
import unnamed.BitmapScaler;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public LinearLayout zoomButton;
    public LinearLayout restoreButton;
    public LinearLayout autoButton;
    public LinearLayout manualButton;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView saveButton;
    public FrameLayout bottomLayer;
    public LinearLayout offsetSeekLayout;
    public SeekBar radiusSeekBar;
    public SeekBar manualOffsetSeekBar;
    public LinearLayout thresholdSeekLayout;
    public SeekBar thresholdSeekBar;
    public SeekBar autoOffsetSeekBar;
    public RelativeLayout mainLayout;
    public ImageView restoreIcon;
    public TextView restoreLabel;
    public ImageView zoomIcon;
    public TextView zoomLabel;
    public ImageView autoIcon;
    public TextView autoLabel;
    public ImageView manualIcon;
    public TextView manualLabel;
    /**
     * Created in setupDrawing, so it is null until the posted runnable has run; the seek listeners
     * and most click cases dereference it.
     */
    public DrawingView drawingView;
    /**
     * Holds the green-tinted copy from createOverlay. It is added to mainLayout before
     * drawingView, so it is drawn underneath it, and only the restore case makes it visible.
     */
    public DrawingView overlayView;
    /**
     * Constructed with the activity itself; its ad is shown only from the save case.
     */
    public StartAppAd startAppAd = new StartAppAd(this);

    public class ShowBitmapRunnable implements Runnable {
        @Override
        public void run() {
            // Reads the static bitmap shared with ImageEditActivity; the save case writes the
            // edited result back into this same field.
            setupDrawing(ImageEditActivity.sourceBitmap);
        }
    }

    public class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps progress to a brush radius with a floor of 10, so the initial progress 18 set
            // in setupDrawing gives a radius of 28.
            drawingView.setRadius(progress + 10);
            drawingView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Seek bar progress is shifted by 300 so that negative offsets can be chosen
            drawingView.setOffset(progress - 300);
            // Both offset seek bars share this listener, so whichever one moves sets the single
            // offset on drawingView: progress 500 gives 200 and progress 0 gives -300. The click
            // cases apply the inverse, offset + 300, when they sync a bar.
            drawingView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reads the bar's progress, which equals the progress argument, and adds 10, so the
            // initial 20 gives a threshold of 30. No redraw is requested here, unlike the other
            // listeners.
            drawingView.setThreshold(seekBar.getProgress() + 10);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        RelativeLayout bannerLayout = findViewById(R.id.second_layout);
        // The banner ad is appended to the second_layout container at startup and is independent
        // of the editing views.
        bannerLayout.addView(new Banner(this));

        bindViews();

    }

    public final void bindViews() {
        backButton = findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);
        zoomButton = findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);
        restoreButton = findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);
        autoButton = findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);
        manualButton = findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);
        redoButton = findViewById(R.id.iv_Redo);
        redoButton.setOnClickListener(this);
        undoButton = findViewById(R.id.iv_Undo);
        undoButton.setOnClickListener(this);
        offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        radiusSeekBar = findViewById(R.id.radius_seekbar);
        manualOffsetSeekBar = findViewById(R.id.offset_seekbar);
        thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        autoOffsetSeekBar = findViewById(R.id.offset_seekbar1);
        // One listener instance serves both the auto and the manual offset bars, so both drive the
        // same drawingView offset.
        OffsetSeekListener offsetSeekListener = new OffsetSeekListener();
        autoOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        manualOffsetSeekBar.setOnSeekBarChangeListener(offsetSeekListener);
        mainLayout = findViewById(R.id.main_rel);
        // Wait for layout so the container has its final size before scaling the bitmap
        mainLayout.post(new ShowBitmapRunnable());
        // These listeners are registered before drawingView exists; the setProgress calls in
        // setupDrawing fire them only after it has been created.
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener());
        thresholdSeekBar.setOnSeekBarChangeListener(new ThresholdSeekListener());
        restoreIcon = findViewById(R.id.image_restore);
        restoreLabel = findViewById(R.id.ttrestore);
        zoomIcon = findViewById(R.id.image_zoom);
        zoomLabel = findViewById(R.id.ttzoom);
        autoIcon = findViewById(R.id.image_auto);
        autoLabel = findViewById(R.id.ttauto);
        manualIcon = findViewById(R.id.image_manual);
        manualLabel = findViewById(R.id.tt_manual);
        bottomLayer = findViewById(R.id.bootmlayer);
        // Starts with every tool icon and label white, so no tool is highlighted.
        resetIconTints();

    }


    /**
     * Clears the highlight from all four tool buttons. Each tool selection calls this first and
     * then tints its own icon and label with the selected colour.
     */
    public final void resetIconTints() {
        manualIcon.setColorFilter(getResources().getColor(R.color.white));
        manualLabel.setTextColor(getResources().getColor(R.color.white));
        autoIcon.setColorFilter(getResources().getColor(R.color.white));
        autoLabel.setTextColor(getResources().getColor(R.color.white));
        restoreIcon.setColorFilter(getResources().getColor(R.color.white));
        restoreLabel.setTextColor(getResources().getColor(R.color.white));
        zoomIcon.setColorFilter(getResources().getColor(R.color.white));
        zoomLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Hides both option panels so that a mode change shows only the panel it turns back on; zoom,
     * back and save leave both hidden.
     */
    public final void hideSeekLayouts() {
        offsetSeekLayout.setVisibility(View.GONE);
        thresholdSeekLayout.setVisibility(View.GONE);
    }


    /**
     * Returns a new bitmap of the same size and config. The source is drawn first, then drawPaint
     * floods the whole canvas with green at alpha 90 of 255 (about 35 percent), so the image stays
     * visible through a green tint.
     */
    public Bitmap createOverlay(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(90);
        canvas.drawBitmap(source, 0.0f, 0.0f, null);
        canvas.drawPaint(paint);
        return result;
    }
    public final void setupDrawing(Bitmap sourceBitmap) {
        drawingView = new DrawingView(this);
        overlayView = new DrawingView(this);
        // Fits the bitmap to the measured mainLayout size. Both views get bitmaps derived from
        // this one scaled image, so their pixels line up.
        Bitmap scaledBitmap = BitmapScaler.scale(sourceBitmap, mainLayout.getWidth(), mainLayout.getHeight());
        drawingView.setImageBitmap(scaledBitmap);
        overlayView.setImageBitmap(createOverlay(scaledBitmap));
        drawingView.setEditable(false);
        drawingView.setMODE(0);
        drawingView.invalidate();
        // Each setProgress below fires its listener when the value changes: offset 500 - 300 =
        // 200, radius 18 + 10 = 28, threshold 20 + 10 = 30.
        manualOffsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout mainRelParent = findViewById(R.id.main_rel_parent);
        // Pins main_rel_parent to the size it has now, using explicit FrameLayout params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mainRelParent.getWidth(), mainRelParent.getHeight());
        // Clears any earlier children and zoom scale before stacking. overlayView is added first
        // so that drawingView is drawn on top of it.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        mainLayout.addView(overlayView);
        mainLayout.addView(drawingView);
        mainRelParent.setLayoutParams(params);
        // The overlay gets mode 5, is not editable, and stays hidden until restore mode is chosen.
        overlayView.setMODE(5);
        overlayView.setEditable(false);
        drawingView.invalidate();
        overlayView.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        // Slides the bottom panel up from 200 pixels below its place. The cases that start it set
        // 500 ms and fillAfter, so the panel stays at its final position.
        Animation animation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (v.getId()) {
            case R.id.iv_Auto:
                resetIconTints();
                hideSeekLayouts();
                autoIcon.setColorFilter(getResources().getColor(R.color.selected));
                autoLabel.setTextColor(getResources().getColor(R.color.selected));
                overlayView.setVisibility(View.GONE);
                // Syncs the auto offset bar with the current offset through the inverse mapping;
                // for example, offset 200 becomes progress 500. This fires OffsetSeekListener,
                // which writes the same offset back.
                autoOffsetSeekBar.setProgress(drawingView.getOffset() + 300);
                thresholdSeekLayout.setVisibility(View.VISIBLE);
                animation.setDuration(500);
                animation.setFillAfter(true);
                bottomLayer.startAnimation(animation);
                drawingView.setEditable(true);
                // Removing the zoom listener lets touches reach drawingView for editing; zoom mode
                // installs it again.
                mainLayout.setOnTouchListener(null);
                drawingView.setMODE(DrawingView.AUTO);
                drawingView.invalidate();
                return;
            case R.id.iv_Back:
                resetIconTints();
                hideSeekLayouts();
                overlayView.setVisibility(View.GONE);
                // Closes without touching ImageEditActivity.sourceBitmap, so the edits are
                // dropped.
                finish();
                return;
            case R.id.iv_Manual:
                resetIconTints();
                hideSeekLayouts();
                manualIcon.setColorFilter(getResources().getColor(R.color.selected));
                manualLabel.setTextColor(getResources().getColor(R.color.selected));
                overlayView.setVisibility(View.GONE);
                manualOffsetSeekBar.setProgress(drawingView.getOffset() + 300);
                drawingView.setEditable(true);
                mainLayout.setOnTouchListener(null);
                drawingView.setMODE(DrawingView.MANUAL);
                drawingView.invalidate();
                offsetSeekLayout.setVisibility(View.VISIBLE);
                animation.setDuration(500);
                animation.setFillAfter(true);
                bottomLayer.startAnimation(animation);
                return;
            case R.id.iv_Redo:
                // The worker thread queues drawingView.redo on the UI thread, sleeps 500 ms, then
                // dismisses this dialog, so the dialog shows for about half a second whatever the
                // redo costs. An exception from the sleep is only logged, and the dismiss still
                // runs.
                final ProgressDialog redoProgress = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoProgress.setCancelable(false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new RedoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoProgress.dismiss();
                    }

                    public class RedoRunnable implements Runnable {
                        @Override
                        public void run() {
                            drawingView.redo();
                        }
                    }
                }).start();
                return;
            case R.id.iv_Restore:
                resetIconTints();
                hideSeekLayouts();
                restoreIcon.setColorFilter(getResources().getColor(R.color.selected));
                restoreLabel.setTextColor(getResources().getColor(R.color.selected));
                // Restore is the only mode that shows the green overlay beneath drawingView, and
                // it shares the manual offset panel.
                overlayView.setVisibility(View.VISIBLE);
                manualOffsetSeekBar.setProgress(drawingView.getOffset() + 300);
                offsetSeekLayout.setVisibility(View.VISIBLE);
                animation.setDuration(500);
                animation.setFillAfter(true);
                bottomLayer.startAnimation(animation);
                drawingView.setEditable(true);
                mainLayout.setOnTouchListener(null);
                drawingView.setMODE(DrawingView.RESTORE);
                drawingView.invalidate();
                return;
            case R.id.iv_Undo:
                // Same pattern as redo: undo is queued on the UI thread and the dialog is
                // dismissed after a 500 ms sleep.
                final ProgressDialog undoProgress = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoProgress.setCancelable(false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new UndoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoProgress.dismiss();
                    }

                    public class UndoRunnable implements Runnable {
                        @Override
                        public void run() {
                            drawingView.undo();
                        }
                    }
                }).start();
                return;
            case R.id.iv_Zoom:
                resetIconTints();
                hideSeekLayouts();
                zoomIcon.setColorFilter(getResources().getColor(R.color.selected));
                zoomLabel.setTextColor(getResources().getColor(R.color.selected));
                overlayView.setVisibility(View.GONE);
                drawingView.setEditable(false);
                // Zoom mode hands touches to ZoomPanTouchListener on mainLayout and makes
                // drawingView non-editable with mode 0, the same mode set at startup.
                mainLayout.setOnTouchListener(new ZoomPanTouchListener());
                drawingView.setMODE(0);
                drawingView.invalidate();
                return;
            case R.id.iv_save:
                resetIconTints();
                hideSeekLayouts();
                // Hands the edited bitmap back through the static field that setupDrawing read
                // from, before the activity closes.
                ImageEditActivity.sourceBitmap = drawingView.getFinalBitmap();
                overlayView.setVisibility(View.GONE);

                finish();
                startAppAd.showAd();
                return;
            default:
                return;
        }
    }
}
