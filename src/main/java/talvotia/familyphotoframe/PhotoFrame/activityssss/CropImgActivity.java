/*
 * Lets the user crop the image at EditActivity.myURI with a fixed aspect ratio and turn it in
 * quarter steps, then hands the crop back through the static field cropped. Save stores the crop,
 * turned by the view's current angle, and returns RESULT_OK. Back finishes without setting a
 * result, so the caller receives RESULT_CANCELED.
 */
package talvotia.familyphotoframe.PhotoFrame.activityssss;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import talvotia.familyphotoframe.R;

import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImgActivity extends AppCompatActivity implements View.OnClickListener
{
    CropImageView mCropImageView;
    ImageView imgdone,imgback,imgrotate;
    /**
     * EditActivity reads this in onActivityResult after this activity finishes; it holds only the
     * most recent crop.
     */
    public static Bitmap cropped;
    /**
     * Next step of the rotate cycle: steps 1 to 4 set 90, 180, 270 and 360 degrees, then it wraps
     * back to 1.
     */
    private int rotateStep=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_img);
        Bind();
    }
    private void Bind()
    {
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        imgrotate=(ImageView) findViewById(R.id.ic_roate);
        imgrotate.setOnClickListener(this);
        imgdone=(ImageView) findViewById(R.id.ivSave);
        imgdone.setOnClickListener(this);

        // EditActivity.myURI must be set before this activity starts; EditActivity sets it from
        // the gallery result.
        mCropImageView.setImageUriAsync(EditActivity.myURI);
        mCropImageView.setFixedAspectRatio(true);
        imgback=(ImageView) findViewById(R.id.Iv_back_creation);
        imgback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ivSave:
                cropped = mCropImageView.getCroppedImage();
                // ic_roate turns only the view, so the crop is turned by the same angle.
                Matrix turn = new Matrix();
                turn.setRotate(mCropImageView.getRotation());
                if (cropped != null)
                    cropped = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), turn, true);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.Iv_back_creation:
                finish();
                break;
            case R.id.ic_roate:

                if (rotateStep==1)
                {
                    mCropImageView.setRotation(90f);
                    rotateStep=2;
                }
                else if (rotateStep==2)
                {
                    mCropImageView.setRotation(180f);
                    rotateStep=3;
                }
                else if (rotateStep==3)
                {
                    mCropImageView.setRotation(270f);
                    rotateStep=4;
                }
                else if (rotateStep==4)
                {
                    // 360 looks the same as 0, and the next press sets 90 again, so four presses
                    // make one full turn.
                    mCropImageView.setRotation(360f);
                    rotateStep=1;
                }


                break;
        }
    }
}
