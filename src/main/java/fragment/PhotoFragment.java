/*
 * Builds the crop screen in code: a CropView filling the space above a row of Cancel and Crop
 * buttons. The picture is decoded from the activity's croppedUri. CropView fits it into its bounds
 * and keeps the crop rectangle in view coordinates; crop() maps that rectangle back to the
 * picture's pixels. Crop writes the result as a PNG in the cache directory and passes its file Uri
 * to the activity. Any failure along the way ends in finishWithCancel.
 */
package fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selrirex.jungledualframes.activity.CropPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import utils.IntentKeys;

/**
 * The crop screen's content: CropPhotoActivity's picture (its croppedUri) with a crop rectangle
 * that a finger moves, or resizes from a corner. Crop hands the part inside the rectangle back
 * through finishWithResult; Cancel through finishWithCancel.
 */
public class PhotoFragment extends Fragment {

    public static PhotoFragment newInstance() {
        return new PhotoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment only works inside CropPhotoActivity; any other host makes this cast throw.
        CropPhotoActivity activity = (CropPhotoActivity) requireActivity();
        Bitmap bitmap = null;
        try {
            // A failed decode leaves bitmap null; CropView then draws nothing and Crop cancels.
            bitmap = IntentKeys.decodeScaledBitmap(activity, activity.croppedUri, 2048f, 2048f);
        } catch (IOException | RuntimeException ignored) {
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        CropView cropView = new CropView(activity, bitmap);
        // A height of 0 with weight 1 gives the view all the height the buttons leave.
        layout.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(activity);
        layout.addView(buttons);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> activity.finishWithCancel());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button crop = new Button(activity);
        crop.setText("Crop");
        crop.setOnClickListener(v -> {
            Bitmap cropped = cropView.crop();
            if (cropped == null) {
                activity.finishWithCancel();
                return;
            }
            File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                activity.finishWithCancel();
                return;
            }
            activity.finishWithResult(Uri.fromFile(file));
        });
        buttons.addView(crop, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }

    /** The picture fitted into the view, and the crop rectangle over it (view coordinates). */
    static class CropView extends View {
        private final Bitmap bitmap;
        /**
         * Where the fitted picture lies in the view; set in onSizeChanged and empty until then.
         */
        private final RectF image = new RectF();
        /**
         * Every move and every resize keeps this inside image.
         */
        final RectF rect = new RectF();
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        /**
         * Touch tolerance around a corner, 24dp in pixels. It also sets the border width and,
         * doubled, the smallest size a corner drag leaves.
         */
        private final float grip;
        private float lastX, lastY;
        /**
         * -1 drags the whole rectangle. 0 to 3 are top-left, top-right, bottom-left and
         * bottom-right, so an even number moves the left edge and a number below 2 moves the top
         * edge.
         */
        private int corner = -1;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            grip = 24 * context.getResources().getDisplayMetrics().density;
            border.setStrokeWidth(grip / 12);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (bitmap == null) return;
            // Example: a 1000x800 view and a 2000x1000 picture give scale 0.5, image (0, 150,
            // 1000, 650) and a starting rectangle (100, 200, 900, 600), 10% in from each side.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            rect.set(image);
            rect.inset(iw / 10, ih / 10);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) return;
            canvas.drawBitmap(bitmap, null, image, null);
            // Four bands darken the picture outside the rectangle: full-width bands above and
            // below, then left and right bands between them.
            canvas.drawRect(image.left, image.top, image.right, rect.top, shade);
            canvas.drawRect(image.left, rect.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, rect.top, rect.left, rect.bottom, shade);
            canvas.drawRect(rect.right, rect.top, image.right, rect.bottom, shade);
            canvas.drawRect(rect, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    corner = -1;
                    // A corner counts when the finger is within grip of it on both axes; otherwise
                    // the whole rectangle is moved.
                    float[][] corners = {{rect.left, rect.top}, {rect.right, rect.top}, {rect.left, rect.bottom}, {rect.right, rect.bottom}};
                    for (int i = 0; i < 4; i++) {
                        if (Math.abs(x - corners[i][0]) < grip && Math.abs(y - corners[i][1]) < grip) corner = i;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX, dy = y - lastY;
                    if (corner < 0) {
                        // Clamping the step keeps the whole rectangle inside the picture; for
                        // example, with left at 100, image left at 0 and dx -150, the rectangle
                        // moves only -100.
                        dx = Math.max(image.left - rect.left, Math.min(image.right - rect.right, dx));
                        dy = Math.max(image.top - rect.top, Math.min(image.bottom - rect.bottom, dy));
                        rect.offset(dx, dy);
                    } else {
                        // Each edge stops at the picture's bound and at 2 x grip from the opposite
                        // edge.
                        if (corner % 2 == 0) rect.left = Math.max(image.left, Math.min(rect.right - grip * 2, rect.left + dx));
                        else rect.right = Math.min(image.right, Math.max(rect.left + grip * 2, rect.right + dx));
                        if (corner < 2) rect.top = Math.max(image.top, Math.min(rect.bottom - grip * 2, rect.top + dy));
                        else rect.bottom = Math.min(image.bottom, Math.max(rect.top + grip * 2, rect.bottom + dy));
                    }
                    invalidate();
                    break;
                default:
                    break;
            }
            // Stored on every event, including down, so the first move's step is measured from
            // where the finger landed.
            lastX = x;
            lastY = y;
            return true;
        }

        /** The part of the picture inside the rectangle, at the picture's own resolution. */
        Bitmap crop() {
            if (bitmap == null || image.isEmpty()) return null;
            // One scale serves both axes because the picture was fitted with its proportions kept.
            float scale = bitmap.getWidth() / image.width();
            // Continuing the example: scale 2 gives left 200, top (200 - 150) x 2 = 100, width
            // 1600 and height 800. The min and max keep rounding from reaching past the picture.
            int left = Math.max(0, Math.round((rect.left - image.left) * scale));
            int top = Math.max(0, Math.round((rect.top - image.top) * scale));
            int width = Math.min(bitmap.getWidth() - left, Math.round(rect.width() * scale));
            int height = Math.min(bitmap.getHeight() - top, Math.round(rect.height() * scale));
            if (width <= 0 || height <= 0) return null;
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }
}
