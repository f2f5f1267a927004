package talvotia.familyphotoframe.PhotoFrame.activityssss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import talvotia.familyphotoframe.R;

/**
 * Turns typed text into a picture for a text sticker. On done it leaves the picture in the static
 * field finalBitmapText and returns RESULT_OK to EditActivity.
 */
public class TextActivity extends AppCompatActivity implements View.OnClickListener {

    public static Bitmap finalBitmapText;
    private EditText etText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        etText = (EditText) findViewById(R.id.etText);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String text = etText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setTextSize(48 * getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Transparent around the letters, and just large enough to hold them.
        finalBitmapText = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        new Canvas(finalBitmapText).drawText(text, 0, -metrics.ascent, paint);
        setResult(RESULT_OK);
        finish();
    }
}
