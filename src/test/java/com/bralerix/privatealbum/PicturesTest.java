/*
 * Exercises the picture albums end to end under Robolectric. picture() writes real image files to
 * the emulated external storage, and HomeActivity opens PicActivity for an album chosen in its
 * rb_pic list. Outcomes are checked on disk, in the RecyclerView, and in the album list that
 * albums() parses with Gson from the "Album_data" preferences. pick() enters select mode with a
 * long press and then clicks each position, and press() clicks a bar button and drains the looper.
 * The steps of actsOnPickedPictures build on one another's state.
 */
package com.bralerix.privatealbum;

import static com.bralerix.privatealbum.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.privatealbum.activity.HomeActivity;
import com.bralerix.privatealbum.activity.PicActivity;
import com.bralerix.privatealbum.activity.ShowPicActivity;
import com.bralerix.privatealbum.bean.AlbumBean;
import com.bralerix.privatealbum.util.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: importing pictures into an album and acting on them in PicActivity. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * Root of the emulated external storage; the album folders and the source pictures all sit
     * under it.
     */
    private final File ext = Environment.getExternalStorageDirectory();

    /** Job 9: picked pictures re-encoded as PNG into the tapped (second) album, originals kept, only that entry rewritten, non-images not counted. */
    @Test
    public void importsPicturesIntoTheTappedAlbum() throws Exception {
        returningUser();
        // The sources are outside privateAlbum so the test can check that they stay after the
        // import.
        File a = picture("DCIM/a.jpg"), b = picture("DCIM/b.png");
        // The second album's folder; its pictures are stored in its .nomedia subfolder.
        File dir = new File(ext, "privateAlbum/默认相册1/.nomedia");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Position 1 in the rb_pic list is the second album.
        item(home, R.id.rb_pic, 1).performClick();
        PicActivity pic = startNext(PicActivity.class);
        dir.mkdirs();
        // A non-image file is put in the folder, so the counts below show that it is not counted
        // as a picture.
        new File(dir, "notes.txt").createNewFile();
        importAll(pic, true, 2);
        // The progress dialog shown during the import must have reached 100.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getShownDialogs().get(0)).getProgress());
        // Answering "保留" keeps the originals, which is checked next.
        clickInDialog("保留");
        assertTrue(a.exists() && b.exists());
        // Bytes 1 to 3 of a PNG file are the ASCII letters PNG, so a.jpg was re-encoded as PNG
        // even though it keeps its name.
        assertEquals("PNG", new String(Files.readAllBytes(new File(dir, "a.jpg").toPath()), 1, 3, "US-ASCII"));
        assertTrue(new File(dir, "b.png").exists());
        // Two items are shown, so notes.txt is not listed.
        assertEquals(2, ((RecyclerView) pic.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        // Only the second album's entry changes: the first still has 0 pictures, while the second
        // counts 2 and takes its cover from the new folder.
        AlbumBean first = albums().get(0), second = albums().get(1);
        assertEquals("默认相册", first.getAlbumName());
        assertEquals(0, first.getPicNum());
        assertEquals("默认相册1", second.getAlbumName());
        assertEquals(2, second.getPicNum());
        assertTrue(second.getFacePic().startsWith(dir.getPath()));
        // The home screen's count for album 1 is refreshed as well.
        assertEquals("2", ((TextView) item(home, R.id.rb_pic, 1).findViewById(R.id.tv_num)).getText().toString());
    }

    /** Job 10: tap opens the pager there; select mode shares, cancels, deletes, moves out, sets the cover; the emptied album gets the default entry. */
    @Test
    public void actsOnPickedPictures() throws Exception {
        returningUser();
        // The three pictures go straight into the default album's folder before HomeActivity
        // starts, so the album opens with them.
        for (String n : new String[] {"x", "y", "z"}) {
            picture("privateAlbum/默认相册/.nomedia/" + n + ".png");
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        item(home, R.id.rb_pic, 0).performClick();
        PicActivity pic = startNext(PicActivity.class);
        // Tapping position 1 opens ShowPicActivity with the album's three paths and its pager on
        // index 1.
        item(pic, R.id.rv_image, 1).performClick();
        ShowPicActivity show = startNext(ShowPicActivity.class);
        List<String> paths = show.getIntent().getStringArrayListExtra("imgList");
        assertEquals(3, paths.size());
        assertEquals(1, ((ViewPager) show.findViewById(R.id.vp_image)).getCurrentItem());
        // These bar views are kept for visibility checks across the steps below.
        View edit = pic.findViewById(R.id.ll_edit);
        View face = pic.findViewById(R.id.tv_face);

        pick(pic, 0, 1);
        // With two pictures picked the cover button is hidden; it shows again further down when
        // only one is picked.
        assertEquals(View.GONE, face.getVisibility());
        press(pic, R.id.tv_share);
        // Sharing starts a chooser for result. It wraps an ACTION_SEND_MULTIPLE intent holding one
        // content URI per picked picture, under the app's FileProvider authority.
        Intent chooser = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.bralerix.privatealbum.fileprovider", uris.get(0).getAuthority());
        // Cancel leaves select mode and hides the bar.
        press(pic, R.id.tv_cancel);
        assertEquals(View.GONE, edit.getVisibility());

        pick(pic, 2);
        // Deleting position 2 removes its file and lowers the first album's count from 3 to 2.
        press(pic, R.id.tv_delete);
        assertFalse(new File(paths.get(2)).exists());
        assertEquals(2, albums().get(0).getPicNum());

        pick(pic, 1);
        // Moving out offers the target albums in a dialog. Choosing "默认相册1" moves the file, under
        // the same name, into that album's .nomedia folder, and the count drops to 1.
        press(pic, R.id.tv_getout);
        clickInDialog("默认相册1");
        String name = new File(paths.get(1)).getName();
        assertFalse(new File(paths.get(1)).exists());
        assertTrue(new File(ext, "privateAlbum/默认相册1/.nomedia/" + name).exists());
        assertEquals(1, albums().get(0).getPicNum());

        pick(pic, 0);
        assertEquals(View.VISIBLE, face.getVisibility());
        // Setting the cover stores the picked path as the album's cover and leaves select mode.
        press(pic, R.id.tv_face);
        assertEquals("封面设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(paths.get(0), albums().get(0).getFacePic());
        assertEquals(View.GONE, edit.getVisibility());

        pick(pic, 0);
        // Deleting the last picture resets the cover to the default icon name and shows the empty
        // view.
        press(pic, R.id.tv_delete);
        assertEquals(0, albums().get(0).getPicNum());
        assertEquals("icon_default_pic.png", albums().get(0).getFacePic());
        assertEquals(View.VISIBLE, pic.findViewById(R.id.rl_no_pic).getVisibility());
    }

    /** A picture that can't be read, or whose name another picked one took, is not imported and keeps its original. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void importKeepsWhatItCouldNotSave() throws Exception {
        returningUser();
        // same has the same file name as a, and bad has a .jpg name but text content that cannot
        // be decoded as an image.
        File a = picture("DCIM/a.jpg"), same = picture("Pictures/a.jpg"), bad = new File(ext, "DCIM/bad.jpg");
        Files.writeString(bad.toPath(), "not a picture");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        item(home, R.id.rb_pic, 0).performClick();
        PicActivity pic = startNext(PicActivity.class);
        importAll(pic, true, 3);
        // Answering "删除" deletes the original only for the picture that was saved: a goes, while
        // same and bad remain, and the album counts 1.
        clickInDialog("删除");
        assertFalse(a.exists());
        assertTrue(same.exists() && bad.exists());
        assertEquals(1, albums().get(0).getPicNum());
    }

    /** An album folder that holds no picture opens as empty. */
    @Test
    public void albumWithNoPictureOpensEmpty() throws Exception {
        returningUser();
        // The folder exists but holds only a text file.
        File dir = new File(ext, "privateAlbum/默认相册/.nomedia");
        dir.mkdirs();
        new File(dir, "notes.txt").createNewFile();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        item(home, R.id.rb_pic, 0).performClick();
        PicActivity pic = startNext(PicActivity.class);
        assertEquals(View.VISIBLE, pic.findViewById(R.id.rl_no_pic).getVisibility());
        assertEquals(0, albums().get(0).getPicNum());
    }

    /**
     * A long press on the first position enters select mode; then each position, the first one
     * included, is clicked.
     */
    private static void pick(Activity a, int... positions) {
        item(a, R.id.rv_image, positions[0]).performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_edit).getVisibility());
        for (int p : positions) {
            item(a, R.id.rv_image, p).performClick();
        }
    }

    private static void press(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static View item(Activity a, int id, int pos) {
        return item(a.findViewById(id), pos);
    }

    /**
     * Advances the main looper 50 ms so pending layout runs, then returns the item view at an
     * adapter position; it throws if that holder is not laid out.
     */
    private static View item(View list, int pos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((RecyclerView) list).findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Parses the album list JSON stored under "album_list" in the "Album_data" preferences; index
     * 0 is the default album.
     */
    private static List<AlbumBean> albums() {
        return new Gson().fromJson(PreferenceHelper.get(app(), "Album_data", "album_list", ""),
                new TypeToken<List<AlbumBean>>() {}.getType());
    }

    /**
     * Writes a real 8x8 bitmap, as PNG for paths ending in png and as JPEG at quality 90
     * otherwise, after creating the parent folders.
     */
    private File picture(String path) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                    .compress(path.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
