/*
 * Builds a collage on screen: two gallery photos, each cropped in CropImgActivity, sit in img1 and
 * img2 over a frame loaded from assets, and drawable stickers and text images from TextActivity
 * are added as StickerImageView children of mainframe. Toolbar clicks switch which picker strip is
 * shown. Picking a photo starts a crop whose request code, Crop1 or Crop2, decides which slot
 * receives it. Images pass between activities through static fields such as myURI and
 * CropImgActivity.cropped. Saving hides the sticker controls, draws mainframe into a bitmap,
 * writes it as a JPEG under Glob.SAVE_FOLDER, asks the media scanner to index it and opens
 * ShareActivity.
 */
package talvotia.familyphotoframe.PhotoFrame.activityssss;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import talvotia.familyphotoframe.Activityies.ShareActivity;
import talvotia.familyphotoframe.Glob;
import talvotia.familyphotoframe.PhotoFrame.MyTOuch.DemoStickerView;
import talvotia.familyphotoframe.PhotoFrame.MyTOuch.MultiTouchListener;
import talvotia.familyphotoframe.PhotoFrame.MyTOuch.StickerImageView;
import talvotia.familyphotoframe.PhotoFrame.adapter.FrameAdapter;
import talvotia.familyphotoframe.PhotoFrame.adapter.StickerAdapter;
import talvotia.familyphotoframe.R;
import talvotia.familyphotoframe.multiselect.view.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class EditActivity extends AppCompatActivity implements View.OnClickListener
{
    ImageView imgframe,imgsticker,imgglry,imgglry1,imgtext,imgfrm,imgglry2,imgsave;
    ImageView img1,img2;
    private ArrayList<String> FrameList;
    private ArrayList<String> ThumbList;
    private Integer stickerid;
    private int view_id;
    FrameLayout mainframe;
    private StickerImageView sticker;
    public static Bitmap btmframe;
    public static Bitmap photo;
    public static Bitmap bmpFinalSave;
    private static final int PICK_IMAGE = 1;
    /**
     * Set from the gallery result and read by CropImgActivity when it loads, so it must be set
     * before the crop activity starts.
     */
    public static Uri myURI;
    /**
     * Request codes for the crop activity; the code used tells onActivityResult whether the crop
     * goes into img1 or img2.
     */
    public static final int Crop1=6;
    public static final int Crop2=7;
     private static Bitmap photo1;
    private static final int REQ_TEXT = 2;
    HorizontalListView hlstick,hlframe;

    /**
     * Mark which slot the next gallery pick is for; pressing either slot button sets one flag true
     * and the other false.
     */
    boolean blnIsSelected1=false,blnIsSelected2=false;
    private boolean flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       // The sticker list is filled first: hlstick takes its item count when Bind sets its adapter.
       SetSticker();
       Bind();

    }



    private void Bind()
    {

        imgframe=(ImageView) findViewById(R.id.imgframe);
        img1=(ImageView) findViewById(R.id.img1);
        // Each slot gets its own MultiTouchListener instance, and a fresh one is set again when a
        // crop arrives.
        img1.setOnTouchListener(new MultiTouchListener());
       img2=(ImageView) findViewById(R.id.img2);
        img2.setOnTouchListener(new MultiTouchListener());
        hlstick=(HorizontalListView) findViewById(R.id.hlstick);
        imgsticker=(ImageView) findViewById(R.id.imgsticker);
        imgsticker.setOnClickListener(this);
        mainframe=(FrameLayout) findViewById(R.id.mainframe);
        imgglry=(ImageView) findViewById(R.id.imgglry);
        imgglry.setOnClickListener(this);
        imgglry1=(ImageView) findViewById(R.id.imgglry1);
        imgglry1.setOnClickListener(this);
        imgglry2=(ImageView) findViewById(R.id.imgglry2);
        imgglry2.setOnClickListener(this);
        imgtext=(ImageView) findViewById(R.id.imgtext);
        imgtext.setOnClickListener(this);
        imgfrm=(ImageView) findViewById(R.id.imgfrm);
        imgfrm.setOnClickListener(this);
        imgsave=(ImageView) findViewById(R.id.imgsave);
        imgsave.setOnClickListener(this);

        // Adapter positions match stickerIds indices, which the item click below relies on.
        hlstick.setAdapter(new StickerAdapter(this,stickerIds));
        hlstick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                sticker = new StickerImageView(EditActivity.this, onTouchSticker);
                stickerid=stickerIds.get(i);
                sticker.setImageResource(stickerid);
                // The random id lets removeBorder find this sticker in mainframe later; a negative
                // value is negated, so -7 becomes 7.
                view_id = new Random().nextInt();
                if(view_id < 0)
                {
                    view_id = view_id - (view_id * 2);
                }
                sticker.setId(view_id);
                stickerviewId.add(view_id);
                // Tapping a sticker shows its control items; removeBorder hides them again.
                sticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((StickerImageView) v).setControlItemsHidden(false);
                    }
                });
                mainframe.addView(sticker);
            }
        });

        hlframe=(HorizontalListView) findViewById(R.id.hlframe);
        // Both lists are built before the adapter is set. The strip shows ThumbList, but a click
        // opens FrameList at the same position, so the frames and thumb asset folders need
        // matching entries at each index.
        listFrame("frames");
        listThumb("thumb");
        hlframe.setAdapter(new FrameAdapter(ThumbList,this));

        hlframe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
               try
               {
                   AssetManager assetManager = getAssets();
                   // Frames are decoded at click time; on IOException the previous frame and the
                   // open strip stay as they were.
                   InputStream istr = assetManager.open(FrameList.get(position));
                    btmframe= BitmapFactory.decodeStream(istr);
                   istr.close();
                   imgframe.setImageBitmap(btmframe);
                   hlframe.setVisibility(View.GONE);
               }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Collects each entry of the given asset folder as a folder-relative path, so thumb plus a
     * file a.png gives thumb/a.png. If listing throws, the list stays empty and so does the strip.
     */
    private void listThumb(String str){

        ThumbList = new ArrayList<String>();
        ThumbList.clear();
        String[] str_files = null;
        try {
            str_files = this.getResources().getAssets().list(str);

            if (str_files != null)
                for (String s : str_files) {
                    ThumbList.add(str + "/" + s);
                }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like listThumb but fills FrameList, whose entries the frame strip's click handler
     * opens.
     */
    private void listFrame(String str) {
        FrameList = new ArrayList<String>();
        FrameList.clear();
        String[] str_files = null;
        try {
            str_files = this.getResources().getAssets().list(str);
            if (str_files != null)
                for (String s : str_files) {
                    FrameList.add(str + "/" + s);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * stickerIds holds drawable ids in strip order. stickerviewId holds the view id of every
     * sticker and text image added to mainframe, so removeBorder can reach them.
     */
    ArrayList<Integer> stickerIds=new ArrayList<>();
    ArrayList<Integer> stickerviewId=new ArrayList<>();

    /**
     * The order of these calls is the order of the sticker strip.
     */
    private void SetSticker()
    {
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s18);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s20);
        stickerIds.add(R.drawable.s21);
    }

    @Override
    public void onClick(View view) {
        // The panel buttons each show at most one of the sticker strip, the two slot buttons or
        // the frame strip, and hide the rest.
        switch (view.getId())
        {
            case R.id.imgsticker:
                hlstick.setVisibility(View.VISIBLE);
                imgglry2.setVisibility(View.GONE);
                imgglry1.setVisibility(View.GONE);
                hlframe.setVisibility(View.GONE);
                break;
            case R.id.imgglry:
                hlstick.setVisibility(View.GONE);
                imgglry2.setVisibility(View.VISIBLE);
                imgglry1.setVisibility(View.VISIBLE);
                hlframe.setVisibility(View.GONE);
                break;
            case R.id.imgglry1:
                // Only the target slot is recorded here; onActivityResult reads the flag when the
                // gallery returns.
                blnIsSelected1 = true;
                blnIsSelected2 = false;
                openGallery();
                break;
            case R.id.imgglry2:
                blnIsSelected2 = true;
                blnIsSelected1 = false;
                openGallery();
                break;
            case R.id.imgtext:
                hlstick.setVisibility(View.GONE);
                imgglry2.setVisibility(View.GONE);
                imgglry1.setVisibility(View.GONE);
                hlframe.setVisibility(View.GONE);
                startActivityForResult(new Intent(this,TextActivity.class),REQ_TEXT);
                break;
            case R.id.imgfrm:
                hlstick.setVisibility(View.GONE);
                imgglry2.setVisibility(View.GONE);
                imgglry1.setVisibility(View.GONE);
                hlframe.setVisibility(View.VISIBLE);

                break;
            case R.id.imgsave:
               hlstick.setVisibility(View.GONE);
               imgglry2.setVisibility(View.GONE);
                imgglry1.setVisibility(View.GONE);
               hlframe.setVisibility(View.GONE);
                // Sticker controls are hidden before capture so they are not drawn into the saved
                // image.
                removeBorder();
                // Both slots need an image; if either is empty, nothing is captured or saved.
                if(img1.getDrawable()==null || img2.getDrawable()==null)
                {
                    Toast.makeText(this, "First Select Image", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The capture is stored in Glob even if writing the file then fails.
                    Glob.finalEditedBitmapImage3= getbitmap(mainframe);
                    if (saveImage(Glob.finalEditedBitmapImage3))
                        startActivity(new Intent(this, ShareActivity.class));
                    else
                        Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();

                }


                break;
        }
    }
    /**
     * Draws the view and its children at their current on-screen size into a new ARGB_8888 bitmap.
     * The view must already be laid out, since a width or height of zero makes createBitmap throw.
     */
    private Bitmap getbitmap(View v)
    {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        v.draw(c);
        return returnedBitmap;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, named by the current time, into the SAVE_FOLDER
     * directory on external storage. It records the absolute path in Glob.savedPath and returns
     * what compress reports; any exception returns false. Two saves within the same second get the
     * same name, and the second overwrites the first.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File imagesFolder = Environment.getExternalStorageDirectory();

        File newDir = new File(imagesFolder.getAbsolutePath() + "/" + Glob.SAVE_FOLDER);
        newDir.mkdirs();

        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String nowDate = s.format(new Date());
        String _url = nowDate + ".jpeg";

        File newFile = new File(newDir, _url);
        newFile.renameTo(newFile);
        String newPath = "file://" + imagesFolder.getAbsolutePath() + "/" + Glob.SAVE_FOLDER + "/" + _url;
        _url = imagesFolder.getAbsolutePath() + "/" + Glob.SAVE_FOLDER + "/" + _url;
        Log.d("cache uri=",Glob.savedPath = _url);


        try {
            OutputStream out = new FileOutputStream(newFile);
            boolean saved = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Both the broadcast and scanFile ask the media scanner to index the new file.
            // onScanCompleted runs asynchronously, so Glob.scannedUri may still be unset when
            // ShareActivity starts.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(newPath)));
            MediaScannerConnection.scanFile(this, new String[]{Glob.savedPath}, null,
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                        }

                        public void onScanCompleted(String path, Uri uri) {
                            Glob.savedPath = path;
                            Glob.scannedUri = uri;
                        }
                    });
            // The result reflects only the JPEG write; the scan callback may still be pending.
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * The pick comes back to onActivityResult under PICK_IMAGE, so a slot flag must already be
     * set.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled result is ignored, such as backing out of the gallery or the crop screen,
        // and the slots stay unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PICK_IMAGE:
                    // data.getData returns the content URI for the selected Image
                    myURI = data.getData();
                    // If neither flag is set the pick is dropped; only the two slot buttons set
                    // them.
                    if (blnIsSelected1) {
                        try {
                            photo = MediaStore.Images.Media.getBitmap(getContentResolver(),myURI);

                            Intent cropImgIntent = new Intent(EditActivity.this, CropImgActivity.class);
                            startActivityForResult(cropImgIntent, Crop1);

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Image not loaded", Toast.LENGTH_SHORT).show();
                        }

                    } else if (blnIsSelected2) {
                        try {
                            // The full bitmap is also loaded into photo; if that throws, the crop
                            // screen is not started.
                            photo = MediaStore.Images.Media.getBitmap(getContentResolver(),myURI);

                            Intent cropImgIntent = new Intent(EditActivity.this, CropImgActivity.class);
                            startActivityForResult(cropImgIntent, Crop2);
                            // Only the second slot's path hides the slot buttons here.
                            imgglry1.setVisibility(View.GONE);
                            imgglry2.setVisibility(View.GONE);

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Image not loaded", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                // The crop arrives through the static CropImgActivity.cropped, not through the
                // Intent, and a new MultiTouchListener replaces the slot's old one.
                case Crop1: img1.setImageBitmap(CropImgActivity.cropped);
                    img1.setOnTouchListener(new MultiTouchListener());
                    break;
                case Crop2: img2.setImageBitmap(CropImgActivity.cropped);
                    img2.setOnTouchListener(new MultiTouchListener());
                    break;
                case REQ_TEXT:
                    addtext();
                    break;
            }
        }
    }

    /**
     * Adds the bitmap from TextActivity.finalBitmapText as a sticker. It uses the same id scheme
     * as the sticker strip, so removeBorder covers text too.
     */
    private void addtext()
    {
        sticker = new StickerImageView(EditActivity.this, onTouchSticker);
        sticker.setImageBitmap(TextActivity.finalBitmapText);
        view_id = new Random().nextInt();
        if(view_id < 0)
        {
            view_id = view_id - (view_id * 2);
        }
        sticker.setId(view_id);
        stickerviewId.add(view_id);

        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerImageView) v).setControlItemsHidden(false);
            }
        });
        mainframe.addView(sticker);
    }

    /**
     * Passed to each StickerImageView; a touch on any sticker hides the controls of every tracked
     * sticker.
     */
    private DemoStickerView.OnTouchSticker onTouchSticker = new DemoStickerView.OnTouchSticker()
    {
        @Override
        public void onTouchedSticker()
        {
            removeBorder();
        }
    };

    /**
     * Looks up each stored id under mainframe. The instanceof check skips ids with no view there
     * and any non-sticker view that shares the id.
     */
    private void removeBorder()
    {
        for (int i=0 ; i < stickerviewId.size() ; i ++)
        {
            View stickerView = mainframe.findViewById(stickerviewId.get(i));
            if (stickerView instanceof StickerImageView)
                ((StickerImageView) stickerView).setControlItemsHidden(true);
        }
    }


 }
