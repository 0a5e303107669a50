/*
 * Drives each account job from the launcher through the real activities, typing into fields,
 * clicking views and waiting on toasts or finishing screens while network answers arrive on other
 * threads. SMS codes are read back from StubServer by phone and, where given, by request code.
 * Users come from newUser, which registers through the API, and phones come from freshMobile, so
 * each test works on its own account. The server's token and code lifetimes are set through system
 * properties, which clearServerClocks clears after each test.
 */
package com.dalvolor.zhaodujindian.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvolor.zhaodujindian.AppTestCase;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.ui.activity.AppealActivity;
import com.dalvolor.zhaodujindian.ui.activity.AppealStateActivity;
import com.dalvolor.zhaodujindian.ui.activity.ChangePhoneNumberActivity;
import com.dalvolor.zhaodujindian.ui.activity.ChangePwdActivity;
import com.dalvolor.zhaodujindian.ui.activity.LoginActivity;
import com.dalvolor.zhaodujindian.ui.activity.MainActivity;
import com.dalvolor.zhaodujindian.ui.activity.RegisterActivity;
import com.dalvolor.zhaodujindian.ui.activity.RegisterSuccessActivity;
import com.dalvolor.zhaodujindian.ui.activity.ResetPwdActivity;
import com.dalvolor.zhaodujindian.ui.activity.SchoolClassJoinActivity;
import com.dalvolor.zhaodujindian.ui.activity.SplashActivity;
import com.dalvolor.zhaodujindian.ui.activity.ThirdLoginBindingActivity;
import com.dalvolor.zhaodujindian.util.PreferenceUtils;
import com.dalvolor.zhaodujindian.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * Account jobs A1-A10 (log in, register, passwords, phone, appeal, class, log out) driven through
 * the app's screens from its start against the in-process stand-in server, and the error paths they
 * rest on (wrong password, wrong or expired code, expired token refreshed by BasePresenter).
 */
public class AccountJobsTest extends AppTestCase {

    /**
     * Random start for generated phone numbers; each freshMobile call takes the next value, so
     * numbers do not repeat within a run.
     */
    private static final AtomicInteger SEQ = new AtomicInteger(new Random().nextInt(90000000));

