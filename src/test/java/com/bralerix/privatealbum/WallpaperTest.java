/*
 * Serves 30 small generated PNGs from a local WallpaperSite and points the app at it through the
 * privatealbum.wallpaper.site system property. The tests then drive the Find tab's grid and
 * WallActivity. Results arrive asynchronously, so waitFor polls for the app's log lines under the
 * "yanwei" tag, for toasts and for drawn images. The Wallpapers shadow keeps the bitmap passed to
 * WallpaperManager.setBitmap and counts the calls, so a test can check that a wallpaper was set,
 * and set just once.
 */
package com.bralerix.privatealbum;

import static com.bralerix.privatealbum.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.privatealbum.activity.HomeActivity;
import com.bralerix.privatealbum.activity.WallActivity;
import com.bralerix.privatealbum.ad.ADManager;
import com.bralerix.privatealbum.fragment.FindFragment;
import com.bralerix.privatealbum.util.DateUtil;
import com.bralerix.privatealbum.widget.SwipeRefreshRecycleView;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import wallsite.WallpaperSite;

/** Jobs 14 and 15: the Find tab's wallpaper grid and the wallpaper page, against the site stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.Wallpapers.class)
public class WallpaperTest {
    /** Records the wallpaper: Robolectric's own shadow does not load on SDK 35 here. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * The last bitmap handed to setBitmap.
         */
        static Bitmap set;
        /**
         * volatile because the test thread polls it in waitFor while setBitmap may run on another
         * thread.
         */
        static volatile int times;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            set = bitmap;
            times++;
            // Returns a nonzero id, as a successful set does.
            return 1;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File pics;
    private WallpaperSite site;
    private HomeActivity home;
    private FindFragment find;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        pics = tmp.newFolder();
        for (int i = 0; i < 30; i++) {
            Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            // Each picture gets a different colour so no two files are equal; names run from p00
            // to p29.
            b.eraseColor(0xff000000 | i * 20);
            try (FileOutputStream out = new FileOutputStream(new File(pics, String.format("p%02d.png", i)))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        site = WallpaperSite.start(pics, 0);
        System.setProperty("privatealbum.wallpaper.site", site.getBaseUrl());
        returningUser();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        site.stop();
        // Cleared so that later tests do not reach a stopped site.
        System.clearProperty("privatealbum.wallpaper.site");
    }

    /**
     * Switches to the Find tab and keeps its fragment and the RecyclerView inside its
     * SwipeRefreshRecycleView.
     */
    private void openFind() {
        home.findViewById(R.id.rb_find).performClick();
        idle();
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                find = (FindFragment) f;
            }
        }
        grid = ((SwipeRefreshRecycleView) find.getView().findViewById(R.id.rv_pic)).getRecycleView();
    }

    private void loaded(int size, int times) throws InterruptedException {
        // Waits until the log line for a list of that size has appeared exactly that many times,
        // so loaded(24, 2) after a reload needs a second 24-entry line.
        waitFor(() -> ShadowLog.getLogsForTag("yanwei").stream().filter(l -> l.msg.equals("mList.size = " + size)).count() == times);
    }

    /**
     * Scrolls to the top and then far down, so the grid reaches its end and asks for the next
     * page.
     */
    private void pullUp() {
        grid.scrollBy(0, -5000);
        grid.scrollBy(0, 5000);
    }

    /**
     * Taps the item at pos and checks the started WallActivity intent: picPath must be the site's
     * detail page for pic, and picName "girl" followed by the position.
     */
    private Intent tap(int pos, String pic) {
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(WallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(site.getBaseUrl() + "detail/" + pic + ".html", next.getStringExtra("picPath"));
        assertEquals("girl" + pos, next.getStringExtra("picName"));
        return next;
    }

    /**
     * Starts WallActivity with the intent and waits until its picture has a drawable.
     */
    private ImageView open(Intent page) throws InterruptedException {
        ImageView pic = Robolectric.buildActivity(WallActivity.class, page).setup().get().findViewById(R.id.iv_pic);
        waitFor(() -> pic.getDrawable() != null);
        return pic;
    }

    /**
     * Repeats 50 ms looper steps until every laid-out grid cell shows a drawable.
     */
    private void settle() throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.iv_pic)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Opens the long-press menu and picks the labelled item.
     */
    private void menu(ImageView pic, String item) {
        pic.performLongClick();
        idle();
        clickInDialog(item);
    }

    /** Job 14: page 1's 24, a pull up adds page 2's 6, a pull down reloads page 1 and the next pull up page 2; offline, each pull up says so. */
    @Test
    public void gridPagesThroughTheSite() throws Exception {
        openFind();
        // Page 1 gives 24 entries and page 2 the remaining 6 of the 30 files.
        loaded(24, 1);
        pullUp();
        loaded(30, 1);
        // A short scroll brings position 24, the first entry of page 2, into layout for the tap.
        grid.scrollBy(0, 200);
        tap(24, "p24.png");
        grid.scrollBy(0, -5000);
        settle();
        // Calls the refresh handler directly instead of performing a swipe.
        find.onTopRefreshListener();
        loaded(24, 2);
        tap(0, "p00.png");
        settle();
        pullUp();
        loaded(30, 2);
        grid.scrollBy(0, 200);
        tap(24, "p24.png");
        // With no active network each pull up must toast the offline message; the loop checks that
        // it comes again on the second try.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            pullUp();
            waitFor(() -> "网络不可用，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Job 15: the tapped picture's page; a long press keeps it; save, set as wallpaper only after the ad (once for an ad that ends and closes), share. */
    @Test
    public void wallpaperPageSavesSetsAndShares() throws Exception {
        assertEquals(LocalDate.of(2021, 8, 6).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                DateUtil.commonChangeUnixDate("yyyy-MM-dd", "2021-08-06"));
        openFind();
        loaded(24, 1);
        ImageView pic = open(tap(1, "p01.png"));
        // The picture is held for one second; the activity must stay open and the menu dialog
        // appears instead.
        long t = SystemClock.uptimeMillis();
        pic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pic.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertFalse(((Activity) pic.getContext()).isFinishing());
        // Saving writes the picture unchanged to Album/girl1.jpg, compared byte for byte with
        // p01.png.
        clickInDialog("保存");
        waitFor(() -> "已保存系统相册".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "Album/girl1.jpg");
        assertArrayEquals(Files.readAllBytes(new File(pics, "p01.png").toPath()), Files.readAllBytes(saved.toPath()));
        // With no ad loaded, watching the ad is refused with a toast.
        ADManager.getInstance().mttRewardVideoAd = null;
        menu(pic, "设为壁纸");
        clickInDialog("观看广告");
        assertEquals("请先加载广告", ShadowToast.getTextOfLatestToast());
        // The next attempt sets the 4x4 picture as the wallpaper.
        menu(pic, "设为壁纸");
        clickInDialog("观看广告");
        waitFor(() -> "更改壁纸成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, Wallpapers.set.getWidth());
        int times = Wallpapers.times;
        // This ad reports completion and closing at once, so the count below shows that the two
        // callbacks together set the wallpaper only once.
        ADManager.getInstance().mttRewardVideoAd = new TTRewardVideoAd() {
            private RewardAdInteractionListener listener;

            @Override
            public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                this.listener = listener;
            }

            @Override
            public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String customScene) {
                listener.onVideoComplete();
                listener.onAdClose();
            }
        };
        menu(pic, "设为壁纸");
        clickInDialog("观看广告");
        waitFor(() -> Wallpapers.times > times);
        // The pause gives a second call time to show up before the count is checked.
        Thread.sleep(500);
        assertEquals(times + 1, Wallpapers.times);
        // Registers an outside activity for image ACTION_SEND so sharing has a target; the shared
        // URI points through the app's FileProvider at the saved Album/girl1.jpg.
        ComponentName taker = new ComponentName("com.example.share", "com.example.share.Take");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(taker);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(taker, filter);
        menu(pic, "分享");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse("content://com.bralerix.privatealbum.fileprovider/external/Album/girl1.jpg"),
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Jobs 15, 14: a failed download shows nothing; a failed fetch and no network toast their errors. */
    @Test
    public void failuresAreReported() throws Exception {
        // The page opens while the site runs, so the picture loads; the site is then stopped, so
        // the save's download fails.
        ImageView pic = open(new Intent(app(), WallActivity.class)
                .putExtra("picPath", site.getBaseUrl() + "detail/p00.png.html").putExtra("picName", "girl0"));
        site.stop();
        menu(pic, "保存");
        waitFor(() -> ShadowLog.getLogsForTag("yanwei").stream().anyMatch(l -> l.msg.startsWith("onDownloadFailed")));
        idle();
        // The failed download leaves no toast and no file.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Album/girl0.jpg").exists());
        openFind();
        // With the site stopped, the Find tab's first fetch toasts a network error; after that,
        // with no network, a refresh toasts the offline message.
        waitFor(() -> "网络加载错误".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        find.onTopRefreshListener();
        waitFor(() -> "网络不可用，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
