/*
 * Feeds a RecyclerView from a list of overlay names that setItems swaps in whole before redrawing
 * every row. Each row is a TextView built in code, with the overlay picture decoded from the app's
 * assets and set as the drawable above the text. A tap goes to the listener registered with
 * setFrameSelectListener, which receives the clicked view and can find the name through getItems.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import listener.FrameSelectListener;

/**
 * Row of overlay names (assets spiral/front/NAME_front.png): each entry shows that picture, small,
 * above its name, and a tap tells the listener its position.
 */
public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.Holder> {
    private final Context context;
    /**
     * Starts empty so getItemCount is 0 before setItems; setItems keeps a reference to the
     * caller's list rather than a copy, so later edits to that list show only after another
     * notifyDataSetChanged.
     */
    private ArrayList<String> items = new ArrayList<>();
    private FrameSelectListener listener;

    public FrameListAdapter(Context context) {
        this.context = context;
    }

    public void setFrameSelectListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<String> getItems() {
        return items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 72 dp converted to pixels, e.g. 144 px on a screen of density 2.0; the height wraps the
        // picture plus the text.
        int size = Math.round(72 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String name = items.get(position);
        holder.view.setText(name);
        // A null thumbnail leaves the row with its text only; the picture is read and scaled again
        // on every bind.
        holder.view.setCompoundDrawablesWithIntrinsicBounds(null, thumbnail(name), null, null);
        holder.view.setOnClickListener(v -> {
            // The position is read when the tap happens, not when the row was bound, so it stays
            // correct after rows move; with no listener set the tap does nothing.
            if (listener != null) listener.onFrameSelected(v, holder.getAdapterPosition());
        });
    }

    private BitmapDrawable thumbnail(String name) {
        // For the name "x" this opens spiral/front/x_front.png; try-with-resources closes the
        // stream on every exit, including the early null return.
        try (InputStream in = context.getAssets().open("spiral/front/" + name + "_front.png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return null;
            int size = Math.round(56 * context.getResources().getDisplayMetrics().density);
            // Scaled to a square of 56 dp whatever the source's aspect ratio, e.g. 112 x 112 px at
            // density 2.0.
            return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView view;

        Holder(TextView view) {
            super(view);
            this.view = view;
        }
    }
}
