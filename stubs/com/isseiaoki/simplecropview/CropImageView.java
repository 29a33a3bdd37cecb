/*
 * A crop view that keeps its crop frame in the bitmap's own pixels. setImageBitmap and each ratio
 * change refit the largest frame of that ratio, centred on the image. onDraw scales the image to
 * fit the view and shades everything outside the frame. Touches are mapped back into bitmap pixels
 * to move or resize the frame, and getCroppedBitmap cuts the frame out, masked to an oval in
 * CIRCLE mode.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A small working replacement, written for this project, of a crop view library that no package
 * registry serves. It holds only the members that the crop screen calls: the image is shown fitted
 * in the view with the crop frame over it, and the frame is kept in the bitmap's own pixels.
 */
public class CropImageView extends ImageView {

    public enum CropMode { FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CIRCLE, CIRCLE_SQUARE }

    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    /** How near a corner, in dp, a touch must land to resize the frame in FREE mode. */
    private static final float HANDLE_DP = 24;

    private Bitmap bitmap;
    /** Null for a custom ratio. */
    private CropMode mode = CropMode.FREE;
    private int ratioX = 1;
    private int ratioY = 1;
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The dragged corner: bit 1 the right edge, bit 2 the bottom edge; -1 moves the frame. */
    private int corner = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        fitFrame();
    }

    public void setCropMode(CropMode cropMode) {
        mode = cropMode;
        switch (cropMode) {
            case RATIO_4_3: setRatio(4, 3); break;
            case RATIO_3_4: setRatio(3, 4); break;
            case RATIO_16_9: setRatio(16, 9); break;
            case RATIO_9_16: setRatio(9, 16); break;
            default: setRatio(1, 1); break;
        }
    }

    public void setCustomRatio(int x, int y) {
        mode = null;
        setRatio(x, y);
    }

    private void setRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        fitFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The largest frame of the mode's ratio, centred on the image. */
    private void fitFrame() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float frameWidth = width;
        float frameHeight = height;
        if (mode != CropMode.FREE && mode != CropMode.FIT_IMAGE) {
            frameHeight = width * ratioY / ratioX;
            if (frameHeight > height) {
                frameHeight = height;
                frameWidth = height * ratioX / ratioY;
            }
        }
        frame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        Rect area = new Rect();
        frame.round(area);
        Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        if (mode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, area.width(), area.height()), circlePaint);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, circlePaint);
        return circle;
    }

    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private float left() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float top() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        canvas.save();
        canvas.translate(left(), top());
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, bitmap.getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, bitmap.getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 / scale);
        canvas.drawRect(frame, paint);
        if (mode == CropMode.CIRCLE || mode == CropMode.CIRCLE_SQUARE) {
            canvas.drawOval(frame, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float scale = scale();
        float x = (event.getX() - left()) / scale;
        float y = (event.getY() - top()) / scale;
        float reach = HANDLE_DP * getResources().getDisplayMetrics().density / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = -1;
                // Corners resize the frame only in FREE mode. The library's view also lets
                // fixed-ratio frames be resized, keeping the ratio.
                for (int c = 0; mode == CropMode.FREE && c < 4; c++) {
                    float cornerX = (c & 1) != 0 ? frame.right : frame.left;
                    float cornerY = (c & 2) != 0 ? frame.bottom : frame.top;
                    if (Math.abs(x - cornerX) < reach && Math.abs(y - cornerY) < reach) {
                        corner = c;
                    }
                }
                if (corner < 0 && !frame.contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner < 0) {
                    frame.offset(clamp(x - lastX, -frame.left, bitmap.getWidth() - frame.right),
                            clamp(y - lastY, -frame.top, bitmap.getHeight() - frame.bottom));
                } else {
                    if ((corner & 1) != 0) {
                        frame.right = clamp(x, frame.left + reach, bitmap.getWidth());
                    } else {
                        frame.left = clamp(x, 0, frame.right - reach);
                    }
                    if ((corner & 2) != 0) {
                        frame.bottom = clamp(y, frame.top + reach, bitmap.getHeight());
                    } else {
                        frame.top = clamp(y, 0, frame.bottom - reach);
                    }
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
