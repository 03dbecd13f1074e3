/*
 * Holds app-wide state in public static fields, plus static helpers that fill category and frame
 * lists, fetch JSON and images over HTTP, and process bitmaps. Loaders build item objects either
 * from fixed drawable names resolved with getIdentifier, or from a "category" or "appslist" array
 * that JSONfunctions.getJSONfromURL returns. Many of them write into the shared static lists,
 * which other screens read after the call returns. Several lists get a null entry inserted at a
 * fixed index after loading, so readers must allow null items. SharedPreferences hold a persistent
 * user id and saved image paths, and a key-to-Activity map lets one screen finish another.
 */
package com.selrirex.jungledualframes.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.selrirex.jungledualframes.AudioRecorder.AudioItems;
import com.selrirex.jungledualframes.Category.CategoryItems;
import com.selrirex.jungledualframes.Category.CategoryResourceItems;
import com.selrirex.jungledualframes.Category.TopBarItems;
import com.selrirex.jungledualframes.FrameImages.FrameImageItems;
import com.selrirex.jungledualframes.FrameImages.FrameResourceItems;
import com.selrirex.jungledualframes.FrameImages.PhotoSuitItems;
import com.selrirex.jungledualframes.R;
import com.selrirex.jungledualframes.Trending.BirthdayItems;
import com.selrirex.jungledualframes.Trending.DualItems;
import com.selrirex.jungledualframes.Trending.GardenItems;
import com.selrirex.jungledualframes.Trending.JungleItems;
import com.selrirex.jungledualframes.Trending.LoveItems;
import com.selrirex.jungledualframes.Trending.MissYouItems;
import com.selrirex.jungledualframes.Trending.MorningItems;
import com.selrirex.jungledualframes.Trending.NatureItems;
import com.selrirex.jungledualframes.Trending.PhotoEditorItems;
import com.selrirex.jungledualframes.Trending.SingleItems;
import com.selrirex.jungledualframes.Trending.TrendingItems;
import com.selrirex.jungledualframes.collage.utils.ImageDecoder;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so whatever one caller writes here is seen by every other caller in the
 * process. A screen that reads a list must run after the loader that fills it.
 */
@SuppressWarnings({ "unused", "IfCanBeAssertion" })
public class Shared {

    // Adding "" turns the File returned by getExternalStoragePublicDirectory into its path string.
    // The path is fixed when the class loads, and nothing here creates the temp folder.
    public static final String str_more_opt_path = Environment.getExternalStoragePublicDirectory("Pictures/JPFD/temp/IMG_More.jpg") + "";
    public static final int random = 1;
    public static int BitmapWidth = 0;
    public static int BitmapHeight = 0;
    // These bitmaps stay reachable for the life of the process until a caller sets them back to
    // null, so large images kept here hold their memory across screens.
    public static Bitmap PrismaBitmap = null;
    public static Bitmap PrismaBitmap1 = null;
    public static Bitmap PrismaBitmap2 = null;
    public static Bitmap PrismaBitmap3 = null;
    public static Bitmap resultBitmap = null;
    public static Bitmap CropBitmap = null;
    public static int int_selected_type = 1;
    // Most loaders below clear one of these lists and refill it in place, so references held
    // elsewhere see the new contents. cat_frame_list and cat_frame_resource_list are replaced with
    // new instances instead. The trending, birthday, jungle and similar fetchers return fresh
    // lists and do not write the matching fields here.
    public static ArrayList<CategoryItems> cat_list = new ArrayList<>();
    public static ArrayList<CategoryResourceItems> cat_list_resource = new ArrayList<>();
    // After get_NewlistResource this list holds 17 entries, with a null at index 2, so any code
    // that reads it by position must skip that slot.
    public static ArrayList<CategoryResourceItems> new_list_resource = new ArrayList<>();
    public static ArrayList<CategoryResourceItems> cat_list_more_resource = new ArrayList<>();
    // After get_SuitPhotoImages this list holds six slots, and slot 4 is null.
    public static ArrayList<CategoryResourceItems> photo_suit_list = new ArrayList<>();
    public static ArrayList<TopBarItems> cat_topbar_list = new ArrayList<>();
    public static ArrayList<FrameImageItems> cat_frame_list = new ArrayList<>();
    public static ArrayList<FrameResourceItems> cat_frame_resource_list = new ArrayList<>();
    // get_NewFrameImagesResource inserts a null at index 2 after filling this list, so a list
    // built for length 4 ends with 5 entries.
    public static ArrayList<FrameResourceItems> new_cat_frame_resource_list = new ArrayList<>();
    public static ArrayList<PhotoSuitItems> photo_suit_resource_list = new ArrayList<>();
    public static int position_img;
    public static ArrayList<FrameImageItems> event_frame_list = new ArrayList<>();
    public static ArrayList<TrendingItems> trending_frame_list = new ArrayList<>();
    public static ArrayList<BirthdayItems> birthday_frame_list = new ArrayList<>();
    public static ArrayList<JungleItems> jungle_frame_list = new ArrayList<>();
    public static ArrayList<NatureItems> nature_frame_list = new ArrayList<>();
    public static ArrayList<GardenItems> garden_frame_list = new ArrayList<>();
    public static ArrayList<MissYouItems> miss_frame_list = new ArrayList<>();
    public static ArrayList<MorningItems> morning_frame_list = new ArrayList<>();
    public static ArrayList<LoveItems> love_frame_list = new ArrayList<>();
    public static ArrayList<SingleItems> single_frame_list = new ArrayList<>();
    public static ArrayList<DualItems> dual_frame_list = new ArrayList<>();
    public static ArrayList<PhotoEditorItems> photo_editor_frame_list = new ArrayList<>();
    public static ArrayList<TrendingItems> demanding_frame_list = new ArrayList<>();
    // get_audioList leaves eight entries here, with a null at index 4.
    public static ArrayList<AudioItems> audio_item_list = new ArrayList<>();
    public static ArrayList<AdzData> adzList = new ArrayList<>();
    public static ArrayList<UserData> userData = new ArrayList<>();
    // Every network loader replaces this with a new JSONfunctions before fetching, so it only ever
    // refers to the helper used by the latest call.
    public static JSONfunctions get_array_list;
    public static int intAdz = 0;
    // These are boxed Booleans that start as false. Reading them in a condition unboxes them,
    // which throws if a caller ever stores null.
    public static Boolean isInternetPresent = false;
    public static Boolean isNewVersionPresent = false;
    public static Boolean isPermisstionGranted = false;
    // Written by getGalleryIMGSize from the decoded bounds of a file, so they only hold meaningful
    // values after that call.
    public static int imageHeight = 0;
    public static int imageWidth = 0;
    public static Bitmap bm_prisma = null;
    public static Bitmap bm_result_prisma = null;
    public static String str_frame_number = "";
    public static String str_exposure_frame = "";
    public static String share_image_path = "";
    public static int int_screen_num = 0;
    public static String imageName;
    public static String str_cat_name = "";
    public static String str_cat_frame_count = "";
    public static String str_cat_frame_link = "";
    public static String str_cat_file_link = "";
    public static String str_catID = "";
    public static String str_image_path = "";
    public static String str_catDisplayID = "";
    public static int animal_number = 0;
    public static int mask_number = 22;
    public static Bitmap result_Cropface = null;
    public static String ClickFromActivity = "";
    public static String ClickFromActivity2 = "";
    public static String ClickFromActivity_audio = "";
    public static boolean LockedShow = false;
    public static Uri image_shareUri;
    public static boolean Back = true, onMeshureStop = true, onMeshureStopTwo = true;
    public static String language = "en_US";
    public static int lang = 0;
    // Reassigned from the context on each getUserId or getUserData call, so it never needs to be
    // set up beforehand.
    private static SharedPreferences jdpf;
    // MY_PREFS_NAME is the preferences file that holds the stored user id, under the key
    // MIXPANEL_DISTINCT_ID_NAME. Saved image paths are kept apart from it, in the "ImagesPath"
    // file.
    private static final String MY_PREFS_NAME = "JDPF";
    private static final String MIXPANEL_DISTINCT_ID_NAME = "JDPF $UserId";
    public static boolean instertitialCheck = false;
    public static String isServerImg;
    public static String holy_layout = "", creations_prisma = "";
    public static boolean admob_exists = false;
    // Created lazily by addActivities. removeActivity copes with it still being null.
    private static HashMap<String, Activity> screenStack;
    public static String appOpen_AD = "yes";

