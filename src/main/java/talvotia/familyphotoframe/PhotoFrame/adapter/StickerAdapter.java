/*
 * Adapts a list of drawable resource ids for a Gallery strip. Each position gets a new 64 dp
 * square ImageView, and convertView is ignored.
 */
package talvotia.familyphotoframe.PhotoFrame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One picture per sticker drawable, for EditActivity's sticker strip.
 */
public class StickerAdapter extends ArrayAdapter<Integer> {

    public StickerAdapter(Context context, ArrayList<Integer> stickers) {
        super(context, 0, stickers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        ImageView iv = new ImageView(getContext());
        iv.setLayoutParams(new Gallery.LayoutParams(size, size));
        // The Integer entry is unboxed to the resource id, so every entry must be a drawable id.
        iv.setImageResource(getItem(position));
        return iv;
    }
}
