/*
 * Drives EditActivity, and the CropImgActivity and TextActivity it starts, entirely inside
 * Robolectric. The intents it starts are taken from the shadow's queue and their results are
 * handed back with receiveResult. Photos are small JPEGs served at content Uris through the shadow
 * ContentResolver. Gestures are raw MotionEvents dispatched to the views, and outcomes are read
 * from translation, scale, rotation, visibility and shown bitmaps. Some hand-offs go through
 * statics, which the tests set or read directly.
 */
package talvotia.familyphotoframe.PhotoFrame.activityssss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import talvotia.familyphotoframe.Activityies.ShareActivity;
import talvotia.familyphotoframe.Glob;
import talvotia.familyphotoframe.PhotoFrame.MyTOuch.StickerImageView;
import talvotia.familyphotoframe.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * The photo frame editor: photos and crop, frames, stickers, text and save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameTest {

    /**
     * Both fields are rebuilt before each test, so views and stickers never carry over; each
     * getNextStartedActivity call takes the oldest queued intent off the shadow.
     */
    private EditActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /** A photo of that size, its top half red, that the gallery serves at a content Uri. */
    private Uri servedPhoto(int width, int height) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Only the upper half is painted red and the lower half stays transparent, with no red in
        // it, so a test can tell top from bottom by the red channel.
        new Canvas(photo).drawRect(0, 0, width, height / 2, red);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final byte[] bytes = jpeg.toByteArray();
        Uri uri = Uri.parse("content://gallery/" + width + "x" + height);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /**
     * Follows a slot's round trip in order: the pick is answered with the photo, the crop intent
     * sent in reply is run as a real CropImgActivity, its save is clicked, and its result code is
     * handed back.
     */
    private void pickAndCrop(int slot, Uri photo) {
        activity.findViewById(slot).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivity();
        CropImgActivity cropper = Robolectric.buildActivity(CropImgActivity.class, crop).setup().get();
        cropper.findViewById(R.id.ivSave).performClick();
        // No data intent comes back; the cropped picture travels through the static
        // CropImgActivity.cropped.
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), null);
    }

    /** Sends one touch event; xy holds each finger's x and y in the view's own frame. */
    private static void touch(View view, int action, float... xy) {
        // Values come in x,y pairs, so an odd trailing value is dropped; each finger's pointer id
        // is its index.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private StickerImageView lastSticker() {
        // Takes mainframe's newest child as the latest sticker; the cast fails if something else
        // was added last.
        return (StickerImageView) activity.mainframe.getChildAt(activity.mainframe.getChildCount() - 1);
    }

    private static Bitmap shown(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPhotosAreCroppedIntoTheirSlotsAndMoveScaleAndTurn() {
        activity.findViewById(R.id.imgglry).performClick();
        assertEquals(View.VISIBLE, activity.imgglry2.getVisibility());
        // An 80 by 50 photo becomes its centred square of the shorter side, 50 by 50; likewise 30
        // by 70 gives 30 by 30 below.
        pickAndCrop(R.id.imgglry1, servedPhoto(80, 50));
        assertEquals(50, shown(activity.img1).getWidth());
        pickAndCrop(R.id.imgglry2, servedPhoto(30, 70));
        assertEquals(30, shown(activity.img2).getHeight());

        activity.imgglry1.performClick();
        // A cancelled pick starts no crop and leaves the first slot's photo as it was.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertEquals(50, shown(activity.img1).getWidth());

        touch(activity.img1, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging one finger from (10,10) to (40,30) moves the photo by the same 30 and 20.
        touch(activity.img1, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30f, activity.img1.getTranslationX(), 0.01f);
        assertEquals(20f, activity.img1.getTranslationY(), 0.01f);
        touch(activity.img2, MotionEvent.ACTION_DOWN, 10, 10);
        // The second finger's index goes in the action's pointer-index bits; it lands at (30,10),
        // 20 to the right of the first.
        touch(activity.img2, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 30, 10);
        // Moving it to (10,50) grows the span from 20 to 40, giving scale 2, and turns the line
        // between the fingers from horizontal to vertical, 90 degrees.
        touch(activity.img2, MotionEvent.ACTION_MOVE, 10, 10, 10, 50);
        assertEquals(2f, activity.img2.getScaleY(), 0.01f);
        assertEquals(90f, activity.img2.getRotation(), 0.01f);
    }

    @Test
    public void cropShowsThePhotoGoesBackAndTurnsTheCrop() {
        // The cropper is started without an intent, and the photo it shows is set through the
        // static EditActivity.myURI.
        EditActivity.myURI = servedPhoto(80, 50);
        CropImgActivity cropper = Robolectric.buildActivity(CropImgActivity.class).setup().get();
        assertNotNull(cropper.mCropImageView.getDrawable());
        cropper.imgback.performClick();
        assertTrue(cropper.isFinishing());
        assertNull(shadowOf(cropper).getNextStartedActivity());

        cropper.imgrotate.performClick();
        cropper.imgrotate.performClick();
        // Each press of rotate turns the crop view 90 degrees, so two presses give 180.
        assertEquals(180f, cropper.mCropImageView.getRotation(), 0f);
        cropper.findViewById(R.id.ivSave).performClick();
        // The saved 50 by 50 square is upside down, so the photo's red upper half now fills its
        // lower rows: row 45 is red and row 5 is not.
        assertTrue(Color.red(CropImgActivity.cropped.getPixel(25, 45)) > 200);
        assertTrue(Color.red(CropImgActivity.cropped.getPixel(25, 5)) < 60);
    }

    @Test
    public void frameThumbnailLaysTheSameNamedFrameOverThePhotos() throws IOException {
        activity.imgfrm.performClick();
        assertEquals(View.VISIBLE, activity.hlframe.getVisibility());
        String[] thumbs = activity.getAssets().list("thumb");
        assertEquals(thumbs.length, activity.hlframe.getCount());
        activity.hlframe.performItemClick(null, 1, 1);
        // Item 1 of the list, which has one item per file in the thumb assets folder, lays the
        // same-named file from frames over the photos and closes the list.
        assertTrue(shown(activity.imgframe).sameAs(BitmapFactory.decodeStream(activity.getAssets().open("frames/" + thumbs[1]))));
        assertEquals(View.GONE, activity.hlframe.getVisibility());
    }

    @Test
    public void stickersShowTheirOwnControlsMoveAndDelete() {
        activity.imgsticker.performClick();
        assertEquals(View.VISIBLE, activity.hlstick.getVisibility());
        // The sticker list holds 21 items; position 2 shows drawable s3.
        assertEquals(21, activity.hlstick.getCount());
        activity.hlstick.performItemClick(null, 2, 2);
        StickerImageView first = lastSticker();
        assertTrue(shown(first.getChildAt(0)).sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.s3)));
        activity.hlstick.performItemClick(null, 0, 0);
        StickerImageView second = lastSticker();

        // A tap selects a sticker: its child 2, the control checked here, becomes visible and the
        // other sticker's is hidden.
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        touch(first, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, first.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, second.getChildAt(2).getVisibility());

        touch(second, MotionEvent.ACTION_DOWN, 5, 5);
        // A drag from x 5 to x 60 moves the sticker by 55 and, unlike a tap, leaves both stickers'
        // controls hidden.
        touch(second, MotionEvent.ACTION_MOVE, 60, 5);
        touch(second, MotionEvent.ACTION_UP, 60, 5);
        assertEquals(View.INVISIBLE, first.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, second.getChildAt(2).getVisibility());
        assertEquals(55f, second.getTranslationX(), 0.01f);

        // Clicking the first sticker's child 2 removes it from mainframe, so the second one is
        // again the last child.
        first.getChildAt(2).performClick();
        assertEquals(-1, activity.mainframe.indexOfChild(first));
        assertSame(second, lastSticker());
    }

    @Test
    public void typedTextComesBackAsAStickerAndEmptyTextStays() {
        activity.imgtext.performClick();
        Intent text = shadow.getNextStartedActivity();
        TextActivity typing = Robolectric.buildActivity(TextActivity.class, text).setup().get();
        // With the field empty, Done only shows a toast and the typing screen stays open.
        typing.findViewById(R.id.btnDone).performClick();
        assertEquals("Enter some text", ShadowToast.getTextOfLatestToast());
        assertFalse(typing.isFinishing());

        ((EditText) typing.findViewById(R.id.etText)).setText("Hello");
        typing.findViewById(R.id.btnDone).performClick();
        assertTrue(typing.isFinishing());
        // No data comes back; the drawn text arrives as the static TextActivity.finalBitmapText,
        // the very object the new sticker shows.
        shadow.receiveResult(text, shadowOf(typing).getResultCode(), null);
        StickerImageView typed = lastSticker();
        Bitmap sticker = shown(typed.getChildAt(0));
        assertSame(TextActivity.finalBitmapText, sticker);
        assertTrue(sticker.getWidth() > sticker.getHeight());
        // Adding another sticker afterwards does not stop a tap from selecting the text sticker.
        activity.hlstick.performItemClick(null, 0, 0);
        touch(typed, MotionEvent.ACTION_DOWN, 5, 5);
        touch(typed, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, typed.getChildAt(2).getVisibility());
    }

    @Test
    public void saveNeedsBothPhotosThenWritesTheFrameWithoutControls() throws IOException {
        // Cleared so that a path left by an earlier save cannot pass for one made here.
        Glob.savedPath = null;
        activity.hlstick.performItemClick(null, 0, 0);
        activity.img1.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // With only the first photo set, save is refused with a toast and nothing is written or
        // started.
        activity.imgsave.performClick();
        assertEquals("First Select Image", ShadowToast.getTextOfLatestToast());
        assertNull(Glob.savedPath);
        assertNull(shadow.getNextStartedActivity());

        activity.img2.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.SAVE_FOLDER);
        // A plain file sitting where the save folder goes makes the save fail, with a toast and no
        // share screen.
        assertTrue(folder.createNewFile());
        activity.imgsave.performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());
        assertTrue(folder.delete());
        // The controls are shown first so the test can check that save hides them before drawing;
        // the written picture is as wide as mainframe, and the share screen opens afterwards.
        lastSticker().setControlItemsHidden(false);
        activity.imgsave.performClick();
        assertEquals(View.INVISIBLE, lastSticker().getChildAt(2).getVisibility());
        assertEquals(activity.mainframe.getWidth(), BitmapFactory.decodeFile(Glob.savedPath).getWidth());
        assertEquals(ShareActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
