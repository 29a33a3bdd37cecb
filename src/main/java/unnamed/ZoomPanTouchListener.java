package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on a view, one finger pans it and two fingers pinch-zoom it, through the view's translation
 * and scale.
 */
public class ZoomPanTouchListener implements View.OnTouchListener {
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The parent's coordinates, which stay put while the view moves and scales.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        parentEvent.offsetLocation(view.getLeft(), view.getTop());
        switch (parentEvent.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(parentEvent);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (parentEvent.getPointerCount() > 1) {
                    float scale = startScale * distance(parentEvent) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else {
                    view.setTranslationX(view.getTranslationX() + parentEvent.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + parentEvent.getY() - lastY);
                }
                break;
        }
        // Pans go on from the finger that stays down.
        int index = parentEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP && parentEvent.getActionIndex() == 0 ? 1 : 0;
        lastX = parentEvent.getX(index);
        lastY = parentEvent.getY(index);
        parentEvent.recycle();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
