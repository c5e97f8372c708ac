/*
 * Robolectric tests that drive the account screens through their real views: the mine page, the
 * register and login forms, the user page, password change, the VIP page and session restore.
 * Validation and server errors are read back as the text of the current dialog through tip().
 * Navigation is read as the next intent an activity started, which opened() takes one at a time.
 * Several tests first create a fresh account with registered(), which submits the register form
 * with password secret1 and leaves that user in the UserSession singleton. Server-side results are
 * checked against the test server's stored record, and replies that arrive later are awaited with
 * waitFor instead of asserted at once.
 */
package com.teldetro.screenshot.king.loginAndVip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldetro.screenshot.king.AppTest;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.activity.AboutUsActivity;
import com.teldetro.screenshot.king.activity.FeedbackActivity;
import com.teldetro.screenshot.king.activity.LauncherActivity;
import com.teldetro.screenshot.king.activity.MineActivity;
import com.teldetro.screenshot.king.activity.PrivacyActivity;
import com.teldetro.screenshot.king.data.Md5Util;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.loginAndVip.model.User;
import com.teldetro.screenshot.king.loginAndVip.model.UserEvent;
import com.teldetro.screenshot.king.loginAndVip.ui.ChangePasswordActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.LoginActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.RegisterActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.UserActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

public class AccountTest extends AppTest {

