/*
 * Checks the frame tool from start to finish. After a photo is shown, the frame grid opens with
 * its seek bar; a tapped frame becomes the overlay at alpha 127, the seek bar sets that alpha, and
 * a drag scrolls the grid to frames not shown at first. Frames are compared by pixels with an
 * ImageView built from the same frameList resource.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    /**
     * Expects a BitmapDrawable in the view; any other drawable makes the cast fail the test.
     */
    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void aTappedFrameIsLaidOverThePhotoAndTheSeekBarSetsItsOpacity() throws Exception {
        MainActivity activity = App.launch();
        App.showPhoto(activity);
        activity.findViewById(R.id.iv_frames).performClick();
        final ViewGroup frames = (ViewGroup) activity.findViewById(R.id.grid_Effect);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekOverlay);
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Rows are added by layout, so the test waits until at least three exist before tapping
        // the third.
        App.waitFor(() -> frames.getChildCount() > 2);
        assertNotNull(((ImageView) frames.getChildAt(0)).getDrawable());

        ImageView overlay = (ImageView) activity.findViewById(R.id.overlay);
        View row = frames.getChildAt(2);
        // Taps the middle of the third row, in the grid's own coordinates.
        App.tap(frames, (row.getLeft() + row.getRight()) / 2f, row.getHeight() / 2f);
        assertTrue(bitmap(overlay).sameAs(bitmap(frame(activity, 2))));
        // 127 is the opacity before the seek bar is moved; after that, the progress value is the
        // alpha.
        assertEquals(127, overlay.getImageAlpha());
        seekBar.setProgress(200);
        assertEquals(200, overlay.getImageAlpha());

        // A drag to the left, held still before lifting so that no fling follows, brings later
        // frames in: the last one shown now is a frame not shown before.
        int shown = frames.getChildCount();
        // The grid must hold more frames than fit on screen, or a drag could show no new ones.
        assertTrue(shown < activity.frameList.size());
        long now = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // The finger goes down 5 pixels inside the right edge and moves to 5 pixels from the left,
        // scrolling by about the grid's width.
        App.touch(frames, MotionEvent.ACTION_DOWN, frames.getWidth() - 5, y, now, now);
        App.touch(frames, MotionEvent.ACTION_MOVE, frames.getWidth() / 2f, y, now, now + 50);
        App.touch(frames, MotionEvent.ACTION_MOVE, 5, y, now, now + 100);
        // A move at the same point 300 ms later brings the velocity near zero, so lifting the
        // finger starts no fling.
        App.touch(frames, MotionEvent.ACTION_MOVE, 5, y, now, now + 400);
        App.touch(frames, MotionEvent.ACTION_UP, 5, y, now, now + 410);
        // Waits for the layout the scroll requested, so the children are the newly shown rows.
        App.waitFor(() -> !frames.isLayoutRequested());
        View last = frames.getChildAt(frames.getChildCount() - 1);
        // Taps the visible middle of the last row, which may reach past the grid's right edge.
        App.tap(frames, (last.getLeft() + Math.min(last.getRight(), frames.getWidth())) / 2f, y);
        int tapped = -1;
        // Finds which frame the overlay now shows by comparing pixels; if several frames match,
        // the last one wins.
        for (int i = 0; i < activity.frameList.size(); i++) {
            tapped = bitmap(overlay).sameAs(bitmap(frame(activity, i))) ? i : tapped;
        }
        // Before the drag the first shown rows were the first positions, so an index at or beyond
        // that count can only have come in through the drag.
        assertTrue("frame " + tapped, tapped >= shown);
    }

    private static ImageView frame(MainActivity activity, int index) {
        ImageView view = new ImageView(activity);
        // getFrmId serves as a drawable resource id here, the same one the grid's frame entry
        // uses.
        view.setImageResource(activity.frameList.get(index).getFrmId());
        return view;
    }
}
