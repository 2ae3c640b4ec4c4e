package com.weltania.android.bean;

public class WeltaNiaState {
    private boolean init;
    private String accountId;

    public boolean isInit() { return init; }

    public void setInit(boolean init) { this.init = init; }

    public String getAccountId() { return accountId; }

    public void setAccountId(String accountId) { this.accountId = accountId; }
}
