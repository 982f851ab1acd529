/*
 * Feeds a RecyclerView with emoji images read from the app's assets. onCreateViewHolder inflates a
 * row and routes its taps to the listener set through setOnItemClickedListner. onBindViewHolder
 * reads the asset named by the item's path into memory and hands the bytes to Glide. setSelected
 * flips one item's isSelected flag and rebinds every row, and the item list is shared by reference
 * with the caller.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import sparkle.celebrityapps.selfiewithshraddhakapoor.Model.SelfieEmoji_Object;
import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

public class SelfieEmoji_Adapter extends RecyclerView.Adapter<SelfieEmoji_Adapter.MyViewHolder> {
    private Context context;
    List<SelfieEmoji_Object> items;
    private OnItemClickedListner mListener;
    private LayoutInflater infalter;

    final SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Caches the row's image view and turns a tap anywhere on the row into a listener call.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView emojiImage;

        public MyViewHolder(View view, OnItemClickedListner onItemClickedListner) {
            super(view);
            emojiImage = view.findViewById(R.id.selectimg);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the adapter's listener at tap time rather than the one passed to the
            // constructor, so a listener set after rows exist still receives clicks;
            // getAdapterPosition supplies the item's current index.
            mListener.onItemClicked(view, getAdapterPosition());
        }
    }

    public interface OnItemClickedListner {
        void onItemClicked(View view, int i);
    }

    public SelfieEmoji_Adapter(Context context, List<SelfieEmoji_Object> list) {
        this.context = context;
        items = list;
        infalter = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        SelfieEmoji_Object photoItem = items.get(i);

        try {
            // The asset is copied into memory in 1024-byte chunks until read returns -1, then
            // Glide decodes the bytes. A path that fails to open throws IOException, which is
            // printed and leaves the row's earlier image in place.
            InputStream is = context.getAssets().open(photoItem.getEmoji_path());
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[1024];

            if (is != null) {
                while ((nRead = is.read(data, 0, data.length)) != -1) {
                    byteBuffer.write(data, 0, nRead);
                }
                is.close();

            }
            Glide.with(context)
                    .load(byteBuffer.toByteArray()).into(myViewHolder.emojiImage);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("emoji path", "assets://" + items.get(i).emoji_path);
    }

    public void setOnItemClickedListner(OnItemClickedListner onItemClickedListner) {
        mListener = onItemClickedListner;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.selfie_item_view, viewGroup, false), mListener);
    }

    /**
     * Toggling the same position twice restores the flag; notifyDataSetChanged rebinds all rows,
     * so every visible row re-reads its asset.
     */
    public void setSelected(int i) {
        Log.e("@position", "" + i);
        items.get(i).isSelected = !items.get(i).isSelected;
        notifyDataSetChanged();
    }
}
