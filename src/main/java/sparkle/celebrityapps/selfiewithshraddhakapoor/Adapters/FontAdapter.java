/*
 * Shows a preview row for each font asset path. addAll replaces the paths and triggers a redraw,
 * and getView renders the sample "Aa" in the typeface loaded from the asset at that path. Rows
 * reuse a TextView cached in a ViewHolder tag, and the Activity given to the constructor supplies
 * both the inflater and the asset manager.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

public final class FontAdapter extends BaseAdapter {

    private String TAG = getClass().getSimpleName();

    private ArrayList<String> data = new ArrayList<>();

    private Activity mContext;

    private LayoutInflater infalter;

    public FontAdapter(Activity context) {
        mContext = context;

        infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list throws after the clear; the exception is caught, the adapter is left empty, and
     * observers are still notified.
     */
    public void addAll(ArrayList<String> list) {
        try{
            data.clear();
            data.addAll(list);
        }catch (Exception e){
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
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if (view == null) {
            view = infalter.inflate(R.layout.row_item_text, null);
            holder = new ViewHolder();
            holder.fontPreview = view.findViewById(R.id.txt_font_style);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try{
            // The sample text is set before the font loads, so a path that fails to open still
            // shows "Aa", only in the row's previous or default typeface.
            holder.fontPreview.setText("Aa");
            // The typeface is built anew from the asset on every bind, including each time a row
            // scrolls back into view.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(),data.get(position));

            holder.fontPreview.setTypeface(tf);
        }catch (Exception e){
        }
        return view;
    }

    public class ViewHolder {
        TextView fontPreview;
    }
}
