/*
 * Exercises the home screen end to end. It switches between the album and video pages, moves
 * between the bottom tabs, and creates, renames, moves and deletes albums. Each test starts from a
 * returning user on a freshly set up HomeActivity. Album lists are read back from the JSON stored
 * in preferences, and folders are checked on external storage. create, edit and name drive the
 * dialogs in the order the app shows them: the ad prompt, the action menu, then the name dialog
 * with its confirm button.
 */
package com.bralerix.privatealbum;

import static com.bralerix.privatealbum.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.privatealbum.activity.HomeActivity;
import com.bralerix.privatealbum.ad.ADManager;
import com.bralerix.privatealbum.bean.AlbumBean;
import com.bralerix.privatealbum.fragment.AlbumFragment;
import com.bralerix.privatealbum.fragment.VideoFragment;
import com.bralerix.privatealbum.util.PreferenceHelper;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8 and 11: the home tabs, the album/video switch, albums and video albums. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndAlbumsTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void start() {
        returningUser();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        idle();
    }

    /** Job 7: each tab shows its page; the switch moves the pager and the pager moves the switch; closing home leaves no receiver. */
    @Test
    public void tabsAndSwitch() throws Exception {
        ViewPager pager = home.findViewById(R.id.view_pager);
        View sw = home.findViewById(R.id.sv_switch);
        sw.performClick();
        // One tap on the switch moves the pager from the album page at 0 to the video page at 1.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        sw.performClick();
        // The pager was moved back to 0 by code, and the next tap again goes to 1. That only
        // happens if the switch follows the pager's page instead of keeping its own count of taps.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        sw.performClick();
        assertEquals(0, pager.getCurrentItem());
        // With no active network, a tab that needs the network raises the toast awaited below.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String last = "默认相册";
        for (String[] tab : new String[][] {{"记事", "记事本"}, {"发现", "壁纸"}, {"我的", "隐私政策"}, {"首页", "默认相册"}}) {
            click(home, tab[0]);
            assertNotNull(findByText(home.getWindow().getDecorView(), tab[1]));
            // The previous tab's marker text must no longer be shown, which proves the tabs
            // replace one another instead of stacking.
            assertNull(findByText(home.getWindow().getDecorView(), last));
            last = tab[1];
        }
        waitFor(() -> "网络不可用，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        controller.destroy();
        // After destroy, no receiver with an app-specific action may remain registered. This
        // catches a receiver that home registers without unregistering it.
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.getAction(0).startsWith("com.bralerix")));
    }

    /** Job 8: default albums; create after the ad, rename, move all pictures (into their own album: kept) and delete, with their folders. */
    @Test
    public void albums() throws Exception {
        View page = page(AlbumFragment.class);
        // A fresh install holds two default albums in preferences.
        assertEquals(List.of("默认相册", "默认相册1"), names("album_list"));
        create(page, "旅行");
        assertEquals(List.of("默认相册", "默认相册1", "旅行"), names("album_list"));
        assertTrue(new File(root, "privateAlbum/旅行").isDirectory());
        assertNotNull(findByText(page, "旅行"));
        edit(page, 2, "重命名", "海边");
        assertFalse(new File(root, "privateAlbum/旅行").exists());
        assertTrue(new File(root, "privateAlbum/海边").isDirectory());
        assertEquals(List.of("默认相册", "默认相册1", "海边"), names("album_list"));
        // The picture goes in the album's .nomedia subfolder, where the app keeps album files.
        File pic = new File(root, "privateAlbum/默认相册/.nomedia/p.jpg");
        pic.getParentFile().mkdirs();
        Files.write(pic.toPath(), new byte[] {1, 2, 3});
        edit(page, 0, "移动全部图片到其他相册", null);
        // Moving into the album the picture is already in must leave the file where it is,
        // unchanged.
        clickInDialog("默认相册");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(pic.toPath()));
        edit(page, 0, "移动全部图片到其他相册", null);
        clickInDialog("默认相册1");
        assertFalse(pic.exists());
        // Moving to another album deletes the source file and writes the same bytes under the
        // target album.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(root, "privateAlbum/默认相册1/.nomedia/p.jpg").toPath()));
        edit(page, 2, "删除", null);
        // Deletion waits for the confirm dialog, and only then are the folder and the list entry
        // removed.
        clickInDialog("确定");
        assertFalse(new File(root, "privateAlbum/海边").exists());
        assertEquals(List.of("默认相册", "默认相册1"), names("album_list"));
    }

    /** Job 11: default video albums; create after the ad, rename and delete, with their folders. */
    @Test
    public void videoAlbums() throws Exception {
        // The switch leads to the video page, whose fragment is looked up afterwards.
        home.findViewById(R.id.sv_switch).performClick();
        View page = page(VideoFragment.class);
        assertEquals(List.of("默认视频", "默认视频1"), names("video_list"));
        create(page, "电影");
        assertTrue(new File(root, "privateVideo/电影").isDirectory());
        assertNotNull(findByText(page, "电影"));
        edit(page, 2, "重命名", "动画");
        assertFalse(new File(root, "privateVideo/电影").exists());
        assertTrue(new File(root, "privateVideo/动画").isDirectory());
        assertEquals(List.of("默认视频", "默认视频1", "动画"), names("video_list"));
        edit(page, 2, "删除", null);
        clickInDialog("确定");
        assertFalse(new File(root, "privateVideo/动画").exists());
        assertEquals(List.of("默认视频", "默认视频1"), names("video_list"));
    }

    /** Empty album and video names are refused on create and rename, and nothing is stored. */
    @Test
    public void emptyNamesRefused() throws Exception {
        View albums = page(AlbumFragment.class);
        create(albums, "");
        assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
        // The toast is cleared so that the rename check below cannot pass on the toast left by the
        // create step.
        ShadowToast.reset();
        edit(albums, 0, "重命名", "");
        assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("默认相册", "默认相册1"), names("album_list"));
        View videos = page(VideoFragment.class);
        create(videos, "");
        assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        edit(videos, 0, "重命名", "");
        assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("默认视频", "默认视频1"), names("video_list"));
    }

    private View page(Class<? extends Fragment> type) {
        idle();
        // Idling first lets pending fragment transactions finish. get() throws if no fragment of
        // this type is attached.
        return home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    private static List<String> names(String key) {
        String json = PreferenceHelper.get(app(), "Album_data", key, "");
        // Each stored entry is read as an AlbumBean and reduced to its name, so checks compare
        // names in stored order.
        return Arrays.stream(new Gson().fromJson(json, AlbumBean[].class)).map(AlbumBean::getAlbumName).collect(Collectors.toList());
    }

    private static void create(View page, String name) {
        // A reward ad is loaded first, so the ad prompt can go on to the name dialog.
        ADManager.getInstance().loadRewardVideoAd(app());
        idle();
        page.findViewById(R.id.fb_add).performClick();
        clickInDialog("观看广告");
        assertEquals("新建相册", ((TextView) latestDialog().findViewById(R.id.tv_create_title)).getText().toString());
        name(name);
    }

    private static void edit(View page, int pos, String action, String name) {
        // The page's first child is taken to be its album list. The row's rl_edit view opens the
        // action menu for that album.
        RecyclerView list = (RecyclerView) ((ViewGroup) page).getChildAt(0);
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.rl_edit).performClick();
        idle();
        clickInDialog(action);
        if (name != null) {
            name(name);
        }
    }

    private static void name(String name) {
        ((EditText) latestDialog().findViewById(R.id.et_create_name)).setText(name);
        clickInDialog("确定");
    }
}
