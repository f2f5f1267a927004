package talvotia.familyphotoframe;

import android.net.Uri;

/**
 * Collage state: the layout EditFrameActivity opens first (1 to 10), and the cell that
 * ImageEditActivity is editing with its photo.
 */
public class Isoft {

    public static int id = 1;
    public static String SelectedImg;
    public static Uri selectedUri;
    public static boolean isChanged;
}
