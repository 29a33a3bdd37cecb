/*
 * A FrameLayout that wraps a subclass's main view with a border and two corner handles. The delete
 * handle removes the sticker from its parent, and dragging the scale handle turns and scales the
 * sticker about its centre. A drag of the body moves it through setX and setY. A touch that never
 * passes the touch slop counts as a click, and every touch down first calls the listener's
 * onHideControls. The subclass's getMainView runs inside this constructor, so it must work before
 * the subclass's own fields are set.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsaro.echomirrormagic.echoeffect.photoeditor.R;

/**
 * A movable sticker around a main view, with its controls: a border, a handle that deletes it and
 * a handle whose drag scales and rotates it. A drag of the body moves it; a tap is a click.
 */
public abstract class StickerView extends FrameLayout {

    public interface ControlsListener {
        void onHideControls();
    }

    private final ControlsListener controlsListener;
    private final GradientDrawable border = new GradientDrawable();
    private final ImageView deleteHandle;
    private final ImageView scaleHandle;
    private float lastRawX;
    private float lastRawY;
    private boolean moved;
    private double startAngle;
    private double startDistance;
    private float startRotation;
    private float startScale;

    public StickerView(Context context, ControlsListener controlsListener) {
        super(context);
        this.controlsListener = controlsListener;
        // The handles are 24 dp square, converted to pixels with the screen density.
        int handleSize = (int) (24 * getResources().getDisplayMetrics().density);
        LayoutParams mainParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins of half a handle place each handle's centre on a corner of the main view.
        mainParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(getMainView(), mainParams);

        // The border is the main view's background, so that it follows the main view's size.
        border.setStroke(2, Color.WHITE);
        // getMainView is called again here and must return the same view it returned for addView.
        getMainView().setBackground(border);

        deleteHandle = new ImageView(context);
        deleteHandle.setImageResource(R.drawable.sticker_delete);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        addView(deleteHandle, new LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.START));

        scaleHandle = new ImageView(context);
        scaleHandle.setImageResource(R.drawable.sticker_scale);
        scaleHandle.setOnTouchListener(new ScaleRotateListener());
        addView(scaleHandle, new LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.END));
    }

    protected abstract View getMainView();

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE keeps the handles' space in the layout, so the sticker's size stays the same
        // when controls are hidden.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        // An alpha of 0 hides the border stroke while the drawable stays as the background.
        border.setAlpha(hidden ? 0 : 255);
        deleteHandle.setVisibility(visibility);
        scaleHandle.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates, as this view's own move with it.
        float dx = event.getRawX() - lastRawX;
        float dy = event.getRawY() - lastRawY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every touch down calls the listener, including one that ends as a click.
                controlsListener.onHideControls();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning early here skips the update of lastRawX and lastRawY, so dx and dy
                // keep measuring from the touch-down point. The slop test is therefore on total
                // distance, and the first real move jumps by the whole distance so far.
                if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                moved = true;
                setX(getX() + dx);
                setY(getY() + dy);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A touch that never passed the slop is reported as a click.
                    performClick();
                }
                break;
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        return true;
    }

    /**
     * Turns and scales the sticker about its centre as the handle is dragged around it.
     */
    private class ScaleRotateListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int[] parent = new int[2];
            ((View) getParent()).getLocationOnScreen(parent);
            // The finger's position relative to the sticker's centre, in the parent's coordinates.
            // getX includes any translation.
            double x = event.getRawX() - parent[0] - (getX() + getWidth() / 2f);
            double y = event.getRawY() - parent[1] - (getY() + getHeight() / 2f);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // At touch down, the finger's angle and distance from the centre are stored, along
                // with the rotation and scale the sticker already has.
                startAngle = Math.atan2(y, x);
                startDistance = Math.hypot(x, y);
                startRotation = getRotation();
                startScale = getScaleX();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Rotation adds the change in angle. Because screen y points down, atan2 grows
                // clockwise, as View rotation does. A handle that starts at angle 0 and is dragged
                // to 90° adds 90.
                setRotation(startRotation + (float) Math.toDegrees(Math.atan2(y, x) - startAngle));
                // Scale grows with distance from the centre. With a start distance of 100, a
                // current distance of 150 and a start scale of 1, the scale becomes 1.5 on both
                // axes.
                float scale = startScale * (float) (Math.hypot(x, y) / startDistance);
                setScaleX(scale);
                setScaleY(scale);
            }
            return true;
        }
    }
}
