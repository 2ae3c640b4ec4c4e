/*
 * Connects the WeltaNia channel layer to UCGameSdk. Init, login, role, payment, logout and exit
 * requests become SDK calls, and their outcomes go back through the base class's success and
 * failure callbacks. Most outcomes arrive later through the event receiver registered in onInit,
 * which maps SDK event numbers to those callbacks. A login event is not reported directly:
 * requestUserInfo first checks the session on a server. onInit must run first because it builds
 * the sdkParams that onLogin reuses, and a verified login must come before payment because only
 * that fills accountId.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.paysdk.common.security.SecurityUtil;

import com.brplug.okhttp3.Call;
import com.brplug.okhttp3.Callback;
import com.brplug.okhttp3.MediaType;
import com.brplug.okhttp3.Request;
import com.brplug.okhttp3.RequestBody;
import com.brplug.okhttp3.Response;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class JiuYouChannel extends WeltaNiaChannel implements BRLifecycleListener {
    static final String TAG = "九游";
    static final String FLAG = "brjiuyou";
    /**
     * Set only when the server confirms a login session, and read and signed by onPayment. It is
     * null before the first verified login, and nothing in this class clears it on logout.
     */
    private String accountId;
    /**
     * Built once in onInit and passed unchanged to every login call.
     */
    private SDKParams sdkParams;

    /**
     * 渠道实例化
     */
    public JiuYouChannel() {
        // Registers this instance for the lifecycle hooks below, which only write log lines.
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    /**
     * 设置渠道代号与SDK代号, 传入参数被忽略
     *
     * @param channelCode 渠道代号
     * @param sdkCode     渠道SDK代号
     */
    @Override
    protected void setSdkCode(String channelCode, String sdkCode) {
        // Both arguments are ignored, so the channel code is always "brjiuyou" and the SDK code
        // "brjiuyou_sdk".
        super.setSdkCode(FLAG, FLAG + "_sdk");
    }

    @Override
    public void onInit(WeltaNiaState sdkState) {
        BRLogger.d("onInit...start...");
        // The receiver is registered before initSdk so the init outcome already has a handler.
        // Each @Subscribe number picks the SDK event a private method receives, and each handler
        // logs and forwards to the matching base callback.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 1)
            private void initSuccess() {
                BRLogger.d("");
                JiuYouChannel.super.onInitSuccess();
            }

            @Subscribe(event = 2)
            private void initFailure(String s) {
                BRLogger.d("%s", s);
                JiuYouChannel.super.onInitFailure(s);
            }

            @Subscribe(event = 4)
            private void loginSuccess(String sid) {
                BRLogger.d("%s", sid);
                // A login event alone is not success. The session id is verified first, and the
                // server reply decides between onLoginSuccess and onLoginFailure.
                requestUserInfo(sid); // 请求用户信息
            }

            @Subscribe(event = 5)
            private void loginFailure(String s) {
                BRLogger.d("%s", s);
                JiuYouChannel.super.onLoginFailure(s);
            }

            @Subscribe(event = 7)
            private void paySuccess(OrderInfo orderInfo) {
                BRLogger.d("%s", orderInfo);
                JiuYouChannel.super.onPaymentSuccess();
            }

            @Subscribe(event = 8)
            private void payCancel(OrderInfo orderInfo) {
                BRLogger.d("%s", orderInfo);
                // A cancelled payment is reported as a failure with an empty message.
                JiuYouChannel.super.onPaymentFailure("");
            }

            @Subscribe(event = 13)
            private void logoutSuccess() {
                BRLogger.d("");
                JiuYouChannel.super.onLogoutSuccess();
            }

            @Subscribe(event = 14)
            private void logoutFailure() {
                BRLogger.d("");
                JiuYouChannel.super.onLogoutFailure();
            }

            @Subscribe(event = 15)
            private void exitSuccess() {
                BRLogger.d("");
                JiuYouChannel.super.onExitSuccess();
            }

            @Subscribe(event = 16)
            private void exitCancel() {
                BRLogger.d("");
                JiuYouChannel.super.onExitCancel();
            }

            @Subscribe(event = 23)
            private void switchLogin(String s) {
                BRLogger.d("%s", s);
                // An account switch is reported to the base class as a completed logout.
                JiuYouChannel.super.onLogoutSuccess();
            }
        });
        // If any step throws, including reading GameId, onInitFailure gets the exception message.
        // Success comes only through the receiver's init event.
        try {
            ParamInfo paramInfo = new ParamInfo();
            paramInfo.setGameId(getParams("GameId", 0));
            paramInfo.setOrientation(BRUtils.isPortrait() ? UCOrientation.PORTRAIT : UCOrientation.LANDSCAPE);
            sdkParams = new SDKParams();
            sdkParams.put("gameParams", paramInfo);
            sdkParams.put("game_had_request_permission", true); // 游戏已自行申请权限
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (Throwable e) {
            BRLogger.w(e);
            super.onInitFailure(e.getMessage());
        }
        BRLogger.d("onInit....end....");
    }

    /**
     * Posts the session id with a signature to VerifyUrl, asynchronously, and turns the JSON reply
     * into the login result.
     */
    private void requestUserInfo(String sid) {
        // The signature input is "sid=" plus the sid plus ApiKey with no separator; for example,
        // sid "s1" and key "k" give "sid=s1k".
        String signSrc = "sid=" + sid + getParams("ApiKey", "");
        String sign = BRUtils.getLongMd5(signSrc);
        Map<String, Object> game = new HashMap<>();
        game.put("gameId", getParams("GameId", 0));
        Map<String, Object> data = new HashMap<>();
        data.put("sid", sid);
        Map<String, Object> args = new HashMap<>();
        // The request id is the current Unix time in whole seconds.
        args.put("id", System.currentTimeMillis() / 1000);
        args.put("game", game);
        args.put("data", data);
        args.put("sign", sign);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(args).toString());
        Request request = new Request.Builder().url(getParams("VerifyUrl", "https://sdk.9game.cn/cp/account.verifySession"))
                .header("Content-Type", "application/json")
                .post(requestBody)
                .build();
        // enqueue returns at once, and OkHttp runs these callbacks on its own worker thread, so
        // the base login callbacks are called off the main thread.
        getOkHttp().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BRLogger.w(e);
                JiuYouChannel.super.onLoginFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    BRLogger.d("%s", json);
                    // Only state.code 1 counts as success. Any other code throws with the server's
                    // msg, and that, a missing key or an unreadable body all end in the catch as
                    // onLoginFailure.
                    if (json.getJSONObject("state").getInt("code") != 1)
                        throw new RuntimeException(json.getJSONObject("state").getString("msg"));
                    // Stored before success is reported, so a payment started from the login
                    // callback already sees it.
                    accountId = json.getJSONObject("data").getString("accountId");
                    JiuYouChannel.super.onLoginSuccess(accountId);
                } catch (Throwable e) {
                    BRLogger.w(e);
                    JiuYouChannel.super.onLoginFailure(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLogin(boolean auto) {
        BRLogger.d("onLogin...start...%s", auto);
        try {
            // The outcome returns through the login events, not from this call.
            UCGameSdk.defaultSdk().login(activity, sdkParams);
        } catch (AliNotInitException e) {
            BRLogger.w(e);
            // SDK 尚未初始化完成, 延迟重试登录
            activity.getWindow().getDecorView().postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    onLogin(auto);
                }
            }, 500);
        } catch (Throwable e) {
            BRLogger.w(e);
            super.onLoginFailure(e.getMessage());
        }
        BRLogger.d("onLogin....end....");
    }

    @Override
    public void onUpRole(WeltaNiaState sdkState, WeltaNiaRole sdkRole) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(sdkRole));
        // Success is reported as soon as submitRoleData returns without throwing. Any exception
        // becomes onUpRoleFailure with an empty message.
        try {
            SDKParams params = new SDKParams();
            params.put("roleId", fmtNull(sdkRole.getRoleId()));
            params.put("roleName", fmtNull(sdkRole.getRoleName()));
            params.put("roleLevel", BRUtils.fmtLong(sdkRole.getRoleLevel()));
            params.put("roleCTime", BRUtils.fmtLong(sdkRole.getCreateTime()));
            params.put("zoneId", fmtNull(sdkRole.getServerId()));
            params.put("zoneName", fmtNull(sdkRole.getServerName()));
            UCGameSdk.defaultSdk().submitRoleData(activity, params);
            super.onUpRoleSuccess();
        } catch (Throwable e) {
            BRLogger.w(e);
            super.onUpRoleFailure("");
        }
        BRLogger.d("onUpRole....end....");
    }

    /**
     * Builds the payment signature from five fields of info: accountId, amount, callbackInfo,
     * cpOrderId and notifyUrl. It joins them as key=value pairs in key order, appends appKey and
     * returns the lowercased MD5 of the result.
     */
    public static String generationSign(SDKParams info, String appKey) {
        // The TreeMap fixes the order as accountId, amount, callbackInfo, cpOrderId, notifyUrl,
        // whatever order the caller used when filling info.
        TreeMap<String, Object> param = new TreeMap<>();
        param.put("callbackInfo", info.get("callbackInfo", ""));
        param.put("notifyUrl", info.get("notifyUrl", ""));
        param.put("amount", info.get("amount", ""));
        param.put("cpOrderId", info.get("cpOrderId", ""));
        param.put("accountId", info.get("accountId", ""));
        // 按键名排序拼接 key=value, 跳过 sign 与 signType
        StringBuilder sumStr = new StringBuilder(1024);
        for (Map.Entry<String, Object> obj : param.entrySet()) {
            if (!"sign".equals(obj.getKey()) &&
                    !"signType".equals(obj.getKey()) &&
                    obj.getValue() != null) {
                sumStr.append(obj.getKey())
                        .append("=")
                        .append(obj.getValue());
            }
        }
        // Pairs are joined with no separator, then every "&" is removed, including any inside
        // values such as a notifyUrl query. For example, accountId A, amount 6, callbackInfo O1,
        // cpOrderId O1, notifyUrl N and key K give
        // "accountId=Aamount=6callbackInfo=O1cpOrderId=O1notifyUrl=NK".
        String signSrc = sumStr.append(appKey).toString().replaceAll("&", "");
        return SecurityUtil.md5(signSrc).toLowerCase();
    }

    @Override
    public void onPayment(WeltaNiaPay sdkPay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(sdkPay));
        try {
            SDKParams params = new SDKParams();
            params.put("callbackInfo", sdkPay.getOrderNum());
            params.put("notifyUrl", getParams("PayNotify", ""));
            // The price is divided by 100 and formatted with no decimals, and Java rounds half up:
            // 600 gives "6", 650 gives "7" and 99 gives "1".
            params.put("amount", String.format("%.0f", (float) BRUtils.fmtInt(sdkPay.getProductPrice()) / 100));
            // callbackInfo and cpOrderId both carry the same order number.
            params.put("cpOrderId", sdkPay.getOrderNum());
            params.put("accountId", accountId);
            params.put("signType", "MD5");
            // The sign is computed before "sign" is put, and covers only the five fields
            // generationSign reads; signType is not part of it.
            params.put("sign", generationSign(params, getParams("ApiKey", "")));
            BRLogger.d("%s", params);
            // Paid or cancelled outcomes arrive through the receiver's payment handlers.
            UCGameSdk.defaultSdk().pay(activity, params);
        } catch (Throwable e) {
            BRLogger.w(e);
            super.onPaymentFailure("");
        }
        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(WeltaNiaState sdkState) {
        BRLogger.d("onLogout...start...");
        try {
            // Only a thrown exception is reported here; the normal outcome comes through the
            // logout events.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (Throwable e) {
            BRLogger.w(e);
            super.onLogoutFailure();
        }
        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        try {
            SDKParams params = new SDKParams();
            params.put("exitWithUI", true);
            // The result comes back through exitSuccess or exitCancel.
            UCGameSdk.defaultSdk().exit(activity, params);
        } catch (Throwable e) {
            e.printStackTrace();
            BRLogger.w(e);
            // If the SDK call throws, exit is handed to the base class implementation.
            super.onExit();
        }
        BRLogger.d("onExit....end....");
    }

    @Override
    public void onFloating(boolean isShow) {
        // Nothing is shown or hidden for this channel; the call is only logged.
        BRLogger.d("onFloating...start...%s", isShow);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration configuration) {
        BRLogger.d("onConfiguration...start...%s", configuration);
    }
}
