/*
 * Shows one store package: its title, a horizontal strip of effect thumbnails, a large sample
 * image for the chosen effect, and a download or uninstall control. onCreate restores the
 * StoreItem, wires the views, then calls setupItemList, which builds ItemInfo rows from the item's
 * effects and hands them to an ItemAdapter. Clicks on the strip move the selection and call
 * loadSampleImage, which fetches that effect's image with Glide. The selected flags in itemInfos
 * and the selectedPosition field must stay in step, because the click handler clears the flag at
 * selectedPosition before setting the new one. updateDownloadState redraws the price button from
 * the item's status code, and confirming an uninstall resets that status to 0.
 */
package norvania.photoeditor.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import norvania.photoeditor.api.response.StoreItem;
import norvania.photoeditor.horizontalListView.widget.HListView;
import norvania.photoeditor.model.ItemInfo;
import norvania.photoeditor.model.ItemPackageInfo;
import norvania.photoeditor.model.Language;

import editor.core.R;
import editor.core.adapter.ItemAdapter;
import editor.core.api.ApiUrls;
import editor.core.api.StoreApi;
import editor.core.database.table.ItemPackageTable;
import editor.core.listview.widget.HorizontalAdapterView;
import editor.core.locale.LocaleUtils;
import editor.core.ui.activity.BaseStoreActivity;
import editor.core.utils.ActivityRegistry;
import editor.core.utils.DeviceUtils;
import editor.core.utils.DialogUtils;
import editor.core.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreItemDetailActivity extends BaseStoreActivity {
    private View progressBar;
    private StoreItem storeItem;
    private HListView itemListView;
    private ImageView sampleImageView;
    private TextView downloadLabel;
    private View downloadLayout;
    private List<ItemInfo> itemInfos;
    private ItemAdapter adapter;
    /**
     * Index in itemInfos of the entry flagged as selected; it starts at 0 to match the first entry
     * that setupItemList pre-selects.
     */
    private int selectedPosition = 0;

    /**
     * Needs storeItem and itemListView to be assigned first, which onCreate does before calling
     * it.
     */
    private void setupItemList() {
        final String language = LocaleUtils.getLanguage();
        itemInfos = new ArrayList<>();
        for (StoreItem.Effect effect : storeItem.getEffects()){
            ItemInfo itemInfo = new ItemInfo();
            // Each title is the name of the Language whose code matches the current locale,
            // ignoring case; if none matches, the literal "en" is used. For example, locale "de"
            // with titles for en and fr gives the title "en".
            String sampleLanguage = "en";
            for (Language l : effect.getTitles()){
                if (l.getCode().equalsIgnoreCase(language)){
                    sampleLanguage = l.getName();
                    break;
                }
            }
            itemInfo.setTitle(sampleLanguage);
            itemInfo.setThumbnail(ApiUrls.buildUrl(null, effect.getThumbnail(), "image"));
            // A selected thumbnail is set only when the effect has a non-empty one; otherwise
            // ItemInfo keeps its default.
            if (effect.getSelectedThumbnail() != null && effect.getSelectedThumbnail().length() > 0){
                itemInfo.setSelectedThumbnail(ApiUrls.buildUrl(null, effect.getSelectedThumbnail(), "image"));
            }
            itemInfo.setType(0);
            itemInfo.setSelected(false);
            itemInfos.add(itemInfo);
        }
        // Pre-selects the first entry to agree with selectedPosition 0; with no effects nothing is
        // selected and no sample is loaded.
        if (itemInfos.size() > 0){
            itemInfos.get(0).setSelected(true);
        }
        adapter = new ItemAdapter(this, itemInfos, true);
        itemListView.setAdapter(adapter);
        itemListView.setOnItemClickListener(new HorizontalAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(HorizontalAdapterView<?> parent, View view, int position, long id) {
                // Tapping the entry that is already selected is ignored, except for the last
                // entry, which is handled again.
                if (selectedPosition != position || position == itemInfos.size() - 1){
                    itemInfos.get(selectedPosition).setSelected(false);
                    // The scroll goes one entry past the tapped one in the direction of travel, so
                    // the next neighbour comes into view, and clamps at the ends. With 5 entries,
                    // moving from 1 to 3 scrolls to 4, and moving to 4 scrolls to 4.
                    if (selectedPosition < position){
                        if (position < itemInfos.size() - 1){
                            itemListView.smoothScrollToPosition(position + 1);
                        } else {
                            itemListView.smoothScrollToPosition(position);
                        }
                    } else {
                        if (position > 0){
                            itemListView.smoothScrollToPosition(position - 1);
                        } else {
                            itemListView.smoothScrollToPosition(position);
                        }
                    }
                    itemInfos.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                    loadSampleImage(position);
                    // The old position must only be replaced after its flag has been cleared
                    // above.
                    selectedPosition = position;
                }
            }
        });
        if (itemInfos.size() > 0){
            loadSampleImage(0);
        }
    }

    /**
     * Does nothing if the effects array is null or the index is out of range. Otherwise the
     * progress bar stays visible until the Glide listener hides it, on success or on failure.
     */
    private void loadSampleImage(final int index) {
        if (storeItem.getEffects() != null &&
                index >= 0 &&
                index < storeItem.getEffects().length) {
            progressBar.setVisibility(View.VISIBLE);
            String path = storeItem.getEffects()[index].getImage();
            // Absolute http or https addresses are loaded as they are; any other path is turned
            // into a full URL with ApiUrls.buildUrl and the "image" type.
            if (!path.startsWith("http://") &&
                    !path.startsWith("https://")) {
                path = ApiUrls.buildUrl(null, path, "image");
            }
            final String imageUrl = path;
            RequestOptions requestOptions = new RequestOptions();
            // ALL caches both the fetched data and the decoded result on disk, so coming back to
            // an effect can be served from the cache.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(path)
                    .apply(requestOptions);
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide go on with its normal handling of the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // remember the resolved address so later loads use it directly
                    storeItem.getEffects()[index].setImage(imageUrl);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            requestBuilder.into(sampleImageView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_editor_activity_store_item_detail);
        // The intent extra is read first and then replaced by the saved copy when the activity is
        // recreated, so status changes made here, such as an uninstall, are kept.
        storeItem = getIntent().getParcelableExtra("storeItem");
        if (savedInstanceState != null){
            storeItem = savedInstanceState.getParcelable("mStoreItem");
        }
        TextView titleView = (TextView)findViewById(R.id.titleView);
        titleView.setText(storeItem.getTitle());
        progressBar = findViewById(R.id.progressBar);
        sampleImageView = (ImageView)findViewById(R.id.sampleView);
        itemListView = (HListView)findViewById(R.id.itemListView);
        downloadLabel = (TextView)findViewById(R.id.downloadView);
        downloadLayout = findViewById(R.id.downloadLayout);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A download starts only from status 0; taps while downloading or installed do
                // nothing.
                if (storeItem.getStatus() == 0){
                    downloadItem(storeItem);
                }
            }
        });
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final View uninstallView = findViewById(R.id.uninstallView);
        uninstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showConfirmDialog(StoreItemDetailActivity.this,
                        R.string.photo_editor_app_name, R.string.photo_editor_confirm_uninstall, new DialogUtils.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The package record is looked up by store id and its files are
                                // deleted only if a record exists, but the status and views are
                                // reset in either case.
                                ItemPackageTable filterDatabase = new ItemPackageTable(StoreItemDetailActivity.this);
                                ItemPackageInfo itemPackageInfo = filterDatabase.findPackage(storeItem.getId());
                                if (itemPackageInfo != null) {
                                    PackageUtils.deletePackage(StoreItemDetailActivity.this, itemPackageInfo);
                                }
                                storeItem.setStatus(0);
                                uninstallView.setVisibility(View.GONE);
                                updateDownloadState(storeItem.getStatus());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
        updateDownloadState(storeItem.getStatus());
        // Only status 1 shows the uninstall button; every other status, including 2, hides it.
        if (storeItem.getStatus() == 1){
            uninstallView.setVisibility(View.VISIBLE);
        } else {
            uninstallView.setVisibility(View.GONE);
        }
        // The activity is added to the shared registry list here and removed again in onDestroy.
        ActivityRegistry.getInstance().getActivities().add(this);
        setupItemList();
        // The view report is sent only on first creation, so recreating the activity after a
        // configuration change does not report it again. It runs on the thread pool, and any
        // exception is printed and swallowed.
        if (savedInstanceState == null){
            new AsyncTask<Void, Void, Void>(){

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        StoreApi.sendItemView(DeviceUtils.getDeviceId(StoreItemDetailActivity.this), storeItem.getId());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().getActivities().remove(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putParcelable("mStoreItem", storeItem);
    }

    // status 0: not downloaded, 2: downloading, anything else: installed
    private void updateDownloadState(int status){
        // For a price above 0 the label shows the price followed by a dollar sign; otherwise it
        // shows the free string. Statuses 0 and 2 share the download icon and normal colour, while
        // every other code gets the ok icon and the use colour.
        if (status == 0){
            if (storeItem.getPrice() > 0){
                downloadLabel.setText(storeItem.getPrice() + "$");
            } else {
                downloadLabel.setText(R.string.photo_editor_free);
            }
            downloadLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.photo_editor_ic_downloaded, 0, 0, 0);
            downloadLayout.setBackgroundColor(getResources().getColor(R.color.photo_editor_price_view_normal));
        } else if (status == 2) {
            downloadLabel.setText(R.string.photo_editor_downloading);
            downloadLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.photo_editor_ic_downloaded, 0, 0, 0);
            downloadLayout.setBackgroundColor(getResources().getColor(R.color.photo_editor_price_view_normal));
        }
        else {
            downloadLabel.setText(R.string.photo_editor_used);
            downloadLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.photo_editor_ic_ok_white, 0, 0, 0);
            downloadLayout.setBackgroundColor(getResources().getColor(R.color.photo_editor_price_view_use));
        }
    }
}
