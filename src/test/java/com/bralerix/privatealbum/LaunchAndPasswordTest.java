/*
 * Covers launch and the password screen. The tests run the splash screen with its ad or skip, the
 * first-run agreement, creating a password twice, storing the security question, unlocking, and
 * resetting a forgotten password through the stored answer. Each test builds its own
 * PassWordActivity, and state is seeded or removed in preferences beforehand. Checks go through
 * the hint text, toasts, stored preferences and the next started activity.
 */
package com.bralerix.privatealbum;

import static com.bralerix.privatealbum.AppTestSupport.PASSWORD;
import static com.bralerix.privatealbum.AppTestSupport.app;
import static com.bralerix.privatealbum.AppTestSupport.click;
import static com.bralerix.privatealbum.AppTestSupport.clickInDialog;
import static com.bralerix.privatealbum.AppTestSupport.idle;
import static com.bralerix.privatealbum.AppTestSupport.returningUser;
import static com.bralerix.privatealbum.AppTestSupport.startNext;
import static com.bralerix.privatealbum.AppTestSupport.typeDigits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralerix.privatealbum.activity.HomeActivity;
import com.bralerix.privatealbum.activity.PassWordActivity;
import com.bralerix.privatealbum.activity.SplashActivity;
import com.bralerix.privatealbum.activity.WebViewActivity;
import com.bralerix.privatealbum.ad.ADManager;
import com.bralerix.privatealbum.util.PreferenceHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 6: launch, first-run agreement, password, security question, unlock, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndPasswordTest {

    private PassWordActivity passWord() {
        PassWordActivity activity = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        idle();
        return activity;
    }

    private String hint(PassWordActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pay_hint)).getText().toString();
    }

    private String stored(String key) {
        // This reads a value from the app's "Album_data" preferences, returning "" when the key is
        // absent.
        return PreferenceHelper.get(app(), "Album_data", key, "");
    }

    @Test
    public void launchEndsOnPasswordScreenAfterTheSplashAdOrItsSkip() {
        // With the cached ad cleared, the check below proves that the splash screen loads a new
        // one.
        ADManager.getInstance().mttRewardVideoAd = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertTrue(ADManager.getInstance().mIsLoaded && ADManager.getInstance().mttRewardVideoAd != null);
        assertTrue(((FrameLayout) splash.findViewById(R.id.splash_container)).getChildCount() > 0);
        // Five seconds of looper time let the splash timer run out, after which the splash
        // finishes and opens the password screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        startNext(PassWordActivity.class);
        // Only one start may happen, so the splash must not open the password screen twice.
        assertNull(shadowOf(app()).getNextStartedActivity());

        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        skipped.findViewById(R.id.skip_view).performClick();
        idle();
        assertTrue(skipped.isFinishing());
        startNext(PassWordActivity.class);
        // After a skip, letting the timer's time pass must not start a second password screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void agreementIsRememberedAsksForStorageAndOpensItsLinks() {
        // No returningUser here, so the agreement dialog appears on first launch.
        PassWordActivity activity = passWord();
        clickInDialog("隐私政策");
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The link opens WebViewActivity with the page address in its "url" extra.
        assertEquals("file:///android_asset/ys.html", page.getStringExtra("url"));
        clickInDialog("用户协议");
        assertEquals("file:///android_asset/yh.html", shadowOf(app()).getNextStartedActivity().getStringExtra("url"));
        clickInDialog("同意");
        assertTrue(PreferenceHelper.get(app(), "rule", "firstRule", false));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ShadowDialog.reset();
        passWord();
        // Once the agreement is stored, a new password screen shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        PassWordActivity activity = passWord();
        clickInDialog("拒绝");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordIsTypedTwiceThenTheSecurityQuestionIsStored() {
        returningUser();
        PreferenceHelper.remove(app(), "Album_data", "pwd_data");
        PreferenceHelper.remove(app(), "Album_data", "answer_data");
        PassWordActivity activity = passWord();
        View root = activity.getWindow().getDecorView();
        assertEquals("创建相册密码", hint(activity));
        typeDigits(root, PASSWORD);
        assertEquals("请再输入一次", hint(activity));
        typeDigits(root, "654321");
        // A mismatch stores nothing and shows the retry hint.
        assertEquals("两次输入不一致，请重新输入", hint(activity));
        assertEquals("", stored("pwd_data"));
        // One more entry now stores the password, so after a mismatch the first entry is kept and
        // only the confirmation is asked for again.
        typeDigits(root, PASSWORD);
        assertEquals(PASSWORD, stored("pwd_data"));
        // The security-question form appears once the password is stored.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_forget_pwd).getVisibility());

        EditText answer = activity.findViewById(R.id.et_input);
        // Pressing done on the keyboard with an empty answer is refused with a toast.
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("请输入密保答案", ShadowToast.getTextOfLatestToast());
        ((Spinner) activity.findViewById(R.id.sp_asw)).setSelection(1);
        idle();
        answer.setText("李四");
        activity.findViewById(R.id.btn_submit).performClick();
        // The question chosen in the spinner and the typed answer are stored joined by "$".
        assertEquals(activity.getResources().getStringArray(R.array.answer)[1] + "$李四", stored("answer_data"));
        startNext(HomeActivity.class);
    }

    @Test
    public void unlockRefusesAWrongPasswordAndOpensHomeOnTheRightOne() {
        returningUser();
        PassWordActivity activity = passWord();
        View root = activity.getWindow().getDecorView();
        assertEquals("请输入相册密码", hint(activity));
        typeDigits(root, "111111");
        assertEquals("密码错误", hint(activity));
        // A wrong password clears the keypad, shown here by the sixth digit cell being empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_pass6)).getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        typeDigits(root, PASSWORD);
        assertTrue(activity.isFinishing());
        startNext(HomeActivity.class);
    }

    @Test
    public void forgottenPasswordNeedsTheRightAnswerThenANewPassword() {
        returningUser();
        PassWordActivity activity = passWord();
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.tv_pay_forget).performClick();
        idle();
        // The question shown is the part of the stored value before "$".
        assertEquals("您母亲的名字是？", ((TextView) activity.findViewById(R.id.tv_question)).getText().toString());
        EditText answer = activity.findViewById(R.id.et_input);
        answer.setText("王五");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入结果不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // A wrong answer leaves the old password in place.
        assertEquals(PASSWORD, stored("pwd_data"));
        answer.setText("张三");
        answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The right answer, given through the keyboard's done action, clears the password and
        // returns the pad to the create step.
        assertEquals("", stored("pwd_data"));
        assertEquals("创建相册密码", hint(activity));
        typeDigits(root, "222222");
        typeDigits(root, "222222");
        assertEquals("222222", stored("pwd_data"));
        // The reset keeps the stored answer, so the question is not asked again.
        assertFalse(stored("answer_data").isEmpty());
        startNext(HomeActivity.class);
    }

    /** Forgot password before any answer was stored: the pad stays and says so. */
    @Test
    public void forgottenPasswordWithoutAnAnswerKeepsThePad() {
        returningUser();
        PreferenceHelper.remove(app(), "Album_data", "answer_data");
        PassWordActivity activity = passWord();
        activity.findViewById(R.id.tv_pay_forget).performClick();
        idle();
        assertEquals("未设置密保", ShadowToast.getTextOfLatestToast());
        // With no stored answer, the pad stays visible and a toast explains why.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_View).getVisibility());
    }

    /** Restarted after a reset through the answer: the new password, once set, is asked for and opens home. */
    @Test
    public void newPasswordAfterARestartOpensHome() {
        returningUser();
        PreferenceHelper.remove(app(), "Album_data", "pwd_data");
        PassWordActivity activity = passWord();
        View root = activity.getWindow().getDecorView();
        typeDigits(root, "333333");
        typeDigits(root, "333333");
        // The answer is still stored, so setting a password skips the question form and asks for
        // the new password to unlock.
        assertEquals("请输入相册密码", hint(activity));
        typeDigits(root, "333333");
        startNext(HomeActivity.class);
    }
}
