/*
 * An ImageView with no behaviour of its own. Its one constructor takes layout attributes, so it is
 * inflated from XML.
 */
package talvotia.familyphotoframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A collage cell.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
