/*
 * Shows three picked photos in three TouchImageView cells over a background image and lets the
 * user restyle, edit and rearrange them. onCreateView inflates getLayoutId's layout, then bindView
 * gives each cell a rectangle background and click, long-click and drag listeners, and setImages
 * loads the first three entries of image_uris and stores each Uri as its cell's tag. That tag
 * records which image a cell shows: a tap hands it to ImageEditActivity through Isoft, and a
 * returned result replaces the cell and list entry. A drag between cells swaps drawables, tags and
 * list entries, and the public setters change margins, rotation, corners and background.
 */
package talvotia.familyphotoframe.Frag;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import talvotia.familyphotoframe.Activityies.ImageEditActivity;
import talvotia.familyphotoframe.Isoft;
import talvotia.familyphotoframe.R;
import talvotia.familyphotoframe.TouchImageView;
import talvotia.familyphotoframe.multiselect.ImagePickerActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Collage_3_1 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private static final String TAG = Collage_3_1.class.getSimpleName();
    /**
     * Request code sent with ImageEditActivity and matched in onActivityResult.
     */
    public final static int SELECT_URI = 20;

    /**
     * bindView points this static field at ImagePickerActivity.mSelectedImages itself, so set and
     * swap calls here change that shared list, for every collage fragment.
     */
    public static ArrayList<Uri> image_uris = new ArrayList<Uri>();
    TouchImageView ivImg1, ivImg2, ivImg3;
    ImageView ivBackground;
    LinearLayout fl_Container_Fragment;
    Uri uri1, uri2;
    GradientDrawable shapeDrawable1, shapeDrawable2, shapeDrawable3;
    private View rootview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getLayoutId is called here so a subclass's override picks the layout; bindView and
        // setImages then look up iv_Image1 to iv_Image3, iv_Background and fl_Container_Fragment
        // in it, so every such layout needs those ids.
        rootview = inflater.inflate(getLayoutId(), container, false);
        bindView();
        setImages();
        return rootview;
    }


    /**
     * Collage_3_2 to Collage_3_10 override this with their own arrangement of the three cells.
     */
    protected int getLayoutId() {
        return R.layout.fragment_collage_3_1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        image_uris = ImagePickerActivity.mSelectedImages;

        // Each cell gets its own drawable so setCorners can round all three; radius 0 starts them
        // square, all in colorPrimary.
        shapeDrawable1 = new GradientDrawable();
        shapeDrawable1.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable1.setCornerRadius(0);
        int stroke_color = getResources().getColor(R.color.colorPrimary);
        shapeDrawable1.setColor(stroke_color);
        shapeDrawable2 = new GradientDrawable();
        shapeDrawable2.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable2.setCornerRadius(0);
        shapeDrawable2.setColor(stroke_color);
        shapeDrawable3 = new GradientDrawable();
        shapeDrawable3.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable3.setCornerRadius(0);
        shapeDrawable3.setColor(stroke_color);
        fl_Container_Fragment = (LinearLayout) rootview.findViewById(R.id.fl_Container_Fragment);
        ivBackground = (ImageView) rootview.findViewById(R.id.iv_Background);

        ivImg1 = (TouchImageView) rootview.findViewById(R.id.iv_Image1);
        ivImg1.setOnLongClickListener(new dragTouchListener());
        ivImg1.setOnClickListener(this);
        ivImg1.setOnDragListener(this);
        ivImg1.setBackground(shapeDrawable1);
        // Clipping to the background's outline exists from API 21 and lets rounded corners from
        // setCorners also crop the photo; on older versions only the background is rounded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg1.setClipToOutline(true);
        }

        ivImg2 = (TouchImageView) rootview.findViewById(R.id.iv_Image2);
        ivImg2.setOnLongClickListener(new dragTouchListener());
        ivImg2.setOnClickListener(this);
        ivImg2.setOnDragListener(this);
        ivImg2.setBackground(shapeDrawable2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg2.setClipToOutline(true);
        }

        ivImg3 = (TouchImageView) rootview.findViewById(R.id.iv_Image3);
        ivImg3.setOnLongClickListener(new dragTouchListener());
        ivImg3.setOnClickListener(this);
        ivImg3.setOnDragListener(this);
        ivImg3.setBackground(shapeDrawable3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImg3.setClipToOutline(true);
        }
    }

    public void setIvBackground(int resource, int color) {
        ivBackground.setImageResource(resource);
        ivBackground.setBackgroundColor(color);
    }

    public void setOuterMargin(int margin) {
        FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) fl_Container_Fragment.getLayoutParams();
        // Margins of neighbouring views in a LinearLayout add up, so halving makes the spacing
        // equal the value passed: with 20 here and in setInnerMargin, each side gets 10, cells sit
        // 20 apart and 20 from the frame edge.
        margin = margin / 2;
        mlp.setMargins(margin, margin, margin, margin);
        fl_Container_Fragment.setLayoutParams(mlp);
    }

    public void setInnerMargin(int margin) {
        // Cell margins are also set by setRotation, so whichever of the two runs last decides
        // them.
        LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) ivImg1.getLayoutParams();
        margin = margin / 2;
        mlp.setMargins(margin, margin, margin, margin);
        ivImg1.setLayoutParams(mlp);

        mlp = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        mlp.setMargins(margin, margin, margin, margin);
        ivImg2.setLayoutParams(mlp);

        mlp = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        mlp.setMargins(margin, margin, margin, margin);
        ivImg3.setLayoutParams(mlp);
    }
    public void setRotation(int rotation) {
        // margins grow with the rotation's magnitude so rotated images stay inside their cells
        int abs = Math.abs(rotation);
        LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams)ivImg1.getLayoutParams();
        mlp.setMargins(abs, abs, abs, abs);
        ivImg1.setLayoutParams(mlp);
        ivImg1.setRotation(rotation);

        mlp = (LinearLayout.LayoutParams) ivImg2.getLayoutParams();
        mlp.setMargins(abs, abs, abs, abs);
        ivImg2.setLayoutParams(mlp);
        ivImg2.setRotation(rotation);

        mlp = (LinearLayout.LayoutParams) ivImg3.getLayoutParams();
        mlp.setMargins(abs, abs, abs, abs);
        ivImg3.setLayoutParams(mlp);
        ivImg3.setRotation(rotation);
    }

    public void setCorners(int cornerRadius){
        // Only the background drawables change; the photo follows the rounded shape only where
        // setClipToOutline was applied.
        shapeDrawable1.setCornerRadius(cornerRadius);
        shapeDrawable2.setCornerRadius(cornerRadius);
        shapeDrawable3.setCornerRadius(cornerRadius);
    }


    private void setImages() {
        // Needs at least three entries in image_uris, or get throws IndexOutOfBoundsException
        // while the view is built. Each Uri's string is used as a file path, and Picasso decodes
        // it at 700 by 700, showing ic_add while loading and no_image on failure.
        Picasso.with(getActivity()).load(new File(image_uris.get(0).toString())).
                resize(700, 700).
                placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg1);
        Picasso.with(getActivity()).load(new File(image_uris.get(1).toString())).
                resize(700, 700).
                placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg2);
        Picasso.with(getActivity()).load(new File(image_uris.get(2).toString())).
                resize(700, 700).
                placeholder(R.drawable.ic_add)
                .error(R.drawable.no_image)
                .into(ivImg3);
        // Tags are set at once while Picasso loads in the background, so a cell's tag can name its
        // Uri before the image appears.
        ivImg1.setTag(image_uris.get(0));
        ivImg2.setTag(image_uris.get(1));
        ivImg3.setTag(image_uris.get(2));
    }

    @Override
    public void onClick(View v) {
        // The intent carries no extras, so the cell name and Uri in Isoft are the only data this
        // code passes to ImageEditActivity.
        switch (v.getId()) {
            case R.id.iv_Image1:
                Isoft.SelectedImg = "img1";
                Isoft.selectedUri = (Uri) ivImg1.getTag();
                Intent i = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i, SELECT_URI);
                break;
            case R.id.iv_Image2:
                Isoft.SelectedImg = "img2";
                Isoft.selectedUri = (Uri) ivImg2.getTag();
                Intent i1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i1, SELECT_URI);
                break;
            case R.id.iv_Image3:
                Isoft.SelectedImg = "img3";
                Isoft.selectedUri = (Uri) ivImg3.getTag();
                Intent i2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(i2, SELECT_URI);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing isChanged afterwards means a later result is ignored unless isChanged is set
        // true again.
        if (resultCode == Activity.RESULT_OK && requestCode == SELECT_URI && Isoft.isChanged) {
            // For example, a tap on cell 2 sets "img2", so an OK result replaces index 1 and cell
            // 2. setImageURI loads the image at full size without Picasso's resize, and resetting
            // to "" makes a repeated result match no branch.
            if (Isoft.SelectedImg.equals("img1")) {
                image_uris.set(0,Isoft.selectedUri);
                ivImg1.setImageURI(Isoft.selectedUri);
                ivImg1.setTag(Isoft.selectedUri);
                Isoft.SelectedImg = "";
            } else if (Isoft.SelectedImg.equals("img2")) {
                image_uris.set(1,Isoft.selectedUri);
                ivImg2.setImageURI(Isoft.selectedUri);
                ivImg2.setTag(Isoft.selectedUri);
                Isoft.SelectedImg = "";
            } else if (Isoft.SelectedImg.equals("img3")) {
                image_uris.set(2,Isoft.selectedUri);
                ivImg3.setImageURI(Isoft.selectedUri);
                ivImg3.setTag(Isoft.selectedUri);
                Isoft.SelectedImg = "";
            }
            Isoft.isChanged = false;
        }

    }
    @Override
    public boolean onDrag(View v, DragEvent event) {

        int action = event.getAction();
        // Returning true for every action, ACTION_DRAG_STARTED included, keeps each cell receiving
        // events for the rest of the drag so that ACTION_DROP reaches it.
        switch (action) {
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                //get dropped view
                ImageView destination = (ImageView) v;
                //get view being dragged
                ImageView source = (ImageView) (((PassObject) event.getLocalState()).view);
                // Drawables, tags and the two image_uris entries are swapped, so image_uris keeps
                // matching the cells. Dropping a cell onto itself changes nothing.
                Drawable dropped = source.getDrawable();
                source.setImageDrawable(destination.getDrawable());
                destination.setImageDrawable(dropped);
                //swap image tags
                Uri destUri = (Uri) v.getTag();
                v.setTag(source.getTag());
                source.setTag(destUri);
                // After the tag swap v holds the source's Uri. Dropping cell 1 onto cell 3
                // therefore finds destUri at 2 and the source Uri at 0, and swaps entries 2 and 0.
                Collections.swap(image_uris, image_uris.indexOf(destUri), image_uris.indexOf(v.getTag()));

                break;
        }
        return true;
    }

    /**
     * Carries the dragged cell from onLongClick to onDrag as the drag's local state, read back
     * there through getLocalState.
     */
    class PassObject {

        View view;

        PassObject(View view) {
            this.view = view;
        }
    }

    private final class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the drop reads only the local state. The shadow is
            // drawn from the cell itself, and returning true consumes the long press so no click
            // follows it.
            final ClipData dragData = ClipData.newPlainText("", "");
            final View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
            v.startDrag(dragData, myShadow, new PassObject(v), 0);
            return true;
        }
    }
}
