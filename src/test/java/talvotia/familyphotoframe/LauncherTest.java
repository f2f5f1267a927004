/*
 * Resolves every activity in this package that answers a MAIN intent in the LAUNCHER category.
 * Each one is started in Robolectric and checked not to have finished itself, and its title is
 * recorded. Its window's decor view is then drawn into target/screens as a PNG named by the
 * activity's simple class name. The run passes only if exactly two entries turn up, titled Collage
 * and Photo Frame.
 */
package talvotia.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: resolves the manifest's launcher entries, starts each one in Robolectric and writes
 * its first screen to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    @Test
    public void bothLauncherEntriesStartAndShowTheirScreens() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("talvotia.familyphotoframe");
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        List<String> labels = new ArrayList<String>();
        File screens = new File("target/screens");
        screens.mkdirs();
        for (ResolveInfo entry : entries) {
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its decor view has been laid out on the configured screen; at 360dp and xhdpi's
            // density of 2, that screen is 720 pixels wide.
            Activity activity = Robolectric.buildActivity(type).setup().get();
            assertFalse(activity.isFinishing());
            labels.add(activity.getTitle().toString());
            View screen = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so this step also fails if the view was
            // never laid out.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            OutputStream out = new FileOutputStream(new File(screens, type.getSimpleName() + ".png"));
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        assertEquals(2, labels.size());
        // Both titles must be present; the order in which the package manager lists the entries is
        // not relied on.
        assertEquals(true, labels.contains("Collage") && labels.contains("Photo Frame"));
    }
}
