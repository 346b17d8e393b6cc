/*
 * Holds static helpers that drive the app under Robolectric. They find and tap views by their
 * visible text, run the main looper, poll for conditions, and check which activity was started
 * next before launching it with the same Intent. returningUser seeds preferences and permissions
 * so that screens skip the first-run flow. importAll takes the image picker through a full
 * selection and feeds its result back to the calling activity.
 */
package com.bralerix.privatealbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.privatealbum.util.PreferenceHelper;
import com.bralerix.privatealbum.widget.AffirmDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.beahugs.imagepicker.ImageSelectorActivity;
import org.beahugs.imagepicker.utils.ImageSelector;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a person would: taps views by their text, follows started activities. */
public final class AppTestSupport {
    /**
     * This is the password that returningUser stores. Tests type it on the keypad to unlock.
     */
    public static final String PASSWORD = "123456";

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // This runs every task already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads and the main looper run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop polls up to 400 times with a 25 ms sleep, about 10 seconds in total. Running
        // the looper on each pass delivers results that background threads have posted back to the
        // main thread.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static View findByText(View root, String text) {
        // This is a depth-first search for the first shown TextView whose text exactly equals the
        // string, so buttons, which are TextViews, match by their label. Hidden views are skipped,
        // so text on a page not on screen is reported as absent.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        View view = findByText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        // Idling after the tap lets posted work, such as dialog creation or activity starts, run
        // before the test checks the result.
        idle();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the digits on the PayPassView keypad. */
    public static void typeDigits(View root, String digits) {
        for (char c : digits.toCharArray()) {
            // Each character is tapped as a separate key whose label is that digit.
            click(root, String.valueOf(c));
        }
    }

    public static Dialog latestDialog() {
        // Robolectric keeps the most recently created dialog, so this is the last one shown, even
        // if it has since been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    public static void clickInDialog(String text) {
        click(latestDialog().getWindow().getDecorView(), text);
    }

    /** A returning user: agreement accepted, password and security question set, storage granted. */
    public static void returningUser() {
        PreferenceHelper.put(app(), "rule", "firstRule", true);
        PreferenceHelper.put(app(), "Album_data", "pwd_data", PASSWORD);
        // The stored answer has the form "question$answer", which is the format the password
        // screen parses.
        PreferenceHelper.put(app(), "Album_data", "answer_data", "您母亲的名字是？$张三");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks every picture (or video) the picker lists and waits for the import to ask about the originals. */
    public static void importAll(Activity activity, boolean image, int count) throws InterruptedException {
        activity.findViewById(R.id.iv_getin).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The default is the opposite of the expected value, so a missing IS_IMAGE extra fails the
        // check, as does a wrong one.
        assertEquals(image, request.getBooleanExtra(ImageSelector.IS_IMAGE, !image));
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, request).setup().get();
        // The picker's list is the second child of the root view that its layout places under the
        // content frame.
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(count, list.getAdapter().getItemCount());
        for (int i = 0; i < count; i++) {
            // Advancing the clock 50 ms before each tap lets the list bind the holder at that
            // position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        click(picker, "确定");
        // This hands the picker's result to the caller's onActivityResult, as the system would
        // when the picker finishes.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> {
            // Each poll moves the clock 500 ms so that delayed import work runs, and the wait
            // stops once the confirmation dialog about the originals appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return ShadowDialog.getLatestDialog() instanceof AffirmDialog;
        });
    }

    /** Checks that the app started the given activity next, and starts it as the host would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the exact Intent the app sent, so extras such as a URL reach
        // it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
