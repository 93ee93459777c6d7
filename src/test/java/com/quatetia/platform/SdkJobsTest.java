/*
 * Robolectric tests that drive the SDK the way the game does: eskyfunsdkApi methods are called by
 * reflection, activities and dialogs are built and tapped, and an in-process SdkServer answers
 * HTTP. Each test begins with start(), which clears the shared state and replays a process launch:
 * the Application's onCreate, then AppActivity. Helpers such as until, settle and report poll the
 * main looper while background requests reach the server. The server, the SDK and AccountManager
 * singletons, and the captured System.out outlive each test, so any test that changes the server
 * status or StoreClient switches sets them back.
 */
package com.quatetia.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.StoreClient;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.platform.common.SdkConfig;
import com.platform.common.SdkUtils;
import com.platform.listener.PaymentListener;
import com.platform.manager.AccountCache;
import com.platform.manager.AccountManager;
import com.platform.manager.PaymentManager;
import com.platform.service.RemoteConfig;
import com.platform.ui.MainActivity;
import com.platform.ui.dialog.LoadingDialog;
import com.sdk.quatetia.eskyfunsdkApi;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    /**
     * There is one server per test JVM, started when the class loads. start() clears its reports,
     * but orders and status carry over between tests, so a test that sets status 0 must restore 1.
     */
    static final SdkServer server = SdkServer.start();
    private static final SdkManager sdk = SdkManager.getInstance();
    private static final AccountManager accounts = AccountManager.getInstance();
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static {
        // Every byte printed to System.out is copied into printed and still passed to the real
        // stream. This lets tests assert on lines such as "game: didLogin(...)" while the console
        // keeps its output. write is synchronized because SdkServer prints from its HTTP threads.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                printed.write(b);
                out.write(b);
            }
        }, true));
    }

    /** A new process: the Application's onCreate (the SDK's init), then AppActivity. */
    static ActivityController<AppActivity> start() {
        // All resets happen before the Application's onCreate so the SDK's init sees a fresh
        // state. The device id is fixed to device-1, which the install report is checked against.
        // The initialized flag is cleared by reflection because the SDK singleton survives between
        // tests.
        printed.reset();
        server.reports.clear();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        eskyfunsdkApi.isLogin = false;
        accounts.reset();
        ReflectionHelpers.setField(sdk, "initialized", false);
        // This calls onCreate again as a new process would, so GameApplication runs javaInitSDK
        // inside it. setup() then takes AppActivity through create, start and resume.
        new Instrumentation().callApplicationOnCreate(app());
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String printed() {
        return printed.toString();
    }

    static void until(BooleanSupplier condition) {
        // Polls at most 300 times, each round running pending main-looper tasks and then sleeping
        // 10 ms, so background work gets about 3 seconds. The final assert fails the test if the
        // condition is still false.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void settle() {
        // The condition turns true only on its 31st call, so this always spends 30 rounds, about
        // 300 ms, draining the looper. It is used before asserting that something did not happen.
        int[] rounds = {0};
        until(() -> ++rounds[0] > 30);
    }

    static void idleFor(int seconds) {
        // Advances the main looper's clock by the given seconds and runs the delayed tasks due in
        // that time, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static JSONObject report(String event) throws Exception {
        // Waits for a /report request carrying this event, then parses its values form field as
        // JSON. Only the first such report counts, since find takes the first match.
        until(() -> find(event) != null);
        return new JSONObject(find(event).get("values"));
    }

    static Map<String, String> find(String event) {
        // Gives null when no report has the event. reports is a copy-on-write list, so it can be
        // read while the server thread appends to it.
        return server.reports.stream().filter(r -> event.equals(r.get("event"))).findFirst().orElse(null);
    }

    static void game(String name, Object... args) throws Exception {
        // Invokes every declared method with this name, private ones included, on the singleton.
        // Each overload is tried in turn, and one whose parameters don't fit args throws
        // IllegalArgumentException. A name that matches nothing does nothing.
        for (Method method : eskyfunsdkApi.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(eskyfunsdkApi.getInstance(), args);
            }
        }
    }

    /** The game asks for login, and the login window's button (0 Guest, 1 Facebook) is tapped. */
    static void login(ActivityController<AppActivity> game, int button) throws Exception {
        // initSDK is expected to start MainActivity. Robolectric only records the start, so the
        // recorded intent is built here into its own controller.
        game("initSDK");
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        ActivityController<MainActivity> window = Robolectric.buildActivity(MainActivity.class, intent).setup();
        view(window.get().getWindow(), button).performClick();
        window.pause().stop().destroy();
        // Pausing and resuming the game replays the return to it after the login window closes.
        // The wait ends only once eskyfunsdkApi reports a login.
        game.pause().resume();
        until(eskyfunsdkApi.getInstance()::isLogin);
    }

    static String userid() {
        return accounts.getUser().getUserid();
    }

    static View view(Window window, int index) {
        // Takes the first child of the window's content frame, which is the layout given to
        // setContentView, and returns that layout's child at index.
        return ((ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void startInitialisesTheSdkAndStartsItsSession() throws Exception {
        // Robolectric sets Build.MODEL to robolectric, which is why the launch report's model is
        // checked against that value.
        assertEquals(start().get(), AppActivity.instance);
        assertTrue(ReflectionHelpers.getField(sdk, "initialized"));
        assertNotEquals(0, SdkUtils.prefs("isFirstInstall").getLong("isFirstInstall", 0));
        assertEquals("robolectric", report("launch").getString("model"));
        report("sessionStart");
        until(() -> !RemoteConfig.get("fb_url").isEmpty());
        assertTrue(FacebookSdk.isInitialized());
    }

    @Test
    public void initOutsideApplicationOnCreateIsRefused() {
        start();
        // Clearing the flag after start makes this call, made outside Application.onCreate, the
        // only init attempt. The SDK must answer with the toast and leave the flag false.
        ReflectionHelpers.setField(sdk, "initialized", false);
        eskyfunsdkApi.getInstance().javaInitSDK();
        assertEquals("SDK.initSDK() should be call in Application.onCreate()", ShadowToast.getTextOfLatestToast());
        assertFalse(ReflectionHelpers.getField(sdk, "initialized"));
    }

    @Test
    public void installIsReportedOnceWithItsReferrer() throws Exception {
        start();
        // This sends the install referrer broadcast. The second start() clears the reports but not
        // the prefs, so the SDK must remember the first install and report no second one.
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad"));
        idleFor(10);
        assertEquals("utm_source=ad", report("install").getString("referrer"));
        assertEquals("device-1", find("install").get("deviceId"));
        start();
        idleFor(10);
        settle();
        assertNull(find("install"));
    }

    @Test
    public void roleDataAndEventsAreReported() throws Exception {
        start();
        // The data uses unquoted keys and values, which org.json parses leniently.
        game("submitExtraData", 1, "{serverId:s1,serverName:North,roleId:r9,roleName:Kai,roleLevel:7}");
        game("submitExtraData", 1, "{serverId:s2}");
        sdk.reportRoleLevelUp("s1", "North", "r9", "Kai", "8");
        assertEquals(3, ShadowLog.getLogsForTag("AppsFlyer").size());
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").get(2).msg.startsWith("roleLevelUp"));
        sdk.showUserCenter();
        assertEquals(2, report("events").getJSONArray("events").length());
        assertTrue(report("events").getString("events").matches(".*selectServer.*North.*createRole.*Kai.*"));
        sdk.trackPurchase("cp-1", "o-1", 60, 499, 12.5f);
        sdk.trackEvent("tutorialDone");
        assertEquals("{\"cpOrderId\":\"cp-1\",\"orderId\":\"o-1\",\"point\":60,\"cash\":499,\"orderTime\":12.5}",
                report("purchase").toString());
        report("tutorialDone");
    }

    @Test
    public void noticeFromTheConfigShowsUnlessEmpty() throws Exception {
        start();
        // The notice comes from remote config, so the test waits for the config fetch before
        // asking. In the notice dialog, view 1 is the WebView holding the notice HTML and view 0
        // must be visible.
        until(() -> !RemoteConfig.get("notice").isEmpty());
        sdk.showNotice();
        idleFor(1);
        WebView page = (WebView) view(ShadowDialog.getLatestDialog().getWindow(), 1);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Season 3"));
        assertTrue(view(ShadowDialog.getLatestDialog().getWindow(), 0).isShown());
        // reset makes getLatestDialog null unless a new dialog appears. Emptying the notice in the
        // remote_config prefs must then stop showNotice from opening one.
        ShadowDialog.reset();
        SdkUtils.prefs("remote_config").edit().putString("notice", "").commit();
        sdk.showNotice();
        idleFor(1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static final String ORDER =
            "{serverId:s1,serverName:North,roleId:r9,roleName:Kai,prodId:gems,prodDesc:Gems,price:4.99,orderId:o-7}";

    @Test
    public void loginRefusedByTheServerLeavesNoUser() {
        start();
        // With status 0 the server still answers but marks the login refused. Status is set back
        // to 1 before the assert because the server is shared with later tests.
        server.status = 0;
        accounts.loginGuest();
        until(() -> printed().contains("/login"));
        settle();
        server.status = 1;
        assertNull(accounts.getUser());
    }

    @Test
    public void guestLoginAndUserCenterLogoutReachTheGame() throws Exception {
        login(start(), 0);
        // For a guest, didLogin's second argument is empty. The stored session is 36 characters
        // long, the length of the UUID string SdkServer returns.
        assertTrue(printed().contains("game: didLogin(" + userid() + ", )"));
        assertEquals(userid(), accounts.getCachedUser(app()).getUserid());
        assertEquals(36, SdkUtils.prefs("session").getString("session", "").length());
        sdk.showUserCenter();
        settle();
        Dialog userCenter = ShadowDialog.getLatestDialog();
        assertEquals(userid(), ((TextView) view(userCenter.getWindow(), 0)).getText().toString());
        // In the user center, view 0 holds the user id and view 1 is tapped as the logout control.
        // The tap must reach the game as switchAccount and clear the stored session and cached
        // user.
        view(userCenter.getWindow(), 1).performClick();
        assertFalse(eskyfunsdkApi.getInstance().isLogin());
        assertTrue(printed().contains("game: switchAccount()"));
        assertEquals("", SdkUtils.prefs("session").getString("session", ""));
        assertNull(accounts.getCachedUser(app()));
    }

    @Test
    public void roleUpdateLogsInFirstAndReleaseDropsTheUser() throws Exception {
        login(start(), 0);
        // reset drops only the in-memory user while the cache keeps it, so reportRoleUpdate must
        // take the user from the cache. After AccountCache.clearUser there is no cache, so the
        // second call must log in again, hence the wait.
        accounts.reset();
        sdk.reportRoleUpdate("mage", "s1", "North", "r9", "Kai", 12);
        assertEquals("Kai", accounts.getUser().getRoleName());
        assertEquals(userid(), report("roleUpdate").getString("userid"));
        assertEquals(12, report("roleUpdate").getInt("level"));
        AccountCache.clearUser();
        accounts.reset();
        sdk.reportRoleUpdate("mage", "s1", "North", "r9", "Kai", 13);
        until(() -> accounts.getUser() != null);
        // Advancing the looper clock by 3 s is what the asserted session length of at least 3000
        // ms relies on.
        idleFor(3);
        sdk.releaseResources();
        assertNull(accounts.getUser());
        assertNull(accounts.getCachedUser(app()));
        assertEquals("", SdkUtils.prefs("session").getString("session", ""));
        assertEquals(1, SdkConfig.mode);
        assertTrue(report("sessionEnd").getLong("length") >= 3000);
    }

    @Test
    public void unpaidPurchaseFailsAndABadOrderStartsNone() throws Exception {
        login(start(), 0);
        // StoreClient answers unpaid by default, so the gems and gold orders both fail. The third
        // order has no orderId key and must start no purchase, so the output ends with exactly
        // those two failures.
        game("pay", ORDER);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        game("pay", ORDER.replace("gems", "gold"));
        game("pay", ORDER.replace("orderId", "order"));
        assertTrue(printed().endsWith("(purchase of gems not paid)\ngame: payFailed(purchase of gold not paid)\n"));
    }

    @Test
    public void paidOrderIsRecordedByTheServer() throws Exception {
        login(start(), 0);
        // paid is a static switch seen by all tests, so it and the server status are restored in
        // finally even when an assert fails.
        StoreClient.paid = true;
        try {
            game("pay", ORDER);
            until(() -> printed().contains("game: paySuccess(gems)"));
            // orders keeps every order across tests, so only the last one is checked. It prints in
            // field order because SdkServer parses each form into a LinkedHashMap.
            assertEquals("{account=" + userid() + ", productId=gems, price=4.99, moneyType=USD, orderId=o-7}",
                    server.orders.get(server.orders.size() - 1).toString());
            server.status = 0;
            game("pay", ORDER);
            until(() -> printed().contains("game: payFailed(order refused"));
        } finally {
            StoreClient.paid = false;
            server.status = 1;
        }
    }

    @Test
    public void storeSetupFailureIsTold() {
        start();
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of every PaymentListener method called. With the store
        // unavailable, connect must call only setupHelperFailed, and available is restored right
        // after.
        sdk.setPaymentListener((PaymentListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PaymentListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        StoreClient.available = false;
        PaymentManager.getInstance().connect();
        StoreClient.available = true;
        assertEquals("[setupHelperFailed]", calls.toString());
    }

    /**
     * These slots receive callback answers. JUnit builds a new instance for each test method, so
     * they start null in every test.
     */
    private final String[] result = new String[2];

    /**
     * Clears slot 0, then waits until the callback stores either the URL or the error's message.
     */
    private void upload(String path) {
        result[0] = null;
        sdk.uploadImage(path, (url, e) -> result[0] = e == null ? url : e.getMessage());
        until(() -> result[0] != null);
    }

    @Test
    public void uploadAnswersTheUrlOfTheFileOrAnError() throws Exception {
        start();
        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[] {7, 13, 10, 45, 45});
        upload(file.getPath());
        // The URL returned must serve back exactly the bytes of the uploaded file.
        assertArrayEquals(Files.readAllBytes(file.toPath()), new URL(result[0]).openStream().readAllBytes());
        idleFor(1);
        // Afterwards the latest dialog is the LoadingDialog and it is no longer showing, so it was
        // dismissed once the upload ended.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        upload(file.getPath() + ".missing");
        assertEquals("network error", result[0]);
        // Status 0 must surface as the SDK's status error. Status is set back before the assert.
        server.status = 0;
        upload(file.getPath());
        server.status = 1;
        assertEquals("upload api status == 0", result[0]);
    }

    @Test
    public void facebookJobsWaitForTheLoginThenRun() throws Exception {
        ActivityController<AppActivity> game = start();
        login(game, 0);
        String guest = userid();
        // Clearing the token after a guest login makes both Facebook jobs wait. Neither callback
        // may fire until the Facebook login, button 1, sets a new token.
        AccessToken.setCurrentAccessToken(null);
        JSONArray[] friends = new JSONArray[2];
        sdk.getFriends(data -> friends[0] = data);
        sdk.loadFriendsList(data -> friends[1] = data);
        settle();
        assertNull(friends[0]);
        login(game, 1);
        until(() -> friends[0] != null && friends[1] != null);
        assertEquals("Mina Park", friends[0].getJSONObject(0).getString("name"));
        // The /friends answer lists the other players the server knows. So the earlier guest id
        // appears and the current user's own id does not.
        assertTrue(friends[1].toString().contains("{\"userid\":\"" + guest + "\"}"));
        assertFalse(friends[1].toString().contains(userid()));
    }

    @Test
    public void invitePicksFriendsAndSendsTheirIds() throws Exception {
        ActivityController<AppActivity> game = start();
        login(game, 1);
        sdk.inviteFriends();
        settle();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Rows 0 and 2 are checked and OK is pressed. Their ids go to MainActivity as friend_ids,
        // and MainActivity must finish as soon as it is set up.
        list.getListView().setItemChecked(0, true);
        list.getListView().setItemChecked(2, true);
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals("fb-101,fb-103", intent.getStringExtra("friend_ids"));
        assertTrue(Robolectric.buildActivity(MainActivity.class, intent).setup().get().isFinishing());
        settle();
        // The invite log line must carry the numeric id that GraphRequest gives to each
        // apprequests post.
        assertTrue(ShadowLog.getLogsForTag("PlatformSdk").stream().anyMatch(log -> log.msg.matches("invite \\d+")));
        sdk.sendInvite("fb-102", (id, e) -> result[0] = id);
        until(() -> result[0] != null);
        // After the game activity is destroyed and a new one is built, inviteFriends must attach
        // its dialog to the new AppActivity.instance, not to the old activity.
        game.pause().stop().destroy();
        Robolectric.buildActivity(AppActivity.class).setup();
        sdk.inviteFriends();
        assertSame(AppActivity.instance, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void shareFromConfigPostsTheConfiguredLink() throws Exception {
        login(start(), 1);
        until(() -> !RemoteConfig.get("fb_url").isEmpty());
        sdk.shareFromConfig((id, e) -> result[0] = id);
        until(() -> result[0] != null);
        // Emptying fb_image in the cached config must make shareFromConfig post nothing, so slot 1
        // stays null.
        SdkUtils.prefs("remote_config").edit().putString("fb_image", "").commit();
        sdk.shareFromConfig((id, e) -> result[1] = id);
        settle();
        assertNull(result[1]);
    }
}
