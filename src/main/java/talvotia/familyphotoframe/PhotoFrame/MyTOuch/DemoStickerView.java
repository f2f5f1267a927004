/*
 * Builds a square sticker as a FrameLayout with three children, added in this order: the
 * subclass's picture inset by half a control size, a stroke border over the same inset area, and a
 * delete button in the top end corner. Every touch goes to one MultiTouchListener, which moves,
 * scales and turns the whole sticker. Each first-finger press calls
 * OnTouchSticker.onTouchedSticker before the listener sees it.
 */
package talvotia.familyphotoframe.PhotoFrame.MyTOuch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import talvotia.familyphotoframe.R;

/**
 * A sticker that the finger moves, scales and turns: the picture from getMainView, with a border
 * and a delete control that setControlItemsHidden shows or hides.
 */
public abstract class DemoStickerView extends FrameLayout {

    /**
     * Called once per gesture, on the first finger's press, before the sticker starts to move.
     */
    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    private final View border;
    private final ImageView delete;

    public DemoStickerView(Context context, final OnTouchSticker onTouchSticker) {
        super(context);
        // The sticker is 120 dp square. At density 2 that is 240 px, so control is 60 px and the
        // picture is inset 30 px on each side.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        int control = size / 4;

        LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The inset is half a control, so the corner delete button covers the picture's corner
        // only by half its width and half its height.
        mainParams.setMargins(control / 2, control / 2, control / 2, control / 2);
        addView(getMainView(), mainParams);

        GradientDrawable stroke = new GradientDrawable();
        stroke.setStroke(3, Color.DKGRAY);
        border = new View(context);
        border.setBackground(stroke);
        // The border shares the picture's params, so it outlines exactly the inset picture; it is
        // added after the picture, so it draws on top of it.
        addView(border, mainParams);

        delete = new ImageView(context);
        delete.setImageResource(R.drawable.btn_delete);
        // Delete detaches the sticker from its parent, which must be a ViewGroup.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(DemoStickerView.this);
            }
        });
        addView(delete, new LayoutParams(control, control, Gravity.TOP | Gravity.END));

        setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
        final MultiTouchListener mover = new MultiTouchListener();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first finger's press is reported. Every event, that one included, still
                // goes on to the mover, and its true result keeps the rest of the gesture coming
                // to this view.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    onTouchSticker.onTouchedSticker();
                }
                return mover.onTouch(v, event);
            }
        });
    }

    /**
     * Called from the constructor, before the subclass's own fields are set.
     */
    protected abstract View getMainView();

    /**
     * The border and the delete button are hidden or shown together. The picture stays visible
     * either way, and the sticker still takes touches.
     */
    public void setControlItemsHidden(boolean isHidden) {
        int visibility = isHidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
    }
}
