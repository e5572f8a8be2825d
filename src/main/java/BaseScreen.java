import javax.microedition.lcdui.Graphics;

/**
 * A screen state driven by GameApp's loop: keys first, then update, then render each tick.
 */
public abstract class BaseScreen {

    public GameApp app;

    public abstract void onShow();

    public abstract void onHide();

    public abstract void tick();

    public abstract void paint(Graphics cg);

    public abstract void handleKey(int keyCode, int gameKey);

    public abstract void keyReleased(int keyCode);
}
