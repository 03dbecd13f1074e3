/*
 * Displays a list of drawable resource ids as fixed-size images scaled to fit their cell. The
 * adapter only reads the id list it is given. It never copies or changes that list. A tap passes
 * the clicked view and the holder's position to the listener, which can index the same list to
 * learn which sticker was chosen.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import listener.ItemClickListener;

/** Grid of sticker drawables; a tap tells the listener the sticker's position. */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.Holder> {
    private final Context context;
    private final ArrayList<Integer> drawableIds;
    private final ItemClickListener listener;

    public StickerListAdapter(Context context, ArrayList<Integer> drawableIds, ItemClickListener listener) {
        this.context = context;
        this.drawableIds = drawableIds;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // 64 dp in pixels, e.g. 192 px at density 3.0, used for both width and height.
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.view.setImageResource(drawableIds.get(position));
        // The position is read at tap time, so it tracks later moves; the listener is called
        // without a null check, so the constructor needs a non-null one.
        holder.view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView view;

        Holder(ImageView view) {
            super(view);
            this.view = view;
        }
    }
}
