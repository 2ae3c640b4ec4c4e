package com.weltania.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.event.WeltaNiaListener;
import com.weltania.android.utils.BRLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JiuYouChannelTest {
    // md5 of "accountId=amount=6callbackInfo=order1cpOrderId=order1notifyUrl=http://pay.notifykey", by hand
    static final String SIGN = "66b6a2b364843dd39901a3528cca7f93";
    static final String NO_GAME_ID = "onInitFailure[gameParams lacks a positive game id]";
    final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
    final JiuYouChannel channel = new JiuYouChannel();

    /** The game's init: GameId, ApiKey and PayNotify, then the given keys and values */
    void start(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("GameId", "1001");
        params.put("ApiKey", "key");
        params.put("PayNotify", "http://pay.notify");
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        channel.init(controller.get(), params, (WeltaNiaListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WeltaNiaListener.class}, (proxy, method, args) -> {
                    results.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
    }

    static boolean logged(String text) {
        return ShadowLog.getLogsForTag(BRLogger.TAG).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void identityIsJiuYouWhateverTheConfigSays() {
        start("ChannelCode", "other", "SdkCode", "other_sdk");
        assertEquals("brjiuyou brjiuyou_sdk", channel.getChannelCode() + " " + channel.getSdkCode());
    }

    @Test
    public void initSucceedsWithGameIdAndFailsWithout() {
        start();
        assertTrue(channel.getState().isInit());
        start("GameId", "none");
        assertEquals("[onInitSuccess, " + NO_GAME_ID + "] false", results + " " + channel.getState().isInit());
    }

    @Test
    public void roleUploadFailsWithoutRoleId() {
        start();
        channel.upRole(new WeltaNiaRole("r1", "hero", "12", "1700000000", "s1", "server 1"));
        channel.upRole(new WeltaNiaRole(null, "hero", "12", "1700000000", "s1", "server 1"));
        assertEquals("[onInitSuccess, onUpRoleSuccess, onUpRoleFailure[]]", results.toString());
    }

    @Test
    public void paymentSignsTheOrderInYuanAndFailsUnlessPaid() throws Exception {
        start();
        channel.pay(new WeltaNiaPay("order1", "600"));
        assertTrue(logged("sign=" + SIGN) && logged("amount=6}"));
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
    public void orderSignIsTheMd5OfTheSortedFieldsAndKey() {
        SDKParams params = new SDKParams();
        params.put("callbackInfo", "order1");
        params.put("notifyUrl", "http://pay.notify");
        params.put("amount", "6");
        params.put("cpOrderId", "order1");
        params.put("signType", "MD5");
        assertEquals(SIGN, JiuYouChannel.generationSign(params, "key"));
    }

    @Test
    public void logoutFailsWithoutLoginAndAnAccountSwitchLogsOut() throws Exception {
        start();
        channel.logout();
        Method fire = UCGameSdk.class.getDeclaredMethod("fire", int.class, Object.class); // the SDK's own switch
        fire.setAccessible(true);
        fire.invoke(UCGameSdk.defaultSdk(), 23, "switched");
        assertEquals("[onInitSuccess, onLogoutFailure, onLogoutSuccess]", results.toString());
    }

    @Test
    public void exitGoesThroughTheSdkOrBeforeInitTheBase() {
        start();
        channel.exit();
        start("GameId", null);
        channel.exit();
        assertEquals("[onInitSuccess, onExitSuccess, " + NO_GAME_ID + ", onExitSuccess]", results.toString());
        assertTrue(ShadowLog.getLogsForTag(BRLogger.TAG).stream().anyMatch(log -> log.throwable instanceof AliNotInitException));
    }

    @Test
    public void floatingReachesTheChannel() {
        start();
        channel.floating(true);
        assertTrue(logged("onFloating...start...true"));
    }

    @Test
    public void activityEventsAndHandedOnResultsReachTheChannel() {
        start();
        controller.setup().saveInstanceState(new Bundle()).pause().stop().destroy();
        channel.dispatchRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});
        channel.dispatchActivityResult(2, Activity.RESULT_OK, null);
        channel.dispatchConfigurationChanged(new Configuration());
        for (String event : "Created Started Resumed SaveInstanceState Paused Stopped Destroyed".split(" "))
            assertTrue(event, logged("onActivity" + event + "...start..."));
        assertTrue(logged("onRequestPermissionsResult...start...1...[p]...[0]"));
        assertTrue(logged("onActivityResult...start...2...-1...null") && logged("onConfiguration...start..."));
    }
}
