/*
 * Reads the picture that the editor left in the cache file "pic" and shows it. If it decodes, the
 * running MainActivity's saveImage is called, and the path that MainActivity._url holds afterwards
 * is shown. A missing or unreadable file leaves the image empty and saves nothing.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

/**
 * Shows the picture that MainActivity left in the cache file "pic", saves it to the gallery
 * folder through MainActivity.saveImage, and shows where it went.
 */
public class SaveSelfieActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_selfie);
        // decodeFile returns null when the file is missing or is not a picture, and the image view
        // is then given no bitmap.
        Bitmap picture = BitmapFactory.decodeFile(new File(getCacheDir(), "pic").getPath());
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(picture);
        if (picture != null) {
            ((MainActivity) MainActivity.selfieActivity).saveImage(picture);
            ((TextView) findViewById(R.id.tv_saved_path)).setText(MainActivity._url);
        }
    }
}
