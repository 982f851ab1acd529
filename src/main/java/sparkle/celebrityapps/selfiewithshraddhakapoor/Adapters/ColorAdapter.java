/*
 * Backs a list of colour swatches: addAll replaces the held colour strings and asks attached views
 * to redraw, and getView paints each string as a solid background on a row's image. Each row is
 * inflated once, and its image view is cached in a ViewHolder stored as the view's tag, so reused
 * rows skip the lookup.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

public final class ColorAdapter extends BaseAdapter {

    private String TAG = getClass().getSimpleName();

    private ArrayList<String> data = new ArrayList<>();

    private Activity mContext;

    private LayoutInflater infalter;

    @SuppressLint("WrongConstant")
    public ColorAdapter(Activity context) {
        mContext = context;
        infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is cleared before copying, so a null argument throws after the clear; the exception
     * is swallowed, the adapter ends up empty and the redraw still runs.
     */
    public void addAll(ArrayList<String> list) {
        try {
            data.clear();
            data.addAll(list);
        } catch (Exception e) {
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever addAll swaps the contents.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if (view == null) {
            view = infalter.inflate(R.layout.row_item_color, null);
            holder = new ViewHolder();
            holder.colorImage = view.findViewById(R.id.iv_color);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            // Color.parseColor accepts forms such as "#RRGGBB"; a string it rejects is skipped, so
            // a reused row keeps whatever background it already showed.
            int color = Color.parseColor(data.get(position));
            holder.colorImage.setBackgroundColor(color);
        } catch (Exception e) {
        }
        return view;
    }

    public class ViewHolder {
        ImageView colorImage;
    }
}