    @After
    public void clearServerClocks() {
        // Tests that shorten the server's token or code lifetime set these properties, and
        // clearing them after every test keeps later tests from inheriting the short lifetime.
        System.clearProperty("stubserver.tokenSeconds");
        System.clearProperty("stubserver.codeSeconds");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void a1LogInWithPhoneAndPassword() throws Exception {
        String mobile = newUser("123456");
        Activity login = openLogin();
        // An empty username and then an empty password are refused by the screen itself, so those
        // toasts can be read at once without waiting.
        click(login, R.id.login);
        assertEquals("请输入用户名，再登录", toast());
        type(login, R.id.et_username, mobile);
        click(login, R.id.login);
        assertEquals("请输入密码，再登录", toast());
        type(login, R.id.et_password, "654321");
        click(login, R.id.login);
        // The wrong password is only refused after a server round trip, so the toast is polled
        // instead of read directly.
        waitFor("wrong password refused", () -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // A refused login stores nothing, so the app's token still has a null access_token.
        assertNull(app().getToken().getAccess_token());

        type(login, R.id.et_password, "123456");
        click(login, R.id.login);
        Activity home = home(login);
        // newUser names the account 测试 plus the phone's last four digits, which are substring(7)
        // of the 11-digit number; the user_name preference keeps the phone itself.
        assertEquals("测试" + mobile.substring(7), text(home, R.id.tv_userName));
        assertEquals(mobile, PreferenceUtils.getPrefString(app(), "user_name", ""));
    }

    @Test
    public void a2LogInWithSmsCode() throws Exception {
        String mobile = newUser("123456");
        Activity login = openLogin();
        click(login, R.id.tv_login_type);
        assertEquals(View.VISIBLE, login.findViewById(R.id.lyt_sms).getVisibility());
        type(login, R.id.et_username, mobile);
        click(login, R.id.tv_get_sms);
        // The code is looked up by phone and request code, so it cannot be confused with the
        // registration code that newUser fetched under requestCodeFirst.
        waitFor("code sent", () -> StubServer.lastCode(mobile, AppConfig.requestCodeFifth) != null);
        // The answer enables the button until the countdown's next tick turns it off again.
        waitFor("countdown with the button off", () -> text(login, R.id.tv_get_sms).matches("\\d+秒后重新获取")
                && !login.findViewById(R.id.tv_get_sms).isEnabled());

        String code = StubServer.lastCode(mobile, AppConfig.requestCodeFifth);
        // wrong always returns a code that differs from the one sent.
        type(login, R.id.et_sms, wrong(code));
        click(login, R.id.login);
        waitFor("wrong code refused", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.et_sms, code);
        click(login, R.id.login);
        assertEquals("测试" + mobile.substring(7), text(home(login), R.id.tv_userName));
    }

    @Test
    public void a3QqLoginBindsAPhoneOnceThenLogsStraightIn() throws Exception {
        Activity login = openLogin();
        click(login, R.id.qq_login);
        // The binding screen is started only after a network answer, so its intent is polled with
        // waitForNext instead of taken at once with next.
        Activity bind = start(waitForNext(login));
        assertEquals(ThirdLoginBindingActivity.class, bind.getClass());
        assertEquals("通过QQ关联", text(bind, R.id.tv_type));
        String nickname = text(bind, R.id.nick_name);
        assertTrue(nickname, nickname.startsWith("QQ用户"));
        bindPhone(bind);
        assertEquals(nickname, text(home(login), R.id.tv_userName));
        // Kept so the second QQ login can be shown to land on the same account.
        String userId = app().getToken().getUser_id();

        // Clearing the token logs out; the second QQ login then goes straight home, with no
        // binding screen, because the account already has a phone.
        app().setToken(null);
        Activity again = openLogin();
        click(again, R.id.qq_login);
        home(again);
        assertEquals(userId, app().getToken().getUser_id());
    }

    @Test
    public void a3WeChatLoginGoesThroughWxEntryAndBindsAPhone() throws Exception {
        Activity login = openLogin();
        click(login, R.id.wechat_login);
        // WXEntryActivity finishes at once, and the binding screen is started from the login
        // screen after the answer arrives.
        Activity entry = next(login);
        assertEquals(WXEntryActivity.class, entry.getClass());
        assertTrue(entry.isFinishing());
        Activity bind = start(waitForNext(login));
        assertEquals("通过微信关联", text(bind, R.id.tv_type));
        String nickname = text(bind, R.id.nick_name);
        assertTrue(nickname, nickname.startsWith("微信用户"));
        bindPhone(bind);
        assertEquals(nickname, text(home(login), R.id.tv_userName));

        // The share SDK's WeChat entry shows a message WeChat hands over, and brings the app
        // forward when WeChat asks it for one.
        Intent show = new Intent().setClassName(app(), "com.bradatia.wxapi.WXEntryActivity");
        // An intent carrying wx_ext_info finishes the entry at once and shows that text as a
        // toast.
        assertTrue(start(new Intent(show).putExtra("wx_ext_info", "来自微信的消息")).isFinishing());
        assertEquals("来自微信的消息", toast());
        // wx_req_type set to get makes the entry start SplashActivity.
        Activity get = start(new Intent(show).putExtra("wx_req_type", "get"));
        assertEquals(SplashActivity.class.getName(), shadowOf(get).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a4RegisterWithInviteCodeLogsInAndJoinsTheClass() throws Exception {
        Activity login = openLogin();
        click(login, R.id.tv_register);
        Activity register = next(login);
        assertEquals(RegisterActivity.class, register.getClass());
        String mobile = freshMobile();
        type(register, R.id.et_phone, mobile);
        click(register, R.id.tv_get_sms);
        waitFor("code sent", () -> "验证码发送成功，请注意查收".equals(toast()));
        assertFalse(register.findViewById(R.id.tv_get_sms).isEnabled());          // until the countdown ends
        // Registration codes are filed under requestCodeFirst.
        type(register, R.id.et_sms_code, StubServer.lastCode(mobile, AppConfig.requestCodeFirst));
        click(register, R.id.btn_next);
        // btn_next has the server check the code and finishes the screen only when it is accepted.
        waitFor("code checked", register::isFinishing);
        Activity details = next(register);
        assertEquals(RegisterSuccessActivity.class, details.getClass());
        type(details, R.id.et_username, "新同学");
        type(details, R.id.et_userpwd, "abc123");
        // The invite code is what places the new user in the school and class the drawer shows
        // below.
        type(details, R.id.et_code, "SY1202");
        click(details, R.id.btn_ok);
        waitFor("registered", details::isFinishing);
        assertEquals("注册成功", toast());
        Activity home = home(login);
        assertEquals("新同学", text(home, R.id.tv_userName));
        assertEquals("学校：实验小学", text(home, R.id.tv_school));
        assertEquals("班级：二年级（2）班", text(home, R.id.tv_class));
        // errcode 0 from a direct API login confirms the password chosen during registration.
        assertEquals(0, api().mobileAppLogin("test", "1", mobile, "abc123").toBlocking().first().getErrcode());

        // The same phone cannot register twice.
        api().sendCaptcha(mobile, AppConfig.requestCodeFirst, "").toBlocking().first();
        // RegisterSuccessActivity is opened directly with the phone and a fresh code as extras,
        // skipping the code screen, so the refusal has to come from the registration request
        // itself.
        Activity second = start(new Intent(app(), RegisterSuccessActivity.class)
                .putExtra("number", mobile).putExtra("sms", StubServer.lastCode(mobile)));
        type(second, R.id.et_username, "再注册");
        type(second, R.id.et_userpwd, "abc123");
        click(second, R.id.btn_ok);
        waitFor("second registration refused", () -> "该手机号已注册".equals(toast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void a5ForgottenPasswordIsResetWithTheStepToken() throws Exception {
        String mobile = newUser("123456");
        Activity login = openLogin();
        click(login, R.id.tv_login_quesion);
        // Item 0 of the login-question action sheet opens the forgotten-password flow; a8 uses
        // item 1 for the appeal query.
        popupItem(0);
        Activity forget = next(login);
        type(forget, R.id.et_phone, mobile);
        click(forget, R.id.tv_get_sms);
        waitFor("code sent", () -> "短信验证码发送成功，请注意查收!".equals(toast()));
        // Password-reset codes are filed under requestCodeThird.
        type(forget, R.id.et_code, StubServer.lastCode(mobile, AppConfig.requestCodeThird));
        click(forget, R.id.btn_next);
        waitFor("code checked", forget::isFinishing);
        Activity reset = next(forget);
        assertEquals(ResetPwdActivity.class, reset.getClass());
        type(reset, R.id.et_new_pwd, "new654");
        type(reset, R.id.et_rp_pwd, "new654");
        click(reset, R.id.btn_ok);
        waitFor("password reset", reset::isFinishing);
        assertEquals("密码重置成功", toast());

        // The login screen stays open under the reset flow, so its fields are reused to show that
        // the old password is refused and the new one accepted.
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.login);
        waitFor("old password refused", () -> "手机号或密码错误".equals(toast()));
        type(login, R.id.et_password, "new654");
        click(login, R.id.login);
        home(login);
    }

    @Test
    public void a6ChangePasswordAsksTheOldOneOnlyWhenThereIsOne() throws Exception {
        // A user made by a code login has no password yet.
        String mobile = freshMobile();
        api().sendCaptcha(mobile, AppConfig.requestCodeFifth, "").toBlocking().first();
        // The token from the code login is stored as the app's login, so openHome reaches
        // MainActivity.
        app().setToken(api().mobileAppLoginByCode("test", "1", mobile, StubServer.lastCode(mobile)).toBlocking().first());
        Activity settings = settings(openHome());
        click(settings, R.id.lyt_pwd);
        Activity change = next(settings);
        assertEquals(ChangePwdActivity.class, change.getClass());
        // With no password on the account, the old-password row is hidden and only the new one is
        // asked for.
        assertEquals(View.GONE, change.findViewById(R.id.lyt_old_pwd).getVisibility());
        type(change, R.id.et_new_pwd, "abc123");
        type(change, R.id.et_rp_pwd, "abc123");
        click(change, R.id.btn_ok);
        waitFor("password set", change::isFinishing);
        assertEquals("密码修改成功", toast());

        // Reopened from the same settings screen once a password exists; this time the
        // old-password row must show.
        click(settings, R.id.lyt_pwd);
        change = next(settings);
        assertEquals(View.VISIBLE, change.findViewById(R.id.lyt_old_pwd).getVisibility());
        type(change, R.id.et_old_pwd, "wrong1");
        type(change, R.id.et_new_pwd, "xyz789");
        type(change, R.id.et_rp_pwd, "xyz789");
        click(change, R.id.btn_ok);
        waitFor("wrong old password refused", () -> "原密码错误".equals(toast()));
        assertFalse(change.isFinishing());
        // After the refusal the loading dialog must no longer be showing, which proves the error
        // path dismisses it.
        assertFalse("the loading dialog stays up", ShadowDialog.getLatestDialog().isShowing());
        type(change, R.id.et_old_pwd, "abc123");
        click(change, R.id.btn_ok);
        waitFor("password changed", change::isFinishing);
        assertEquals(0, api().mobileAppLogin("test", "1", mobile, "xyz789").toBlocking().first().getErrcode());
    }

    @Test
    public void a7ChangePhoneThenTheNewPhoneLogsIn() throws Exception {
        String mobile = newUser("123456");
        // login stores the token, so openHome goes straight to MainActivity.
        login(mobile, "123456");
        Activity settings = settings(openHome());
        click(settings, R.id.lyt_phone);
        Activity current = next(settings);
        type(current, R.id.et_phone, mobile);
        click(current, R.id.tv_get_sms);
        waitFor("code sent", () -> "验证码发送成功，请注意查收".equals(toast()));
        assertFalse(current.findViewById(R.id.tv_get_sms).isEnabled());          // until the countdown ends
        // Both the current phone's check and the new phone's code use requestCodeSecond.
        type(current, R.id.et_sms_code, StubServer.lastCode(mobile, AppConfig.requestCodeSecond));
        click(current, R.id.btn_next);
        waitFor("current phone checked", current::isFinishing);
        Activity change = next(current);
        assertEquals(ChangePhoneNumberActivity.class, change.getClass());
        String newMobile = freshMobile();
        type(change, R.id.et_phone, newMobile);
        click(change, R.id.tv_get_sms);
        waitFor("code sent", () -> StubServer.lastCode(newMobile, AppConfig.requestCodeSecond) != null);
        assertFalse(change.findViewById(R.id.tv_get_sms).isEnabled());
        type(change, R.id.et_sms_code, StubServer.lastCode(newMobile, AppConfig.requestCodeSecond));
        click(change, R.id.btn_ok);
        waitFor("phone changed", change::isFinishing);
        assertEquals("更改成功!", toast());

        // After the change the password works with the new number, and the old number no longer
        // logs in.
        assertEquals(0, api().mobileAppLogin("test", "1", newMobile, "123456").toBlocking().first().getErrcode());
        assertNotEquals(0, api().mobileAppLogin("test", "1", mobile, "123456").toBlocking().first().getErrcode());
    }

    @Test
    public void a8AppealALostPhoneThenSeeItsState() throws Exception {
        String mobile = newUser("123456");
        Activity login = openLogin();
        click(login, R.id.tv_login_quesion);
        // Item 1 of the same action sheet opens the appeal query screen.
        popupItem(1);
        Activity ask = next(login);
        type(ask, R.id.et_phone, mobile);
        click(ask, R.id.btn_next);
        waitFor("status checked", ask::isFinishing);
        Activity form = next(ask);
        assertEquals(AppealActivity.class, form.getClass());
        String newMobile = freshMobile();
        type(form, R.id.et_real_name, "测试同学");
        type(form, R.id.et_phone, newMobile);
        click(form, R.id.tv_get_sms);
        waitFor("code sent", () -> StubServer.lastCode(newMobile, AppConfig.requestCodeFourth) != null);
        // Appeal codes for the new phone are filed under requestCodeFourth.
        type(form, R.id.et_sms_code, StubServer.lastCode(newMobile, AppConfig.requestCodeFourth));
        type(form, R.id.et_school, "实验小学");
        click(form, R.id.btn_ok);
        // The stored appeal is confirmed through getApplyStatus rather than through the screen,
        // polling until its status reads 2.
        waitFor("appeal stored", () -> api().getApplyStatus(mobile).toBlocking().first().getData().getStatus() == 2);

        click(login, R.id.tv_login_quesion);
        popupItem(1);
        ask = next(login);
        // A phone that was never registered is refused with a toast, and the same ask screen stays
        // open for the retry.
        type(ask, R.id.et_phone, freshMobile());
        click(ask, R.id.btn_next);
        waitFor("unknown phone refused", () -> "手机号不存在，请重新输入！".equals(toast()));
        type(ask, R.id.et_phone, mobile);
        click(ask, R.id.btn_next);
        waitFor("status checked", ask::isFinishing);
        Activity state = next(ask);
        assertEquals(AppealStateActivity.class, state.getClass());
        // The state screen shows the processing block and hides the success block for the appeal
        // just filed.
        assertEquals(View.VISIBLE, state.findViewById(R.id.lyt_processing).getVisibility());
        assertEquals(View.GONE, state.findViewById(R.id.lyt_success).getVisibility());
    }

    @Test
    public void a9JoinAClassByInviteCodeShowsInTheDrawer() throws Exception {
        login(newUser("123456"), "123456");
        Activity home = openHome();
        // Before joining, the drawer shows the text for no school.
        assertEquals("学校:无", text(home, R.id.tv_school));
        click(home, R.id.lyt_school);
        Activity join = next(home);
        assertEquals(SchoolClassJoinActivity.class, join.getClass());
        type(join, R.id.et_code, "XX9999");
        click(join, R.id.btn_ok);
        // An invite code the server does not know is refused, and the join screen stays open.
        waitFor("bad code refused", () -> "邀请码无效".equals(toast()));
        assertFalse(join.isFinishing());
        type(join, R.id.et_code, "YZ0703");
        click(join, R.id.btn_ok);
        waitFor("class joined", join::isFinishing);

        // Relaunching builds a new home screen, so the drawer reads the updated login.
        home = openHome();
        assertEquals("学校：第一中学", text(home, R.id.tv_school));
        assertEquals("班级：七年级（3）班", text(home, R.id.tv_class));
    }

    @Test
    public void a10LogOutReturnsToLoginAndForgetsTheToken() throws Exception {
        login(newUser("123456"), "123456");
        Activity home = openHome();
        Activity settings = settings(home);
        click(settings, R.id.lyt_clear);                          // another sheet, cancelled
        // Dismissing that sheet leaves the logout sheet as the latest popup, which popupItem then
        // acts on.
        shadowOf(app()).getLatestPopupWindow().dismiss();
        click(settings, R.id.login_out);
        // Item 0 of the logout sheet confirms, finishing both settings and home and opening the
        // login screen.
        popupItem(0);
        assertTrue(settings.isFinishing());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class, next(home).getClass());
        assertNull(app().getToken().getAccess_token());
        // A relaunch with the token cleared settles on LoginActivity.
        assertEquals(LoginActivity.class, settle(launch()).getClass());
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void wrongOrExpiredCodesAreRefused() throws Exception {
        String mobile = newUser("123456");
        Activity login = openLogin();
        click(login, R.id.tv_login_type);
        type(login, R.id.et_username, mobile);
        click(login, R.id.login);
        // SMS mode with an empty code is refused by the screen before any request.
        assertEquals("请输入短信验证码，再登录", toast());
        type(login, R.id.et_sms, "123456");
        click(login, R.id.login);
        // No code has been requested from this screen yet, so the server answers with its no-code
        // message.
        waitFor("no code sent", () -> "验证码信息不存在，请先获取验证码".equals(toast()));

        click(login, R.id.tv_get_sms);
        waitFor("code sent", () -> StubServer.lastCode(mobile) != null);
        String code = StubServer.lastCode(mobile);
        type(login, R.id.et_sms, wrong(code));
        click(login, R.id.login);
        waitFor("wrong code refused", () -> "验证码错误".equals(toast()));

        // A zero-second lifetime makes the code already sent count as expired; the short sleep
        // lets the clock move past it.
        System.setProperty("stubserver.codeSeconds", "0");
        Thread.sleep(5);
        type(login, R.id.et_sms, code);
        click(login, R.id.login);
        waitFor("expired code refused", () -> "验证码已失效".equals(toast()));
        // The expired code leaves the user on the login screen with no stored token.
        assertFalse(login.isFinishing());
        assertNull(app().getToken().getAccess_token());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        String mobile = newUser("123456");
        login(mobile, "123456");
        Activity home = openHome();
        click(home, R.id.lyt_school);
        Activity join = next(home);

        // A login whose token lives one second, left to expire before the request.
        System.setProperty("stubserver.tokenSeconds", "1");
        String expired = login(mobile, "123456").getAccess_token();
        // Cleared straight away so the token issued by the later refresh gets the normal lifetime.
        System.clearProperty("stubserver.tokenSeconds");
        // 1100 ms is longer than the one-second lifetime, so the stored token is expired before
        // the join request goes out.
        Thread.sleep(1100);
        // errcode 7 from a direct call confirms the server now refuses this token.
        assertEquals(7, api().getUserTaskList(expired).toBlocking().first().getErrcode());

        type(join, R.id.et_code, "SY1101");
        click(join, R.id.btn_ok);
        // BasePresenter refreshes the token and repeats the join, so the screen finishes without
        // showing an error.
        waitFor("class joined after the refresh", join::isFinishing);
        String fresh = app().getToken().getAccess_token();
        // The stored token was replaced, and the replacement already carries the joined school.
        assertNotEquals(expired, fresh);
        assertEquals("实验小学", app().getToken().getSchool_name());
        assertEquals(0, api().getUserTaskList(fresh).toBlocking().first().getErrcode());
    }

    // ------------------------------------------------------------------ helpers

    private static String freshMobile() {
        // 137 plus eight zero-padded digits, e.g. counter 42 gives 13700000042; the modulo keeps
        // it at eight digits if the counter ever passes 99,999,999.
        return String.format("137%08d", SEQ.incrementAndGet() % 100000000);
    }

    /** A code different from the one sent. */
    private static String wrong(String code) {
        // Returns 111111 when the real code is 000000 and 000000 otherwise, so the result never
        // equals the code.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Registers a new user through the API, named 测试 + the last four digits of the phone. */
    private static String newUser(String password) {
        String mobile = freshMobile();
        // Fetches a registration code, then completes registration with the code the server just
        // sent; errcode 0 means the account was created.
        api().sendCaptcha(mobile, AppConfig.requestCodeFirst, "").toBlocking().first();
        assertEquals(0, api().completeUserData("测试" + mobile.substring(7), password, mobile, "",
                StubServer.lastCode(mobile), "test", "1").toBlocking().first().getErrcode());
        return mobile;
    }

    /** The app's start with the guide already seen and no login: the login screen. */
    private Activity openLogin() throws Exception {
        // The permission is granted before launch, so the login screen runs with it held.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Clearing first_install makes the launch skip the guide.
        PreferenceUtils.setPrefBoolean(app(), "first_install", false);
        Activity login = settle(launch());
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** The app's start with a stored login: the home screen. */
    private Activity openHome() throws Exception {
        PreferenceUtils.setPrefBoolean(app(), "first_install", false);
        Activity home = settle(launch());
        assertEquals(MainActivity.class, home.getClass());
        return home;
    }

    /** The login screen finishes on a successful login and opens the home screen. */
    private static Activity home(Activity login) throws Exception {
        // A successful login finishes the login screen, so its finishing is the signal; the token
        // must then be set.
        waitFor("logged in", login::isFinishing);
        assertNotNull(app().getToken().getAccess_token());
        Activity home = next(login);
        assertEquals(MainActivity.class, home.getClass());
        return home;
    }

    private static Activity settings(Activity home) throws Exception {
        // Opens settings from the home drawer's setting row.
        click(home, R.id.lyt_setting);
        return next(home);
    }

    /** Binds a fresh phone with a code on ThirdLoginBindingActivity. */
    private static void bindPhone(Activity bind) throws Exception {
        String mobile = freshMobile();
        type(bind, R.id.et_phone, mobile);
        // The binding screen's code is read by phone alone, since no request code is passed.
        click(bind, R.id.tv_get_sms);
        waitFor("code sent", () -> StubServer.lastCode(mobile) != null);
        type(bind, R.id.et_sms_code, StubServer.lastCode(mobile));
        click(bind, R.id.bind_btn);
        waitFor("phone bound", bind::isFinishing);
    }

    /** The next activity a screen starts once a network answer arrives. */
    private static Intent waitForNext(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // kept in a one-element array, which the lambda can write to.
        waitFor(from.getClass().getSimpleName() + " to start a screen",
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps an item of the action sheet last shown. */
    private static void popupItem(int position) {
        // Only the most recently shown popup is searched, and the click goes to the first ListView
        // among its direct children.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        ViewGroup layout = (ViewGroup) popup.getContentView();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ListView) {
                ListView list = (ListView) layout.getChildAt(i);
                // performItemClick needs a row view, so the adapter builds one; position serves as
                // both position and id.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                idle();
                return;
            }
        }
        throw new AssertionError("no list in the popup");
    }

    /**
     * Sets the field's text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Text of the latest toast shown, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
