/*
 * Checks the Mine tab and PicActivity.main. From a returning user's home screen, each row opens
 * its page: the policy and agreement rows open WebViewActivity with a title and a loaded URL,
 * feedback thanks the user and closes, and about opens its activity. A second test captures
 * standard output around PicActivity.main and compares it with the expected sorted list.
 */
package com.bralerix.privatealbum;

import static com.bralerix.privatealbum.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralerix.privatealbum.activity.AboutActivity;
import com.bralerix.privatealbum.activity.HomeActivity;
import com.bralerix.privatealbum.activity.OpinBackActivity;
import com.bralerix.privatealbum.activity.PicActivity;
import com.bralerix.privatealbum.activity.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 16: the Mine tab's rows; job 17: PicActivity.main. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private void tapRow(Activity home, String text) {
        ((View) findByText(home.getWindow().getDecorView(), text).getParent()).performClick();
        idle();
    }

    private void web(Activity home, String row, String url, String title) {
        tapRow(home, row);
        WebViewActivity page = startNext(WebViewActivity.class);
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The shadow WebView records the last URL loaded, which proves the page was requested.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Job 16: privacy policy and user agreement pages, feedback with its thanks, about. */
    @Test
    public void mineRowsOpenTheirPages() {
        returningUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_mine).performClick();
        idle();
        web(home, "隐私政策", "file:///android_asset/ys.html", "隐私协议");
        web(home, "用户协议", "file:///android_asset/yh.html", "服务政策");
        tapRow(home, "意见反馈");
        OpinBackActivity opin = startNext(OpinBackActivity.class);
        // Sending feedback shows the thanks toast and closes the screen.
        opin.findViewById(R.id.btn_send).performClick();
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertTrue(opin.isFinishing());
        tapRow(home, "关于我们");
        startNext(AboutActivity.class);
    }

    /** Job 17: main prints the demo array sorted ascending. */
    @Test
    public void mainPrintsSortedDemo() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is redirected so the printed array can be captured, and it is restored
        // in finally even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            PicActivity.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The expected text is the array's contents in ascending order, with the repeated 51 kept.
        assertEquals("[1, 2, 6, 10, 11, 13, 17, 20, 21, 23, 25, 31, 50, 51, 51, 52, 61, 90]", printed.toString().trim());
    }
}
