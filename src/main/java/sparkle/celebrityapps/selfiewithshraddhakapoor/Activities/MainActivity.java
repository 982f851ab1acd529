/*
 * Runs a selfie editor: the user picks a photo from the gallery or camera, crops it square with
 * UCrop, then layers stickers from asset folders, a frame overlay with adjustable opacity, and
 * text images from TextActivity on top of it. onCreate calls getView to wire the buttons, and
 * picker results pass through onActivityResult to startCropActivity and then SetImageView, which
 * shows the photo and unlocks the tools. A sticker pick goes from the adapter listener through
 * getSelection to LoadStickerTask, which decodes the asset off the UI thread, then to
 * initBitmapofStiker, which adds a StickerView to stickerContainer and mViews. Saving snapshots
 * and trims frameContainer into the static finalEditedBitmapImage and writes it to the cache on a
 * worker thread before opening SaveSelfieActivity. Closing a tool panel counts toward an
 * interstitial ad that shows on every second close.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sparkle.celebrityapps.selfiewithshraddhakapoor.Adapters.FrameAdapter;
import sparkle.celebrityapps.selfiewithshraddhakapoor.Adapters.SelfieEmoji_Adapter;
import sparkle.celebrityapps.selfiewithshraddhakapoor.Model.FrameObject;
import sparkle.celebrityapps.selfiewithshraddhakapoor.Model.SelfieEmoji_Object;
import sparkle.celebrityapps.selfiewithshraddhakapoor.R;
import sparkle.celebrityapps.selfiewithshraddhakapoor.Singletone;
import sparkle.celebrityapps.selfiewithshraddhakapoor.StickerViews.StickerView;
import sparkle.celebrityapps.selfiewithshraddhakapoor.Utils.ConstantMethod;
import sparkle.celebrityapps.selfiewithshraddhakapoor.Utils.HorizontalListView;
import sparkle.celebrityapps.selfiewithshraddhakapoor.Utils.Utility;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult. The codes for the camera, gallery and text screen
     * are passed to startActivityForResult here, and 444 is used literally for TextActivity.
     */
    private static final int QUIT_SELIE_ACTIVITY = 100;
    private static final int REQUEST_SELECT_PICTURE = 0x01;
    /**
     * Static handoff for the trimmed snapshot. The save click assigns it on the UI thread and
     * create_Save_Image reads it on the worker thread it starts.
     */
    public static Bitmap finalEditedBitmapImage;
    private static final int CAMERA_REQUEST = 105;
    private static final int PREVIEWImage = 3;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage.jpg";
    private static final int FINAL_SAVE = 20;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 4;
    private static final int RE_CAMERA = 1;
    private static final int RE_GALLERY = 2;
    /**
     * Absolute path of the JPEG most recently written by saveImage.
     */
    public static String _url;
    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    public static Activity selfieActivity;
    ImageView effectButton;
    ImageView stickerButton;
    ImageView girlButton;
    RelativeLayout stickerContainer;
    RelativeLayout frameContainer;
    RelativeLayout cancelEmojiLayout;
    ArrayList<FrameObject> frameList;
    InterstitialAd interstitialAd;
    /**
     * Stays false until SetImageView shows a cropped photo. It gates the save click and decides
     * what the bottom1 click shows.
     */
    private Boolean isImgSelected = false;
    private LinearLayout bottom1;
    private RelativeLayout bottom2;
    private RelativeLayout bottom;
    private RelativeLayout ll_main;
    private ImageView iv_ll_main;
    private HorizontalListView grid_Effect;
    private ImageView img_save_selfie;
    private ImageView iv_text;
    boolean stickerEditing = false;
    /**
     * StickerViews in the order they were added. onDeleteClick removes an entry from both this
     * list and stickerContainer.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * The sticker that is in edit mode, or null before the first sticker is added. setCurrentEdit
     * and onEdit switch it, so that at most one sticker shows its controls at a time.
     */
    private StickerView mCurrentView;
    private Bundle bundle;
    private AdView mAdView;
    private List<FrameObject> framedata;
    private boolean isAlreadySave;
    private LinearLayout effects_hor;
    private ImageView frame_overlay;
    private SeekBar seekOverlay;
    private TextView textmsg;
    private ImageView btn_frame;
    private ProgressDialog progressDialog;
    /**
     * Each of the three source lists is cleared and refilled from its asset folder when its tool
     * button is clicked. selectedEmojis collects the flagged entries from all three lists in
     * getSelection.
     */
    private ArrayList<SelfieEmoji_Object> celebrityStickers = new ArrayList<>();
    ArrayList<SelfieEmoji_Object> selectedEmojis = new ArrayList<>();
    private ArrayList<SelfieEmoji_Object> effectStickers = new ArrayList<>();
    private ArrayList<SelfieEmoji_Object> emojiStickers = new ArrayList<>();
    private String mCurrentPhotoPath;
    boolean isEnabled = true;
    private boolean frameSelected;
    /**
     * FileProvider Uri handed to the camera as its output. The CAMERA_REQUEST case crops from this
     * Uri because the camera writes the picture to it.
     */
    Uri cameraImageUri;
    /**
     * Overlay opacity from 0 to 255, mirrored from seekOverlay.
     */
    int overlayAlpha;
    String selectedEventName;
    private List<SelfieEmoji_Object> data;
    private RecyclerView selfieRecyclerView;
    SelfieEmoji_Adapter emojiAdapter;
    FrameAdapter frameAdapter;
    /**
     * adCounter holds the stored click counter that loadAd reads and then increments or resets.
     */
    int pageMode, adCounter;
    ImageButton galleryButton;
    ImageButton cameraButton;
    ImageView cancelEmojiButton;
    ImageView selectedImageView;
    private Uri imageUri;


    /**
     * Shows the cropped photo and switches the screen from picking to editing. handleCropResult is
     * its only caller here. It clears the backgrounds of ll_main, iv_ll_main and frameContainer,
     * and Glide decodes the Uri and scales it to fit selectedImageView.
     */
    private void SetImageView(String in_uri) {

        ll_main.setBackgroundResource(android.R.color.transparent);
        iv_ll_main.setImageBitmap(null);
        iv_ll_main.setBackgroundResource(android.R.color.transparent);
        Glide.with(MainActivity.this).load(in_uri).asBitmap().fitCenter().into(selectedImageView);
        isImgSelected = true;
        if (!isImgSelected) {
            img_save_selfie.setVisibility(View.INVISIBLE);
        } else if (isImgSelected) {
            img_save_selfie.setVisibility(View.VISIBLE);
        }
        // Asks the framework to rebuild the options menu now that an image is present.
        invalidateOptionsMenu();

        frameContainer.setBackgroundResource(android.R.color.transparent);

        // The picker buttons are hidden, so a new photo can't be picked from this screen after one
        // is shown.
        cameraButton.setVisibility(View.GONE);
        galleryButton.setVisibility(View.GONE);
        enableEdit();
    }

    /**
     * Chooses a subsampling factor, not limited to powers of two, for decoding a large image. It
     * expects options whose outWidth and outHeight are already filled in. The factor starts as the
     * smaller of the rounded height and width ratios, then grows until the subsampled pixel count
     * is at most twice the requested count. Example: a 4000x3000 image with a request of 1000x1000
     * gives ratios 3 and 4, so 3. Then 12,000,000 / 9 ≈ 1,333,333 is within the cap of 2,000,000,
     * so 3 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Checks the area after subsampling, because each factor step shrinks both dimensions.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Runs on the worker thread started from the save click. It writes the trimmed snapshot that
     * the click stored in the static finalEditedBitmapImage as PNG to the cache file "pic"
     * (replacing any earlier one), then opens SaveSelfieActivity.
     */
    private void create_Save_Image() {
        Log.v("TAG", "saveImageInCache is called");


        Log.e("finalEditedBitmapImage", finalEditedBitmapImage.toString());

        File cacheDir = MainActivity.this.getBaseContext().getCacheDir();
        // Uses a fixed name in the app cache directory, so there is a single saved file and each
        // save replaces it.
        File file = new File(cacheDir, "pic");
        try {
            FileOutputStream out = new FileOutputStream(file);

            finalEditedBitmapImage.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();


        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // SaveSelfieActivity opens whether or not the write succeeded, because both catches only
        // print the stack trace.
        Intent i = new Intent(MainActivity.this, SaveSelfieActivity.class);
        startActivity(i);
    }

    /**
     * Undoes the locking done in getView: the five tool buttons become clickable, the picker panel
     * (bottom) hides and the tool bar (bottom1) shows.
     */
    private void enableEdit() {
        {

            girlButton.setClickable(true);
            btn_frame.setClickable(true);
            effectButton.setClickable(true);
            stickerButton.setClickable(true);
            iv_text.setClickable(true);
            bottom.setVisibility(View.GONE);
            bottom1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the files in the "celebrity" asset folder and prefixes each with the folder, so that
     * LoadStickerTask can open it through AssetManager. It returns the field itself, so the
     * adapter and getSelection work on the same objects. An empty folder yields an empty list.
     */
    private List<SelfieEmoji_Object> fill_with_data() throws IOException {
        String[] files = getAssets().list("celebrity");
        celebrityStickers.clear();
        for (int i = 0; i < files.length; i++) {
            SelfieEmoji_Object sticker = new SelfieEmoji_Object();
            sticker.emoji_path = "celebrity/" + files[i];
            celebrityStickers.add(sticker);
        }
        return celebrityStickers;
    }

    /**
     * Same as fill_with_data, but for the "sticker_effects" asset folder and the effectStickers
     * list.
     */
    private List<SelfieEmoji_Object> fill_with_effect() throws IOException {
        String[] files = getAssets().list("sticker_effects");
        effectStickers.clear();
        for (int i = 0; i < files.length; i++) {
            SelfieEmoji_Object sticker = new SelfieEmoji_Object();
            sticker.emoji_path = "sticker_effects/" + files[i];
            effectStickers.add(sticker);
        }
        return effectStickers;
    }

    /**
     * Same pattern, reading the "Image_effects" folder into emojiStickers.
     */
    private List<SelfieEmoji_Object> fill_with_sticker() throws IOException {
        String[] files = getAssets().list("Image_effects");
        emojiStickers.clear();
        for (int i = 0; i < files.length; i++) {
            SelfieEmoji_Object sticker = new SelfieEmoji_Object();
            sticker.emoji_path = "Image_effects/" + files[i];
            emojiStickers.add(sticker);
        }
        return emojiStickers;
    }

    // get selected emoji
    private void getEmoji() {
        // The listener belongs to the adapter instance, so each tool click that creates a new
        // adapter must call this again. The pos > -1 check skips negative positions. getSelection
        // then turns the flagged item into a sticker.
        emojiAdapter.setOnItemClickedListner(new SelfieEmoji_Adapter.OnItemClickedListner() {
            @Override
            public void onItemClicked(View view, int pos) {
                if (pos > -1) {
                    emojiAdapter.setSelected(pos);
                    getSelection();
                }
            }
        });
    }

    /**
     * Renders everything inside frameContainer (photo, frame overlay, stickers) into a new bitmap.
     * It then crops away the border rows and columns whose pixels are all Color.TRANSPARENT. Only
     * fully zero pixels count as empty. The scan makes one getPixel call per pixel on the calling
     * thread, which is the UI thread when called from the save click.
     */
    private Bitmap getMainFrameBitmap() {
        // The drawing cache must be enabled for getDrawingCache to return a bitmap. createBitmap
        // copies it, so the copy survives when caching is turned off again below.
        frameContainer.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(frameContainer.getDrawingCache());
        // Bitmap.setConfig only exists from KitKat on, so older devices keep the cache's own
        // config.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        frameContainer.setDrawingCacheEnabled(false);


        int widthOfscreen = bitmap.getWidth();
        int heightOfScreen = bitmap.getHeight();

        // FinalLeft and FinalTop end as the smallest non-zero column and row. FinalRight and
        // FinalBottom end as the count of columns or rows after the largest non-zero one, all
        // starting at the full size.
        int FinalLeft = widthOfscreen;
        int FinalRight = widthOfscreen;
        int FinalTop = heightOfScreen;
        int FinalBottom = heightOfScreen;

        for (int x = 0; x < widthOfscreen; x++) {
            for (int y = 0; y < heightOfScreen; y++) {

                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if (x < FinalLeft) {
                        FinalLeft = x;
                    }
                    if (widthOfscreen - x - 1 < FinalRight) {
                        FinalRight = widthOfscreen - x - 1;
                    }
                    if (y < FinalTop) {
                        FinalTop = y;
                    }
                    if (heightOfScreen - y - 1 < FinalBottom) {
                        FinalBottom = heightOfScreen - y - 1;
                    }
                }
            }
        }
        Log.d("Trimed bitmap", "left:" + FinalLeft + " right:" + FinalRight + " top:" + FinalTop + " bottom:" + FinalBottom);


        // Width is width minus left and right margins. With width 100 and non-zero pixels in
        // columns 10..89: left 10, right 10, width 80. If no pixel is non-zero, the width and
        // height come out negative and createBitmap throws IllegalArgumentException.
        bitmap = Bitmap.createBitmap(bitmap, FinalLeft, FinalTop, widthOfscreen - FinalLeft - FinalRight, heightOfScreen - FinalTop
                - FinalBottom);


        return bitmap;
    }

    /**
     * Builds a path of the form Pictures/<app_name>/IMG_yyyyMMdd_HHmmss.jpg in public external
     * storage. It returns null when the directory can't be created. Two calls within the same
     * second produce the same name.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * Turns whatever the adapter flagged into stickers. Each flag is cleared as it is read, so one
     * click adds each flagged item once, in the order celebrity, effect, emoji.
     */
    private void getSelection() {
        // clear any existing value
        selectedEmojis.clear();
        // collect the selected items from all lists
        for (int i = 0; i < celebrityStickers.size(); i++) {
            if (celebrityStickers.get(i).isSelected) {
                selectedEmojis.add(celebrityStickers.get(i));
            }
            celebrityStickers.get(i).isSelected = false;
        }
        for (int i = 0; i < effectStickers.size(); i++) {
            if (effectStickers.get(i).isSelected) {
                selectedEmojis.add(effectStickers.get(i));
            }
            effectStickers.get(i).isSelected = false;
        }
        for (int i = 0; i < emojiStickers.size(); i++) {
            if (emojiStickers.get(i).isSelected) {
                selectedEmojis.add(emojiStickers.get(i));
            }
            emojiStickers.get(i).isSelected = false;
        }

        String pathImagefolder;
        if (selectedEmojis.size() > 0) {
            // Each collected path starts its own LoadStickerTask, so the stickers appear as their
            // decodes finish.
            for (int i = 0; i < selectedEmojis.size(); i++) {
                pathImagefolder = selectedEmojis.get(i).emoji_path;
                if (pathImagefolder != null) {
                    if (pathImagefolder.length() != -1) {
                        loadBitmapofStickerPhoto(pathImagefolder);

                    }
                }
            }
        }
    }

    /**
     * Binds the views and starts the banner ad request. This activity becomes the click listener
     * for every button handled in onClick.
     */
    private void getView() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        galleryButton = findViewById(R.id.btnGalary);
        galleryButton.setOnClickListener(this);
        cameraButton = findViewById(R.id.btnCamera);
        cameraButton.setOnClickListener(this);
        selectedImageView = findViewById(R.id.iv_img);
        bottom = findViewById(R.id.bottom);
        bottom.setVisibility(View.GONE);
        bottom1 = findViewById(R.id.bottom1);
        bottom2 = findViewById(R.id.bottom2);
        girlButton = findViewById(R.id.iv_girl);
        girlButton.setOnClickListener(this);
        effectButton = findViewById(R.id.iv_effect);
        effectButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);
        cancelEmojiButton = findViewById(R.id.btncancelemoji);
        cancelEmojiButton.setOnClickListener(this);
        cancelEmojiLayout = findViewById(R.id.rl_cancel_emoji);
        cancelEmojiLayout.setOnClickListener(this);
        btn_frame = findViewById(R.id.iv_frames);
        btn_frame.setOnClickListener(this);
        ll_main = findViewById(R.id.ll_main);
        iv_ll_main = findViewById(R.id.iv_ll_main);
        grid_Effect = findViewById(R.id.grid_Effect);
        grid_Effect.setVisibility(View.GONE);
        stickerContainer = findViewById(R.id.img_sticker_edit);
        stickerContainer.removeAllViews();

        seekOverlay = findViewById(R.id.seekOverlay);
        effects_hor = findViewById(R.id.effects_hor);
        effects_hor.setVisibility(View.GONE);
        frame_overlay = findViewById(R.id.overlay);
        frameContainer = findViewById(R.id.main2_frm);
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frameContainer.getLayoutParams();
        // Sets the frame area's height to the screen width. With a full-width container this makes
        // it square, which matches the 1:1 crop.
        frameParams.height = ConstantMethod.getScreenWidth();
        iv_text = findViewById(R.id.iv_text);
        iv_text.setOnClickListener(this);
        frameContainer.setLayoutParams(frameParams);
        // Any touch that reaches the container takes the current sticker out of edit mode.
        // Returning false leaves the container's usual touch handling in place.
        frameContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetFocousofStiker();
                return false;
            }
        });

        // The tools are locked until a photo is shown. This must come after the setOnClickListener
        // calls above, because setting a listener makes a view clickable again.
        if (!isImgSelected) {
            girlButton.setClickable(false);
            btn_frame.setClickable(false);
            effectButton.setClickable(false);
            stickerButton.setClickable(false);
            iv_text.setClickable(false);
        }
        img_save_selfie = findViewById(R.id.img_save_selfie);
        img_save_selfie.setOnClickListener(this);
        // Tapping the tool bar before any photo is chosen reveals the picker panel. After a photo
        // is chosen, it only restores the tool bar.
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isImgSelected) {
                    bottom.setVisibility(View.GONE);
                    bottom1.setVisibility(View.VISIBLE);
                } else {
                    bottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows UCrop's error message when the result carries one, and a generic toast otherwise.
     */
    private void handleCropError(@NonNull Intent result) {

        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(MainActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the cropped file's Uri to SetImageView as a string and keeps the picker panel hidden.
     * A missing output Uri only raises a toast.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            SetImageView(String.valueOf(resultUri));
            bottom.setVisibility(View.GONE);
        } else {
            Toast.makeText(MainActivity.this, "Can not retrieved image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the bitmap in a StickerView that fills stickerContainer and makes it the sticker being
     * edited. A null bitmap, such as one from a failed decode, is ignored, and any exception while
     * adding it is dropped.
     */
    private void initBitmapofStiker(final Bitmap mbitmap) {
        if (mbitmap == null) {
            return;
        }
        try {
            stickerEditing = true;
            final StickerView sticker = new StickerView(this);
            sticker.setBitmap(mbitmap);
            sticker.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onTop(StickerView view) {

                }

                @Override
                public void onDeleteClick() {
                    mViews.remove(sticker);
                    stickerContainer.removeView(sticker);
                }

                @Override
                public void onEdit(StickerView stickerView) {
                    // mCurrentView is non-null here, because setCurrentEdit ran when this sticker
                    // was added.
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    stickerEditing = true;
                    mCurrentView.setInEdit(true);
                }
            });
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            stickerContainer.addView(sticker, param);
            mViews.add(sticker);
            setCurrentEdit(sticker);
        } catch (Exception localException) {
        }
    }

    /**
     * Sets the seek bar's range to 0–255, which is what ImageView.setAlpha(int) takes, and starts
     * it at 127, about half opacity. Each frame pick calls this again, so choosing a frame resets
     * the opacity and replaces the listener.
     */
    private void initShapeAlphaEffect() {
        seekOverlay.setMax(255);
        seekOverlay.setKeyProgressIncrement(1);
        seekOverlay.setProgress(127);
        overlayAlpha = seekOverlay.getProgress();
        frame_overlay.setAlpha(overlayAlpha);
        seekOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                overlayAlpha = seekOverlay.getProgress();
                frame_overlay.setAlpha(overlayAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Counts panel closes in the "AD_PREFERENCE" preference, which starts at 1. Trace: on the
     * first close 1 is odd, so 2 is stored. On the second close 2 is even, so 1 is stored and the
     * interstitial loads and shows once loaded. An ad is therefore requested on every second
     * close.
     */
    private void loadAd() {

        adCounter = ConstantMethod.getPref(MainActivity.this, "AD_PREFERENCE", 1);
        ConstantMethod.getPref(MainActivity.this, "AD_PREFERENCE", adCounter);
        if (adCounter % 2 == 0) {
            ConstantMethod.setPref(MainActivity.this, "AD_PREFERENCE", 1);
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                    super.onAdLoaded();
                }
            });
        }
        else {
            ConstantMethod.setPref(MainActivity.this, "AD_PREFERENCE", adCounter + 1);

        }
    }
    /**
     * AsyncTask instances run only once, so each path gets a new task.
     */
    private void loadBitmapofStickerPhoto(String path) {
        new LoadStickerTask().execute(path);
    }

    /**
     * Hides the handles of the current sticker, if there is one. Callers use it before opening
     * another tool or taking the snapshot.
     */
    private void resetFocousofStiker() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to <external
     * storage>/<Edit_Folder_name>/yyyyMMdd_HHmmss.jpg, records the path in _url and sends a media
     * scanner broadcast. Names only change once a second, so two saves within the same second
     * write to the same file.
     */
    void saveImage(Bitmap bitmap) {
        isAlreadySave = true;
        Log.v("TAG", "saveImageInCache is called");
        File dir = Environment.getExternalStorageDirectory();
        String path = dir.getAbsolutePath() + "/" + Utility.Edit_Folder_name;
        File dire = new File(path);
        dire.mkdirs();
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File file = new File(dire, fileName);
        file.renameTo(file);
        String root = "file://" + dir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + fileName;
        _url = dir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + fileName;
        Log.d("cache uri=", root);

        FileOutputStream fos;

        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(root))));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Rebuilds the frame list each time the frames tool opens. Each FrameObject pairs two
     * drawables: the adapter shows the entries, and the click handler applies getFrmId as the
     * overlay.
     */
    private void setArraylistForFrame() {
        frameList = new ArrayList<FrameObject>();
        frameList.add(new FrameObject(R.drawable.e0_thumb, R.drawable.e0));
        frameList.add(new FrameObject(R.drawable.h_1, R.drawable.h1));
        frameList.add(new FrameObject(R.drawable.h_2, R.drawable.h2));
        frameList.add(new FrameObject(R.drawable.h_3, R.drawable.h3));
        frameList.add(new FrameObject(R.drawable.h_8, R.drawable.h8));
        frameList.add(new FrameObject(R.drawable.h_9, R.drawable.h9));
        frameList.add(new FrameObject(R.drawable.h_10, R.drawable.h10));
        frameList.add(new FrameObject(R.drawable.h_11, R.drawable.h11));
        frameList.add(new FrameObject(R.drawable.h_12, R.drawable.h12));
        frameList.add(new FrameObject(R.drawable.h_13, R.drawable.h13));
        frameList.add(new FrameObject(R.drawable.h_14, R.drawable.h14));
        frameList.add(new FrameObject(R.drawable.h_15, R.drawable.h15));
        frameList.add(new FrameObject(R.drawable.h_16, R.drawable.h16));
        frameList.add(new FrameObject(R.drawable.h_17, R.drawable.h17));
        frameList.add(new FrameObject(R.drawable.h_18, R.drawable.h18));
        frameList.add(new FrameObject(R.drawable.h_19, R.drawable.h19));
        frameList.add(new FrameObject(R.drawable.h_20, R.drawable.h20));
        frameList.add(new FrameObject(R.drawable.h_21, R.drawable.h21));
        frameList.add(new FrameObject(R.drawable.h_22, R.drawable.h22));
        frameList.add(new FrameObject(R.drawable.h_23, R.drawable.h23));
        frameList.add(new FrameObject(R.drawable.h_24, R.drawable.h24));
        frameList.add(new FrameObject(R.drawable.h_25, R.drawable.h25));
    }

    /**
     * Moves edit mode from the previous sticker to the given one. Exceptions are dropped.
     */
    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            mCurrentView.setInEdit(true);
        } catch (Exception e) {
        }
    }

    /**
     * Fills grid_Effect with the frames. Picking one sets it on frame_overlay with
     * ScaleType.MATRIX, which draws it through the view's image matrix rather than fitting it to
     * the view, and then resets the opacity slider. Both branches of the check keep the grid
     * visible.
     */
    private void setEffectList() {
        setArraylistForFrame();

        frameAdapter = new FrameAdapter(MainActivity.this, frameList);
        grid_Effect.setAdapter(frameAdapter);
        grid_Effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                frameSelected = true;
                frame_overlay.setImageDrawable(getResources().getDrawable(frameList.get(position).getFrmId()));
                frame_overlay.setScaleType(ImageView.ScaleType.MATRIX);

                initShapeAlphaEffect();
                frameSelected = true;
                if (frameSelected) {
                    grid_Effect.setVisibility(View.VISIBLE);
                } else {
                    grid_Effect.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void startCropActivity(@NonNull Uri uri) {
        // The timestamp makes each crop destination a separate cache file, except for crops within
        // the same second.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        String destinationFileName = timeStamp+SAMPLE_CROPPED_IMAGE_NAME;
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        // square crop without free-style resizing
        uCrop.withAspectRatio(1.0F, 1.0F);
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(false);
        uCrop.withOptions(options);
        uCrop.start(MainActivity.this);
    }

    /**
     * Starts an activity from an intent that carries only the given data Uri, with no action or
     * component set.
     */
    public static void startWithUri(@NonNull Context context, @NonNull Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * The FileProvider authority must match the provider declared for this package. The camera
     * writes the full-size picture to the Uri, and the Uri is kept in cameraImageUri for the
     * result handler.
     */
    private void takeFromCamera() {
        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageUri = FileProvider.getUriForFile(this, "sparkle.celebrityapps.selfiewithshraddhakapoor.provider", getOutputMediaFile());
        in.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        in.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(in, CAMERA_REQUEST);
    }

    /**
     * Opens a chooser for any image. CATEGORY_OPENABLE limits it to sources whose Uri can be
     * opened as a stream, which UCrop needs in order to read the picture.
     */
    private void takeFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), REQUEST_SELECT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Successful results are handled by request, a failed crop by its result code; cancelled
        // pickers or crops leave the screen unchanged.
        if (resultCode == RESULT_OK || resultCode == UCrop.RESULT_ERROR) {
            // On a crop failure the switch runs on the result code so that it reaches the
            // RESULT_ERROR case. Otherwise it runs on the request code.
            switch (resultCode == UCrop.RESULT_ERROR ? resultCode : requestCode) {
                case REQUEST_SELECT_PICTURE:
                    if (data.getData() != null) {
                        startCropActivity(data.getData());
                    } else
                        Toast.makeText(this, "Can not retrieve selected image.", Toast.LENGTH_SHORT).show();
                    break;

                case CAMERA_REQUEST:
                    if (cameraImageUri != null) {
                        startCropActivity(cameraImageUri);
                    } else
                        Toast.makeText(this, "Can not retrieve selected image.", Toast.LENGTH_SHORT).show();
                    break;

                case FINAL_SAVE:
                    // A "ToHome" extra set to true closes this screen.
                    bundle = data.getExtras();
                    if (bundle.getBoolean("ToHome")) {
                        finish();
                    }
                    break;

                case PREVIEWImage:
                    Toast.makeText(this, "preview", Toast.LENGTH_SHORT).show();

                    break;
                case QUIT_SELIE_ACTIVITY:
                    finish();
                    break;
                // TextActivity returns the path of a rendered text image, which is decoded and
                // added as an ordinary sticker. A missing or empty path, a failed decode or an
                // exception adds nothing.
                case 444:
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("text_path")) {
                            String stickerPath = data.getStringExtra("text_path");
                            if (stickerPath != null && stickerPath.length() != 0) {
                                try {
                                    Bitmap mbitmap = BitmapFactory.decodeFile(stickerPath);
                                    if (mbitmap != null) {
                                        System.out.println("text_path....................." + mbitmap.getHeight());
                                        initBitmapofStiker(mbitmap);
                                    }
                                } catch (Exception localException) {
                                }

                            }

                        }

                    }
                    break;
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The bundle records the clicked view's id and goes to Singletone's event logger, together
        // with selectedEventName, after the switch.
        Bundle bundle = new Bundle();
        int btnID = v.getId();
        bundle.putInt("ButtonID", btnID);
        switch (v.getId()) {
            case R.id.btnGalary:
                selectedEventName = "Selfie_Select_from_Gallery";
                takeFromGallery();
                break;
            case R.id.btnCamera:
                selectedEventName = "Selfie_Select_from_Camera";
                takeFromCamera();
                break;
            // The three sticker tools share one pattern: hide the frame grid, swap the tool bar
            // for the bottom2 panel, refill that tool's asset list, attach a new adapter and
            // register its item listener.
            case R.id.iv_girl:
                selectedEventName = "Selfie_Select_Celebrity_Stickerimg";
                resetFocousofStiker();
                grid_Effect.setVisibility(View.GONE);
                bottom1.setVisibility(View.INVISIBLE);
                bottom2.setVisibility(View.VISIBLE);
                cancelEmojiButton.setVisibility(View.VISIBLE);
                selfieRecyclerView.setVisibility(View.VISIBLE);
                try {
                    data = fill_with_data();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                emojiAdapter = new SelfieEmoji_Adapter(MainActivity.this, data);
                selfieRecyclerView.setAdapter(emojiAdapter);
                getEmoji();

                break;
            case R.id.iv_effect:
                selectedEventName = "Selfie_Select_Celebrity_Sticker";
                grid_Effect.setVisibility(View.GONE);
                bottom1.setVisibility(View.INVISIBLE);
                bottom2.setVisibility(View.VISIBLE);
                cancelEmojiButton.setVisibility(View.VISIBLE);

                selfieRecyclerView.setVisibility(View.VISIBLE);
                try {
                    data = fill_with_effect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                emojiAdapter = new SelfieEmoji_Adapter(MainActivity.this, data);
                selfieRecyclerView.setAdapter(emojiAdapter);
                getEmoji();
                break;
            case R.id.iv_sticker:
                selectedEventName = "Selfie_Select_Emoji";
                grid_Effect.setVisibility(View.GONE);
                bottom1.setVisibility(View.INVISIBLE);
                bottom2.setVisibility(View.VISIBLE);
                cancelEmojiButton.setVisibility(View.VISIBLE);
                selfieRecyclerView.setVisibility(View.VISIBLE);

                try {
                    data = fill_with_sticker();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                emojiAdapter = new SelfieEmoji_Adapter(MainActivity.this, data);
                selfieRecyclerView.setAdapter(emojiAdapter);
                getEmoji();
                break;
            // Closing a panel counts toward the interstitial in loadAd and restores the tool bar.
            case R.id.btncancelemoji:
            case R.id.rl_cancel_emoji:
                loadAd();

                bottom1.setVisibility(View.VISIBLE);
                bottom2.setVisibility(View.INVISIBLE);
                cancelEmojiButton.setVisibility(View.INVISIBLE);

                effects_hor.setVisibility(View.GONE);
                break;

            case R.id.img_save_selfie:
                    if (isImgSelected) {
                        // Focus is reset before the snapshot so sticker handles are left out of
                        // the saved image. The snapshot is taken here on the UI thread; the
                        // non-cancelable dialog blocks input while the worker thread writes it.
                        progressDialog.show();
                        resetFocousofStiker();
                        finalEditedBitmapImage = getMainFrameBitmap();
                        new Thread() {

                            @Override
                            public void run() {
                                create_Save_Image();
                                progressDialog.dismiss();
                            }
                        }.start();
                    }
                break;
            // Rebuilds the frame adapter on every open, and shows the grid, the effects row and
            // the opacity slider in place of the sticker list.
            case R.id.iv_frames:
                selectedEventName = "Selfie_Select_Frames";
                setEffectList();
                bottom1.setVisibility(View.INVISIBLE);
                bottom2.setVisibility(View.VISIBLE);
                cancelEmojiButton.setVisibility(View.VISIBLE);

                selfieRecyclerView.setVisibility(View.GONE);
                grid_Effect.setVisibility(View.VISIBLE);
                effects_hor.setVisibility(View.VISIBLE);
                seekOverlay.setVisibility(View.VISIBLE);
                resetFocousofStiker();
                break;
            case R.id.iv_text:
                selectedEventName = "Selfie_Add_Text";
                effects_hor.setVisibility(View.GONE);
                seekOverlay.setVisibility(View.GONE);
                grid_Effect.setVisibility(View.GONE);
                resetFocousofStiker();
                // The result comes back under code 444 with a "text_path" extra.
                startActivityForResult(new Intent(this, TextActivity.class), 444);
                break;
        }
        // The cancel and save clicks set no name, so they log whatever name the previous tool
        // click left.
        Log.d("button_clicked_event", selectedEventName);
        Singletone.getInstance(MainActivity.this).getlogEvent(selectedEventName, bundle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        selfieActivity = MainActivity.this;
        Bundle bundle = new Bundle();
        bundle.putInt("Page_ID", 1);
        Log.d("page_event", "Edit_Selfie_Page");
        selfieRecyclerView = findViewById(R.id.recyclerselfie);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selfieRecyclerView.setLayoutManager(layoutManager);
        selfieRecyclerView.setHasFixedSize(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Generating your " + getResources().getString(R.string.app_name) + "...");
        interstitialAd = new InterstitialAd(MainActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_inter));
        pageMode = 1;
        getView();
    }

    /**
     * Decodes a sticker image from assets on a background thread and adds it to the canvas on the
     * UI thread. A read failure or an undecodable file gives null, which initBitmapofStiker
     * ignores.
     */
    class LoadStickerTask extends AsyncTask {
        /**
         * Copies the asset into memory in 1024-byte chunks until read returns -1, then decodes the
         * bytes. Only the first argument is used.
         */
        protected Bitmap loadBitmapFromAssets(String... uri) {
            Bitmap stickerBitmap = null;
            try {
                AssetManager assets = MainActivity.this.getAssets();
                InputStream open = assets.open(uri[0]);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                if (open != null) {
                    while (true) {
                        int byteCount = open.read(buffer);
                        if (byteCount == -1) {
                            break;
                        }
                        output.write(buffer, 0, byteCount);
                    }
                    open.close();
                }
                stickerBitmap = BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.toByteArray().length);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stickerBitmap;
        }

        protected void showLoadedSticker(Bitmap result) {

            initBitmapofStiker(result);
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmapFromAssets((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, so the StickerView can be added to the view
            // tree here.
            showLoadedSticker((Bitmap) result);
        }
    }


}
