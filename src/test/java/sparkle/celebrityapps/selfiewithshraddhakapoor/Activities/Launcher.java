/*
 * Starts the launcher activity through App.launch and makes no assertions. It draws the whole
 * window into a bitmap the size of the decor view, saves it as a PNG and prints the activity's
 * class and where the file went.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (not one of the tests): launches the activity
 * that the manifest marks as launcher, as a device would, and writes its screen to
 * target/screen.png. Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Activity activity = App.launch();
        View screen = activity.getWindow().getDecorView();
        // The decor view has a size because launch made the activity visible; a zero size would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, the same base the external storage folder
        // in App.launch uses.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; its screen is in target/screen.png");
    }
}
