/*
 * Shows the picture left in Glob.finalEditedBitmapImage3 and, when the share button is pressed,
 * offers the JPEG at Glob.savedPath to other apps through the system chooser. It only reads these
 * two values, so they must be set before this activity starts.
 */
package talvotia.familyphotoframe.Activityies;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import talvotia.familyphotoframe.Glob;
import talvotia.familyphotoframe.R;

import java.io.File;

/**
 * Shows the picture an editor just saved, and shares its JPEG file.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.ivShare)).setImageBitmap(Glob.finalEditedBitmapImage3);
        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.savedPath)));
        startActivity(Intent.createChooser(share, "Share"));
    }
}