    // Only reads the image header, because inJustDecodeBounds stops BitmapFactory from allocating
    // pixels. The size lands in the static imageHeight and imageWidth fields rather than in a
    // return value.
    public static void getGalleryIMGSize(Uri saved_uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // saved_uri.getPath() is used as a filesystem path, which fits file Uris. If the file
            // cannot be decoded, the out fields are not real sizes. A null Uri throws
            // NullPointerException, which the empty catch swallows and leaves the old sizes in
            // place.
            BitmapFactory.decodeFile(new File(saved_uri.getPath()).getAbsolutePath(), options);
            imageHeight = options.outHeight;
            imageWidth = options.outWidth;
        } catch (NullPointerException e) {
        }
    }

    // Fetches a JSON document from str_Url and fills cat_list with one CategoryItems for each
    // element of its "category" array. Errors are printed and dropped, so on failure the list is
    // empty or partly filled.
    public static void get_Catlist(Context _context, String str_Url) {
        try {

            {
                JSONArray json = null;
                try {
                    // The list is cleared before the fetch, so a failed request leaves it empty
                    // rather than holding the previous results.
                    cat_list.clear();
                    get_array_list = new JSONfunctions();
                    // If the fetch yields null, calling getJSONArray throws NullPointerException.
                    // The inner catch (Exception) handles it, and cat_list stays empty.
                    json = get_array_list.getJSONfromURL(str_Url,
                            _context).getJSONArray("category");
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject FixturesObj = json.getJSONObject(i);
                        CategoryItems cat_item = new CategoryItems();
                        // getString throws JSONException when a key is missing. That ends the
                        // loop, and only the entries added before the bad element are kept.
                        cat_item.setStr_CatName(FixturesObj
                                .getString("name"));
                        cat_item.setStr_CatFrameCount(FixturesObj
                                .getString("frames_count"));
                        cat_item.setStr_CatDisplayID(FixturesObj
                                .getString("imagedisplay_id"));
                        cat_item.setStr_CatID(FixturesObj
                                .getString("category_id"));
                        cat_item.setStr_CatImageName(FixturesObj
                                .getString("image_path"));
                        cat_item.setStr_CatFileLink(FixturesObj
                                .getString("file_path"));
                        cat_list.add(cat_item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
        }
    }

    // Shrinks the image behind imageUri so it fits within 960 by 720, rotates it upright using its
    // EXIF orientation, and overwrites the original file with an 80-quality JPEG. It returns the
    // file path, or "" when the bounds decode finds no size. Decoding happens in two passes: first
    // to read the size, then a subsampled decode of the pixels.
    public static String compressImage(String imageUri, Context context) {
        String filePath = null;
        Bitmap scaledBitmap = null;
        int actualHeight = 0, actualWidth = 0;
        BitmapFactory.Options options = null;
        Bitmap bmp = null;
        try {
            // Resolves the content Uri to a filesystem path through the "_data" column. Every
            // later step reads and writes this path.
            filePath = getRealPathFromURI(imageUri, context);
            options = new BitmapFactory.Options();

            // With inJustDecodeBounds set, bmp comes back null and only options.outWidth and
            // outHeight are filled, so the size can be read without loading pixels.
            options.inJustDecodeBounds = true;
            bmp = BitmapFactory.decodeFile(filePath, options);

            actualHeight = options.outHeight;
            actualWidth = options.outWidth;

            // Returns early only when both dimensions are below 1. A failed bounds decode gives no
            // real size, so this is where an unreadable file stops.
            if (actualHeight < 1 && actualWidth < 1)
                return "";

            float imgRatio = (float) actualWidth / actualHeight;
            float maxHeight = 720.0f;
            float maxWidth = 960.0f;
            float maxRatio = maxWidth / maxHeight;

            // Only scales down. An image already within 960 by 720 keeps its size and aspect
            // ratio.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                // A portrait 3000 by 4000 image has ratio 0.75, below 960/720 ≈ 1.33, so it is
                // fitted by height. The scale is 720/4000 = 0.18, the width becomes 540, and the
                // height becomes 720.
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;
                }
            }

            // The sample size is worked out from the original bounds still held in options and the
            // target size. The second decode then loads a reduced bitmap instead of the full-size
            // one.
            options.inSampleSize = ImageDecoder.calculateInSampleSize(options,
                    actualWidth, actualHeight);
            // Turning bounds-only mode off makes the next decodeFile return pixels. inPurgeable
            // and inInputShareable are old hints that newer Android versions ignore.
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            // After this decode, options.outWidth and outHeight hold the size of the subsampled
            // bitmap, and the scale ratios below are computed from them.
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            // This is the blank canvas at the exact target size. The subsampled bitmap is drawn
            // into it, so the output size is set by the fitting step above, not by the sample
            // size.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,
                    Bitmap.Config.ARGB_8888);
            scaledBitmap.getWidth();
            scaledBitmap.getHeight();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // ratioX and ratioY stretch the decoded bitmap onto the target. For example, a decoded
        // width of 750 and a target of 540 give ratioX = 0.72.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is placed so its centre sits on the canvas centre, and the matrix scales
        // about that same point. Together they make the image fill the target. The integer
        // division by 2 can shift it by half a pixel.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2,
                middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            ExifInterface exif;
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // These are the standard EXIF orientation values: 6 means rotate 90 degrees clockwise,
            // 3 means 180 and 8 means 270. Any other value, including 0 when the tag is missing,
            // leaves the identity matrix and no rotation.
            if (orientation == 6) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 3) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == 8) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // A 90 or 270 degree rotation swaps the dimensions, so a 540 by 720 canvas becomes 720
            // by 540.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Writes over the source file itself, so the caller's original image is replaced by
            // the compressed copy at the same path.
            FileOutputStream out = new FileOutputStream(filePath);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even if decoding, drawing or writing failed and was only printed.
        // Getting a path back does not mean the file was rewritten.
        return filePath;
    }

    // Asks the content resolver for the Uri. With no cursor, as for a plain file Uri, it falls
    // back to the Uri's own path. Otherwise it reads the "_data" column of the first row.
    private static String getRealPathFromURI(String contentURI, Context context) {
        String result;
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = context.getContentResolver().query(contentUri, null,
                null, null, null);
        // A null cursor is how the resolver reports a Uri it cannot query. Uri.getPath is then
        // taken as the file path.
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            // If the "_data" column is absent, getColumnIndex returns -1 and getString throws.
            // compressImage's first try block catches that, leaving filePath null.
            int idx = cursor.getColumnIndex("_data");
            result = cursor.getString(idx);
        }
        return result;
    }

    // Builds the fixed list of 20 main categories from string and drawable resources, with no
    // network access. Each index picks one category's name, frame count, ids, thumbnail and
    // file-link prefix. The prefixes match the catPath values that the frame loaders below branch
    // on.
    public static void get_CatlistResource(Context _context) {
        try {
            cat_list_resource.clear();
            // The loop index only selects a branch in the if-chain, so the order of the branches
            // is the order of the list.
            for (int i = 0; i < 20; i++) {
                CategoryResourceItems cat_item = new CategoryResourceItems();

                // getIdentifier returns 0 when no drawable has that name, so a missing thumbnail
                // shows up as image id 0 rather than as an error.
                if (i == 0) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_frames));
                    cat_item.setStr_CatFrameCount("15");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("1");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_0", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("d_");
                } else if (i == 1) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_frames_2020));
                    cat_item.setStr_CatFrameCount("15");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("19");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_cat_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("df_");
                } else if (i == 2) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.premium_frames));
                    cat_item.setStr_CatFrameCount("12");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("2");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_1", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("p_");
                } else if (i == 3) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.stickers));
                    cat_item.setStr_CatFrameCount("3");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("16");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_15", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("st_");
                } else if (i == 4) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_exposure));
                    cat_item.setStr_CatFrameCount("10");
                    // This is the only entry in this list with display id "2". All the others use
                    // "1".
                    cat_item.setStr_CatDisplayID("2");
                    cat_item.setStr_CatID("6");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_5", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("e_");
                } else if (i == 5) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_frames_rending));
                    cat_item.setStr_CatFrameCount("15");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("4");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_3", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_cat_3", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("dt_");
                } else if (i == 6) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.frames_effects));
                    cat_item.setStr_CatFrameCount("10");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("3");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("jd_");
                } else if (i == 7) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.collage));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("1");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("collage_14", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_collage_14", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("nr_");
                } else if (i == 8) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_waterfall_frames));
                    cat_item.setStr_CatFrameCount("8");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("13");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_12", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_cat_12", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("w_");
                } else if (i == 9) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_forest_frames));
                    cat_item.setStr_CatFrameCount("8");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("8");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_7", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_cat_7", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("fr_");
                } else if (i == 10) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_garden_frames));
                    cat_item.setStr_CatFrameCount("8");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("9");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_8", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_cat_8", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("g_");
                } else if (i == 11) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_nature_frames));
                    cat_item.setStr_CatFrameCount("8");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("11");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_10", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_cat_10", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("n_");
                } else if (i == 12) {
                    // Index 12 repeats index 1 field for field, with the same name, id 19,
                    // thumbnail and "df_" prefix, so that category appears twice.
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_frames_2020));
                    cat_item.setStr_CatFrameCount("15");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("19");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_cat_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("df_");
                } else if (i == 13) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.new_reality));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("1");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_1", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_1", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("nr_");
                } else if (i == 14) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.single_frames));
                    cat_item.setStr_CatFrameCount("15");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("5");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("cat_4", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_cat_4", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("s_");
                } else if (i == 15) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.wedding_couple));
                    cat_item.setStr_CatFrameCount("8");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("1");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_0", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("wc_");
                } else if (i == 16) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.couple_photos));
                    cat_item.setStr_CatFrameCount("7");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("2");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_1", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_ban_1", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("cp_");
                } else if (i == 17) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.shalwar_kameez));
                    cat_item.setStr_CatFrameCount("6");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("3");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_ban_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("sk_");
                } else if (i == 18) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.policeman_suit));
                    cat_item.setStr_CatFrameCount("7");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("4");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_3", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_ban_3", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("ps_");
                } else if (i == 19) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.dress_2020));
                    cat_item.setStr_CatFrameCount("7");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("7");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_5", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_ban_5", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("dres_");
                }
                // Str_CatID values repeat across entries, for example "1" at indices 0, 7, 13 and
                // 15, so the id alone cannot tell categories apart. The file-link prefix is what
                // sets the frame loader branch.
                cat_list_resource.add(cat_item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds one FrameResourceItems for each frame number 1 to length, for the category prefix
    // catPath. Each item gets a local drawable id or a server URL, a type tag and a local sample
    // drawable. A length of 0 or less gives an empty list. On any exception it returns null, while
    // cat_frame_resource_list keeps whatever was added so far.
    public static ArrayList<FrameResourceItems> get_FrameImagesResource(Context _context,
                                                                        int length, String catPath) {
        try {
            // This creates a new list rather than clearing the old one, so earlier references to
            // cat_frame_resource_list keep the previous frames.
            cat_frame_resource_list = new ArrayList<>();
            FrameResourceItems cat_item;
            String imgType = "";
            for (int i = 1; i <= length; i++) {
                cat_item = new FrameResourceItems();
                // Frame i of prefix p uses drawable "p" + i as its frame and "p" + i + "s" as its
                // sample. For "d_" and i = 3, these are "d_3" and "d_3s".
                int local_sample = _context.getResources().getIdentifier(catPath + i + "s", "drawable", _context.getPackageName());
                int id = _context.getResources()
                        .getIdentifier(catPath + i, "drawable", _context.getPackageName());
                // catPath does not change within a call, so every iteration takes the same branch.
                // A prefix that matches no branch leaves the type "" and no image link on every
                // item.
                if (catPath.equalsIgnoreCase("d_") || catPath.equalsIgnoreCase("p_")) {
                    imgType = "D";
                    cat_item.setIntLoadImageType(1);
                    cat_item.setStr_frame_imgLink(String.valueOf(id));
                } else if (catPath.equalsIgnoreCase("df_") || catPath.equalsIgnoreCase("dt_")
                        || catPath.equalsIgnoreCase("sea_") || catPath.equalsIgnoreCase("n_")
                        || catPath.equalsIgnoreCase("m_") || catPath.equalsIgnoreCase("fr_")
                        || catPath.equalsIgnoreCase("w_") || catPath.equalsIgnoreCase("g_")) {
                    // Load type 2 marks items whose image is a URL. For "df_" and i = 3, the link
                    // is the url_edt_frame string followed by "df_3.webp". Type 1 items instead
                    // carry a drawable id written as a string.
                    imgType = "D";
                    cat_item.setIntLoadImageType(2);
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_edt_frame) + catPath
                            + i + ".webp");
                } else if (catPath.equalsIgnoreCase("s_") || catPath.equalsIgnoreCase("weds_")) {
                    imgType = "SL";
                    cat_item.setIntLoadImageType(2);
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_edt_frame) + catPath
                            + i + ".webp");
                } else if (catPath.equalsIgnoreCase("e_")) {
                    imgType = "E";
                    cat_item.setIntLoadImageType(1);
                    cat_item.setStr_frame_imgLink(String.valueOf(id));
                } else if (catPath.equalsIgnoreCase("st_")) {
                    imgType = "SQ";
                    cat_item.setIntLoadImageType(1);
                    if (i == 1) {
                        cat_item.setStr_style_name("loverbirds");
                    } else if (i == 2) {
                        cat_item.setStr_style_name("tattoo");
                    } else if (i == 3) {
                        cat_item.setStr_style_name("wedding");
                    }
                } else if (catPath.equalsIgnoreCase("cal_")) {
                    cat_item.setIntLoadImageType(2);
                    imgType = "SLb";
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_cal) + i + _context.getResources().getString(R.string.img_format));
                } else if (catPath.equalsIgnoreCase("wed_")) {
                    cat_item.setIntLoadImageType(2);
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_d_duit) + i + _context.getResources().getString(R.string.img_format));
                    imgType = "Db";
                } else if (catPath.equalsIgnoreCase("c_")) {
                    cat_item.setIntLoadImageType(2);
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_cloud) + i + _context.getResources().getString(R.string.img_format));
                    imgType = "Db";
                } else if (catPath.equalsIgnoreCase("gif_")) {
                    cat_item.setIntLoadImageType(1);
                    imgType = "Gif";
                    cat_item.setStr_frame_imgLink(String.valueOf(_context.getResources()
                            .getIdentifier(catPath + i + "_1", "drawable", _context.getPackageName())));
                } else if (catPath.equalsIgnoreCase("nr_")) {
                    cat_item.setIntLoadImageType(2);
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_photo_lab) + catPath
                            + i + _context.getResources().getString(R.string.img_format));
                    imgType = "SL";
                }
                // The type tag is set on every item, including "" when no branch matched. Readers
                // that switch on it must allow for the empty value.
                cat_item.setStr_frame_cat_type(imgType);
                cat_item.setStr_frame_sampleLink(local_sample);
                cat_frame_resource_list.add(cat_item);
            }
            return cat_frame_resource_list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Builds the 16 "new" categories from resources in index order, then inserts a null at
    // position 2. That null is why the finished list has 17 entries.
    public static void get_NewlistResource(Context _context) {
        try {
            new_list_resource.clear();
            // As in get_CatlistResource, ids repeat: "4" at indices 3 and 4, and "3" at indices 2
            // and 5. Index 7 alone uses display id "2".
            for (int i = 0; i < 16; i++) {
                CategoryResourceItems cat_item = new CategoryResourceItems();

                if (i == 0) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.new_reality));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("1");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_1", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_1", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("nr_");
                } else if (i == 1) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.masterpiece));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("2");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("mp_");
                } else if (i == 2) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.smart_filters));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("3");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_3", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_3", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("sf_");
                } else if (i == 3) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.art_background));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("4");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_4", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_4", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("ab_");
                } else if (i == 4) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.double_exposure));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("4");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_5", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_5", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("e_");
                } else if (i == 5) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.half_human_half_nimal));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("3");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_6", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_6", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("hh_");
                } else if (i == 6) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.overlays));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("5");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_7", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_7", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("ov_");
                } else if (i == 7) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.amazing_frames));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("2");
                    cat_item.setStr_CatID("6");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_8", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_8", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("af_");
                } else if (i == 8) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.human_to_animal));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("7");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_9", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_9", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("ht_");
                } else if (i == 9) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.magazine_covers));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("8");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_10", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_10", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("mc_");
                } else if (i == 10) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.borders));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("9");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_11", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_11", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("bo_");
                } else if (i == 11) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.simple_frames));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("10");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_12", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_12", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("sff_");
                } else if (i == 12) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.money_templates));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("11");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_13", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_13", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("mt_");
                } else if (i == 13) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.flag_face));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("12");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_14", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_14", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("ff_");
                } else if (i == 14) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.zodiac_signs));
                    cat_item.setStr_CatFrameCount("12");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("13");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_15", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_15", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("zs_");
                } else if (i == 15) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.sketch_painting));
                    cat_item.setStr_CatFrameCount("4");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("14");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("new_cat_16", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_new_cat_16", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("sp_");
                }
                new_list_resource.add(cat_item);
            }
            // Inserting at index 2 shifts every later entry up by one. smart_filters moves from
            // index 2 to 3, and sketch_painting ends at index 16.
            new_list_resource.add(2, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fills the five "more" tiles with only a name and a thumbnail. No frame count, ids or file
    // link are set, so those fields keep their defaults.
    public static void get_CatlistMore(Context _context) {
        try {
            cat_list_more_resource.clear();
            for (int i = 0; i < 5; i++) {
                CategoryResourceItems cat_item = new CategoryResourceItems();

                if (i == 0) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.wallpapers));
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("wallpaper", "drawable",
                                    _context.getPackageName()));
                } else if (i == 1) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.greeting_cards));
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("greeting_cards", "drawable",
                                    _context.getPackageName()));
                } else if (i == 2) {
                    cat_item.setStr_CatName("" + _context
                            .getString(R.string.pencil_sketch));
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("pencil_sketch", "drawable",
                                    _context.getPackageName()));
                } else if (i == 3) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.multiple_photo_blenders));
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("photo_blend", "drawable",
                                    _context.getPackageName()));
                } else if (i == 4) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.photo_editor));
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("photo_editor", "drawable",
                                    _context.getPackageName()));
                }
                cat_list_more_resource.add(cat_item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void get_CatImageslist(Context _context, String str_Url) {
        try {
            FrameImageItems cat_item;
            {
                JSONArray json;
                try {

                    // Unlike most loaders here, this one assigns a new list, so anything still
                    // holding the previous cat_frame_list keeps the old entries. On failure the
                    // field is an empty list.
                    cat_frame_list = new ArrayList<>();
                    get_array_list = new JSONfunctions();
                    json = get_array_list.getJSONfromURL(str_Url,
                            _context).getJSONArray("category");

                    // Each element must have "image_cat", "frame_path" and "sample_path". A
                    // missing key stops parsing at that element.
                    for (int i = 0; i < json.length(); i++) {

                        JSONObject FixturesObj = json.getJSONObject(i);
                        cat_item = new FrameImageItems();

                        cat_item.setStr_frame_cat_type(FixturesObj
                                .getString("image_cat"));
                        cat_item.setStr_frame_imgLink(FixturesObj
                                .getString("frame_path"));
                        cat_item.setStr_frame_sampleLink(FixturesObj
                                .getString("sample_path"));
                        cat_frame_list.add(cat_item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
        }
    }

    // Frame loader for the "new" categories. It works like get_FrameImagesResource but sets no
    // load type and clears new_cat_frame_resource_list in place instead of returning it. After the
    // loop, a null is inserted at index 2.
    public static void get_NewFrameImagesResource(Context _context, int length,
                                                  String catPath) {
        try {
            new_cat_frame_resource_list.clear();
            FrameResourceItems cat_item;
            // A one-element array keeps the type across iterations, and catPath is fixed for the
            // call, so every item gets the same tag.
            String[] imgType = new String[]{""};
            for (int i = 1; i <= length; i++) {
                cat_item = new FrameResourceItems();
                int local_sample = _context.getResources()
                        .getIdentifier(catPath + i + "s", "drawable",
                                _context.getPackageName());
                int id = _context.getResources()
                        .getIdentifier(catPath + i, "drawable",
                                _context.getPackageName());
                // For these prefixes the frame is always the local drawable id, never a URL. This
                // differs from get_FrameImagesResource, which sends most of the same prefixes to
                // url_edt_frame.
                if (catPath.equalsIgnoreCase("d_") || catPath.equalsIgnoreCase("df_")
                        || catPath.equalsIgnoreCase("dt_") || catPath.equalsIgnoreCase("p_")
                        || catPath.equalsIgnoreCase("sea_") || catPath.equalsIgnoreCase("n_")
                        || catPath.equalsIgnoreCase("m_") || catPath.equalsIgnoreCase("fr_")
                        || catPath.equalsIgnoreCase("w_") || catPath.equalsIgnoreCase("g_") ) {
                    imgType[0] = "D";
                    cat_item.setStr_frame_imgLink(String.valueOf(id));
                } else if (catPath.equalsIgnoreCase("s_") || catPath.equalsIgnoreCase("weds_")) {
                    imgType[0] = "SL";
                    cat_item.setStr_frame_imgLink(String.valueOf(id));
                } else if (catPath.equalsIgnoreCase("e_")) {
                    imgType[0] = "E";
                    cat_item.setStr_frame_imgLink(String.valueOf(id));
                } else if (catPath.equalsIgnoreCase("st_")) {
                    imgType[0] = "SQ";
                    if (i == 1) {
                        cat_item.setStr_style_name("loverbirds");
                    } else if (i == 2) {
                        cat_item.setStr_style_name("tattoo");
                    } else if (i == 3) {
                        cat_item.setStr_style_name("wedding");
                    }
                } else if (catPath.equalsIgnoreCase("cal_")) {
                    imgType[0] = "SLb";
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_cal) + i + _context.getResources().getString(R.string.img_format));
                } else if (catPath.equalsIgnoreCase("wed_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_d_duit) + i + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "Db";
                } else if (catPath.equalsIgnoreCase("c_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_cloud) + i + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "Db";
                } else if (catPath.equalsIgnoreCase("mc_") || catPath.equalsIgnoreCase("nr_")
                        || catPath.equalsIgnoreCase("sf_") || catPath.equalsIgnoreCase("ht_")
                        || catPath.equalsIgnoreCase("zs_") || catPath.equalsIgnoreCase("ov_")
                        || catPath.equalsIgnoreCase("bo_")) {
                    // "bo_" and "ov_" frames come from local drawables. The other "SQA" prefixes
                    // are built as the url_photo_lab string + prefix + i + the img_format string,
                    // for example frame 2 of "mc_" ends in "mc_2".
                    imgType[0] = "SQA";
                    if (catPath.equalsIgnoreCase("bo_") || catPath.equalsIgnoreCase("ov_")) {
                        cat_item.setStr_frame_imgLink(String.valueOf(id));
                    } else {
                        cat_item.setStr_frame_imgLink(_context.getResources()
                                .getString(R.string.url_photo_lab) + catPath
                                + i + _context.getResources().getString(R.string.img_format));
                    }
                } else if (catPath.equalsIgnoreCase("af_") || catPath.equalsIgnoreCase("sff_")
                        || catPath.equalsIgnoreCase("mt_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_photo_lab) + catPath
                            + i + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "SL";
                } else if (catPath.equalsIgnoreCase("mp_") || catPath.equalsIgnoreCase("ff_")
                        || catPath.equalsIgnoreCase("hh_") || catPath.equalsIgnoreCase("sp_")
                        || catPath.equalsIgnoreCase("ab_")) {
                    imgType[0] = "PRI";
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_photo_lab) + catPath
                            + i + _context.getResources().getString(R.string.img_format));
                }
                // Prefixes that match none of the branches keep "" as the type and get no image
                // link.
                cat_item.setStr_frame_cat_type(imgType[0]);
                cat_item.setStr_frame_sampleLink(local_sample);
                new_cat_frame_resource_list.add(cat_item);

            }
            // This needs at least two items already in the list. For length 0 or 1, add(2, null)
            // throws IndexOutOfBoundsException, the catch prints it, and the list is left without
            // the null.
            new_cat_frame_resource_list.add(2, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fills photo_suit_list with five fixed suit categories and a null placeholder at slot 4.
    // dress_2020 therefore sits at index 5.
    public static void get_SuitPhotoImages(Context _context) {
        try {
            photo_suit_list.clear();
            for (int i = 0; i < 6; i++) {
                CategoryResourceItems cat_item = new CategoryResourceItems();

                if (i == 0) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.wedding_couple));
                    cat_item.setStr_CatFrameCount("8");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("1");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_0", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("wc_");
                } else if (i == 1) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.couple_photos));
                    cat_item.setStr_CatFrameCount("7");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("2");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_1", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_ban_1", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("cp_");
                } else if (i == 2) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.shalwar_kameez));
                    cat_item.setStr_CatFrameCount("6");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("3");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_ban_2", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("sk_");
                } else if (i == 3) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.policeman_suit));
                    cat_item.setStr_CatFrameCount("7");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("4");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_3", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_ban_3", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("ps_");
                } else if (i == 4) {
                    // continue skips the add at the end of the loop, so the null added here is the
                    // only entry for index 4.
                    photo_suit_list.add(null);
                    continue;
                } else if (i == 5) {
                    cat_item.setStr_CatName(_context
                            .getString(R.string.dress_2020));
                    cat_item.setStr_CatFrameCount("7");
                    cat_item.setStr_CatDisplayID("1");
                    cat_item.setStr_CatID("7");
                    cat_item.setStr_CatImagePath(_context.getResources()
                            .getIdentifier("ban_5", "drawable",
                                    _context.getPackageName()));
                    cat_item.setInapp_str_CatImagePath(_context.getResources()
                            .getIdentifier("in_app_ban_5", "drawable",
                                    _context.getPackageName()));
                    cat_item.setStr_CatFileLink("dres_");
                }
                photo_suit_list.add(cat_item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the frame list for a suit category. Each item's URL is one of the url_* strings
    // chosen by catPath, then the frame number, then img_format. The type tag is "D" or "SL"
    // depending on the prefix.
    public static void get_PhotoSuitImages(Context _context, int length,
                                           String catPath) {
        try {
            photo_suit_resource_list.clear();
            PhotoSuitItems cat_item;
            String[] imgType = new String[]{""};
            // The loop runs to length + 1 and skips i = 7, shifting later numbers down by one. For
            // length 7, i runs from 1 to 8, 7 is skipped, and 8 maps to index 7, giving indices 1
            // to 7. For length 5, 7 is never reached, so indices 1 to 6 give six items.
            for (int i = 1; i <= length + 1; i++) {
                cat_item = new PhotoSuitItems();
                // The item made just above is dropped on this path, so nothing is added for i = 7.
                if (i == 7) {
                    continue;
                }
                int index = i;
                if (i > 7) {
                    index = i - 1;
                }
                // The sample drawable uses the shifted index, so i = 8 reads sample "<prefix>7s".
                int local_sample = _context.getResources()
                        .getIdentifier(catPath + index + "s", "drawable",
                                _context.getPackageName());
                if (catPath.equalsIgnoreCase("wc_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_weedings) + index + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "D";
                } else if (catPath.equalsIgnoreCase("cp_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_couple) + index + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "D";
                } else if (catPath.equalsIgnoreCase("sk_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_shalwar) + index + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "SL";
                } else if (catPath.equalsIgnoreCase("ps_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_police) + index + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "SL";
                } else if (catPath.equalsIgnoreCase("arm_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_army) + index + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "SL";
                }  else if (catPath.equalsIgnoreCase("bri_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_bridle) + index + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "SL";
                } else if (catPath.equalsIgnoreCase("dres_")) {
                    cat_item.setStr_frame_imgLink(_context.getResources()
                            .getString(R.string.url_dress) + index + _context.getResources().getString(R.string.img_format));
                    imgType[0] = "SL";
                }
                // An unmatched prefix, such as one of the photo-suit prefixes not listed here,
                // gives items of type "" with no link.
                cat_item.setStr_frame_cat_type(imgType[0]);
                cat_item.setStr_frame_sampleLink(local_sample);
                photo_suit_resource_list.add(cat_item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the seven audio entries with URLs under the server base, then inserts a null at index
    // 4. There is no try block, so a missing resource throws to the caller.
    public static void get_audioList(Context _context) {
        audio_item_list.clear();

        for (int i = 1; i <= 7; i++) {
            AudioItems audioItems = new AudioItems();
            audioItems.setImage("Audio " + i);
            audioItems.setNocall("" + i);

            // Entry i points to SERVER_PATH_IMAGE + "/jungleapi/nature_audio/audio" + i + ".mp3",
            // so entry 3 ends in "audio3.mp3".
            audioItems.setAudioPath(_context.getResources()
                    .getString(R.string.SERVER_PATH_IMAGE) + "/jungleapi/nature_audio/audio" + i + ".mp3");

            audio_item_list.add(audioItems);
        }

        // After this insert the list has eight slots. The entries for audio5 to audio7 sit at
        // indices 5 to 7.
        audio_item_list.add(4, null);

    }

    // Fills cat_topbar_list from the "category" array, keeping only "category_id" and "name". It
    // clears first, so a failed fetch leaves the list empty.
    public static void get_CatTopBarlist(Context _context, String str_Url) {
        try {
            cat_topbar_list.clear();
            JSONArray json;
            try {
                TopBarItems cat_item;
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(str_Url,
                        _context).getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new TopBarItems();
                    cat_item.setStr_CatID(FixturesObj
                            .getString("category_id"));
                    cat_item.setStr_CatName(FixturesObj
                            .getString("name"));
                    cat_topbar_list.add(cat_item);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
    }

    // Same parsing as get_CatImageslist, but this one clears event_frame_list in place instead of
    // replacing it, so references held elsewhere see the new entries.
    public static void get_EventImageslist(Context _context, String str_Url) {
        try {
            event_frame_list.clear();
            FrameImageItems cat_item;
            JSONArray json;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(str_Url,
                        _context).getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new FrameImageItems();
                    cat_item.setStr_frame_cat_type(FixturesObj
                            .getString("image_cat"));
                    cat_item.setStr_frame_imgLink(FixturesObj
                            .getString("frame_path"));
                    cat_item.setStr_frame_sampleLink(FixturesObj
                            .getString("sample_path"));
                    event_frame_list.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
    }

    // Returns a new list, not a shared field. On any failure it returns the entries parsed up to
    // that point, possibly none, and never null. It copies four keys per entry: "image_name",
    // "image_cat", "sample_path" and "frame_path".
    public static ArrayList<TrendingItems> get_trendingImageslist(Context mContext, String strURL) {
        ArrayList<TrendingItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            TrendingItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new TrendingItems();
                    cat_item.setStr_TrendName(FixturesObj
                            .getString("image_name"));
                    cat_item.setStr_TrenCat(FixturesObj
                            .getString("image_cat"));
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        // The list is created before the fetch, so callers get an empty list, not null, when the
        // network or the JSON fails.
        return trendList;
    }

    // Each entry keeps only "sample_path" and "frame_path". Image name and category are not read,
    // unlike in get_trendingImageslist.
    public static ArrayList<BirthdayItems> get_birthdayImageslist(Context mContext, String strURL) {
        ArrayList<BirthdayItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            BirthdayItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new BirthdayItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // Same two-key parse as the birthday loader, into MorningItems. It does not touch
    // morning_frame_list, so callers must store the result themselves if they need it there.
    public static ArrayList<MorningItems> get_morningImageslist(Context mContext, String strURL) {
        ArrayList<MorningItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            MorningItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new MorningItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // Returns LoveItems parsed from the "category" array. A JSON error or a null fetch result
    // leaves a shorter or empty list rather than throwing.
    public static ArrayList<LoveItems> get_LoveImageslist(Context mContext, String strURL) {
        ArrayList<LoveItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            LoveItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new LoveItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // Produces JungleItems with sample and frame paths. The shared jungle_frame_list field is not
    // updated here.
    public static ArrayList<JungleItems> get_JungleImageslist(Context mContext, String strURL) {
        ArrayList<JungleItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            JungleItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new JungleItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // Nature entries use the same two keys. A missing "frame_path" in any element ends parsing at
    // that element.
    public static ArrayList<NatureItems> get_NatureImageslist(Context mContext, String strURL) {
        ArrayList<NatureItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            NatureItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new NatureItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // Parses GardenItems. Like the other fetchers it blocks until getJSONfromURL returns, so it
    // should not run on a thread that has to stay responsive.
    public static ArrayList<GardenItems> get_GardenImageslist(Context mContext, String strURL) {
        ArrayList<GardenItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            GardenItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new GardenItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // The miss-you list is built the same way. An empty array from the server gives an empty list
    // with no error printed.
    public static ArrayList<MissYouItems> get_missYouImageslist(Context mContext, String strURL) {
        ArrayList<MissYouItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            MissYouItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new MissYouItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // SingleItems loader. It replaces the shared get_array_list helper, as every fetcher here
    // does.
    public static ArrayList<SingleItems> get_SingleImageslist(Context mContext, String strURL) {
        ArrayList<SingleItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            SingleItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new SingleItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // Returns DualItems from the "category" array, with sample and frame paths only.
    public static ArrayList<DualItems> get_DualImageslist(Context mContext, String strURL) {
        ArrayList<DualItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            DualItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new DualItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // The photo editor list uses the same shape as the others. Its result goes back to the caller,
    // not into photo_editor_frame_list.
    public static ArrayList<PhotoEditorItems> get_PhotoEditorImageslist(Context mContext, String strURL) {
        ArrayList<PhotoEditorItems> trendList = new ArrayList<>();
        try {
            JSONArray json;
            PhotoEditorItems cat_item;
            try {
                get_array_list = new JSONfunctions();
                json = get_array_list.getJSONfromURL(strURL, mContext)
                        .getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new PhotoEditorItems();
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    trendList.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
        return trendList;
    }

    // Despite its parameter name, this parses strURL itself as JSON text and makes no network
    // request. demanding_frame_list is cleared first, so invalid text leaves it empty.
    public static void get_demandingImageslist(String strURL) {
        try {
            demanding_frame_list.clear();
            TrendingItems cat_item;
            try {
                // JSONException covers both text that is not JSON and a missing "category" key.
                // Either one leaves the list empty.
                JSONArray json = new JSONObject(strURL).getJSONArray("category");
                for (int i = 0; i < json.length(); i++) {
                    JSONObject FixturesObj = json.getJSONObject(i);
                    cat_item = new TrendingItems();
                    cat_item.setStr_TrendName(FixturesObj
                            .getString("image_name"));
                    cat_item.setStr_TrenCat(FixturesObj
                            .getString("image_cat"));
                    cat_item.setStr_TrendSamplePath(FixturesObj
                            .getString("sample_path"));
                    cat_item.setStr_TrendImagePath(FixturesObj
                            .getString("frame_path"));
                    demanding_frame_list.add(cat_item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
        }
    }

    // Opens a blocking HTTP connection and decodes the whole response as a bitmap. A malformed URL
    // is a MalformedURLException, which is an IOException, so it returns null like any other I/O
    // failure.
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the body is not a decodable image, so a null result
            // can mean a bad download as well as bad content.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            // Only IOException is caught here. On Android, calling this on the main thread throws
            // NetworkOnMainThreadException, a runtime exception that reaches the caller.
            return null;
        }
    }

    // blur shrinks images to 40% before blurring, so 1000 by 800 becomes 400 by 320. Blurring
    // fewer pixels is cheaper, and stretching the result back up softens it further.
    private static final float BITMAP_SCALE = 0.4f;
    // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so this is the strongest blur it
    // allows.
    private static final float BLUR_RADIUS = 25f;

    // Builds a _width by _height image in three layers: the blurred original stretched to fill, a
    // hole cut where cutOutImage is opaque, and frameBitmap drawn on top. It puts the result
    // straight into imageView, so it must run on the UI thread.
    public static void makeMaskImage(final Context mContext, final ImageView imageView, final Bitmap orignalBitmap, final Bitmap cutOutImage, final Bitmap frameBitmap, final int _width, final int _height) {
        final Bitmap blurredBitmap = blur(mContext, orignalBitmap);

        // Setup canvas
        Bitmap result = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // Setup paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT keeps the destination scaled by one minus the source alpha. Fully opaque cut-out
        // pixels clear the blurred background, and half-transparent ones halve its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Draw blurred image as the background
        canvas.drawBitmap(blurredBitmap, new Rect(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight()), new Rect(0, 0, _width, _height), null);

        // Draw mask bitmap (modifes alpha)
        canvas.drawBitmap(cutOutImage, new Rect(0, 0, cutOutImage.getWidth(), cutOutImage.getHeight()), new Rect(0, 0, _width, _height), paint);

        // The frame is drawn with a null paint, so it composites normally over both the blurred
        // background and the transparent hole.
        canvas.drawBitmap(frameBitmap, new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()), new Rect(0, 0, _width, _height), null);

        // Reset paint
        paint.setXfermode(null);

        // Setup image view
        imageView.setImageBitmap(result);
        // CENTER shows the bitmap at its own size with no scaling. If the view is smaller than
        // _width by _height, the edges are cropped.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    // Returns a blurred copy at 40% of the input size, not at the input's own size. Callers that
    // need the original size must scale it back up, as makeMaskImage does.
    public static Bitmap blur(final Context mContext, final Bitmap image) {
        // Scale down the image
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // createBitmap(inputBitmap) makes a same-sized output bitmap for the blur to write into,
        // so the input allocation is not also the output.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(mContext);
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allocIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation allocOut = Allocation.createFromBitmap(rs, outputBitmap);

        // setInput must be called before forEach runs the blur. copyTo then moves the result from
        // the allocation into outputBitmap's pixels.
        scriptIntrinsicBlur.setRadius(BLUR_RADIUS);
        scriptIntrinsicBlur.setInput(allocIn);
        scriptIntrinsicBlur.forEach(allocOut);
        allocOut.copyTo(outputBitmap);
        return outputBitmap;
    }

    // The filter flag gives a smoothed resample. The aspect ratio is not kept if the new size
    // differs in shape.
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    // Returns a rotated copy, or null on any failure, so callers must null-check the result. A 90
    // degree rotation swaps width and height, and other angles enlarge the bitmap to fit the
    // turned corners.
    public static Bitmap rotate(Bitmap bm, float rotatedegree) {
        try {
            Matrix mtx = new Matrix();
            mtx.postRotate(rotatedegree);
            // createBitmap applies the matrix and moves the result so it starts at the origin,
            // which is why no translation is added after postRotate.
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mtx, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flip the bitmap horizontally and/or vertically.
     */
    public static Bitmap flip(Bitmap src, boolean include_x, boolean include_y) {
        Bitmap dst = null;
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors along that axis. With include_x set, the pixel at x = 0 moves to x
        // = width − 1. With both flags false, the copy is unchanged.
        matrix.preScale(include_x ? -1 : 1, include_y ? -1 : 1);
        dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return dst;
    }

    // Encodes the bitmap as a maximum-quality JPEG, then as Base64, then URL-encodes the text so
    // it can go straight into a form-encoded body. It returns "" only if UTF-8 encoding fails.
    public static String ConvertBitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        String encodedImage = "";
        try {
            // Base64.DEFAULT inserts line breaks, and its alphabet uses "+", "/" and "=".
            // URLEncoder turns all of these into percent escapes, so the result is longer than the
            // raw Base64.
            encodedImage = URLEncoder.encode(Base64.encodeToString(b, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedImage;
    }

    // Scales so the longer side equals maxSize and keeps the aspect ratio. It returns null if
    // scaling throws. The result can be larger than the input when the input is smaller than
    // maxSize.
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();

            float bitmapRatio = (float) width / (float) height;
            // A 1200 by 800 image has ratio 1.5, giving 600 by 400 for maxSize 600. A square or
            // portrait image takes the else branch, so 800 by 1200 gives 400 by 600.
            if (bitmapRatio > 1) {
                width = maxSize;
                height = (int) (width / bitmapRatio);
            } else {
                height = maxSize;
                width = (int) (height * bitmapRatio);
            }
            return Bitmap.createScaledBitmap(image, width, height, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the ads JSON from the server and fills adzList with it.
     *
     * @param _context: Application context to get the context based variables
     * @param str_Url:  URL to be parse
     */
    public static void GetAdzList(Context _context, String str_Url) {
        // Clears adzList, fetches the "appslist" array and adds one AdzData per entry with its
        // name, package, link and image URL. Parsing stops at the first bad element and keeps the
        // entries added before it.
        try {
            adzList.clear();
            get_array_list = new JSONfunctions();
            JSONArray json = get_array_list.getJSONfromURL(str_Url, _context).getJSONArray("appslist");
            for (int i = 0; i < json.length(); i++) {
                JSONObject FixturesObj = json.getJSONObject(i);
                AdzData adzData = new AdzData();
                adzData.setAdz_name(FixturesObj.getString("name"));
                adzData.setAdz_package(FixturesObj.getString("apppackage"));
                adzData.setAdz_link(FixturesObj.getString("appplink"));
                adzData.setAdz_image_url(FixturesObj.getString("image_path"));
                // Each entry downloads its image synchronously before the next one is parsed, so
                // the total time grows with the number of apps. A failed download stores a null
                // bitmap.
                adzData.setAdz_bitmap(getBitmapFromURL(adzData.getAdz_image_url()));
                adzList.add(adzData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the unique id to the server and returns the response body.
     *
     * @param url:      URL to be parse
     * @param uniqueid: Input parameter for server
     */
    public static String GetUserImages(String url, String uniqueid) {
        // Sends a hand-written multipart/form-data POST with a single "uniqueid" field and returns
        // the response body as text. It blocks until the server answers. An I/O failure returns
        // the literal string "Exception", which callers must compare against.
        OkHttpClient client = new OkHttpClient();

        MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
        // Each part delimiter is the boundary declared in the content type, prefixed by two
        // hyphens. The final delimiter also ends with two hyphens, which closes the body. If the
        // header boundary changes, these strings must change with it.
        RequestBody body = RequestBody.create(mediaType, "------WebKitFormBoundary7MA4YWxkTrZu0gW\r\n" +
                "Content-Disposition: form-data; name=\"uniqueid\"\r\n\r\n" + uniqueid + "\r\n" +
                "------WebKitFormBoundary7MA4YWxkTrZu0gW--");
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW")
                .addHeader("cache-control", "no-cache")
                .addHeader("postman-token", "814b3320-f599-77a9-6137-3ced65ec55ce")
                .build();

        String response = "";
        try {
            // The body is returned whatever the HTTP status, so an error page comes back as an
            // ordinary string.
            response = client.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // This sentinel cannot be told apart from a server that really replied with the word
            // "Exception".
            response = "Exception";
        }
        return response;
    }

    /**
     * Requests the given URL and returns the response body.
     *
     * @param url: URL to be parse
     */
    public static String GetUserData(String url) {
        // Plain blocking GET that returns the response body, or "Exception" when the request fails
        // with IOException. The HTTP status is not checked.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();


        String response = "";
        try {
            // execute() runs on the calling thread, so this must not be called where blocking is
            // not allowed.
            response = client.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            response = "Exception";
        }
        return response;
    }

    // The first call stores mixpanelDistinctId and returns it. Every later call returns the stored
    // value and ignores the argument. For example, calling with "a" and then "b" returns "a" both
    // times.
    public static String getUserId(Context context, String mixpanelDistinctId) {
        jdpf = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String finalId = jdpf.getString(MIXPANEL_DISTINCT_ID_NAME, null);
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so an immediate getUserData already sees the new id.
        if (finalId == null) {
            SharedPreferences.Editor editor = jdpf.edit();
            editor.putString(MIXPANEL_DISTINCT_ID_NAME, mixpanelDistinctId);
            editor.apply();
            finalId = mixpanelDistinctId;
        }
        return finalId;
    }

    // Reads the id stored by getUserId without writing anything. It returns null if getUserId has
    // never run on this install.
    public static String getUserData(Context context) {
        jdpf = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String finalId = jdpf.getString(MIXPANEL_DISTINCT_ID_NAME, null);

        return finalId;
    }


    // Converts dp to pixels with the screen density. At density 2.75, 10 dp gives 27.5, which
    // rounds to 28.
    public static int toPixelUnits(int dipUnit, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }

    // Logs a Firebase Analytics event named "interstial_ads" with the ad name under
    // "interstial_delegate". getInstance returns the shared analytics instance for the app.
    public static void AdInterstialEvent(String adName, Context _context) {

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);

        Bundle params = new Bundle();
        params.putString("interstial_delegate", adName);
        mFirebaseAnalytics.logEvent("interstial_ads", params);

        Map<String, Object> firebaseMap = new HashMap<>();
        firebaseMap.put("interstial_delegate", adName);
    }

    // Same pattern for banner ads: event "banner_ads" with the parameter "banner_delegate".
    public static void AdBannerEvent(String adName, Context _context) {

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);

        Bundle params = new Bundle();
        params.putString("banner_delegate", adName);
        mFirebaseAnalytics.logEvent("banner_ads", params);

        Map<String, Object> firebaseMap = new HashMap<>();
        firebaseMap.put("banner_delegate", adName);
    }


    /// Trim The Image
    public static Bitmap cropTransparentArea(Bitmap b0) {
        // Finds the bounding box of all pixels that are not exactly opaque #444444 and crops to
        // it. Every pixel is read with getPixel, so time grows with width times height.
        int width = b0.getWidth();
        int height = b0.getHeight();
        int left = width, right = 0, top = height, bottom = 0;
        // left and top start at the far edges and right and bottom at 0, so the first content
        // pixel found moves all four bounds.
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                if (b0.getPixel(x, y) != Color.parseColor("#444444")) {
                    if (top > y)
                        top = y;
                    if (bottom < y)
                        bottom = y;
                    if (left > x)
                        left = x;
                    if (right < x)
                        right = x;
                }

        // With content spanning columns 10 to 20 and rows 5 to 15, the crop starts at (10, 5) and
        // is 10 wide and 10 high.
        width = right - left;
        height = bottom - top;
        // If no content pixel is found, or the content is only one pixel wide or tall, the width
        // or height is not positive and the original bitmap is returned uncropped.
        if (width > 0 && height > 0)
            return Bitmap.createBitmap(b0, left, top, width, height);
        else
            return b0;
    }

    // Same bounding-box crop, but the background is colour value 0, fully transparent black. Any
    // pixel with a non-zero value, even one that is almost transparent, counts as content.
    public static Bitmap cropTransparentAreaPrisma(Bitmap b0) {
        int width = b0.getWidth();
        int height = b0.getHeight();
        // As in cropTransparentArea, a single content pixel gives zero width and height, so the
        // bitmap comes back unchanged.
        int left = width, right = 0, top = height, bottom = 0;
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                if (b0.getPixel(x, y) != Color.parseColor("#00000000")) {
                    if (top > y)
                        top = y;
                    if (bottom < y)
                        bottom = y;
                    if (left > x)
                        left = x;
                    if (right < x)
                        right = x;
                }

        width = right - left;
        height = bottom - top;
        if (width > 0 && height > 0)
            return Bitmap.createBitmap(b0, left, top, width, height);
        else
            return b0;
    }

    /**
     * Bitmap loading from directory path from shared perefences
     */
    public static Bitmap loadBitmap(Context _context, String key_index) {
        // Looks up a file path saved under key_index in the "ImagesPath" preferences, decodes that
        // file and caps its width at 700. It returns null when the file is missing or when
        // decoding or scaling throws.
        Bitmap bitmap;
        try {

            // When the key was never saved, the path is the default "DEFAULT", and the exists()
            // check below decides what happens.
            File imagePath = new File(SharedPrefrenceGetValues(_context, key_index));
            if (imagePath.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath(), options);
                // decodeFile returns null for an unreadable file. scaleBitmap then throws on null,
                // and the outer catch turns that into a null return.
                bitmap = scaleBitmap(bitmap);
                return bitmap;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Reads a string from the "ImagesPath" preferences file, returning "DEFAULT" when the key is
    // absent.
    public static String SharedPrefrenceGetValues(Context conti,
                                                  String key_index) {
        SharedPreferences settings_customerDetail = conti
                .getSharedPreferences("ImagesPath", Context.MODE_PRIVATE);
        return settings_customerDetail.getString(key_index, "DEFAULT");
    }

    // Saves a value into "ImagesPath". apply() updates memory at once and writes to disk in the
    // background.
    public static void SharedPrefrenceEditValues(Context conti,
                                                 String key_index, String key_value) {
        SharedPreferences settings_customerDetail = conti
                .getSharedPreferences("ImagesPath", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_customerDetail = settings_customerDetail.edit();
        editor_customerDetail.putString(key_index, key_value);
        editor_customerDetail.apply();
    }


    // Only rt.gc() has any effect here: it asks the VM to collect garbage, and the VM may ignore
    // the request. Any exception is swallowed.
    public static void freeMemory() {
        try {
            Runtime rt = Runtime.getRuntime();
            rt.maxMemory();
            rt.totalMemory();
            rt.freeMemory();
            rt.gc();
        } catch (Exception ex) {
        }
    }

    /**
     * Crops the fully transparent borders away from the image.
     *
     * @param source Original image
     * @return bitmap
     */
    public static Bitmap TrimImage(Bitmap source) {
        // Treats only pixels exactly 0 as empty. Each row is scanned in full from the right; the
        // column pass scans each column in full from the bottom. The source needs at least one
        // non-zero pixel. An all-zero image leaves leftmost at width and rightmost at 0, so
        // createBitmap gets a negative width and throws.
        int height = source.getHeight(), width = source.getWidth();
        int desiredWidth = width, desiredHeight = height;
        int leftmost = desiredWidth, rightmost = 0, highest = desiredHeight, lowest = 0;
        // This pass only finds the horizontal bounds and the next only the vertical ones, so every
        // pixel is read in both passes.
        for (int y = 0; y < height; y++) {
            for (int x = width - 1; x >= 0; x--) {
                if (source.getPixel(x, y) != 0 && x < leftmost)
                    leftmost = x;
                if (source.getPixel(x, y) != 0 && x > rightmost)
                    rightmost = x;
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                if (source.getPixel(x, y) != 0 && y < highest)
                    highest = y;
                if (source.getPixel(x, y) != 0 && y > lowest)
                    lowest = y;
            }
        }
        // The height is lowest − highest, so an image whose only non-zero pixels lie in one row
        // gives a height of 0, which createBitmap also rejects.
        return Bitmap.createBitmap(source, leftmost, highest, rightmost - leftmost, lowest - highest);

    }


    /**
     * check string is json object or not
     *
     * @param result1 string
     */
    public static boolean isJsonValid(String result1) {
        // Accepts only JSON objects. Text holding a top-level array such as "[1,2]" returns false
        // here, while isValidJSON accepts it.
        try {
            new JSONObject(result1);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    // Caps the width at 700 and keeps the aspect ratio. Narrower images keep their size, and the
    // result still goes through createScaledBitmap.
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int maxwidth = 700;
        int newHeight = 0;
        int newWidth = 0;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.v("Pictures", "Width and height are " + width + "--" + height);

        // For 1400 by 1000 the ratio is 1.4, giving 700 by 500. An image 700 wide or less, or one
        // with height 0, keeps its size.
        if (width > maxwidth && height != 0) {
            //Here Setting width to 700
            double ratio = (double) width / height; //the image ratio
            newWidth = maxwidth;
            newHeight = (int) (newWidth / ratio);

        } else {
            Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);
            newWidth = width;
            newHeight = height;
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

        return bitmap;
    }

    // Registers an Activity under a key so removeActivity can finish it later from another screen.
    // Null activities are not stored.
    public static void addActivities(String screenKey, Activity context) {
        if (screenStack == null) {
            screenStack = new HashMap<>();
        }
        if (context != null) {
            // The first activity registered under a key wins. Later calls with the same key do
            // nothing until removeActivity takes the key out of the map.
            if (!screenStack.containsKey(screenKey))
                screenStack.put(screenKey, context);
        }
    }

    // Finishes the activity under screenKey and removes it from the map, but only while that
    // activity is not yet destroyed.
    public static void removeActivity(String screenKey) {
        if (screenStack == null || screenStack.size() <= 0) {
            return;
        }
        Activity activity = screenStack.get(screenKey);
        // If the activity is already destroyed, its entry stays in the map, and addActivities will
        // skip that key from then on.
        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
            screenStack.remove(screenKey);
        }
    }

    // Downloads fileURL into Pictures/dirName under public storage and returns the saved file's
    // absolute path. It returns "" when the response is too small or an I/O error occurs. It
    // blocks for the whole transfer.
    public static String downloadVideoFile(String fileURL, String fileName, String dirName) {

        String filePath = "";
        try {
            // mkdirs also creates any missing parent folders. Its result is not checked, so a
            // failure only shows up when the file is opened.
            String root = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString();
            File myDir = new File(root, dirName);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            int len;
            URL url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            int contentlength = urlConnection.getContentLength();
            // getContentLength returns -1 when the server sends no length, so an unknown size also
            // skips the download and returns "". Only responses over 53000 bytes are saved.
            if (contentlength <= 53000) {
                Log.d("VideoSize", "download video size " + filePath);
            } else {
                File file = new File(myDir, fileName);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                InputStream iStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // len bytes actually read, so a short final chunk is not padded.
                while ((len = iStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.close();
                filePath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            // handle exception
            Log.d("FaceDance", "Exception to download video--------: " + e.toString());
        }
        return filePath;
    }

    // Same download as downloadVideoFile, but into the app's cache directory with a size threshold
    // of 83000 bytes. It returns "" when nothing was written.
    public static String cacheVideoFile(Context context, String fileURL, String fileName, String vidName) {

        String filePath = "";
        try {


            int len;

            // The target file sits directly in getCacheDir, so the system may delete it when
            // storage runs low, and callers should check that it still exists before use.
            File file = new File(context.getCacheDir(), fileName);

            URL url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            int contentlength = urlConnection.getContentLength();
            // As with the public download, a missing Content-Length of -1 falls into this branch,
            // so nothing is cached.
            if (contentlength <= 83000) {
                Log.d("VideoSize", "download video size " + filePath);
            } else {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                InputStream iStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                while ((len = iStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.close();
                filePath = file.getAbsolutePath();
            }
        } catch (IOException e) {
            // handle exception
            Log.d("FaceDance", "Exception to download video--------: " + e.toString());
        }
        return filePath;


    }

    // Tries to parse the text as a JSON object, then as a JSON array, and returns true if either
    // works. "{}" and "[]" both pass, and plain text fails both.
    public static boolean isValidJSON(String json) {
        boolean valid = false;
        try {

            JSONObject object = new JSONObject(json);
            valid = true;
        } catch (JSONException e) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                valid = true;
            } catch (JSONException e1) {
                valid = false;
            }
        }
        return valid;
    }

    // Logs "native_ad_delegate" with the ad name under "native_ad".
    public static void AdEvent(String adName, Context _context) {

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);

        Bundle params = new Bundle();
        params.putString("native_ad", adName);
        mFirebaseAnalytics.logEvent("native_ad_delegate", params);

        Map<String, Object> firebaseMap = new HashMap<>();
        firebaseMap.put("native_ad", adName);
    }

    // Logs exactly the same event name and parameter as AdEvent, so analytics cannot tell the two
    // calls apart.
    public static void AdEvent_Banner(String adName, Context _context) {

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);

        Bundle params = new Bundle();
        params.putString("native_ad", adName);
        mFirebaseAnalytics.logEvent("native_ad_delegate", params);

        Map<String, Object> firebaseMap = new HashMap<>();
        firebaseMap.put("native_ad", adName);
    }

    // Logs the event "native_ad", with the ad name under the parameter "ad_request_type".
    public static void AdEventNative(String adName, Context _context) {

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(_context);

        Bundle params = new Bundle();
        params.putString("ad_request_type", adName);
        mFirebaseAnalytics.logEvent("native_ad", params);

        Map<String, Object> firebaseMap = new HashMap<>();
        firebaseMap.put("ad_request_type", adName);
    }

}
