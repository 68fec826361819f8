/*
 * Holds a readable current index and a writable paused flag, passed through TransferCallback.
 */
package cn.dorronex.gs.frameworklib.model.result;

public class Cursor {
    private int currentIndex;
    private boolean paused;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
