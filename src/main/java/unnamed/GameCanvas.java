/*
 * Simulates and draws a falling-ball game in which rows, each with one gap, rise from the bottom
 * and the ball must not be pushed off the top. The loop thread calls update repeatedly; it
 * requests a repaint, moves the ball by gravity and input, rests it on any row it touches, speeds
 * the game up on a timer, spawns and lifts rows, and removes rows that reach the top. paint must
 * run once before update, because that first call sizes everything from the clip, allocates the
 * row array and resets the game. Play is gated by the static running flag that the MIDlet's
 * commands toggle.
 */
package unnamed;

import dropOff.dropOff_2;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {

    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    public static int screenWidth;
    public static int screenHeight;
    public Display display;
    public dropOff_2 midlet;
    /**
     * Static and shared with the MIDlet, whose start and pause commands set it; while it is false,
     * update only repaints and waits.
     */
    public static boolean running;
    public Random random;
    public boolean initialized;
    public Font f;
    public boolean gameOver;
    private boolean offscreenBuffer;
    private Image back;
    private Graphics backBuffer;
    private int ballSize;
    private int ballHeight;
    private int lbWidth;
    private int ballX;
    private int ballY;
    private long startTime;
    private long lastSpeedUp;
    /**
     * Milliseconds between speed-ups; it starts at 3300, shrinks by 70 per speed-up and is floored
     * at 1.
     */
    private long wd;
    /**
     * Milliseconds a row waits between upward steps; it starts at 18 and drops by 1 per speed-up
     * to 0. Each tick adds 19 minus this value to the score, so the gain per tick grows from 1 to
     * 19.
     */
    private long md;
    /**
     * Live rows in spawn order, in slots 0 to blockCount-1, with null after them.
     */
    private Block blocks[];
    private int blockCount;
    /**
     * The height a row must rise to before it spawns the next row at the bottom; a larger value
     * spawns rows sooner and closer together.
     */
    private int cF;
    private int gravity;
    private int ballMovementSpeed;
    private boolean left;
    private boolean right;
    private boolean gravityRaised;
    private int score;
    private int txx;
    private int fH;

    public GameCanvas(dropOff_2 m) {
        display = Display.getDisplay(m);
        midlet = m;
        initialized = false;
        running = false;
        offscreenBuffer = false;
    }

    public void show() {
        display.setCurrent(this);
        repaint();
    }

    public void paint(Graphics g) {
        Graphics g2 = null;
        // The first paint only sets up: it reads the screen size from the clip, sizes everything
        // from it, resets the game and draws nothing.
        if (!initialized) {
            // Without platform double buffering, frames are drawn to an offscreen image and copied
            // to the screen in one step.
            if (!isDoubleBuffered()) {
                offscreenBuffer = true;
            }
            this.left = false;
            this.right = false;
            this.f = g.getFont();
            this.clipX = g.getClipX();
            this.clipY = g.getClipY();
            this.clipWidth = g.getClipWidth();
            this.clipHeight = g.getClipHeight();
            this.screenWidth = clipWidth;
            this.screenHeight = clipHeight;

            this.f = Font.getFont(f.getFace(),f.getStyle(),Font.SIZE_SMALL);
            g.setFont(this.f);

            // Sizes scale from a 180 by 177 reference screen; on a screen 240 wide, ballSize is
            // 240*10000/180=13333, times 20 is 266660, divided by 10000 gives 26.
            this.ballSize = scale(clipWidth, 180, 20);
            this.ballHeight = scale(clipHeight, 177, 20);
            this.lbWidth = scale(clipWidth, 180, 55);
            this.gravity = scale(clipHeight, 177, 3);
            this.ballMovementSpeed = scale(clipWidth, 180, 4);
            // On tiny screens these can scale to 0, which would leave the ball unable to move or
            // fall.
            if (this.ballMovementSpeed < 1) {
                this.ballMovementSpeed = 1;
            }
            if (this.gravity < 1) {
                this.gravity = 1;
            }
            this.blocks = new Block[15];
            this.txx = clipWidth - f.stringWidth("\u5f97\u5206: 555555");
            fH = f.getHeight();
            if (offscreenBuffer) {
                back = Image.createImage(clipWidth, clipHeight);
                backBuffer = back.getGraphics();
            }
            random = new Random(System.currentTimeMillis());
            resetGame();
            initialized = true;
        } else {
            g.setFont(this.f);
            if (offscreenBuffer) {
                // g2 keeps the screen graphics while g is redirected to the offscreen image.
                g2 = g;
                g = back.getGraphics();
                g.setFont(this.f);
            }
            // Stopped before game over shows the instruction screen, game over shows the final
            // score, and running draws the rows, the ball and the score.
            if (!running && !gameOver) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, clipWidth, clipHeight);
                g.setColor(0);
                g.drawString("\u505c\u6b62\u4e0b\u843d", clipWidth/2 - f.stringWidth("\u505c\u6b62\u4e0b\u843d")/2, f.getHeight()*1 , Graphics.TOP | Graphics.LEFT);
                g.drawString("\u4f7f\u7528\u5de6\u952e & \u53f3\u952e", clipWidth/2 - f.stringWidth("\u4f7f\u7528\u5de6\u952e & \u53f3\u952e")/2, f.getHeight()*2, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u6216\u8005 4 & 6 \u952e", clipWidth/2 - f.stringWidth("\u6216\u8005 4 & 6 \u952e")/2, f.getHeight()*3, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u6765\u79fb\u52a8\u5706\u7403", clipWidth/2 - f.stringWidth("\u6765\u79fb\u52a8\u5706\u7403")/2, f.getHeight()*4, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u4e0d\u8981\u89e6\u78b0\u5230\u9876\u7aef", clipWidth/2 - f.stringWidth("\u4e0d\u8981\u89e6\u78b0\u5230\u9876\u7aef")/2, f.getHeight()*5, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u73b0\u5728\u5f00\u59cb", clipWidth/2 - f.stringWidth("\u73b0\u5728\u5f00\u59cb")/2, f.getHeight()*6, Graphics.TOP | Graphics.LEFT);
            }

            if (gameOver) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, clipWidth, clipHeight);
                g.setColor(0);
                g.drawString("\u505c\u6b62\u4e0b\u843d", clipWidth/2 - f.stringWidth("\u505c\u6b62\u4e0b\u843d")/2, f.getHeight()*1, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u4f60\u7684\u5f97\u5206: "+score, clipWidth/2 - f.stringWidth("\u4f60\u7684\u5f97\u5206: "+score)/2, f.getHeight()*2, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u91cd\u65b0\u5f00\u59cb", clipWidth/2 - f.stringWidth("\u91cd\u65b0\u5f00\u59cb")/2, f.getHeight()*3, Graphics.TOP | Graphics.LEFT);
            }
            if (running) {
                g.setColor(0xffffff);
                g.fillRect(0, 0, clipWidth, clipHeight);
                g.setColor(0);
                for (int i = 0; i < blockCount; i++) {
                    g.drawLine(blocks[i].leftX, blocks[i].y, blocks[i].leftX + blocks[i].leftWidth, blocks[i].y);
                    g.drawLine(blocks[i].rightX, blocks[i].y, blocks[i].rightX + blocks[i].rightWidth, blocks[i].y);
                }
                // The arc sizes equal the box sizes, so the ball fills its box as an ellipse.
                g.fillRoundRect(ballX, ballY, ballSize, ballHeight, ballSize, ballHeight);
                g.drawString("\u5f97\u5206: "+score, txx, fH, Graphics.TOP | Graphics.LEFT);
            }

            if (offscreenBuffer) {
                g2.drawImage(back, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void update() {
        try {
            // The repaint is requested before the state changes, so each frame shows the positions
            // from the previous tick.
            repaint();
        } catch(Exception e) {}
        if (running && !gameOver) {
            // The game ends once more than half of the ball is above the top edge.
            if (ballY < -ballHeight / 2) {
                gameOver = true;
                midlet.resetCommands();
                running = false;
            }

            score += 19 - (int) this.md;
            ballY += this.gravity;
            if (ballY + ballHeight > clipHeight) {
                ballY = clipHeight - ballHeight;
            }
            // The ball touches a row when it overlaps either segment horizontally and the row's
            // line lies between the ball's top and bottom; its bottom is then placed 1 pixel above
            // the line, so a rising row carries the ball up.
            for (int i = 0; i < blockCount; i++) {
                if ((ballX + ballSize >= blocks[i].leftX && ballX < blocks[i].leftX + blocks[i].leftWidth) || (ballX + ballSize > blocks[i].rightX && ballX < blocks[i].rightX + blocks[i].rightWidth)) {
                    if (ballY <= blocks[i].y && ballY + ballHeight >= blocks[i].y) {
                        ballY = blocks[i].y - ballHeight - 1;
                    }
                }
            } 
            // Holding both keys cancels the movement; the ball is then clamped inside the screen.
            if (right) {
                ballX += this.ballMovementSpeed;
            }
            if (left) {
                ballX -= this.ballMovementSpeed;
            }
            if (ballX + ballSize > clipWidth) {
                ballX = clipWidth-ballSize;
            }
            if (ballX < 0) {
                ballX = 0;
            }
            // Gravity gets a single boost once wd falls below 800, which happens after 36
            // speed-ups (3300-36*70=780); for example, gravity 5 becomes 5+0+1=6.
            if (System.currentTimeMillis() - lastSpeedUp > wd) {
                this.wd -= 70;
                if (this.wd < 800 && !gravityRaised) {
                    this.gravity = gravity + gravity / 6 + 1;
                    this.gravityRaised = true;
                }
                if (this.wd < 1) {
                    this.wd = 1;
                }
                lastSpeedUp = System.currentTimeMillis();
                this.md -= 1;
                if (this.md < 0) {
                    this.md = 0;
                }
                // With clipHeight 320 and ballHeight 36, a cF above 212 is pulled back to
                // 320-144-2=174.
                this.cF = cF + this.gravity / 2 + 1;
                if (this.cF > clipHeight - ballHeight * 3) {
                    this.cF = clipHeight - ballHeight * 4 - 2;
                }
            }
            for (int i = 0; i < blockCount; i++) {
                // Each row spawns exactly one successor at the bottom edge, on the first tick it
                // is at or above cF; passed stops it spawning again.
                if (blocks[i].y <= cF && !blocks[i].passed) {
                    int t = 0;
                    // lW lies in 0 to clipWidth-lbWidth-1, so the gap always fits; at width 240,
                    // lbWidth is 73, and lW=100 gives a right segment that starts at 173 with
                    // width 67.
                    int lW = randomInt((clipWidth - lbWidth));
                    int rX = t + lW + lbWidth;
                    int rW = clipWidth - rX;
                    blocks[blockCount] = new Block(t, rX, lW, rW, clipHeight);
                    blockCount++;
                    blocks[i].passed = true;
                }
                // Each row steps up by gravity once more than md ms have passed since its own last
                // step; at md 0 it moves on every tick.
                if (System.currentTimeMillis() - blocks[i].lastMoveTime > md) {
                    blocks[i].y -= gravity;
                    blocks[i].lastMoveTime = System.currentTimeMillis();
                }
                // i is decremented so that the row shifted into slot i is still visited on this
                // tick.
                if (blocks[i].y < 1) {
                    removeBlock(i);
                    i--;
                }
            }
        }
        // wait needs this object's monitor, hence the synchronized block.
        synchronized(this) {
            try {
                this.wait(1);
            } catch (Exception e) {}
        }
    }
    /**
     * Shifts the later rows down one slot, which keeps spawn order, and clears the freed last
     * slot.
     */
    private void removeBlock(int index) {
        for (int i = index; i < blockCount - 1; i++) {
            blocks[i] = blocks[i + 1];
        } blocks[blockCount - 1] = null;
        blockCount--;
    }

    public void keyReleased(int keyCode) {
        // -4 and -3 are handset-specific raw codes for the right and left arrow keys
        if (keyCode == -4 || getGameAction(keyCode) == this.RIGHT || keyCode == this.KEY_NUM6) {
            right = false;
        }
        if (keyCode == -3 || getGameAction(keyCode) == this.LEFT || keyCode == this.KEY_NUM4) {
            left = false;
        }
    }

    /**
     * A flag stays set until the key is released, so a held key moves the ball on every tick.
     */
    public void keyPressed(int keyCode) {
        if (keyCode == -4 || getGameAction(keyCode) == this.RIGHT || keyCode == this.KEY_NUM6) {
            right = true;
        }

        if (keyCode == -3 || getGameAction(keyCode) == this.LEFT || keyCode == this.KEY_NUM4) {
            left = true;
        }
    }

    /**
     * Needs the clip size, ballSize and the row array from the first paint; it restores the
     * starting speeds, puts one row at the bottom edge and centres the ball at the top.
     */
    public void resetGame() {
        this.gravityRaised = false;
        this.gravity = Math.max(1, scale(clipHeight, 177, 3));
        score = 0;
        startTime = System.currentTimeMillis();
        int t = 0;
        int lW = randomInt((clipWidth - lbWidth));
        int rX = t + lW + lbWidth;
        int rW = clipWidth - rX;
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = null;
        }
        blocks[0] = new Block(t, rX, lW, rW, clipHeight);
        blockCount = 1;
        lastSpeedUp = System.currentTimeMillis();
        cF = gravity + 5;
        md = 18;
        wd = 3300;
        ballX = clipWidth / 2 - ballSize / 2;
        ballY = 0;
        gameOver = false;
    }

    /**
     * Results truncate; scale(320,177,3) is 320*10000/177=18079, times 3 is 54237, divided by
     * 10000 gives 5.
     */
    private int scale(int cv, int sv, int val) {
        // cv/sv = x/v
        // x = cv*v/sv
        return cv * 10000 / sv * val / 10000;
    }

    /**
     * nextInt can be negative, so the remainder lies between -(maxValue-1) and maxValue-1, and
     * negatives are shifted up by maxValue; for example, -5 with maxValue 167 becomes 162.
     */
    public int randomInt(int maxValue) {
        int v = (random.nextInt() % maxValue);
        if (v < 0) {
            v = v + maxValue;
        }
        return v;
    }
}
