import javax.microedition.lcdui.Graphics;

/**
 * A screen state driven by GameCanvas's loop: keys first, then update, then render each tick.
 */
public abstract class GameState {

    public GameCanvas owner;

    public abstract void enter();

    public abstract void exit();

    public abstract void update();

    public abstract void render(Graphics cg);

    public abstract void onKeyPressed(int keyCode, int gameKey);

    public abstract void onKeyReleased(int keyCode);
}
