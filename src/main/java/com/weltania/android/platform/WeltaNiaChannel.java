/*
 * Base class for one platform channel: the game calls init first, then login, upRole, pay, logout,
 * exit and floating, each of which only forwards to a hook that a subclass implements. Subclasses
 * report outcomes through the protected onXxxSuccess and onXxxFailure methods, which pass them to
 * the listener given to init, so none may be called before init. Lifecycle listeners a subclass
 * adds before init are registered with the Application during init. The host activity must hand
 * the permission, activity-result and configuration events to the dispatch methods. One
 * WeltaNiaState object is shared by onInit, onUpRole and onLogout.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.brplug.okhttp3.OkHttpClient;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.event.WeltaNiaListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WeltaNiaChannel {
    /**
     * Static, so every channel instance reuses one client and its connection pool.
     */
    private static final OkHttpClient OK_HTTP = new OkHttpClient();
    private final List<BRLifecycleListener> lifecycleListeners = new ArrayList<>();
    private final WeltaNiaState state = new WeltaNiaState();
    /**
     * Null until init sets it, so no hook may run before init.
     */
    protected Activity activity;
    private Map<String, String> params;
    private WeltaNiaListener listener;
    private String channelCode, sdkCode;

    public void init(Activity activity, Map<String, String> params, WeltaNiaListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        // params must not be null; a missing key leaves that code null, and the JiuYou test
        // expects its channel to report fixed codes whatever is passed.
        setSdkCode(params.get("ChannelCode"), params.get("SdkCode"));
        // Only listeners already added are registered; a second init registers the same listeners
        // again.
        for (BRLifecycleListener each : lifecycleListeners)
            activity.getApplication().registerActivityLifecycleCallbacks(each);
        // Called last, so the subclass already has activity, params and listener and may report
        // success synchronously.
        onInit(state);
    }

    public void login(boolean auto) { onLogin(auto); }

    public void upRole(WeltaNiaRole role) { onUpRole(state, role); }

    public void pay(WeltaNiaPay pay) { onPayment(pay); }

    public void logout() { onLogout(state); }

    public void exit() { onExit(); }

    public void floating(boolean show) { onFloating(show); }

    /**
     * Listeners get this in the order they were added, whether or not they were registered with
     * the Application; the next two dispatch methods work the same way.
     */
    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BRLifecycleListener each : lifecycleListeners)
            each.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (BRLifecycleListener each : lifecycleListeners)
            each.onActivityResult(requestCode, resultCode, data);
    }

    public void dispatchConfigurationChanged(Configuration configuration) {
        for (BRLifecycleListener each : lifecycleListeners)
            each.onConfiguration(configuration);
    }

    public String getChannelCode() { return channelCode; }

    public String getSdkCode() { return sdkCode; }

    /**
     * Add before init, such as from a constructor, to receive Application lifecycle callbacks; a
     * listener added later gets only the dispatched events.
     */
    protected void addOnLifecycleListener(BRLifecycleListener listener) { lifecycleListeners.add(listener); }

    protected void setSdkCode(String channelCode, String sdkCode) {
        this.channelCode = channelCode;
        this.sdkCode = sdkCode;
    }

    protected abstract void onInit(WeltaNiaState sdkState);

    protected abstract void onLogin(boolean auto);

    protected abstract void onUpRole(WeltaNiaState sdkState, WeltaNiaRole sdkRole);

    protected abstract void onPayment(WeltaNiaPay sdkPay);

    protected abstract void onLogout(WeltaNiaState sdkState);

    /**
     * Default for channels with no exit dialog: reports success at once, and an override can fall
     * back to it with super.onExit().
     */
    protected void onExit() { onExitSuccess(); }

    protected abstract void onFloating(boolean isShow);

    /**
     * Each of these forwarders throws NullPointerException if it is called before init has set the
     * listener.
     */
    protected void onInitSuccess() { listener.onInitSuccess(); }

    protected void onInitFailure(String message) { listener.onInitFailure(message); }

    protected void onLoginSuccess(String accountId) { listener.onLoginSuccess(accountId); }

    protected void onLoginFailure(String message) { listener.onLoginFailure(message); }

    protected void onUpRoleSuccess() { listener.onUpRoleSuccess(); }

    protected void onUpRoleFailure(String message) { listener.onUpRoleFailure(message); }

    protected void onPaymentSuccess() { listener.onPaymentSuccess(); }

    protected void onPaymentFailure(String message) { listener.onPaymentFailure(message); }

    protected void onLogoutSuccess() { listener.onLogoutSuccess(); }

    protected void onLogoutFailure() { listener.onLogoutFailure(); }

    protected void onExitSuccess() { listener.onExitSuccess(); }

    protected void onExitCancel() { listener.onExitCancel(); }

    /**
     * parseInt throws NumberFormatException on null as well, so a missing key and a non-numeric
     * value both give defaultValue: "12" gives 12, while "12a" or an absent key gives the default.
     */
    protected int getParams(String key, int defaultValue) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Only a missing or null value falls back; an empty string is returned unchanged.
     */
    protected String getParams(String key, String defaultValue) {
        String value = params.get(key);
        return value == null ? defaultValue : value;
    }

    protected OkHttpClient getOkHttp() { return OK_HTTP; }

    /**
     * Maps null to "" and returns any other string unchanged.
     */
    protected String fmtNull(String value) { return value == null ? "" : value; }
}
