/*
 * Queries the media store for every image's file path and shows them in a grid. The user's choice
 * is kept in the static list mSelectedImages, which outlives this activity. A tap adds or removes
 * a path and redraws the grid so the highlight follows. Next starts EditFrameActivity once at
 * least three photos are chosen, then closes the picker.
 */
package talvotia.familyphotoframe.multiselect;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import talvotia.familyphotoframe.Activityies.EditFrameActivity;
import talvotia.familyphotoframe.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's photos. A tap selects or deselects a photo, and Next opens the collage with
 * the selected photos in the order they were tapped.
 */
public class ImagePickerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each entry is Uri.parse of a file path, since Collage_3_1 reads toString() as a path.
     */
    public static ArrayList<Uri> mSelectedImages = new ArrayList<Uri>();
    /**
     * Every path the media store returned, in cursor order; grid positions index into this list.
     */
    private final ArrayList<Uri> images = new ArrayList<Uri>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // The static list still holds the last choice, so clearing it here makes every new picker
        // start with nothing selected.
        mSelectedImages.clear();
        loadImages();

        // Cells are 120 dp tall, and Picasso resizes to the same square. At density 3, for
        // example, each picture is decoded to 360 x 360 px.
        final int size = (int) (120 * getResources().getDisplayMetrics().density);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = (ImageView) convertView;
                // A recycled cell keeps its size, scale type and padding, so only the picture and
                // the highlight are set for each position.
                if (iv == null) {
                    iv = new ImageView(ImagePickerActivity.this);
                    iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setPadding(8, 8, 8, 8);
                }
                Uri uri = images.get(position);
                // The stored Uri is a bare path, so it is wrapped in a File for Picasso.
                Picasso.with(ImagePickerActivity.this).load(new File(uri.toString()))
                        .resize(size, size).centerCrop().into(iv);
                // A selected photo is framed in the primary colour.
                iv.setBackgroundColor(mSelectedImages.contains(uri) ? getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
                return iv;
            }
        };
        GridView gvImages = (GridView) findViewById(R.id.gvImages);
        gvImages.setAdapter(adapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = images.get(position);
                // remove returns false when the photo was not selected, so a first tap adds it and
                // a second tap removes it. A removed photo that is tapped again goes to the end:
                // tapping 3, 0, 2, 2 and then 1 leaves 3, 0, 1.
                if (!mSelectedImages.remove(uri)) {
                    mSelectedImages.add(uri);
                }
                // Redraws the visible cells so each one recomputes its highlight.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    /**
     * A null cursor means the device lists no photos.
     */
    private void loadImages() {
        // Only the DATA column, the file path, is read. With no selection and no sort order, the
        // photos come in the provider's own order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(Uri.parse(cursor.getString(0)));
            }
            cursor.close();
        }
    }

    @Override
    public void onClick(View view) {
        // Every collage layout has three cells.
        if (mSelectedImages.size() < 3) {
            Toast.makeText(this, "Select at least three photos", Toast.LENGTH_SHORT).show();
        } else {
            // More than three photos may be selected; the whole list goes on to the collage.
            startActivity(new Intent(this, EditFrameActivity.class));
            // The picker is closed here. Coming back later builds a new instance, and its onCreate
            // clears the selection.
            finish();
        }
    }
}
