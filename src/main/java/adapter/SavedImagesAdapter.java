/*
 * Shows picture files as square cells loaded through Glide, and hands a tapped file's absolute
 * path to the listener. The file list is owned by the caller. refresh empties and refills that
 * same list object from SavedImagesActivity.loadSavedImages, so the activity and this adapter
 * always see one shared list.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrirex.jungledualframes.activity.SavedImagesActivity;

import java.io.File;
import java.util.ArrayList;

import listener.OnItemClickListener;

/** Grid of the pictures the app saved; a tap tells the listener the picture's path. */
public class SavedImagesAdapter extends RecyclerView.Adapter<SavedImagesAdapter.Holder> {
    private final SavedImagesActivity activity;
    private final ArrayList<File> files;
    private final OnItemClickListener listener;

    public SavedImagesAdapter(SavedImagesActivity activity, ArrayList<File> files, OnItemClickListener listener) {
        this.activity = activity;
        this.files = files;
        this.listener = listener;
    }

    /** Lists the app's folder again. */
    public void refresh() {
        files.clear();
        files.addAll(activity.loadSavedImages());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(activity);
        // A parent 1080 px wide gives 360 px cells, three to a row; before the parent is laid out
        // its width is 0, so cells fall back to 110 dp.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : Math.round(110 * activity.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        File file = files.get(position);
        // Glide ties the load to the activity's lifecycle and decodes the file off the main
        // thread.
        Glide.with(activity).load(file).into(holder.view);
        // The lambda captures the file from this bind; rebinding the holder to another position
        // replaces it. The listener is called without a null check, so the constructor needs a
        // non-null one.
        holder.view.setOnClickListener(v -> listener.onItemClick(file.getAbsolutePath()));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView view;

        Holder(ImageView view) {
            super(view);
            this.view = view;
        }
    }
}
