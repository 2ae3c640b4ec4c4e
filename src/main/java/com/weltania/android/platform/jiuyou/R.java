package com.weltania.android.platform.jiuyou;

public final class R {
    private R() {
    }
}
