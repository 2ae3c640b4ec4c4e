/*
 * Robolectric tests of JiuYouChannel against the stub UC SDK and a local account server. start()
 * fills params with a game id, API key and pay-notify URL, overrides them in key and value pairs,
 * and inits the channel with a proxy listener. The proxy records each callback as its method name
 * plus its arguments in results. Tests then compare results with an expected list, or search the
 * log under BRLogger.TAG. Calling start again re-inits the same channel and activity.
 */
package com.weltania.android.platform;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.uc.gamesdk.AccountServer;
import cn.uc.gamesdk.UCGameSdk;

import com.weltania.android.bean.*;
import com.weltania.android.event.WeltaNiaListener;
import com.weltania.android.utils.BRLogger;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JiuYouChannelTest {
    // generationSign's md5 of "accountId=amount=6callbackInfo=order1cpOrderId=order1notifyUrl=http://pay.notifykey"
    static final String SIGN = "66b6a2b364843dd39901a3528cca7f93";
    static final String NO_GAME_ID = "onInitFailure[no game id]";
    final List<String> results = new Vector<>(); // okhttp answers on its own thread
    /**
     * Built but not set up; init needs only the activity object, and tests call setup where a
     * decor view or lifecycle events are needed.
     */
    final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
    final JiuYouChannel channel = new JiuYouChannel();

    void start(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("GameId", "1001");
        params.put("ApiKey", "key");
        params.put("PayNotify", "http://pay.notify");
        // A null value maps the key to null rather than removing it; the channel's getParams then
        // falls back to its default.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        channel.init(controller.get(), params, (WeltaNiaListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WeltaNiaListener.class}, (proxy, method, args) -> {
                    // Gives entries such as "onInitSuccess" for calls without arguments and
                    // "onUpRoleFailure[]" for an empty message.
                    results.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
    }

    static boolean logged(String text) {
        // Matches a substring anywhere in any message under the tag; String.valueOf guards against
        // null messages.
        return ShadowLog.getLogsForTag(BRLogger.TAG).stream().anyMatch(log -> String.valueOf(log.msg).contains(text));
    }

    @Test
    public void initIsJiuYouWhateverTheConfig() {
        // The test expects the ChannelCode and SdkCode passed here to be ignored.
        start("ChannelCode", "other", "SdkCode", "other_sdk");
        assertEquals("brjiuyou brjiuyou_sdk [onInitSuccess]", channel.getChannelCode() + " " + channel.getSdkCode() + " " + results);
    }

    @Test
    public void loginBeforeInitIsRetriedAndTheAccountServerChecksTheSessionSign() throws Exception {
        // A null GameId makes init fail, so the login below comes before any successful init.
        start("GameId", null);
        controller.setup(); // an attached decor view runs what is posted to it
        // The stub throws AliNotInitException for this login; the test expects the channel to
        // retry it after the next init.
        channel.login(false);
        start("VerifyUrl", AccountServer.start("key"));
        // Runs the posted retry; verification then answers on OkHttp's thread, so awaitLast polls
        // for it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Strips everything through "[" and the closing "]", leaving the account id.
        String accountId = awaitLast("onLoginSuccess").replaceAll(".*\\[|]", "");
        channel.pay(new WeltaNiaPay("order1", "600"));
        // The stub server returns the MD5 of the session id as the account id, hence 32 hex
        // digits, and the pay log must carry it.
        assertTrue(accountId, accountId.matches("[0-9a-f]{32}") && logged("accountId=" + accountId));
        // A server with a different key rejects the session sign, and the channel passes its "sign
        // error" message on.
        start("VerifyUrl", AccountServer.start("wrong key"));
        channel.login(false);
        assertEquals("onLoginFailure[sign error]", awaitLast("onLoginFailure"));
    }

    // the last result, once one of that name is in or after 5 s
    String awaitLast(String name) throws InterruptedException {
        // Polls every 50 ms at most 100 times; on timeout it still returns the last entry, so the
        // assertion shows what arrived instead.
        for (int i = 0; i < 100 && !results.toString().contains(name); i++) Thread.sleep(50);
        return results.get(results.size() - 1);
    }

    @Test
    public void roleUploadFailsWithoutRoleId() {
        start();
        channel.upRole(new WeltaNiaRole("r1", "hero", "12", "1700000000", "s1", "server 1"));
        // The expected results show the full role succeeding and the null roleId failing with an
        // empty message.
        channel.upRole(new WeltaNiaRole(null, "hero", "12", "1700000000", "s1", "server 1"));
        assertEquals("[onInitSuccess, onUpRoleSuccess, onUpRoleFailure[]]", results.toString());
    }

    @Test
    public void paymentSignsTheOrderInYuanAndFailsUnlessPaid() throws Exception {
        start();
        channel.pay(new WeltaNiaPay("order1", "600"));
        // 600 fen must be sent as amount 6 and signed to match SIGN.
        assertTrue(logged("sign=" + SIGN) && logged("amount=6,"));
        // The stub answers every payment as unpaid unless its private static paid flag is set; the
        // flag outlives this test, hence the reset in finally.
        Field paid = UCGameSdk.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            channel.pay(new WeltaNiaPay("order2", "600"));
        } finally {
            paid.set(null, false);
        }
        assertEquals("[onInitSuccess, onPaymentFailure[], onPaymentSuccess]", results.toString());
    }

    @Test
    public void logoutFailsWithoutLoginAndAnAccountSwitchLogsOut() throws Exception {
        start();
        // No login has happened, so this logout is expected to fail.
        channel.logout();
        // Calls the stub's private fire with event 23 and no game call in between; the channel
        // must report it as a logout.
        Method fire = UCGameSdk.class.getDeclaredMethod("fire", int.class, Object.class); // the SDK's own switch
        fire.setAccessible(true);
        fire.invoke(UCGameSdk.defaultSdk(), 23, "switched");
        assertEquals("[onInitSuccess, onLogoutFailure, onLogoutSuccess]", results.toString());
    }

    @Test
    public void exitGoesThroughTheSdkOrBeforeInitTheBase() {
        start();
        channel.exit();
        // A re-init without a game id leaves the SDK uninitialised; exit is still expected to
        // report success.
        start("GameId", null);
        channel.exit();
        assertEquals("[onInitSuccess, onExitSuccess, " + NO_GAME_ID + ", onExitSuccess]", results.toString());
    }

    @Test
    public void floatingActivityEventsAndHandedOnResultsReachTheChannel() {
        start();
        channel.floating(true);
        // Runs the whole activity lifecycle; the channel's registered listener must log each
        // callback as "onActivity<Event>...start...".
        controller.setup().saveInstanceState(new Bundle()).pause().stop().destroy();
        // Android never calls these three, so they reach the channel only through the dispatch
        // methods.
        channel.dispatchRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});
        channel.dispatchActivityResult(2, Activity.RESULT_OK, null);
        channel.dispatchConfigurationChanged(new Configuration());
        for (String event : "Created Started Resumed SaveInstanceState Paused Stopped Destroyed".split(" "))
            assertTrue(event, logged("onActivity" + event + "...start..."));
        assertTrue(logged("onRequestPermissionsResult...start...1...[p]...[0]") && logged("onFloating...start...true"));
        assertTrue(logged("onActivityResult...start...2...-1...null") && logged("onConfiguration...start..."));
    }
}
