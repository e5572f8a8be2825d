import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the GameApp canvas and shows it, keeps the tunes, vibration and the random
 * source. GameApp's loop ends the program through destroyApp and notifyDestroyed.
 */
public final class FoofaMidlet extends MIDlet {

    public static FoofaMidlet instance;

    private static final Random random = new Random(System.currentTimeMillis());

    private static Player[] players = new Player[2];

    private static Player playing;

    private GameApp app;

    public FoofaMidlet() {
        instance = this;
    }

    public void startApp() {
        if (app == null) {
            app = new GameApp(this);
        }
        Display.getDisplay(this).setCurrent(app);
    }

    public void pauseApp() {
        stopSound();
    }

    public void destroyApp(boolean unconditional) {
        stopSound();
        if (GameApp.launchPromo) {
            try {
                platformRequest(GameApp.promoLink);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Creates a looping player for each tune; a device without sound leaves the slot empty.
     */
    public static void initSound() {
        for (int i = 0; i < players.length; i++) {
            try {
                players[i] = Manager.createPlayer(FoofaMidlet.class.getResourceAsStream("/" + i + ".mid"), "audio/midi");
                players[i].setLoopCount(-1);
                players[i].realize();
            } catch (Exception ex) {
                players[i] = null;
            }
        }
    }

    /** Starts tune id in a loop; the callers check the sound option. */
    public static void playSound(int id) {
        stopSound();
        if (players[id] == null) {
            return;
        }
        try {
            players[id].start();
            playing = players[id];
        } catch (Exception ex) {
        }
    }

    public static void stopSound() {
        if (playing != null) {
            try {
                playing.stop();
            } catch (Exception ex) {
            }
            playing = null;
        }
    }

    public static void vibrate() {
        if (GameScreen.vibrateToggle.value == 0) {
            Display.getDisplay(instance).vibrate(300);
        }
    }

    /** A random number from min up to, not including, max. */
    public static int getRandom(int min, int max) {
        return min + random.nextInt(max - min);
    }
}
