// Stand-in for the UC game SDK, not the real one.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) { super(message); }
}
