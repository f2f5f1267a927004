package talvotia.familyphotoframe;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Values shared between the editors and ShareActivity: the last saved picture, its path and the
 * folder under external storage that saved pictures go to.
 */
public class Glob {

    public static final String SAVE_FOLDER = "FamilyPhotoFrame";
    public static Bitmap finalEditedBitmapImage3;
    public static String savedPath;
    public static Uri scannedUri;
}
