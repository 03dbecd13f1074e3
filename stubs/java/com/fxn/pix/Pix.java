// Stand-in for the Pix image picker (com.fxn.pix), written for this app: an Activity that lists the device's MediaStore images in a grid and returns the tapped file path.
package com.fxn.pix;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Pix extends Activity {
    public static final String IMAGE_RESULTS = "image_results";
    private static final int COLUMNS = 3;

    private final List<Long> ids = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final LruCache<Long, Bitmap> thumbs = new LruCache<Long, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(Long key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private BaseAdapter adapter;
    private TextView emptyView;
    private int cellSize;

    @SuppressWarnings("deprecation")
    public static void start(FragmentActivity context, Options options) {
        Intent intent = new Intent(context, Pix.class);
        context.startActivityForResult(intent, options.getRequestCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int spacing = (int) (2 * density);
        cellSize = Math.max(1, (getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS);

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setBackgroundColor(Color.BLACK);
        adapter = new ThumbAdapter();
        grid.setAdapter(adapter);
        // A tap returns that one image at once, with no camera, preview or multiple selection as
        // the library's picker offers.
        grid.setOnItemClickListener((parent, view, position, id) -> deliver(paths.get(position)));

        emptyView = new TextView(this);
        emptyView.setText("No images found");
        emptyView.setTextColor(Color.WHITE);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(grid, new FrameLayout.LayoutParams(-1, -1));
        root.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);

        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadImages();  // if refused, the query finds nothing and the empty message shows
    }

    @Override
    protected void onDestroy() {
        pool.shutdownNow();
        super.onDestroy();
    }

    private void deliver(String path) {
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, result));
        finish();
    }

    private void loadImages() {
        pool.execute(() -> {
            List<Long> foundIds = new ArrayList<>();
            List<String> foundPaths = new ArrayList<>();
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (c != null && c.moveToNext()) {
                    String path = c.getString(1);
                    if (path == null || path.isEmpty()) continue;
                    foundIds.add(c.getLong(0));
                    foundPaths.add(path);
                }
            } catch (RuntimeException e) {
                // no permission or no media provider: show the empty message
            }
            runOnUiThread(() -> {
                ids.clear();
                ids.addAll(foundIds);
                paths.clear();
                paths.addAll(foundPaths);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    private Bitmap decodeThumb(long id) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                return getContentResolver().loadThumbnail(uri, new Size(cellSize, cellSize), null);
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            int sample = 1;
            while (o.outWidth / (sample * 2) >= cellSize && o.outHeight / (sample * 2) >= cellSize) sample *= 2;
            o.inJustDecodeBounds = false;
            o.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, o);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private class ThumbAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return ids.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(Pix.this);
                view.setLayoutParams(new AbsListView.LayoutParams(-1, cellSize));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setBackgroundColor(Color.DKGRAY);
            }
            final Long id = ids.get(position);
            final ImageView target = view;
            target.setTag(id);
            Bitmap cached = thumbs.get(id);
            target.setImageBitmap(cached);
            if (cached == null) {
                pool.execute(() -> {
                    Bitmap bmp = decodeThumb(id);
                    if (bmp == null) return;
                    thumbs.put(id, bmp);
                    target.post(() -> {
                        if (id.equals(target.getTag())) target.setImageBitmap(bmp);
                    });
                });
            }
            return target;
        }
    }
}
