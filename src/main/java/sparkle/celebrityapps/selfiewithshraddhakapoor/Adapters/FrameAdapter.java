/*
 * Lists frame thumbnails, one row per FrameObject, and decodes each row's image from the drawable
 * resource that getThumbId names. The list is kept by reference as passed in, so its size and
 * contents are read live on each call. Before the next image is decoded and set, a reused row's
 * current bitmap is recycled.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import sparkle.celebrityapps.selfiewithshraddhakapoor.Model.FrameObject;
import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

public class FrameAdapter extends BaseAdapter {

    Context context;
    ArrayList<FrameObject> frames;

    private LayoutInflater inflater;
    private FrameAdapter.ViewHolder viewholder;

    public FrameAdapter(Context context, ArrayList<FrameObject> frames) {
        this.context = context;
        this.frames = frames;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int i) {
        return frames.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so they are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Only a missing convert view is inflated, and with no parent, so the root layout's
            // own layout params are not applied.
            view = inflater.inflate(R.layout.activity_image_frame, null);
        }
        ImageView thumbNail = view.findViewById(R.id.img_frm);


        // A freshly inflated row holds no drawable yet, so only a bitmap that is shown is freed.
        if (thumbNail != null) {
            Drawable drawable = thumbNail.getDrawable();
            // free the previously shown thumbnail before decoding the new one
            if (drawable instanceof BitmapDrawable) {
                Bitmap onScreenBitmap = ((BitmapDrawable) drawable).getBitmap();
                onScreenBitmap.recycle();
            }
        }
        // Each bind decodes the full resource at its stored size, with no sampling options, on the
        // calling thread.
        thumbNail.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), frames.get(i).getThumbId()));

        return view;
    }

    public class ViewHolder {

    }
}
