// Stand-in for the UC game SDK, not the real one.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String cpOrderId;
    private final Object amount;

    public OrderInfo(String cpOrderId, Object amount) {
        this.cpOrderId = cpOrderId;
        this.amount = amount;
    }

    @Override
    public String toString() { return "OrderInfo{cpOrderId=" + cpOrderId + ", amount=" + amount + "}"; }
}
