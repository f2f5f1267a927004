/*
 * Shows one three-photo collage layout at a time in the iv_frm container and saves the composed
 * picture as a JPEG. When the activity is created, bind wires the ten layout frames and the save
 * button to onClick, and FragmentCall opens the first layout chosen by Isoft.id. Each frame tap
 * then swaps the layout through openFragment. Saving draws FlMainFrame into a bitmap, writes it
 * under Glob.SAVE_FOLDER on external storage and asks the media scanner to index it. ShareActivity
 * opens only after a successful write, and results pass through the static fields of Glob rather
 * than intent extras.
 */
package talvotia.familyphotoframe.Activityies;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import talvotia.familyphotoframe.Frag.Collage_3_1;
import talvotia.familyphotoframe.Frag.Collage_3_10;
import talvotia.familyphotoframe.Frag.Collage_3_2;
import talvotia.familyphotoframe.Frag.Collage_3_3;
import talvotia.familyphotoframe.Frag.Collage_3_4;
import talvotia.familyphotoframe.Frag.Collage_3_5;
import talvotia.familyphotoframe.Frag.Collage_3_6;
import talvotia.familyphotoframe.Frag.Collage_3_7;
import talvotia.familyphotoframe.Frag.Collage_3_8;
import talvotia.familyphotoframe.Frag.Collage_3_9;
import talvotia.familyphotoframe.Glob;
import talvotia.familyphotoframe.Isoft;
import talvotia.familyphotoframe.R;
import talvotia.familyphotoframe.multiselect.ImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditFrameActivity extends AppCompatActivity implements View.OnClickListener {

    public static boolean isChanged = true;
    public static Uri selectedUri;
    public static String SelectedImg;
    private ImageView saveimg;
    private FrameLayout fl1, fl2, fl3, fl4, fl5, fl6, fl7, fl8, fl9, fl10;
    /**
     * FlMainFrame is the view that getMainFrameBitmap draws into the saved file; iv_frm is the
     * container whose fragment openFragment replaces.
     */
    private FrameLayout FlMainFrame;
    private FrameLayout iv_frm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, because findViewById finds nothing until a content
        // view exists.
        setContentView(R.layout.activity_edit_frame);

        bind();
        FragmentCall();
    }




    private void bind() {
        FlMainFrame = (FrameLayout) findViewById(R.id.FlMainFrame);
        iv_frm = (FrameLayout) findViewById(R.id.iv_frm);

        saveimg = (ImageView) findViewById(R.id.saveimg);
        saveimg.setOnClickListener(this);
        fl1 = (FrameLayout) findViewById(R.id.fl1);
        fl2 = (FrameLayout) findViewById(R.id.fl2);
        fl3 = (FrameLayout) findViewById(R.id.fl3);
        fl4 = (FrameLayout) findViewById(R.id.fl4);
        fl5 = (FrameLayout) findViewById(R.id.fl5);
        fl6 = (FrameLayout) findViewById(R.id.fl6);
        fl7 = (FrameLayout) findViewById(R.id.fl7);
        fl8 = (FrameLayout) findViewById(R.id.fl8);
        fl9 = (FrameLayout) findViewById(R.id.fl9);
        fl10 = (FrameLayout) findViewById(R.id.fl10);

        fl1.setOnClickListener(this);
        fl2.setOnClickListener(this);
        fl3.setOnClickListener(this);
        fl4.setOnClickListener(this);
        fl5.setOnClickListener(this);
        fl6.setOnClickListener(this);
        fl7.setOnClickListener(this);
        fl8.setOnClickListener(this);
        fl9.setOnClickListener(this);
        fl10.setOnClickListener(this);
    }

    /**
     * Ids 1 to 10 map to Collage_3_1 to Collage_3_10; for example, 4 opens Collage_3_4. Any other
     * value opens no fragment, so iv_frm shows only what the layout itself holds.
     */
    private void FragmentCall() {
        if (Isoft.id == 1) {
            openFragment(new Collage_3_1());

        } else if (Isoft.id == 2) {
            openFragment(new Collage_3_2());

        } else if (Isoft.id == 3) {
            openFragment(new Collage_3_3());

        } else if (Isoft.id == 4) {
            openFragment(new Collage_3_4());

        } else if (Isoft.id == 5) {
            openFragment(new Collage_3_5());

        } else if (Isoft.id == 6) {
            openFragment(new Collage_3_6());

        } else if (Isoft.id == 7) {
            openFragment(new Collage_3_7());

        } else if (Isoft.id == 8) {
            openFragment(new Collage_3_8());

        } else if (Isoft.id == 9) {
            openFragment(new Collage_3_9());

        } else if (Isoft.id == 10) {
            openFragment(new Collage_3_10());

        }
    }


    @Override
    public void onClick(View view) {

        // fl1 to fl10 map to the layouts in the same order as FragmentCall, saveimg starts a save,
        // and other ids are ignored.
        switch (view.getId()) {
            case R.id.fl1:
                openFragment(new Collage_3_1());
                break;
            case R.id.fl2:
                openFragment(new Collage_3_2());
                break;
            case R.id.fl3:
                openFragment(new Collage_3_3());
                break;
            case R.id.fl4:
                openFragment(new Collage_3_4());
                break;
            case R.id.fl5:
                openFragment(new Collage_3_5());
                break;
            case R.id.fl6:
                openFragment(new Collage_3_6());
                break;
            case R.id.fl7:
                openFragment(new Collage_3_7());
                break;
            case R.id.fl8:
                openFragment(new Collage_3_8());
                break;
            case R.id.fl9:
                openFragment(new Collage_3_9());
                break;
            case R.id.fl10:
                openFragment(new Collage_3_10());
                break;
            case R.id.saveimg:
                create_Save_Image();
                break;
        }
    }

    /**
     * replace removes the fragment now in iv_frm and adds the new one, and addToBackStack records
     * every switch. commit only schedules the transaction, so the new fragment's views exist after
     * it has run.
     */
    private void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.iv_frm, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super pops one fragment transaction if the back stack has any, but the next lines then
        // start ImagePickerActivity and finish regardless, so a single back press leaves this
        // screen even after several layout switches.
        super.onBackPressed();
        startActivity(new Intent(this, ImagePickerActivity.class));
        finish();
    }

    private void create_Save_Image() {
        Log.v("TAG", "saveImageInCache is called");
        // The bitmap stays referenced from Glob.finalEditedBitmapImage3 after this returns.
        // ShareActivity is started only when saveImage wrote the file.
        Glob.finalEditedBitmapImage3 = getMainFrameBitmap();

        if (saveImage(Glob.finalEditedBitmapImage3))
            startActivity(new Intent(EditFrameActivity.this, ShareActivity.class));
        else
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
    }

    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath() + "/" + Glob.SAVE_FOLDER);
        myDir.mkdirs();

        // The name has one-second resolution, so two saves within the same second get the same
        // name and the second write replaces the first file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = timeStamp + ".jpeg";
        File file = new File(myDir, fileName);
        file.renameTo(file);
        String fileUri = "file://" + root.getAbsolutePath() + "/" + Glob.SAVE_FOLDER + "/" + fileName;
        // Glob.savedPath is assigned inside the log call, before the file is written. The scan
        // callback below may later overwrite it.
        Log.d("cache uri=", Glob.savedPath = root.getAbsolutePath() + "/" + Glob.SAVE_FOLDER + "/" + fileName);
        try {
            OutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. saved is the result of compress and becomes
            // the return value, but the stream is still closed and the scan still requested when
            // compress returns false.
            boolean saved = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Intent pictureIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileUri));
            sendBroadcast(pictureIntent);
            // onScanCompleted runs after the scan finishes on another thread, so Glob.scannedUri
            // may still be unset when ShareActivity starts.
            MediaScannerConnection.scanFile(this, new String[]{Glob.savedPath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Glob.savedPath = path;
                    Glob.scannedUri = uri;
                }
            });
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Bitmap getMainFrameBitmap() {
        // The bitmap has FlMainFrame's current size at 4 bytes per pixel, so 1080 by 1080 takes
        // about 4.7 MB; createBitmap throws if the view has not been laid out and its width or
        // height is 0.
        Bitmap bitmap = Bitmap.createBitmap(FlMainFrame.getWidth(), FlMainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        FlMainFrame.draw(canvas);
        return bitmap;
    }
}
