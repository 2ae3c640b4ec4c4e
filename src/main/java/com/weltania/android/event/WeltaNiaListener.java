/*
 * Callbacks from a channel back to the game, a success and a failure or cancel per operation;
 * WeltaNiaChannel forwards to them unchanged.
 */
package com.weltania.android.event;

public interface WeltaNiaListener {
    void onInitSuccess();

    void onInitFailure(String message);

    void onLoginSuccess(String accountId);

    void onLoginFailure(String message);

    void onUpRoleSuccess();

    void onUpRoleFailure(String message);

    void onPaymentSuccess();

    void onPaymentFailure(String message);

    void onLogoutSuccess();

    void onLogoutFailure();

    void onExitSuccess();

    void onExitCancel();
}
