package talvotia.familyphotoframe.Activityies;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import talvotia.familyphotoframe.Isoft;
import talvotia.familyphotoframe.R;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the photo of the collage cell at Isoft.selectedUri to a square. Saving writes the crop to
 * a new JPEG and leaves its path in Isoft.selectedUri for Collage_3_1.onActivityResult.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_img);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // The cell's Uri holds a plain file path.
        cropImageView.setImageUriAsync(Uri.fromFile(new File(Isoft.selectedUri.toString())));
        cropImageView.setFixedAspectRatio(true);
        findViewById(R.id.ic_roate).setVisibility(View.GONE);
        findViewById(R.id.ivSave).setOnClickListener(this);
        findViewById(R.id.Iv_back_creation).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back, or a photo that could not be read or written, leaves the cell as it was.
        Bitmap cropped = view.getId() == R.id.ivSave ? cropImageView.getCroppedImage() : null;
        if (cropped != null) {
            File file = new File(getFilesDir(), "edit_" + System.currentTimeMillis() + ".jpeg");
            try {
                OutputStream out = new FileOutputStream(file);
                boolean saved = cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                if (!saved) {
                    throw new IOException("The crop was not written to " + file);
                }
                Isoft.selectedUri = Uri.parse(file.getAbsolutePath());
                Isoft.isChanged = true;
                setResult(RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
