// Stand-in for the UC game SDK, not the real one.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
}
