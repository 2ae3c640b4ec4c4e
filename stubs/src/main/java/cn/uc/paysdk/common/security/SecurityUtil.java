// Stand-in for the UC game SDK, not the real one.
package cn.uc.paysdk.common.security;

import okio.ByteString;

public class SecurityUtil {
    public static String md5(String text) { return ByteString.encodeUtf8(text).md5().hex(); }
}
