package talvotia.familyphotoframe.PhotoFrame.MyTOuch;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view; two fingers also scale it by their change in distance and turn it by
 * their change in angle. A touch that did not move ends in performClick.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float TOUCH_SLOP = 10f;
    private float[] start;
    private float startTranslationX, startTranslationY, startScale, startRotation;
    private boolean moved;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // In the parent's frame a finger keeps its place while the view moves, scales and turns.
        MotionEvent ev = MotionEvent.obtain(event);
        ev.transform(view.getMatrix());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                begin(view, ev, -1);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                begin(view, ev, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                begin(view, ev, ev.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float[] now = measure(ev, -1);
                float dx = now[0] - start[0], dy = now[1] - start[1];
                moved |= Math.hypot(dx, dy) > TOUCH_SLOP || start[2] > 0;
                view.setTranslationX(startTranslationX + dx);
                view.setTranslationY(startTranslationY + dy);
                if (start[2] > 0 && now[2] > 0) {
                    view.setScaleX(startScale * now[2] / start[2]);
                    view.setScaleY(startScale * now[2] / start[2]);
                    view.setRotation(startRotation + now[3] - start[3]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    view.performClick();
                }
                break;
        }
        ev.recycle();
        return true;
    }

    private void begin(View view, MotionEvent ev, int liftedIndex) {
        start = measure(ev, liftedIndex);
        startTranslationX = view.getTranslationX();
        startTranslationY = view.getTranslationY();
        startScale = view.getScaleX();
        startRotation = view.getRotation();
    }

    /**
     * The midpoint, distance and angle of the first two fingers still down; one finger gives its
     * own point and a distance of 0.
     */
    private static float[] measure(MotionEvent ev, int liftedIndex) {
        float[] p = new float[4];
        int n = 0;
        for (int i = 0; i < ev.getPointerCount() && n < 2; i++) {
            if (i != liftedIndex) {
                p[2 * n] = ev.getX(i);
                p[2 * n + 1] = ev.getY(i);
                n++;
            }
        }
        if (n < 2) {
            return new float[]{p[0], p[1], 0, 0};
        }
        float dx = p[2] - p[0], dy = p[3] - p[1];
        return new float[]{(p[0] + p[2]) / 2, (p[1] + p[3]) / 2, (float) Math.hypot(dx, dy),
                (float) Math.toDegrees(Math.atan2(dy, dx))};
    }
}
