/*
 * Tests MainActivity through its views, the intents it starts and what it logs. They cover the
 * start state, gallery and camera picks with crop, error toasts, picker bars and ad counting,
 * analytics events and two static helpers. Each test starts a fresh activity with App.launch. Ads
 * and analytics are checked only through Robolectric's captured log lines under the tag "Ads" and
 * FirebaseAnalytics.TAG, so the exact texts of those lines are part of what is checked.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the editing tools, which must not be clickable until a photo is shown.
     */
    private static final int[] TOOLS = {R.id.iv_girl, R.id.iv_effect, R.id.iv_sticker, R.id.iv_frames, R.id.iv_text};

    @Test
    public void startShowsTheEditorWithToolsDisabledAndTheToolBarOpensThePicker() throws Exception {
        MainActivity activity = App.launch();
        assertNotNull(activity.findViewById(R.id.adView));
        // The first "Ads" log line must be the banner request made while launching.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("banner requested"));
        for (int tool : TOOLS) {
            assertFalse(activity.findViewById(tool).isClickable());
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_save_selfie).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom).getVisibility());

        // A tap on the lower bar opens the picker with both the gallery and camera buttons.
        App.tap(activity.findViewById(R.id.bottom1), 10, 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnGalary).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCamera).getVisibility());
    }

    @Test
    public void aGalleryPictureIsCroppedSquareAndShownWithTheToolsEnabled() throws Exception {
        MainActivity activity = App.launch();
        Intent cropped = App.showPhoto(activity);

        Bitmap photo = BitmapFactory.decodeFile(UCrop.getOutput(cropped).getPath());
        // The 300 x 200 picture comes back 200 x 200, so the crop makes it square at its shorter
        // side.
        assertEquals(200, photo.getWidth());
        assertEquals(200, photo.getHeight());
        for (int tool : TOOLS) {
            assertTrue(activity.findViewById(tool).isClickable());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_save_selfie).getVisibility());
        // The picker bar closes once a photo is in.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void aCameraPhotoIsTakenIntoAFileProviderUriAndCropped() throws Exception {
        MainActivity activity = App.launch();
        activity.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo target is a content URI of the app's own provider.
        assertEquals("sparkle.celebrityapps.selfiewithshraddhakapoor.provider", output.getAuthority());
        // Plays the camera by writing a 120 x 160 picture to that URI.
        App.writePicture(activity.getContentResolver().openOutputStream(output), 120, 160);

        // The camera result carries no data, so the activity has to use the URI it passed out.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Bitmap photo = BitmapFactory.decodeFile(UCrop.getOutput(App.crop(activity)).getPath());
        // The 120 x 160 picture becomes 120 x 120.
        assertEquals(120, photo.getWidth());
        assertEquals(120, photo.getHeight());
        App.waitFor(() -> activity.findViewById(R.id.img_save_selfie).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPickWithoutDataAndFailedCropsToast() throws Exception {
        MainActivity activity = App.launch();
        activity.findViewById(R.id.btnGalary).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A pick result with no data URI gives this toast and starts no crop.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals("Can not retrieve selected image.", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg"))));
        // The crop of a file that does not exist fails inside the crop activity, and its error
        // message, which names the file, is shown as the toast.
        Intent failed = App.crop(activity);
        assertEquals(UCrop.getError(failed).getMessage(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.jpg"));

        // A crop started directly and answered OK with an empty intent has no output URI; that
        // gives the other toast and keeps the save button hidden.
        UCrop.of(Uri.EMPTY, Uri.EMPTY).start(activity);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals("Can not retrieved image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_save_selfie).getVisibility());
    }

    @Test
    public void closingAPickerBarRestoresTheBarsAndEverySecondCloseAsksForAnAd() throws Exception {
        MainActivity activity = App.launch();
        // Both the button and the layout close the bar, and each is tried once in turn.
        int[] closes = {R.id.btncancelemoji, R.id.rl_cancel_emoji};
        for (int i = 0; i < closes.length; i++) {
            activity.findViewById(R.id.iv_girl).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom2).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottom1).getVisibility());

            activity.findViewById(closes[i]).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom1).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottom2).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.btncancelemoji).getVisibility());
            // After the first close the stored count reads 2 and no interstitial is asked for;
            // after the second it reads 1 and one is asked for.
            assertEquals(i == 0 ? 2 : 1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("AD_PREFERENCE", 0));
            assertEquals(i, interstitialRequests());
        }
    }

    private static int interstitialRequests() {
        int requests = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // Counts only the log lines that begin with the interstitial request text.
            requests += item.msg.startsWith("interstitial requested") ? 1 : 0;
        }
        return requests;
    }

    @Test
    public void everyToolTapLogsItsEvent() throws Exception {
        MainActivity activity = App.launch();
        int[] buttons = {R.id.btnGalary, R.id.btnCamera, R.id.iv_girl, R.id.iv_effect, R.id.iv_sticker, R.id.iv_frames, R.id.iv_text};
        String[] events = {"Selfie_Select_from_Gallery", "Selfie_Select_from_Camera", "Selfie_Select_Celebrity_Stickerimg",
                "Selfie_Select_Celebrity_Sticker", "Selfie_Select_Emoji", "Selfie_Select_Frames", "Selfie_Add_Text"};
        for (int button : buttons) {
            // No photo is shown, yet the tool buttons still log, since performClick calls the
            // listener whether or not the view is clickable.
            activity.findViewById(button).performClick();
        }
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag(FirebaseAnalytics.TAG);
        // There must be exactly one analytics line per click, in click order.
        assertEquals(events.length, logged.size());
        for (int i = 0; i < events.length; i++) {
            // Each line is the event name followed by the button's view id.
            assertEquals(events[i] + " ButtonID=" + buttons[i], logged.get(i).msg);
        }
    }

    @Test
    public void publicCallsSampleDownAndStartAUri() throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 3000;
        options.outHeight = 4000;
        // The expected values pin calculateInSampleSize: 3000 x 4000 for 1000 x 1000 gives 3, 4000
        // x 100 for 100 x 100 gives 5, and a picture smaller than the request gives 1.
        assertEquals(3, MainActivity.calculateInSampleSize(options, 1000, 1000));
        options.outWidth = 4000;
        options.outHeight = 100;
        assertEquals(5, MainActivity.calculateInSampleSize(options, 100, 100));
        options.outWidth = 50;
        options.outHeight = 50;
        assertEquals(1, MainActivity.calculateInSampleSize(options, 100, 100));

        MainActivity activity = App.launch();
        Uri uri = Uri.parse("file:///sdcard/DCIM/photo.jpg");
        // startWithUri must start an activity whose intent carries the given URI as its data.
        MainActivity.startWithUri(activity, uri);
        assertEquals(uri, shadowOf(activity).getNextStartedActivity().getData());
    }
}
