/*
 * Re-exports layout ids under plain names so screens can look views up as ViewIds.x. Each field
 * copies the matching R.id value, so findViewById with either name gives the same view.
 */
package views;

import com.selrirex.jungledualframes.R;

/** Ids of the views that the other version's screens look up, under the names they use. */
public final class ViewIds {
    /**
     * No instances; only the constants are used.
     */
    private ViewIds() {
    }

    /**
     * Each name mirrors its R.id name; an id renamed in a layout has to be renamed here too, or
     * this class no longer compiles.
     */
    public static final int adContainer = R.id.adContainer;
    public static final int adView = R.id.adView;
    public static final int backButton = R.id.backButton;
    public static final int bannerAd = R.id.bannerAd;
    public static final int blogButton = R.id.blogButton;
    public static final int blurButton = R.id.blurButton;
    public static final int btnBack = R.id.btnBack;
    public static final int btnHome = R.id.btnHome;
    public static final int btnShare = R.id.btnShare;
    public static final int bwButton = R.id.bwButton;
    public static final int cameraButton = R.id.cameraButton;
    public static final int collageButton = R.id.collageButton;
    public static final int contentLayout = R.id.contentLayout;
    public static final int doneButton = R.id.doneButton;
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int dripButton = R.id.dripButton;
    public static final int emptyView = R.id.emptyView;
    public static final int framesButton = R.id.framesButton;
    public static final int imagePreview = R.id.imagePreview;
    public static final int menuButton = R.id.menuButton;
    public static final int minSelectionMessage = R.id.minSelectionMessage;
    public static final int motionButton = R.id.motionButton;
    public static final int navigationView = R.id.navigationView;
    public static final int neonButton = R.id.neonButton;
    public static final int pixLabButton = R.id.pixLabButton;
    public static final int progressBar = R.id.progressBar;
    public static final int rateButton = R.id.rateButton;
    public static final int savedButton = R.id.savedButton;
    public static final int shareButton = R.id.shareButton;
    public static final int startButton = R.id.startButton;
    /**
     * story1 to story7 are seven separate ids; nothing here relates their values, so they can't be
     * reached by adding an offset to story1.
     */
    public static final int story1 = R.id.story1;
    public static final int story2 = R.id.story2;
    public static final int story3 = R.id.story3;
    public static final int story4 = R.id.story4;
    public static final int story5 = R.id.story5;
    public static final int story6 = R.id.story6;
    public static final int story7 = R.id.story7;
    public static final int subscribeButton = R.id.subscribeButton;
    public static final int textTitle = R.id.textTitle;
    public static final int wingsButton = R.id.wingsButton;
}
