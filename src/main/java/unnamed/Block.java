/*
 * Holds one row: left and right line segments at height y with a gap between, the time of its last
 * upward step, and whether it has spawned the next row.
 */
package unnamed;

public class Block {

    public int leftX;
    public int rightX;
    public int leftWidth;
    public int rightWidth;
    public int y;
    public long lastMoveTime;
    public boolean passed;

    public Block(int lX, int rX, int leftWidth, int rightWidth, int y) {
        this.leftX = lX;
        this.rightX = rX;
        this.leftWidth = leftWidth;
        this.rightWidth = rightWidth;
        this.y = y;

        lastMoveTime = System.currentTimeMillis();
        passed = false;
    }
}
