/*
 * Adapts a list of asset paths for a Gallery strip. For each position it builds a new 64 dp square
 * ImageView and decodes that asset into it.
 */
package talvotia.familyphotoframe.PhotoFrame.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One picture per asset path, for EditActivity's frame strip.
 */
public class FrameAdapter extends ArrayAdapter<String> {

    public FrameAdapter(ArrayList<String> paths, Context context) {
        super(context, 0, paths);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new view and opens and decodes its asset
        // again.
        int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        ImageView iv = new ImageView(getContext());
        iv.setLayoutParams(new Gallery.LayoutParams(size, size));
        try {
            // If the asset cannot be opened, the stack trace is printed and the square is returned
            // with no picture.
            InputStream in = getContext().getAssets().open(getItem(position));
            iv.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return iv;
    }
}