    /**
     * Gives a 9-character name such as u3f2a9c1b, long enough for the 6-character account minimum
     * and random, so a repeated run does not hit the already-exists check on the test server.
     */
    private static String newName() {
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Joins the dialog's texts with |, so a dialog holding only its message compares equal to that
     * message, while any extra text in it makes the assertion fail.
     */
    private static String tip() {
        return String.join("|", texts(dialog().getWindow().getDecorView()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The isBuy extra marks the purchase flow: with true, a successful register goes on to
     * VipActivity, as registerSavesTheUserAndRefusesTheSameNameTwice checks.
     */
    private static RegisterActivity registerPage(boolean buy) {
        return start(RegisterActivity.class, new Intent().setClassName("com.teldetro.screenshot.king", RegisterActivity.class.getName()).putExtra("isBuy", buy));
    }

    // Fills and sends the register form; returns the page.
    private static RegisterActivity register(String name, String pwd, String pwd2, boolean agree, boolean buy) {
        RegisterActivity page = registerPage(buy);
        type(page, R.id.etAccount, name);
        type(page, R.id.etPassword, pwd);
        type(page, R.id.etPassword1, pwd2);
        // The agreement starts unticked, since the case with agree off expects the agreement tip,
        // so it is clicked only when asked.
        if (agree) {
            page.findViewById(R.id.agreeLayout).performClick();
        }
        // Returns without waiting: on a valid form the result comes back later, so callers wait on
        // isFinishing or on the tip.
        page.findViewById(R.id.register).performClick();
        return page;
    }

    /**
     * Registration has succeeded once the page finishes, and the session user then carries the md5
     * of secret1, the password that later tests log in and change with.
     */
    private static User registered(String name) throws Exception {
        RegisterActivity page = register(name, "secret1", "secret1", true, false);
        waitFor(page::isFinishing);
        return UserSession.getInstance().getUser();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls read successive
     * starts, and a click that started nothing ends in a NullPointerException here.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineShowsTheUserAndOpensEachRow() throws Exception {
        // setup() takes the page through create, start and resume; the last assertion checks that
        // destroy leaves it unregistered from EventBus.
        org.robolectric.android.controller.ActivityController<MineActivity> screen = org.robolectric.Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = screen.get();
        TextView personal = mine.findViewById(R.id.tv_personal);
        // When logged out, the label shows the login/register text and the VIP icon leads to
        // RegisterActivity in purchase mode.
        assertEquals("登录/注册", personal.getText().toString());
        mine.findViewById(R.id.iv_vip).performClick();
        Intent vip = shadowOf(mine).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), vip.getComponent().getClassName());
        assertTrue(vip.getBooleanExtra("isBuy", false));

        RecyclerView rows = mine.findViewById(R.id.recycler_mine);
        // The expected target of each of the first five rows, in order; rows 2 and 4 open the same
        // page and differ only in the type extra, 0 and 1.
        Class<?>[] targets = {RegisterActivity.class, FeedbackActivity.class, PrivacyActivity.class, AboutUsActivity.class, PrivacyActivity.class};
        for (int i = 0; i < targets.length; i++) {
            rows.getChildAt(i).performClick();
            Intent intent = shadowOf(mine).getNextStartedActivity();
            assertEquals(targets[i].getName(), intent.getComponent().getClassName());
            // Only these two rows are checked for a type, and the default of -1 makes a missing
            // extra fail instead of passing as 0.
            if (i == 2 || i == 4) {
                assertEquals(i == 2 ? 0 : 1, intent.getIntExtra("type", -1));
            }
        }

        // A user with login type 2 shows its nickname and type 1 its username, and each UserEvent
        // makes the page read the session again.
        User user = new User();
        user.setUsername("alice01");
        user.setNickName("Alice");
        user.setLoginType("2");
        UserSession.getInstance().saveUser(user);
        EventBus.getDefault().post(new UserEvent());
        assertEquals("Alice", personal.getText().toString());
        user.setLoginType("1");
        EventBus.getDefault().post(new UserEvent());
        assertEquals("alice01", personal.getText().toString());
        // Once logged in, row 0 and the VIP icon open UserActivity and VipActivity instead.
        rows.getChildAt(0).performClick();
        assertEquals(UserActivity.class.getName(), opened(mine));
        mine.findViewById(R.id.iv_vip).performClick();
        assertEquals(VipActivity.class.getName(), opened(mine));
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(mine));
    }

    @Test
    public void registerChecksEachFieldInTurn() throws Exception {
        // The columns are account, password, confirmation, agreement flag (1 ticks it) and
        // expected tip. Each row fills one more field correctly than the row before, so the rows
        // pin the order of the checks: empty account, account under 6 characters, empty password,
        // password under 6, mismatch, then the agreement.
        String[][] cases = {
                {"", "secret1", "secret1", "1", "请输入账号"},
                {"abc", "secret1", "secret1", "1", "账号的长度不能少于6个字符"},
                {"abcdef", "", "", "1", "请输入密码"},
                {"abcdef", "abc", "abc", "1", "密码的长度不能少于6个字符"},
                {"abcdef", "secret1", "secret2", "1", "密码不一致"},
                {"abcdef", "secret1", "secret1", "0", "请阅读并勾选用户协议"},
        };
        for (String[] c : cases) {
            RegisterActivity page = register(c[0], c[1], c[2], c[3].equals("1"), false);
            assertEquals(c[4], tip());
            // A failed check keeps the form open.
            assertFalse(page.isFinishing());
        }
    }

    @Test
    public void registerSavesTheUserAndRefusesTheSameNameTwice() throws Exception {
        String name = newName();
        // buy is true here, so after saving the user the page goes on to VipActivity.
        RegisterActivity page = register(name, "secret1", "secret1", true, true);
        waitFor(page::isFinishing);
        User user = UserSession.getInstance().getUser();
        assertEquals(name, user.getUsername());
        // Both the session and the server hold Md5Util.md5 of the password instead of the plain
        // text.
        assertEquals(Md5Util.md5("secret1"), user.getPassword());
        assertEquals(Md5Util.md5("secret1"), server.user(name).get("password"));
        assertEquals(VipActivity.class.getName(), opened(page));

        // The server refuses the same name a second time; the tip comes with the reply, hence
        // waitFor, and the page stays open.
        RegisterActivity again = register(name, "secret1", "secret1", true, false);
        waitFor(() -> tip().equals("账号已存在"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void loginChecksFieldsAndClosesBothPages() throws Exception {
        String name = newName();
        registered(name);
        // Logs out so the login page starts with no session.
        UserSession.getInstance().logout();

        RegisterActivity register = registerPage(false);
        // The password-login link on the register page opens LoginActivity.
        findTextIn(register, "密码登录").performClick();
        LoginActivity login = next(register);
        // Empty account, empty password and the unticked agreement are reported in that order,
        // each before the next field is filled.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入账号", tip());
        type(login, R.id.et_account, name);
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入密码", tip());
        type(login, R.id.et_password, "wrong-one");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("请阅读并勾选用户协议", tip());
        login.findViewById(R.id.agreementLayout).performClick();
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password gets the account-or-password tip from the server and leaves the session
        // logged out.
        waitFor(() -> tip().equals("账号或密码错误"));
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        assertEquals(name, UserSession.getInstance().getUser().getUsername());
        // Handing the login page's result back makes the register page finish too, so one login
        // closes both pages.
        returnResult(login, register);
        assertTrue(register.isFinishing());

        // The agreement link opens type 1 and the privacy link type 0, the same codes the mine
        // rows use.
        login.findViewById(R.id.userAgreementText).performClick();
        assertEquals(1, shadowOf(login).getNextStartedActivity().getIntExtra("type", -1));
        login.findViewById(R.id.privacyPolicyText).performClick();
        assertEquals(0, shadowOf(login).getNextStartedActivity().getIntExtra("type", -1));
    }

    /**
     * Searches the whole decor view; the result is null when nothing shows that text, which
     * vipPageSellsOnlyWhenPaid polls for.
     */
    private static View findTextIn(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    @Test
    public void userPageShowsStateLogsOutAndDeletesTheAccount() throws Exception {
        String name = newName();
        registered(name);
        UserActivity page = start(UserActivity.class);
        assertEquals(name, ((TextView) page.findViewById(R.id.username)).getText().toString());
        // A freshly registered account has no membership and is an ordinary user.
        assertEquals("未开通会员", ((TextView) page.findViewById(R.id.vipState)).getText().toString());
        assertEquals("普通用户", ((TextView) page.findViewById(R.id.vipType)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.changePassword).getVisibility());
        page.findViewById(R.id.changePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), opened(page));

        // Deleting asks for confirmation first; confirming removes the server record and ends the
        // session before the page finishes.
        page.findViewById(R.id.delAccount).performClick();
        clickText(dialog(), "注销");
        waitFor(page::isFinishing);
        assertNull(server.user(name));
        assertFalse(UserSession.getInstance().isLoggedIn());

        // A type-2 user saved straight into the session, with no username or server record, shows
        // its nickname and has no password to change.
        User wechat = new User();
        wechat.setNickName("微信用户");
        wechat.setLoginType("2");
        UserSession.getInstance().saveUser(wechat);
        UserActivity other = start(UserActivity.class);
        assertEquals("微信用户", ((TextView) other.findViewById(R.id.nick)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.changePassword).getVisibility());
        // Logging out clears the session and closes the page at once, with no waitFor needed.
        other.findViewById(R.id.logout).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(other.isFinishing());
    }

    @Test
    public void changePasswordChecksAndStoresTheNewOne() throws Exception {
        String name = newName();
        registered(name);
        ChangePasswordActivity page = start(ChangePasswordActivity.class);
        // The columns are old, new and repeated password and the expected tip, in the order the
        // checks run: empty old, empty new, new under 6 characters, then mismatch.
        String[][] cases = {
                {"", "", "", "请输入旧密码"},
                {"secret1", "", "", "请输入新密码"},
                {"secret1", "abc", "abc", "新密码的长度不能少于6个字符"},
                {"secret1", "secret2", "secret3", "密码不一致"},
        };
        for (String[] c : cases) {
            type(page, R.id.et_password, c[0]);
            type(page, R.id.et_password1, c[1]);
            type(page, R.id.et_password2, c[2]);
            page.findViewById(R.id.submitButton).performClick();
            assertEquals(c[3], tip());
        }
        // A wrong old password passes the local checks and is refused by the server.
        type(page, R.id.et_password, "not-mine");
        type(page, R.id.et_password1, "secret2");
        type(page, R.id.et_password2, "secret2");
        page.findViewById(R.id.submitButton).performClick();
        waitFor(() -> tip().equals("旧密码错误"));
        // Only the old password is retyped; the new fields still hold secret2 from the last
        // attempt.
        type(page, R.id.et_password, "secret1");
        page.findViewById(R.id.submitButton).performClick();
        waitFor(page::isFinishing);
        // The new hash must reach both the server record and the session copy.
        assertEquals(Md5Util.md5("secret2"), server.user(name).get("password"));
        assertEquals(Md5Util.md5("secret2"), UserSession.getInstance().getUser().getPassword());
    }

    @Test
    public void vipPageSellsOnlyWhenPaid() throws Exception {
        VipActivity loggedOut = start(VipActivity.class);
        // The plan list loads later, so the test waits until the buy button and the permanent plan
        // are both shown.
        waitFor(() -> findTextIn(loggedOut, "立即开通") != null && texts(loggedOut).toString().contains("永久会员"));
        findTextIn(loggedOut, "购买须知").performClick();
        // The purchase-notes link opens a page with type 2.
        assertEquals(2, shadowOf(loggedOut).getNextStartedActivity().getIntExtra("type", -1));
        // Buying while logged out sends the user to register in purchase mode instead.
        findTextIn(loggedOut, "立即开通").performClick();
        Intent register = shadowOf(loggedOut).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("isBuy", false));

        String name = newName();
        registered(name);
        UserActivity user = start(UserActivity.class);
        user.findViewById(R.id.continueVip).performClick();
        VipActivity vip = next(user);
        waitFor(() -> texts(vip).toString().contains("年度会员"));
        findTextIn(vip, "立即开通").performClick();
        // The test server starts with payments off, so the first attempt fails without making the
        // user a member.
        waitFor(() -> tip().equals("支付未完成"));
        assertFalse(UserSession.getInstance().isVip());

        server.setPaymentsEnabled(true);
        // The finally turns payments off again even if the wait fails, so later tests see the
        // server as it started.
        try {
            findTextIn(vip, "立即开通").performClick();
            waitFor(vip::isFinishing);
        } finally {
            server.setPaymentsEnabled(false);
        }
        // A paid purchase finishes with RESULT_OK and marks the user a member both in the session
        // and on the server.
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertTrue(UserSession.getInstance().isVip());
        assertEquals("1", server.user(name).get("isVip"));
        // With no plan picked, the purchase is the monthly plan, shown as 30 days once the user
        // page gets the result.
        returnResult(vip, user);
        assertEquals("已开通会员", ((TextView) user.findViewById(R.id.vipState)).getText().toString());
        assertEquals("月度会员", ((TextView) user.findViewById(R.id.vipType)).getText().toString());
        assertEquals("30", ((TextView) user.findViewById(R.id.vipAvailableDays)).getText().toString());
    }

    @Test
    public void wechatLoginNeedsTheAgreementAndFailsWithoutWechat() {
        RegisterActivity page = registerPage(false);
        // The agreement is checked before any login attempt.
        page.findViewById(R.id.wechatLogin).performClick();
        assertEquals("请阅读并勾选用户协议", tip());
        page.findViewById(R.id.agreeLayout).performClick();
        page.findViewById(R.id.wechatLogin).performClick();
        // With the agreement ticked, the WeChat login fails in the test environment and is
        // reported as a toast instead of a dialog.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsEachScreensFailure() throws Exception {
        String name = newName();
        registered(name);
        int port;
        // Binding port 0 gets a free port from the system; closing the socket right away leaves
        // nothing listening there, so requests to it fail to connect.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Points the app's API base at that dead port for the rest of the test.
        System.setProperty("screenshot.api.base", "http://localhost:" + port + "/");
        UserActivity user = start(UserActivity.class);
        user.findViewById(R.id.delAccount).performClick();
        clickText(dialog(), "注销");
        // A failed deletion is reported as a toast and keeps the user logged in.
        waitFor(() -> "注销失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserSession.getInstance().isLoggedIn());

        // Register and login fail too, each with its own tip, and the login page stays open.
        register(newName(), "secret1", "secret1", true, false);
        waitFor(() -> tip().equals("网络异常，请重试！"));
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, name);
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.agreementLayout).performClick();
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> tip().equals("登录失败"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedSessionSurvivesARestart() throws Exception {
        String name = newName();
        registered(name);
        // Clearing the static instance field by reflection acts like a process restart: the next
        // getInstance starts with no user in memory.
        java.lang.reflect.Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertFalse(UserSession.getInstance().isLoggedIn());
        // Starting the launcher must bring back the saved user.
        start(LauncherActivity.class);
        assertEquals(name, UserSession.getInstance().getUser().getUsername());
    }
}
