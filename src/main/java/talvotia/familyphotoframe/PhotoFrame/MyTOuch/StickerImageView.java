package talvotia.familyphotoframe.PhotoFrame.MyTOuch;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * A sticker that shows a drawable or a bitmap.
 */
public class StickerImageView extends DemoStickerView {

    private ImageView ivMain;

    public StickerImageView(Context context, OnTouchSticker onTouchSticker) {
        super(context, onTouchSticker);
    }

    /**
     * The superclass constructor asks for the view first, so it is made here on that call.
     */
    @Override
    protected View getMainView() {
        if (ivMain == null) {
            ivMain = new ImageView(getContext());
        }
        return ivMain;
    }

    public void setImageResource(int resId) {
        ivMain.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        ivMain.setImageBitmap(bitmap);
    }
}
