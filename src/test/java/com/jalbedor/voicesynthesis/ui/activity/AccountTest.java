/*
 * Drives the registration, login, settings, bind-phone and password-reset screens against an HTTP
 * server that runs as a separate Java process, launched once per class from a source file under
 * stubs/server on a free loopback port. A daemon thread copies the process's console into LINES.
 * nextLine can then wait for the server's startup line and for the verification codes it prints.
 * Before each test, setServers writes the server address into the app's shared preferences as both
 * the account server and the privacy server. Replies arrive asynchronously, so a test counts the
 * log entries under tag mrs with callbacks before an action and then calls awaitCallbacks until
 * the count rises.
 */
package com.jalbedor.voicesynthesis.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbedor.voicesynthesis.MainActivity;
import com.jalbedor.voicesynthesis.R;
import com.jalbedor.voicesynthesis.bean.UserBean;
import com.jalbedor.voicesynthesis.utils.Cons;
import com.jalbedor.voicesynthesis.utils.SharedPUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The account screens. Register and settings talk to the stand-in server (stubs/server), run as a
 * child process; the codes it issues are read from its console.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Filled only by the reader thread. nextLine consumes from it, so a line skipped while
     * searching for one prefix is gone for later calls.
     */
    private static final BlockingQueue<String> LINES = new LinkedBlockingQueue<>();
    private static Process server;
    /**
     * Null until the server has reported that it is listening.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // The OS picks an unused loopback port, which is released and then handed to the server as
        // its only argument.
        int port = freePort();
        // Uses the running JVM's own java binary to run the source file directly;
        // redirectErrorStream merges stderr into the stream the reader thread consumes.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
                "stubs/server/StandInServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(
                new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop ends when the process closes its output; a read error ends the
                    // thread quietly.
                    for (String line; (line = out.readLine()) != null; ) {
                        LINES.add(line);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread, so a blocked read never keeps the JVM alive after the tests.
        reader.setDaemon(true);
        reader.start();
        // Blocks until the server announces it is listening, so no test sends a request before the
        // port is bound.
        nextLine("StandInServer listening");
        base = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void pointAtServer() {
        // Tests that need a different address call setServers again after this.
        setServers(base);
    }

    @Test
    public void newUserLogsInWithIssuedCode() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.login).performClick();
        // Starts RegisterActivity with the exact Intent that the login tap on the main screen
        // launched.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("新用户注册", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        TextView vcode = a.findViewById(R.id.vcode_btn);
        View login = a.findViewById(R.id.feedback_btn);
        EditText code = a.findViewById(R.id.code_edite_text);

        vcode.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.user_phone_edit)).setText("13800001234");
        // Each server answer adds one log line, so n + 1, n + 2 and n + 3 wait in turn for the
        // code request, the rejected login and the accepted login.
        int n = callbacks();
        vcode.performClick();
        // The server prints each issued code after this prefix; the rest of the line is the code.
        String issued = nextLine("验证码 13800001234: ");
        awaitCallbacks(n + 1);
        // Once a code is sent, the button shows a 60-second countdown and is disabled.
        assertEquals("60秒后重新获取", vcode.getText().toString());
        assertFalse(vcode.isEnabled());

        login.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Picks a code that is sure to differ from the issued one, so this login must be rejected.
        code.setText(issued.equals("000000") ? "111111" : "000000");
        login.performClick();
        awaitCallbacks(n + 2);
        assertFalse(SharedPUtils.getUserSuccess(a));
        assertFalse(a.isFinishing());

        code.setText(issued);
        login.performClick();
        awaitCallbacks(n + 3);
        assertTrue(SharedPUtils.getUserSuccess(a));
        UserBean.User user = SharedPUtils.getUserLogin(a);
        // The expected nickname is a fixed prefix followed by the last four digits of the phone,
        // 1234 for 13800001234.
        assertEquals("用户1234", user.getNickname());
        // The stored token must be exactly 32 lowercase hex digits.
        assertTrue(user.getToken().matches("[0-9a-f]{32}"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginWithServerStoppedFails() throws Exception {
        // A port that was just freed has no listener, so the connection fails, and the failure is
        // still logged as a callback.
        setServers("http://127.0.0.1:" + freePort());
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.user_phone_edit)).setText("13800005678");
        ((EditText) a.findViewById(R.id.code_edite_text)).setText("123456");
        a.findViewById(R.id.feedback_btn).performClick();
        awaitCallbacks(1);
        assertEquals("登录失败,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPUtils.getUserSuccess(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void settingsOpenServerPagesAndLogOut() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Creating settings itself triggers one server call. ShadowLog keeps counting within the
        // test, so the second creation below waits for two.
        awaitCallbacks(1);
        assertEquals(View.GONE, s.findViewById(R.id.user_close_login).getVisibility());
        // Both menu entries open the web screen on a page under the configured privacy server
        // address.
        assertPage(s, R.id.yszc_menu, base + "/privacy.html");
        assertPage(s, R.id.yhxy_menu, base + "/user.html");

        // The logout row is visible only for a logged-in user, and the screen reads the flag when
        // it is created, so a new SettingActivity is built.
        SharedPUtils.setUserSuccess(s, true);
        s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        awaitCallbacks(2);
        View logout = s.findViewById(R.id.user_close_login);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertFalse(SharedPUtils.getUserSuccess(s));
        assertTrue(s.isFinishing());
    }

    @Test
    public void bindPhoneChecksInputAndSkipOpensMain() {
        BindUserPhoneActivity b = Robolectric.buildActivity(BindUserPhoneActivity.class).setup().get();
        View bind = b.findViewById(R.id.feedback_btn);
        EditText phone = b.findViewById(R.id.user_phone_edit);
        bind.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // 12800000000 is refused by the format check, while 13800000000 passes it and reaches the
        // missing-code check.
        phone.setText("12800000000");
        bind.performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        bind.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        // save_btn skips binding: it opens MainActivity and finishes the current screen.
        b.findViewById(R.id.save_btn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void retPwdClearEmptiesNumber() {
        RetPwdActivity r = Robolectric.buildActivity(RetPwdActivity.class).setup().get();
        EditText phone = r.findViewById(R.id.user_phone_edit);
        View clear = r.findViewById(R.id.colse_img);
        // Text in the field shows the clear icon; clearing the field hides the icon again.
        phone.setText("13800000000");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", phone.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void answersThatAreNotJsonFail() throws Exception {
        // Any path appended after the ? becomes a query string, so each request gets the HTML page
        // instead of JSON.
        setServers(base + "/privacy.html?");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.user_phone_edit)).setText("13800009999");
        a.findViewById(R.id.vcode_btn).performClick();
        awaitCallbacks(1);
        assertEquals("获取验证码失败,请重新获取", ShadowToast.getTextOfLatestToast());
        int n = callbacks();
        // The settings screen must also report a callback on the non-JSON reply rather than stay
        // silent.
        Robolectric.buildActivity(SettingActivity.class).setup();
        awaitCallbacks(n + 1);
    }

    private static void assertPage(Activity settings, int menu, String url) {
        settings.findViewById(menu).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_main)).getLastLoadedUrl());
    }

    private static void setServers(String address) {
        // commit writes synchronously, so screens built right after this see the new address.
        RuntimeEnvironment.getApplication().getSharedPreferences(Cons.PREFER_NAME, Context.MODE_PRIVATE).edit()
                .putString(Cons.ACCOUNT_SERVER, address).putString(Cons.PRIVACY_SERVER, address).commit();
    }

    /** Callbacks arrived so far: the screens log each answer and each failure under "mrs". */
    private static int callbacks() {
        // ShadowLog is reset between tests, so each test's count starts at zero.
        return ShadowLog.getLogsForTag("mrs").size();
    }

    private static void awaitCallbacks(int count) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds. Replies come from other
        // threads and post to the main looper, which idle drains.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (callbacks() >= count) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no answer from the server");
    }

    /** The rest of the server's next console line that starts with prefix. */
    private static String nextLine(String prefix) throws InterruptedException {
        // Each poll waits up to 60 seconds and returns null on timeout; lines that don't match are
        // discarded.
        for (String line; (line = LINES.poll(60, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length());
            }
        }
        throw new AssertionError("server never printed " + prefix);
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS choose a port. The socket closes when the try block ends, which frees
        // the port for the caller.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }
}
