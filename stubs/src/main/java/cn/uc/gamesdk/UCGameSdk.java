// Stand-in for the UC game SDK, not the real one.
// Its calls fire their events to the receiver's @Subscribe methods; its billing answers unpaid.
package cn.uc.gamesdk;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();
    private static boolean paid;
    private SDKEventReceiver receiver;
    private boolean initialised;
    private String sid;

    public static UCGameSdk defaultSdk() { return SDK; }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) { this.receiver = receiver; }

    public void initSdk(Activity activity, SDKParams params) {
        ParamInfo info = (ParamInfo) params.get("gameParams", new ParamInfo());
        initialised = info.getGameId() > 0;
        sid = null;
        fire(initialised ? 1 : 2, initialised ? null : "no game id");
    }

    public void login(Activity activity, SDKParams params) throws AliNotInitException {
        if (!initialised) throw new AliNotInitException("login before init");
        // The sid is a random UUID made at once with no login screen, unlike the real SDK, which
        // asks the player to sign in.
        sid = UUID.randomUUID().toString();
        fire(4, sid);
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        if ("".equals(params.get("roleId", "")) || "".equals(params.get("zoneId", "")))
            throw new IllegalArgumentException("roleId and zoneId are required");
    }

    public void pay(Activity activity, SDKParams params) {
        fire(paid ? 7 : 8, new OrderInfo());
    }

    public void logout(Activity activity, SDKParams params) {
        fire(sid != null ? 13 : 14, null);
        sid = null;
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException {
        if (!initialised) throw new AliNotInitException("exit before init");
        fire(15, null);
    }

    private void fire(int event, Object arg) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) continue;
            method.setAccessible(true);
            try {
                method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : new Object[]{arg});
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
