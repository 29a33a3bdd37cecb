/*
 * Keeps an editable copy of a picture and changes it by touch. A drag can erase, a tap can clear a
 * colour-matched connected region, or a drag can paint the untouched picture back. setImageBitmap
 * must be called before the view draws or is touched, since it sets the restore shader, the
 * working bitmap and the canvas that onDraw, undo and the touch paths use. Each touch down pushes
 * a snapshot of the working bitmap onto the undo list and empties the redo list. Undo and redo
 * swap whole bitmaps between the two lists and rebind the canvas through useBitmap. onDraw paints
 * the working bitmap unscaled and, while a finger is down in editable mode, a red ring of the
 * brush radius at the edited point.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The eraser's canvas. It draws its bitmap at its own size from the top left, so that a touch's
 * coordinates are the bitmap's pixels. Modes: 0 and 5 only show; 1 erases along a drag; 2 erases
 * the touched colour's connected region; 4 paints the original back along a drag.
 */
public class DrawingView extends ImageView {
    /**
     * Only MANUAL and RESTORE draw on a drag, and only AUTO clears a region. Any other mode value
     * still pushes an undo snapshot on each touch down but leaves the pixels unchanged.
     */
    public static final int MANUAL = 1;
    public static final int AUTO = 2;
    public static final int RESTORE = 4;

    /**
     * The unedited picture, read only through restorePaint's shader. It is never drawn directly
     * and never edited.
     */
    private Bitmap original;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Each entry is a full ARGB_8888 copy taken at a touch down, so every touch adds one whole
     * bitmap's worth of memory. The last entry is the most recent state.
     */
    private final ArrayList<Bitmap> undoSteps = new ArrayList<Bitmap>();
    private final ArrayList<Bitmap> redoSteps = new ArrayList<Bitmap>();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private boolean editable;
    private boolean touching;
    /**
     * Brush radius in bitmap pixels: strokes are twice this wide and the ring uses it as its
     * radius.
     */
    private int radius;
    private int offset;
    private int threshold;
    /**
     * The previous edited point, already shifted up by the offset. Each move draws a segment from
     * here, and onDraw centres the ring on it.
     */
    private float lastX;
    private float lastY;

    public DrawingView(Context context) {
        super(context);
        for (Paint paint : new Paint[]{erasePaint, restorePaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        // CLEAR makes every pixel under the stroke fully transparent, whatever the paint's colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // SRC with the original's shader writes the original's pixels at the same coordinates.
        // Because the working bitmap is a same-size copy, restored pixels line up exactly, and
        // CLAMP repeats the edge pixels beyond the picture.
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        original = bm;
        restorePaint.setShader(new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The copy is mutable ARGB_8888 so the canvas can draw into it and cleared pixels keep
        // alpha 0. The original stays as it was for restoring.
        useBitmap(bm.copy(Bitmap.Config.ARGB_8888, true));
    }

    private void useBitmap(Bitmap bm) {
        bitmap = bm;
        canvas = new Canvas(bm);
        // A new Canvas is needed because a Canvas stays bound to the bitmap it was built on.
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public Bitmap getFinalBitmap() {
        return bitmap;
    }

    public void undo() {
        // An empty list leaves everything as it is. Otherwise the live bitmap moves to redo and
        // the newest snapshot becomes live.
        if (!undoSteps.isEmpty()) {
            redoSteps.add(bitmap);
            useBitmap(undoSteps.remove(undoSteps.size() - 1));
        }
    }

    public void redo() {
        if (!redoSteps.isEmpty()) {
            undoSteps.add(bitmap);
            useBitmap(redoSteps.remove(redoSteps.size() - 1));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes all the room offered, so that a finger held the offset below the image still
        // reaches this view.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas viewCanvas) {
        // The bitmap is drawn at (0, 0) without scaling, so view coordinates are bitmap pixel
        // coordinates. The erase and region code rely on this.
        viewCanvas.drawBitmap(bitmap, 0, 0, null);
        if (editable && touching) {
            viewCanvas.drawCircle(lastX, lastY, radius, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            // Returning false lets touches pass on to other listeners while editing is off.
            return false;
        }
        // The point edited lies the offset above the finger, so that the finger doesn't hide it.
        float x = event.getX();
        float y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before this touch changes anything, so one undo reverts
                // the whole gesture. A new edit empties redo, since those states no longer follow.
                undoSteps.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                redoSteps.clear();
                touching = true;
                if (mode == AUTO) {
                    eraseRegion((int) x, (int) y);
                } else {
                    // A segment from the point to itself draws a round dot of the brush radius, so
                    // a tap without a move still edits.
                    stroke(x, y, x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != AUTO) {
                    stroke(lastX, lastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        // The point is also stored on up and cancel, so a later move that arrives without a new
        // down would draw from the point where the finger left.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void stroke(float fromX, float fromY, float toX, float toY) {
        if (mode == MANUAL || mode == RESTORE) {
            Paint paint = mode == MANUAL ? erasePaint : restorePaint;
            // The stroke width is the diameter, so the line covers the radius on each side of the
            // finger's path. For example, radius 20 gives a 40-pixel band.
            paint.setStrokeWidth(radius * 2);
            canvas.drawLine(fromX, fromY, toX, toY, paint);
        }
    }

    /** Clears the connected region whose colour lies within the threshold of the touched pixel's. */
    private void eraseRegion(int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A point outside the bitmap does nothing. This happens, for example, when the offset
        // pushes the edit point above the top edge.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        boolean[] seen = new boolean[pixels.length];
        // Each pixel is marked seen before it is pushed, so it is pushed at most once and the
        // stack can never hold more than width × height entries.
        int[] stack = new int[pixels.length];
        int size = 0;
        stack[size++] = y * width + x;
        seen[y * width + x] = true;
        while (size > 0) {
            int p = stack[--size];
            // The four neighbours are left, right, up and down. For width 200, the pixel at index
            // 400 is column 0, and its left neighbour 399 is column 199 of the row above; the
            // difference of 199 fails the check below.
            for (int n : new int[]{p - 1, p + 1, p - width, p + width}) {
                // Math.abs(...) > 1 would be a step from one row's end to the next row's start.
                if (n >= 0 && n < pixels.length && Math.abs(n % width - p % width) <= 1 && !seen[n]
                        && near(pixels[n], target)) {
                    seen[n] = true;
                    stack[size++] = n;
                }
            }
            // A pixel is cleared only after its neighbours were tested. Neighbours are compared
            // with the target colour, not with this pixel, so clearing it cannot change later
            // tests.
            pixels[p] = Color.TRANSPARENT;
        }
        // The whole pixel array is written back in one call, after the fill has finished.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean near(int color, int target) {
        // Every channel, alpha included, must lie within the threshold of the target. With
        // threshold 10 and target (255,200,0,0), the colour (255,205,8,0) matches but
        // (255,215,0,0) does not; threshold 0 matches only the exact colour.
        return Math.abs(Color.alpha(color) - Color.alpha(target)) <= threshold
                && Math.abs(Color.red(color) - Color.red(target)) <= threshold
                && Math.abs(Color.green(color) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(target)) <= threshold;
    }
}
