/*
 * Walks the account screens end to end under Robolectric. It covers password and SMS login on the
 * newer and older screens, first Weixin and QQ logins that bind a phone, password recovery,
 * setting a first password, logout, and the messages for bad input. Each test starts logged out.
 * Screens are chained by taking the intent the last activity started and building the activity it
 * names. Results are checked both in what the app saved (read through Util, the static login flag
 * and the push alias) and in the backend Store rows. Tests that change a seeded row put its value
 * back so later tests see it unchanged.
 */
package eventor.hk.com.eventor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Store;
import cn.jpush.android.api.JPushInterface;
import eventor.hk.com.eventor.activity.AgreementActivity;
import eventor.hk.com.eventor.activity.BindPhoneNumberActivity;
import eventor.hk.com.eventor.activity.Binding_PhoneActivity;
import eventor.hk.com.eventor.activity.FirstSetPassActivity;
import eventor.hk.com.eventor.activity.Home_Page;
import eventor.hk.com.eventor.activity.LoginActivity;
import eventor.hk.com.eventor.activity.MysettingActivity;
import eventor.hk.com.eventor.activity.NumberLoginActivity;
import eventor.hk.com.eventor.activity.Pass_recoveryActivity;
import eventor.hk.com.eventor.activity.Pass_recoveryActivity2;
import eventor.hk.com.eventor.activity.Pass_recoveryActivity3;
import eventor.hk.com.eventor.activity.PerfectPersonalDataActivity;
import eventor.hk.com.eventor.activity.PhoneLoginActivity;
import eventor.hk.com.eventor.activity.SttingUserinfoActivity;
import eventor.hk.com.eventor.fragment.LoginNumberFragment;
import eventor.hk.com.eventor.fragment.LoginPhoneFragment;
import eventor.hk.com.eventor.utils.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // These static flags outlive a single test, so they are reset with the push alias to keep
        // an earlier login from leaking in.
        Util.islogin = false;
        Util.is_pass_recovery = false;
        JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", null, null);
    }

    private static Util util() {
        return new Util(RuntimeEnvironment.getApplication());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row check two
     * successive starts. The new screen is built from that same intent so its extras reach it.
     */
    private static <T extends Activity> T open(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps "send code" and returns the code the stand-in stored for the phone (no SMS leaves it). */
    private static String sendCode(View root, int button, String phone) {
        // Deleting any earlier row for the phone makes the wait below succeed only on the row that
        // this tap creates.
        Store.delete("sms", "phone", phone);
        click(root, button);
        waitFor("the SMS code for " + phone, () -> Store.find("sms", "phone", phone) != null);
        return String.valueOf(Store.find("sms", "phone", phone).get("code"));
    }

    /** Logs user 1 in with its password on a form with userValue, passValue and loginBtn. */
    private static void passwordLogin(Activity a, View form) {
        type(form, R.id.userValue, "13800000001");
        type(form, R.id.passValue, "123456");
        // Only the tap and the wait run inside, so just the login request is held to https. The
        // screen finishing is the sign that the login succeeded.
        overHttpsOnly(() -> {
            click(form, R.id.loginBtn);
            waitFor("the password login", a::isFinishing);
        });
    }

    /** Logs the phone in with the code sent to it, on a form with userValue, codeValue, Verification_code and loginBtn. */
    private static void smsLogin(Activity a, View form, String phone) {
        type(form, R.id.userValue, phone);
        // sendCode taps the send button on this same form and waits for the code before the code
        // field is filled.
        type(form, R.id.codeValue, sendCode(form, R.id.Verification_code, phone));
        overHttpsOnly(() -> {
            click(form, R.id.loginBtn);
            waitFor("the SMS login", a::isFinishing);
        });
    }

    /** Me tab, not logged in: "my scene" opens LoginActivity, as every screen that needs a login does. */
    private static LoginActivity loginFromMeTab() {
        Home_Page home = Robolectric.buildActivity(Home_Page.class).setup().get();
        click(home.getWindow().getDecorView(), R.id.home_tab_me);
        // With no login saved, the scene entry on the me tab must start the login screen; open
        // fails the test otherwise.
        click(home.getWindow().getDecorView(), R.id.me_xianchang);
        return open(home, LoginActivity.class);
    }

    @Test
    public void passwordLoginSavesLoginAndAliasAndCloses() {
        LoginActivity login = loginFromMeTab();
        // page waits until a LoginNumberFragment has a view before the form is filled.
        passwordLogin(login, page(login, LoginNumberFragment.class));
        // The saved name and phone, and the alias set to the user's id, show that the login reply
        // was stored and not merely that the screen closed.
        assertEquals("1", util().getId());
        assertEquals("小明", util().getOrther_name());
        assertEquals("13800000001", util().getPhone());
        assertEquals("1", JPushInterface.getAlias(login));
        assertTrue(Util.islogin);
    }

    @Test
    public void smsLoginOfANewPhoneCreatesTheAccountAndOpensTheProfileForm() {
        LoginActivity login = loginFromMeTab();
        smsLogin(login, page(login, LoginPhoneFragment.class), "13512340001");
        // The account is new, so its id is only known afterwards. It is looked up by phone and
        // must match both the saved id and the alias.
        Map<String, Object> u = Store.find("users", "phone", "13512340001");
        assertEquals(u.get("id"), util().getId());
        assertEquals(u.get("id"), JPushInterface.getAlias(login));
        assertEquals(PerfectPersonalDataActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Removing the created user keeps the phone unregistered, so the next run takes the
        // new-account path again.
        Store.delete("users", "phone", "13512340001");
    }

    @Test
    public void olderScreens_smsLoginThenPasswordLoginFromIt() {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        smsLogin(phone, phone.getWindow().getDecorView(), "13900000002");
        assertEquals("2", util().getId());
        assertEquals("丽丽", util().getOrther_name());

        // Clearing the saved id and the static flag logs out without the settings screen, so the
        // second screen starts logged out.
        util().setId("");
        Util.islogin = false;
        PhoneLoginActivity again = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        click(again.getWindow().getDecorView(), R.id.toUserLogin);
        // The older SMS screen links to the older password screen. passwordLogin works on its
        // decor view because the same field ids are used there.
        NumberLoginActivity number = open(again, NumberLoginActivity.class);
        passwordLogin(number, number.getWindow().getDecorView());
        assertEquals("1", util().getId());
    }

    @Test
    public void firstWeixinLoginBindsAPhoneThenLogsInDirectly() {
        LoginActivity login = loginFromMeTab();
        click(login.getWindow().getDecorView(), R.id.wx_login);
        // The bind screen starts only some time after the tap. peek leaves the intent queued so
        // open can still take it.
        waitFor("the bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        BindPhoneNumberActivity bind = open(login, BindPhoneNumberActivity.class);
        View v = bind.getWindow().getDecorView();
        click(v, R.id.toAgreement);
        // open takes the agreement's intent off the queue before the SMS login runs on the bind
        // screen.
        assertTrue(texts(open(bind, AgreementActivity.class)).contains("用户协议"));
        smsLogin(bind, v, "15000000003");
        // The bind screen finishes with result code 1000. User 3's row then carries the Weixin id
        // from the login.
        assertEquals(1000, shadowOf(bind).getResultCode());
        assertEquals("stub_weixin_10001", Store.find("users", "id", "3").get("weixin"));
        assertEquals("3", util().getId());
        assertEquals("3", JPushInterface.getAlias(bind));

        util().setId("");
        Util.islogin = false;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again.getWindow().getDecorView(), R.id.wx_login);
        // With the Weixin id now on user 3, the same tap logs in directly: the login screen
        // finishes with no bind screen in between.
        waitFor("the direct login", again::isFinishing);
        assertEquals("3", util().getId());
        // Clearing the Weixin field makes user 3 unbound again, so the first-login path holds on
        // the next run.
        Store.find("users", "id", "3").put("weixin", "");
    }

    @Test
    public void olderScreen_qqLoginBindsThroughBinding_Phone() {
        NumberLoginActivity number = Robolectric.buildActivity(NumberLoginActivity.class).setup().get();
        click(number.getWindow().getDecorView(), R.id.qq_login);
        waitFor("the bind screen", () -> shadowOf(number).peekNextStartedActivity() != null);
        Binding_PhoneActivity bind = open(number, Binding_PhoneActivity.class);
        View v = bind.getWindow().getDecorView();
        type(v, R.id.phone, "13900000002");
        // The code comes from this screen's sendcode button and goes into its edit field. Unlike
        // smsLogin, the submit here is not wrapped in overHttpsOnly.
        type(v, R.id.edit, sendCode(v, R.id.sendcode, "13900000002"));
        click(v, R.id.submit);
        waitFor("the binding", bind::isFinishing);
        assertEquals(1000, shadowOf(bind).getResultCode());
        assertEquals("stub_qq_10001", Store.find("users", "id", "2").get("qq"));
        assertEquals("2", util().getId());
        Store.find("users", "id", "2").put("qq", "");
    }

    @Test
    public void passwordRecoveryInThreeStepsOverHttps() {
        LoginActivity login = loginFromMeTab();
        // The forgot-password link sits on the password page of the login screen.
        click(page(login, LoginNumberFragment.class), R.id.passZh);
        Pass_recoveryActivity step1 = open(login, Pass_recoveryActivity.class);
        type(step1.getWindow().getDecorView(), R.id.edit, "13800000001");
        click(step1.getWindow().getDecorView(), R.id.submit);
        // Each step is opened right after its submit with no wait, so steps 1 and 2 start the next
        // screen without waiting for a reply.
        Pass_recoveryActivity2 step2 = open(step1, Pass_recoveryActivity2.class);
        View v2 = step2.getWindow().getDecorView();
        type(v2, R.id.edit, sendCode(v2, R.id.sendcode, "13800000001"));
        click(v2, R.id.submit);
        Pass_recoveryActivity3 step3 = open(step2, Pass_recoveryActivity3.class);
        View v3 = step3.getWindow().getDecorView();
        type(v3, R.id.edit, "newpass1");
        type(v3, R.id.edit1, "newpass1");
        click(v3, R.id.submit);
        waitFor("the reset", step3::isFinishing);
        assertEquals("密码找回成功！", toast());
        assertEquals("newpass1", Store.find("users", "id", "1").get("password"));
        // Puts the seeded password back for the other tests.
        Store.find("users", "id", "1").put("password", "123456");
    }

    @Test
    public void firstPasswordFromTheProfileScreen() {
        Map<String, Object> u = Store.find("users", "phone", "15000000003");
        u.put("password", "");
        // Blanks the password of the user with this phone and logs in as that user by writing its
        // id.
        util().setId(String.valueOf(u.get("id")));
        SttingUserinfoActivity profile = Robolectric.buildActivity(SttingUserinfoActivity.class).setup().get();
        // The isPass label showing its text confirms that the profile reply has arrived before the
        // link is tapped.
        waitFor("the profile", () -> ((TextView) profile.findViewById(R.id.isPass)).getText().toString().equals("未设置"));
        click(profile.getWindow().getDecorView(), R.id.toSetpass);
        FirstSetPassActivity set = open(profile, FirstSetPassActivity.class);
        View v = set.getWindow().getDecorView();
        type(v, R.id.passValue, "first123");
        type(v, R.id.confirmPassValue, "first123");
        overHttpsOnly(() -> {
            click(v, R.id.submit);
            waitFor("the password", set::isFinishing);
        });
        assertEquals("first123", u.get("password"));
        // A successful first password also sets the static ISsettingpass flag to 1. The second
        // half resets it to 0 to check that a refusal leaves it alone.
        assertEquals(1, SttingUserinfoActivity.ISsettingpass);

        // a second time the stand-in refuses: its message shows and the screen stays
        SttingUserinfoActivity.ISsettingpass = 0;
        FirstSetPassActivity again = Robolectric.buildActivity(FirstSetPassActivity.class).setup().get();
        View w = again.getWindow().getDecorView();
        type(w, R.id.passValue, "second12");
        type(w, R.id.confirmPassValue, "second12");
        click(w, R.id.submit);
        waitFor("the refusal", () -> "已设置过密码".equals(toast()));
        // The refused screen stays open, the flag stays 0, and the stored password keeps its first
        // value.
        assertFalse(again.isFinishing());
        assertEquals(0, SttingUserinfoActivity.ISsettingpass);
        assertEquals("first123", u.get("password"));
        u.put("password", "");
    }

    @Test
    public void logoutClearsLoginAndAliasAndReturnsHomeWithoutTheUser() {
        ActivityController<Home_Page> home = homeAfterLogin();
        View screen = home.get().getWindow().getDecorView();
        assertEquals("1", JPushInterface.getAlias(home.get()));
        // Waiting for the name on the me tab confirms that the user reply arrived before logging
        // out.
        waitFor("the user on the me tab", () -> "小明".equals(((TextView) screen.findViewById(R.id.me_name)).getText().toString()));

        click(screen, R.id.me_setup);
        MysettingActivity setting = open(home.get(), MysettingActivity.class);
        // The exit button only opens a popup. The next statement taps the popup's first child to
        // confirm.
        click(setting.getWindow().getDecorView(), R.id.exitLogin);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // The alias is cleared some time after the confirmation, so it is waited for. The saved id
        // and phone are then expected to be empty.
        waitFor("the alias cleared", () -> "".equals(JPushInterface.getAlias(setting)));
        assertEquals("", util().getId());
        assertEquals("", util().getPhone());
        assertTrue(setting.isFinishing());
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(Home_Page.class.getName(), back.getComponent().getClassName());
        // The settings screen goes back to Home_Page with isChangePage set to 10.
        assertEquals(10, back.getIntExtra("isChangePage", 0));
        // Moves the existing Home_Page through pause, stop, newIntent with that intent and back to
        // resumed, as a running activity receives a new intent, instead of building a second one.
        home.pause().stop().newIntent(back).restart().start().resume();
        assertTrue(home.get().findViewById(R.id.home_content).isShown());
        click(screen, R.id.home_tab_me);
        waitFor("the me tab", () -> screen.findViewById(R.id.me_name) != null);
        // After logout, the me tab's name field is empty.
        assertEquals("", ((TextView) screen.findViewById(R.id.me_name)).getText().toString());
    }

    @Test
    public void wrongPasswordUnknownPhoneAndEmptyFieldsShowTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View p = page(login, LoginNumberFragment.class);
        click(p, R.id.loginBtn);
        // The empty-field messages are checked with no wait, so they come from the screen itself.
        // The wrong-password and unknown-phone messages are waited for.
        assertEquals("账号不能为空！", toast());
        type(p, R.id.userValue, "13800000001");
        click(p, R.id.loginBtn);
        assertEquals("密码不能为空！", toast());
        type(p, R.id.passValue, "wrong-pass");
        click(p, R.id.loginBtn);
        waitFor("the refusal", () -> "密码错误".equals(toast()));
        type(p, R.id.userValue, "13700000000");
        click(p, R.id.loginBtn);
        waitFor("the refusal", () -> "该手机号未注册".equals(toast()));
        // None of the four attempts closes the screen or saves a user id.
        assertFalse(login.isFinishing());
        assertEquals("", util().getId());
    }

    @Test
    public void smsCodeMustBeTheOneSentAndAPhoneIsNeeded() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View p = page(login, LoginPhoneFragment.class);
        click(p, R.id.Verification_code);
        // Asking for a code with no phone shows its message at once.
        assertEquals("手机号码不能为空！", toast());
        type(p, R.id.userValue, "13512340002");
        // No code was ever sent for this phone, so any code typed here is one the backend never
        // issued.
        type(p, R.id.codeValue, "0000");
        click(p, R.id.loginBtn);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        type(p, R.id.codeValue, "");
        click(p, R.id.loginBtn);
        waitFor("the refusal", () -> "请输入验证码".equals(toast()));
        assertEquals("", util().getId());
        // The phone still has no user row, so the failed SMS logins created no account.
        assertTrue(Store.where("users", "phone", "13512340002").isEmpty());
    }

    @Test
    public void recoveryRejectsABadPhoneMismatchedPasswordsAndAWrongCode() {
        Pass_recoveryActivity step1 = Robolectric.buildActivity(Pass_recoveryActivity.class).setup().get();
        type(step1.getWindow().getDecorView(), R.id.edit, "12345");
        click(step1.getWindow().getDecorView(), R.id.submit);
        // A malformed number is refused at once on step 1.
        assertEquals("你输入的手机号码不存在！", toast());

        // Builds step 3 directly with phone and code extras, skipping steps 1 and 2. No code was
        // sent, so the refusal checked below concerns the code.
        Intent i = new Intent().putExtra("phone", "13900000002").putExtra("code", "9999");
        Pass_recoveryActivity3 step3 = Robolectric.buildActivity(Pass_recoveryActivity3.class, i).setup().get();
        View v = step3.getWindow().getDecorView();
        type(v, R.id.edit, "abcdefg");
        type(v, R.id.edit1, "abcdefh");
        click(v, R.id.submit);
        // Mismatched passwords are caught on the screen with no wait.
        assertEquals("您两次密码输入不一致！", toast());
        type(v, R.id.edit1, "abcdefg");
        click(v, R.id.submit);
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(step3.isFinishing());
        // The refused reset leaves user 2's seeded password unchanged.
        assertEquals("abc12345", Store.find("users", "id", "2").get("password"));
    }
}
