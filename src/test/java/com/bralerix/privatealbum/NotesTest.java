/*
 * Drives the notes tab of HomeActivity under Robolectric. open() builds a fresh HomeActivity and
 * switches to the notes tab. write() loads a reward ad, taps create, accepts the ad dialog and
 * types into the NoteActivity that starts. pick() turns delete mode on, checks rows and turns it
 * off to delete them. Each check compares two readings of the same data: stored() reads the "note"
 * preferences sorted by key, and listed() reads the text of the rows the ListView shows. page()
 * looks the fragment up again on every call, so the helpers keep working after open() replaces
 * home.
 */
package com.bralerix.privatealbum;

import static com.bralerix.privatealbum.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.privatealbum.activity.HomeActivity;
import com.bralerix.privatealbum.activity.NoteActivity;
import com.bralerix.privatealbum.ad.ADManager;
import com.bralerix.privatealbum.bean.NoteInfo;
import com.bralerix.privatealbum.fragment.NoteFragment;
import com.bralerix.privatealbum.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 13: notes written in NoteActivity, stored under their time, listed in key order, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NotesTest {
    /**
     * Replaced by each open(), so page() and list() always search the most recently built
     * activity.
     */
    private HomeActivity home;

    @Before
    public void start() {
        returningUser();
    }

    /** Job 13: create after the ad, list with its time, edit replaces, empty refused, pick and delete. */
    @Test
    public void writeEditRefuseDelete() throws Exception {
        open();
        write("买牛奶");
        // The key is whatever the app chose; with one note stored, firstKey is that key, and the
        // time check below reads it as epoch milliseconds.
        String key = stored().firstKey();
        assertEquals(Map.of(key, "买牛奶"), stored());
        assertEquals(List.of("买牛奶"), listed());
        String time = ((TextView) list().getChildAt(0).findViewById(R.id.tv_time)).getText().toString();
        // Parses the key as a millisecond timestamp and requires the row's time text to end with
        // its hour and minute, so a key that formats as 09:05 needs a row ending in "09:05".
        assertTrue(time, time.endsWith(new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(key)))));
        // Clicking the first row opens that note in a new NoteActivity with its text filled in.
        list().performItemClick(list().getChildAt(0), 0, 0);
        NoteActivity edit = startNext(NoteActivity.class);
        assertEquals("买牛奶", ((EditText) edit.findViewById(R.id.et_input)).getText().toString());
        // Advances the main looper clock by a second before editing, as write() also does before
        // each create.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(edit, "买面包");
        assertEquals(List.of("买面包"), new ArrayList<>(stored().values()));
        // An edit stores the new text under a new key and drops the old one, so the single value
        // is the edited text and the first key is gone.
        assertFalse(stored().containsKey(key));
        assertEquals(List.of("买面包"), listed());
        // Empty input is refused with a toast, and the one stored note stays.
        write("");
        assertEquals("还未输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
        // Row 0 is the only note, so picking it empties both storage and the list.
        pick(0);
        assertTrue(stored().isEmpty());
        assertEquals(List.of(), listed());
    }

    /** Issue 6a: from no notes, add A and B, delete B: only A is listed and stored, also after a restart. */
    @Test
    public void deleteSecondOfTwoNewNotes() throws Exception {
        open();
        write("A");
        write("B");
        assertEquals(List.of("A", "B"), listed());
        // Row 1 is B because rows follow key order and B was written after A.
        pick(1);
        assertEquals(List.of("A"), listed());
        assertEquals(List.of("A"), new ArrayList<>(stored().values()));
        // open() builds a new HomeActivity, so this listing is reloaded from storage rather than
        // taken from the old adapter.
        open();
        assertEquals(List.of("A"), listed());
    }

    /** Issue 6b and the order: 11 notes listed by key; deleting the 3rd and 11th removes exactly those. */
    @Test
    public void elevenNotesOrderAndDelete() {
        // The notes are stored before the activity is built, so the first listing reads all 11
        // from storage.
        List<String> expected = seed(11);
        open();
        assertEquals(expected, listed());
        // In key order, rows 2 and 10 hold n3 and n11; the h2000dp qualifier on the class leaves
        // room to lay out all 11 rows, so getChildAt reaches row 10 without scrolling.
        pick(2, 10);
        expected.remove("n11");
        expected.remove("n3");
        assertEquals(expected, listed());
        assertEquals(expected, new ArrayList<>(stored().values()));
    }

    /** A pick made before the list scrolls is kept and shown again: 12 notes, the 1st and 11th deleted. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void picksSurviveAScroll() {
        // On the smaller w360dp-h640dp screen not all 12 rows fit, so picking row 10 needs a
        // scroll, and the check on row 0 shows that its pick outlived the row going off screen.
        List<String> expected = seed(12);
        open();
        // iv_set turns delete mode on; the second press below applies the picks.
        page().findViewById(R.id.iv_set).performClick();
        idle();
        list().getChildAt(0).findViewById(R.id.cb_delete).performClick();
        scrollTo(11);
        // After a scroll, child indexes count from the first visible position, so row 10 is child
        // 10 minus that position: child 5 when position 5 is first visible.
        list().getChildAt(10 - list().getFirstVisiblePosition()).findViewById(R.id.cb_delete).performClick();
        scrollTo(0);
        assertTrue(((CheckBox) list().getChildAt(0).findViewById(R.id.cb_delete)).isChecked());
        page().findViewById(R.id.iv_set).performClick();
        idle();
        expected.remove("n11");
        expected.remove("n1");
        assertEquals(expected, new ArrayList<>(stored().values()));
        assertEquals(expected.size(), list().getAdapter().getCount());
        // With n1 and n11 gone, the ten remaining notes are n2 to n10 and then n12, so adapter
        // position 9 holds n12.
        assertEquals("n12", ((NoteInfo) list().getAdapter().getItem(9)).getContent());
    }

    /**
     * Scrolls to a row and lets the layout settle; the assert confirms the list moved off the top
     * for any row above 0 and is back at the top for row 0.
     */
    private void scrollTo(int row) {
        list().setSelection(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(row > 0, list().getFirstVisiblePosition() > 0);
    }

    /** Stores notes n1..nN under increasing keys, last first, and returns them in key order. */
    private static List<String> seed(int count) {
        List<String> expected = new ArrayList<>();
        for (int i = count; i >= 1; i--) {
            // Keys are "17000000" followed by 10000 + 7i: i=1 gives 1700000010007 and i=11 gives
            // 1700000010077. Every key has 13 digits, so string order matches numeric order and n1
            // sorts first.
            PreferenceHelper.put(app(), "note", "17000000" + (10000 + i * 7), "n" + i);
            // Inserting at index 0 while counting down leaves the list in n1..nN order.
            expected.add(0, "n" + i);
        }
        return expected;
    }

    private void open() {
        // Builds and fully starts a new HomeActivity, then taps the entry labelled "记事" to show
        // the notes tab.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        click(home, "记事");
    }

    private View page() {
        // Finds the NoteFragment's root view; get() throws if no such fragment is attached.
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NoteFragment).findFirst().get().getView();
    }

    private ListView list() {
        return page().findViewById(R.id.lv_note);
    }

    /**
     * Advances the clock a second and loads a reward ad before tapping create; the dialog that
     * create opens is answered with "观看广告", and the NoteActivity it starts receives the text.
     */
    private void write(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ADManager.getInstance().loadRewardVideoAd(app());
        idle();
        page().findViewById(R.id.iv_create).performClick();
        idle();
        clickInDialog("观看广告");
        type(startNext(NoteActivity.class), text);
    }

    /**
     * Sets the text and taps "完成"; the activity must be finishing afterwards, whether the input
     * was saved or refused.
     */
    private static void type(NoteActivity note, String text) {
        ((EditText) note.findViewById(R.id.et_input)).setText(text);
        click(note, "完成");
        assertTrue(note.isFinishing());
    }

    /**
     * Turns delete mode on, clicks the checkbox of each row given by child index, then presses the
     * same button again to delete the checked notes; the rows must be laid out.
     */
    private void pick(int... rows) {
        page().findViewById(R.id.iv_set).performClick();
        idle();
        for (int row : rows) {
            list().getChildAt(row).findViewById(R.id.cb_delete).performClick();
        }
        page().findViewById(R.id.iv_set).performClick();
        idle();
    }

    private List<String> listed() {
        List<String> out = new ArrayList<>();
        ListView list = list();
        // Stops reading when the ListView is not shown, so a hidden list counts as no rows.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return out;
    }

    private static TreeMap<String, String> stored() {
        // Copies every entry of the "note" preference file into a TreeMap, so values come out in
        // key string order.
        return new TreeMap<>((Map<String, String>) PreferenceHelper.getAll(app(), "note"));
    }
}
