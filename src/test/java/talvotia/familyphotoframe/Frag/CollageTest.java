/*
 * Robolectric tests with native graphics that drive the collage from picking photos through
 * sharing the result. Each test writes three solid-colour JPEGs to a temporary folder, and
 * openCollage puts their paths in ImagePickerActivity.mSelectedImages, starts EditFrameActivity
 * and waits until Picasso has filled all three cells. The tests check the picker's three-photo
 * rule, switching layouts, editing a cell through ImageEditActivity, swapping cells by a drop, the
 * style setters, saving with sharing, and back. mSelectedImages and Glob are static and shared
 * across tests, so each collage test resets the list through openCollage.
 */
package talvotia.familyphotoframe.Frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import talvotia.familyphotoframe.Activityies.EditFrameActivity;
import talvotia.familyphotoframe.Activityies.ImageEditActivity;
import talvotia.familyphotoframe.Activityies.ShareActivity;
import talvotia.familyphotoframe.Glob;
import talvotia.familyphotoframe.Isoft;
import talvotia.familyphotoframe.R;
import talvotia.familyphotoframe.multiselect.ImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/**
 * The collage: pick photos, layouts, editing and swapping cells, style calls, save and share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Path Uris of the three JPEGs, made again for each test. Red and blue are 40 x 40, while
     * green is 60 x 40, so a square crop of green changes its size.
     */
    private Uri red, green, blue;

    /**
     * Writes new files in the rule's folder, which JUnit deletes after each test.
     */
    @Before
    public void setUp() throws IOException {
        red = photo(Color.RED, 40, 40);
        green = photo(Color.GREEN, 60, 40);
        blue = photo(Color.BLUE, 40, 40);
    }

    /**
     * Writes one solid colour as a full-quality JPEG and returns its absolute path as a Uri, the
     * same form the picker stores.
     */
    private Uri photo(int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return Uri.parse(file.getAbsolutePath());
    }

    private EditFrameActivity openCollage() throws InterruptedException {
        // The list is static and outlives activities, so it is reset before each collage opens.
        ImagePickerActivity.mSelectedImages.clear();
        ImagePickerActivity.mSelectedImages.addAll(Arrays.asList(red, green, blue));
        // setup runs create, start and resume, so the first layout's fragment is already attached
        // when this returns.
        EditFrameActivity activity = Robolectric.buildActivity(EditFrameActivity.class).setup().get();
        Collage_3_1 collage = collage(activity);
        // Picasso's placeholder shows until its 700 x 700 picture arrives: its threads decode in
        // real time and hand over after a batch delay on the looper clock.
        for (int i = 0; i < 100 && !(loaded(collage.ivImg1) && loaded(collage.ivImg2) && loaded(collage.ivImg3)); i++) {
            // Each round moves the main looper 300 ms forward and sleeps 50 ms of real time. After
            // 100 rounds, about 5 s of sleeping, the loop gives up, and the test's own assertions
            // see whatever the cells show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(50);
        }
        return activity;
    }

    private static boolean loaded(ImageView cell) {
        // A cell counts as loaded once its bitmap is 700 px wide.
        return ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() == 700;
    }

    private static Collage_3_1 collage(Activity activity) {
        // The fragment is looked up by its container id on each call, because switching layouts
        // replaces it.
        return (Collage_3_1) activity.getFragmentManager().findFragmentById(R.id.iv_frm);
    }

    /** The colour at the centre of what a cell shows. */
    private static int shown(ImageView cell) {
        Bitmap bitmap = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel is rounded to 0 or 255, so JPEG noise such as a red pixel read back as
        // (254, 0, 1) still equals Color.RED.
        return Color.rgb(Color.red(pixel) > 128 ? 255 : 0, Color.green(pixel) > 128 ? 255 : 0, Color.blue(pixel) > 128 ? 255 : 0);
    }

    @Test
    public void pickerNeedsThreePhotosThenOpensTheCollage() {
        // Inserts four media rows named p0 to p3. The later checks rely on grid position i holding
        // photo pi.
        for (int i = 0; i < 4; i++) {
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        }
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gvImages);
        // Tapping 3, 0 and 2, then 2 again to deselect it, leaves two photos selected: p3 and p0.
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 2, 2);
        // Two photos are not enough, so only the toast appears and nothing starts.
        picker.findViewById(R.id.btnNext).performClick();
        assertEquals("Select at least three photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Tapping 1 makes three. Cell 1 is now highlighted and cell 2 is not, so their backgrounds
        // differ.
        grid.performItemClick(null, 1, 1);
        assertNotEquals(((ColorDrawable) grid.getAdapter().getView(1, null, grid).getBackground()).getColor(),
                ((ColorDrawable) grid.getAdapter().getView(2, null, grid).getBackground()).getColor());
        picker.findViewById(R.id.btnNext).performClick();
        assertEquals(EditFrameActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
        // Each entry is the photo's file path, in the order tapped.
        assertEquals(3, ImagePickerActivity.mSelectedImages.size());
        for (int i = 0; i < 3; i++) {
            File file = new File(ImagePickerActivity.mSelectedImages.get(i).toString());
            // "301".charAt(i) gives the expected names in tap order, with 2 dropped.
            assertTrue(file.isAbsolute() && file.getName().startsWith("p" + "301".charAt(i)));
        }
    }

    @Test
    public void firstLayoutShowsThePhotosAndEachThumbnailOpensItsLayout() throws InterruptedException {
        EditFrameActivity activity = openCollage();
        Collage_3_1 collage = collage(activity);
        // The first layout is the base class itself, not one of its subclasses.
        assertEquals(Collage_3_1.class, collage.getClass());
        assertEquals(Color.RED, shown(collage.ivImg1));
        assertEquals(Color.GREEN, shown(collage.ivImg2));
        assertEquals(Color.BLUE, shown(collage.ivImg3));
        // Each cell's tag holds the path Uri of the photo it shows.
        assertEquals(blue, collage.ivImg3.getTag());

        // Thumbnail i opens Collage_3_(i+1). After each switch, the cells must still hold the same
        // photos and be attached.
        int[] thumbnails = {R.id.fl1, R.id.fl2, R.id.fl3, R.id.fl4, R.id.fl5, R.id.fl6, R.id.fl7, R.id.fl8, R.id.fl9, R.id.fl10};
        for (int i = 0; i < thumbnails.length; i++) {
            activity.findViewById(thumbnails[i]).performClick();
            // idle lets the fragment transaction run before the new fragment is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            collage = collage(activity);
            assertEquals("Collage_3_" + (i + 1), collage.getClass().getSimpleName());
            assertEquals(green, collage.ivImg2.getTag());
            assertTrue(collage.ivImg1.isAttachedToWindow() && collage.ivImg3.isAttachedToWindow());
        }
    }

    @Test
    public void savingAnEditPutsItIntoTheCellAndBackingOutChangesNothing() throws InterruptedException {
        EditFrameActivity activity = openCollage();
        Collage_3_1 collage = collage(activity);
        ShadowActivity shadow = shadowOf(activity);

        // Tapping a cell only records the editor intent. The test builds the editor from that
        // intent itself.
        collage.ivImg2.performClick();
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        // Saving at once keeps the crop window's starting square, so the 60 x 40 green photo comes
        // back 40 x 40.
        editor.findViewById(R.id.ivSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result is handed back to the collage by hand, which puts the new path in the cell's
        // tag and in the list.
        shadow.receiveResult(edit, Activity.RESULT_OK, null);
        Uri edited = (Uri) collage.ivImg2.getTag();
        Bitmap square = BitmapFactory.decodeFile(edited.toString());
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        // Only the edited cell's entry changes; red and blue keep their places.
        assertEquals(Arrays.asList(red, edited, blue), ImagePickerActivity.mSelectedImages);

        collage.ivImg1.performClick();
        edit = shadow.getNextStartedActivity();
        editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        // Back finishes without setting a result, so the code stays RESULT_CANCELED and the cell
        // keeps its photo.
        editor.findViewById(R.id.Iv_back_creation).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        shadow.receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals(red, collage.ivImg1.getTag());
        assertEquals(Arrays.asList(red, edited, blue), ImagePickerActivity.mSelectedImages);
    }

    @Test
    public void droppingACellOnAnotherSwapsPhotosTagsAndList() throws InterruptedException {
        Collage_3_1 collage = collage(openCollage());
        Drawable first = collage.ivImg1.getDrawable();
        Drawable third = collage.ivImg3.getDrawable();
        // DragEvent has no public constructor, so reflection builds a drop whose local state names
        // cell 1 as the source.
        DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(drop, "mLocalState", collage.new PassObject(collage.ivImg1));

        // Dropping on cell 3 swaps the two cells' drawables and tags, and the list entries at
        // positions 0 and 2, so red, green, blue becomes blue, green, red.
        collage.onDrag(collage.ivImg3, drop);

        assertSame(third, collage.ivImg1.getDrawable());
        assertSame(first, collage.ivImg3.getDrawable());
        assertEquals(blue, collage.ivImg1.getTag());
        assertEquals(red, collage.ivImg3.getTag());
        assertEquals(Arrays.asList(blue, green, red), ImagePickerActivity.mSelectedImages);
    }

    @Test
    public void styleCallsChangeTheShownCollage() throws InterruptedException {
        Collage_3_1 collage = collage(openCollage());
        // The outer margin is halved with integer division: 21 / 2 gives a 10 px top margin.
        collage.setOuterMargin(21);
        assertEquals(10, ((FrameLayout.LayoutParams) collage.fl_Container_Fragment.getLayoutParams()).topMargin);
        // The inner margin is halved too: 12 gives cell 3 a 6 px left margin.
        collage.setInnerMargin(12);
        assertEquals(6, ((LinearLayout.LayoutParams) collage.ivImg3.getLayoutParams()).leftMargin);
        // Cell 2 turns by -15 degrees and gets a 15 px bottom margin, the size of the angle.
        collage.setRotation(-15);
        assertEquals(-15f, collage.ivImg2.getRotation(), 0f);
        assertEquals(15, ((ViewGroup.MarginLayoutParams) collage.ivImg2.getLayoutParams()).bottomMargin);
        // The radius goes on each cell's GradientDrawable background.
        collage.setCorners(24);
        assertEquals(24f, ((GradientDrawable) collage.ivImg1.getBackground()).getCornerRadius(), 0f);
        // The colour becomes the background view's background, and the drawable id becomes its
        // picture.
        collage.setIvBackground(R.drawable.s1, Color.YELLOW);
        assertEquals(Color.YELLOW, ((ColorDrawable) collage.ivBackground.getBackground()).getColor());
        assertTrue(collage.ivBackground.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void saveWritesTheCollageAndShareSendsIt() throws InterruptedException, IOException {
        EditFrameActivity activity = openCollage();
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.SAVE_FOLDER);
        // A plain file where the save folder belongs makes the first save start nothing. Once the
        // file is deleted, the second save goes through.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.saveimg).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(folder.delete());
        activity.findViewById(R.id.saveimg).performClick();

        File saved = new File(Glob.savedPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Glob.SAVE_FOLDER), saved.getParentFile());
        // Saved names are eight digits, an underscore, six digits, then .jpeg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The picture has the on-screen width of the main frame view.
        assertEquals(activity.findViewById(R.id.FlMainFrame).getWidth(), picture.getWidth());

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The share screen shows the very bitmap the save left in Glob.
        assertSame(Glob.finalEditedBitmapImage3, ((BitmapDrawable) ((ImageView) shareActivity.findViewById(R.id.ivShare)).getDrawable()).getBitmap());
        shareActivity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backOpensAFreshPicker() throws InterruptedException {
        EditFrameActivity activity = openCollage();
        // Back starts a new picker and finishes the collage.
        activity.onBackPressed();
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
