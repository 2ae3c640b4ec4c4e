// Stand-in for the UC game SDK, not the real one.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;

    public int getGameId() { return gameId; }

    public void setGameId(int gameId) { this.gameId = gameId; }

    public void setOrientation(UCOrientation orientation) { }
}
