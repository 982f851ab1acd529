/*
 * These helpers start the launcher activity under Robolectric and then act on it as a user and the
 * system would. launch comes first in each test, since it also points external storage at one
 * folder. showPhoto chains the gallery pick, writePicture, the result hand-back and crop, then
 * calls waitFor until the photo view has a drawable. touch and tap send MotionEvents through
 * dispatchTouchEvent and run the main looper after each one, so posted work such as a layout
 * happens before the next step.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

/** Drives the app as a device and its user would: the launcher, the pickers, the crop, touches. */
final class App {

    private App() {
    }

    /**
     * Starts the activity that the manifest marks as launcher. External storage is laid out as on
     * a device (public folders under its root), in one folder for all tests, since FileProvider
     * keeps the root it read first.
     */
    static MainActivity launch() throws Exception {
        // A path under target resolved from the working directory, so every test uses the same
        // folder.
        Path storage = Paths.get("target", "external-storage").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is read from the manifest's launch intent rather than named here, so the
        // helper follows whatever the manifest marks.
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views have sizes afterwards.
        return (MainActivity) Robolectric.buildActivity(activity.asSubclass(Activity.class), launcher).setup().get();
    }

    /** Writes a width x height picture, left half green and right half blue, as a JPEG. */
    static void writePicture(OutputStream out, int width, int height) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(0, 160, 0));
        // The clip limits the second fill to x from width / 2 on; a width of 300 gives green on
        // columns 0 to 149 and blue on 150 to 299.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(Color.rgb(0, 0, 160));
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        // The stream is closed here, so callers pass a fresh stream and do not close it
        // themselves.
        out.close();
    }

    /** Picks a 300 x 200 picture from the gallery, runs its crop and waits for the photo. */
    static Intent showPhoto(MainActivity activity) throws Exception {
        activity.findViewById(R.id.btnGalary).performClick();
        // The gallery button starts a chooser, and the pick intent itself travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picture = new File(activity.getCacheDir(), "gallery.jpg");
        writePicture(new FileOutputStream(picture), 300, 200);
        // Answers the chooser as if the user had picked that file, after which the activity starts
        // the crop.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropped = crop(activity);
        // The photo may appear only after further looper or thread work, so the helper polls for
        // it.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.iv_img)).getDrawable() != null);
        return cropped;
    }

    /** Runs the crop that the activity started last and hands its result back. */
    static Intent crop(MainActivity activity) {
        ShadowActivity main = shadowOf(activity);
        Intent request = main.getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
        // The crop activity really runs on the request, and its result code and intent are what
        // the main activity gets back.
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(UCropActivity.class, request).setup().get());
        main.receiveResult(request, crop.getResultCode(), crop.getResultIntent());
        return crop.getResultIntent();
    }

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds, and the final assert then fails because the condition is
        // still false.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Advances the paused main looper by 20 ms, and the sleep gives real threads time to
            // post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    /** Dispatches one touch event to the view, at a point in its own coordinates. */
    static void touch(View view, int action, float x, float y, long downTime, long eventTime) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch.
        event.recycle();
        // Running the looper after each event lets the layouts and runnables the event requested
        // happen before the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap: down and up at one point. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, now, now);
        // Both events share one down time and are 50 ms apart, well short of a long press.
        touch(view, MotionEvent.ACTION_UP, x, y, now, now + 50);
    }
}
