/*
 * Checks video albums the way PicturesTest checks picture albums. Source files with plain text
 * content are written under the emulated external storage, HomeActivity opens VideoActivity for an
 * album in its rb_video list, and results are read from disk and from the "video_list" JSON that
 * videos() parses. Each file holds distinct text, so comparing contents shows which original was
 * copied where.
 */
package com.bralerix.privatealbum;

import static com.bralerix.privatealbum.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.privatealbum.activity.HomeActivity;
import com.bralerix.privatealbum.activity.VideoActivity;
import com.bralerix.privatealbum.bean.VideoBean;
import com.bralerix.privatealbum.util.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.beahugs.imagepicker.VideoPlayActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: importing, playing and deleting the videos of a video album. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** Job 12: picked videos copied into the tapped album's .nomedia, originals deleted, played on tap, picked ones deleted. */
    @Test
    public void importsPlaysAndDeletesVideos() throws Exception {
        returningUser();
        File ext = Environment.getExternalStorageDirectory();
        File m = new File(ext, "DCIM/m.mp4"), n = new File(ext, "DCIM/n.mp4");
        m.getParentFile().mkdirs();
        // Text content is enough here, because the copies are checked only by their content.
        Files.writeString(m.toPath(), "one");
        Files.writeString(n.toPath(), "two");
        // p.png lies beside the videos, and the import below counts only the two .mp4 files.
        Files.writeString(new File(ext, "DCIM/p.png").toPath(), "pic");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Position 1 is the second video album, whose folder is privateVideo/默认视频1.
        item(home.findViewById(R.id.rb_video), 1).performClick();
        VideoActivity video = startNext(VideoActivity.class);
        importAll(video, false, 2);
        // Answering "删除" deletes the originals once they are copied.
        clickInDialog("删除");
        File dir = new File(ext, "privateVideo/默认视频1/.nomedia");
        assertFalse(m.exists() || n.exists());
        assertEquals("two", Files.readString(new File(dir, "n.mp4").toPath()));
        // Only the second album's count changes.
        assertEquals(2, videos().get(1).getPicNum());
        assertEquals(0, videos().get(0).getPicNum());

        View grid = video.findViewById(R.id.rv_image);
        // Tapping a video starts VideoPlayActivity with the file's path in the videoUrl extra.
        item(grid, 0).performClick();
        String url = startNext(VideoPlayActivity.class).getIntent().getStringExtra("videoUrl");
        assertEquals(dir.getPath(), new File(url).getParent());

        // The long press enters select mode and shows the delete button; clicking item 1 picks it.
        // Item 0's file survives the delete, so the long press alone does not pick it.
        item(grid, 0).performLongClick();
        View delete = video.findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        item(grid, 1).performClick();
        delete.performClick();
        idle();
        assertEquals(1, dir.list().length);
        assertTrue(new File(url).exists());
        assertEquals(1, videos().get(1).getPicNum());
        assertEquals(View.GONE, delete.getVisibility());
    }

    /** While an import waits for its answer a tap plays the album's own video; of two picked videos of one name, the one not copied keeps its original. */
    @Test
    public void importKeepsTheGridAndSameNamedOriginals() throws Exception {
        returningUser();
        File ext = Environment.getExternalStorageDirectory();
        // own already sits in the first album, so the grid has an item while the import is
        // waiting.
        File own = new File(ext, "privateVideo/默认视频/.nomedia/a.mp4");
        File m = new File(ext, "DCIM/m.mp4"), m2 = new File(ext, "Movies/m.mp4");
        for (File f : new File[] {own, m, m2}) {
            f.getParentFile().mkdirs();
            // Each file's content is its folder name, so the copy and the kept original can be
            // told apart.
            Files.writeString(f.toPath(), f.getParentFile().getName());
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        item(home.findViewById(R.id.rb_video), 0).performClick();
        VideoActivity video = startNext(VideoActivity.class);
        importAll(video, false, 2);
        // Before the import dialog is answered, tapping item 0 still plays own.
        item(video.findViewById(R.id.rv_image), 0).performClick();
        assertEquals(own.getPath(), startNext(VideoPlayActivity.class).getIntent().getStringExtra("videoUrl"));
        clickInDialog("删除");
        // Exactly one of the two same-named originals remains, and together with the copy their
        // contents cover both DCIM and Movies, so the one kept is the one not copied.
        assertTrue(m.exists() != m2.exists());
        assertEquals(Set.of("DCIM", "Movies"), Set.of(Files.readString(new File(own.getParentFile(), "m.mp4").toPath()),
                Files.readString((m.exists() ? m : m2).toPath())));
    }

    private static View item(View list, int pos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((RecyclerView) list).findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Parses the video album list from the "Album_data" preferences; index 0 is the default album.
     */
    private static List<VideoBean> videos() {
        return new Gson().fromJson(PreferenceHelper.get(app(), "Album_data", "video_list", ""),
                new TypeToken<List<VideoBean>>() {}.getType());
    }
}
