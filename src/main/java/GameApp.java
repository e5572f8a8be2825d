/*
 * Runs the whole game on one loop thread over a full-screen canvas. While the splash shows, each
 * tick runs one loading step through runCommand and paints a progress bar. After that, each tick
 * delivers at most one queued key press, ticks the current screen, delivers at most one queued
 * release, and then applies any screen switch requested through showScreen. The platform's key
 * callbacks only latch codes into single-slot fields, which the loop thread consumes. Settings,
 * scores, the player list and, when completedRuns > 0, the jump screen's state go into one
 * RecordStore record through saveGame, which loadGame reads back at splash step 13.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameApp extends FullCanvas {


    /**
     * The screen that gets keys, tick and paint once the splash is over. It is null until splash
     * step 13, and neither the loop nor paint uses it while showSplash is true.
     */
    public BaseScreen currentState;

    // the scenery in use, its hill and crowd art and terrain colours: 0 the jump's, 1 the menu preview's
    public static int sceneryIndex = 1;

    public Thread loopThread = null;

    //midlet reference
    public static FoofaMidlet midlet;

    /**
     * Set by showScreen and applied by the loop after tick, so at most one switch happens per
     * tick. A second showScreen before that replaces pendingState.
     */
    private boolean stateChanged = false;
    private BaseScreen pendingState = null;

    /**
     * runCommand gets frameCount before nextFrame raises it, so steps 0 to 17 each run once. The
     * splash ends when nextFrame returns 18.
     */
    private static boolean showSplash;
    private static int frameCount;
    public static int loadProgress = 0;

    /**
     * Cleared by initPromo when no Game-n property is set.
     */
    public boolean promoEnabled = true;

    public String[] gameProps = new String[3];
    public String[] promoLinks;
    /**
     * Prefixes for the application properties Game-1 to Game-propCount and WAP-1 to WAP-propCount.
     */
    private static final String PROP_NAME = "Game-";
    private static final String PROP_WAP = "WAP-";

    public static String appTitle;
    public static boolean soundEnabled = false;

    public int propCount = 3;
    public int gameCount = 0;
    public int promoCount = 0;
    public int promoIndex = 0;

    // 1 the games list, 2 the list asked again on exit, 3 the MoreGames info page
    public static int promoMode = 0;
    public static boolean launchPromo = false;
    public static String promoLink;
    public static Image[] promoImages;

    // the language list must be answered before the menu (first start)
    public static boolean levelChoiceRequired = false;

    /**
     * Set when no readable record was found or reading it failed; loadGame then applies the
     * defaults.
     */
    public static boolean loadFailed = false;

    /**
     * The last image of loadingSheet. Splash paint uses it to place the bar.
     */
    public static Image logoImage;
    public static ImageSet loadingSheet;

    public static GameApp instance = null;

    public GameScreen menuScreen;
    public SkiJumpScreen jumpScreen;

    /**
     * Cleared by quit; the loop then leaves its while and destroys the midlet.
     */
    public boolean loopActive = true;

    /**
     * The target number of milliseconds from one tick's wake-up to the next.
     */
    public static long frameDelay = 90;

    public static boolean debugDraw = false;
    public static boolean debugOverlay = false;

    /**
     * True means onPause may still act. onPause sets it false, and the first key the loop delivers
     * sets it true again, so each pause is handled once.
     */
    public boolean paused;

    /**
     * Stays false until the first tick, so onPause does nothing while the loop has not yet run.
     */
    public boolean ready = false;

    /**
     * pendingKeyCode is passed to handleKey as keyCode and pressedKey as gameKey. pendingRelease
     * is passed to keyReleased.
     */
    public int pendingKeyCode = 0;
    public int pendingRelease = 0;
    public int pressedKey = 0;
    public int releasedKey = 0;

    /**
     * Single-slot flags. A press or release that arrives while the previous one is still pending
     * is dropped.
     */
    public boolean keyPending = false;
    public boolean releasePending = false;

    /**
     * Resets the splash counters, loads the loading sheet and starts the loop thread, which then
     * drives all loading through runCommand.
     */
    public GameApp(FoofaMidlet midlet) {
        super();
        instance = this;
        setFullScreenMode(true);
        this.midlet = midlet;

        loadProgress = 0;
        showSplash = true;
        frameCount = 0;

        // menuScreen is still null here; splash frame 1 makes it and frame 13 makes it current.
        currentState = menuScreen;

       
        // Loaded here, before the thread starts, because splash paint draws images[0], images[1]
        // and logoImage from the first frame.
        loadingSheet = new ImageSet(this.midlet, "lg", 0, null);

        logoImage = loadingSheet.images[loadingSheet.images.length - 1];

        loopThread = new Thread() {

            private long lastTime;
            private long now;
            private long elapsed;

            public final void run() {


                // Starting 100 ms back makes the first elapsed about 100, so frameDelay 90 minus
                // 100 is -10 and the first sleep is 1 ms.
                lastTime = System.currentTimeMillis() - 100;

                // Arms onPause for the first time the canvas is hidden.
                paused = true;



                while (loopActive) {


                    // While hidden, the loop pauses the game and polls every 500 ms instead of
                    // ticking.
                    if (isShown()) {
                        now = System.currentTimeMillis();

                        elapsed = now - lastTime;

                        try {
                            // elapsed is the time since the previous tick woke, so ticks land about
                            // frameDelay apart; 30 ms of work gives a 60 ms sleep. The sleep is
                            // never under 1 ms.
                            Thread.sleep((frameDelay - elapsed) > 1 ? (frameDelay - elapsed) : 1);
                        } catch (InterruptedException ex) {
                        }

                        // Measured after the sleep, so the next elapsed includes this tick's work.
                        lastTime = System.currentTimeMillis();

                        ready = true;

                        // States

                        if (GameApp.isSplash()) {

                            // Runs the loading step for the current count. Painting that step's
                            // progress happens through repaint below.
                            runCommand(GameApp.getFrameCount());
                            if (GameApp.nextFrame() > 17) {
                                GameApp.setSplash(false);
                                // Freed once the splash is over; paint stops reading it because
                                // showSplash is now false.
                                GameApp.loadingSheet = null;
                                GameScreen.resetScroll();
                            }

                            // Keys pressed during loading are discarded.
                            keyPending = false;
                            releasePending = false;

                        } else {

                            ///resume if paused:
                            if (keyPending) {
                                // The first key after a pause re-arms onPause and hides the
                                // jump screen's pause overlay, then the key is delivered.
                                if (!paused) {
                                    paused = true;
                                    if (jumpScreen != null) {
                                        SkiJumpScreen.busy = false;
                                    }
                                }

                                // The press is delivered before tick, and the release after it, so
                                // a press and release latched in the same interval are still seen
                                // with one tick between them.
                                currentState.handleKey(pendingKeyCode, pressedKey);
                                keyPending = false;
                            }

                            currentState.tick();

                            if (releasePending) {
                                currentState.keyReleased(pendingRelease);
                                releasePending = false;
                            }

                            // showScreen only records the switch, and it happens here after tick.
                            // Input is cleared on both sides, so keys queued during exit or enter
                            // never reach the new state.
                            if (stateChanged) {
                                keyPending = false;
                                releasePending = false;

                                // The old screen's onHide runs before the new screen's onShow.
                                currentState.onHide();
                                currentState = pendingState;
                                currentState.onShow();
                                stateChanged = false;


                                keyPending = false;
                                releasePending = false;

                            }
                        }

                        //repaint
                        repaint();
                        // Blocks until paint has run, so painting does not overlap the next tick.
                        serviceRepaints();


                    } else {
                        // Runs on every hidden poll, but the paused and ready guard lets it act
                        // only once per pause.
                        onPause();

                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                        }
                    }

                }


                // Reached once quit clears loopActive.
                midlet.destroyApp(true);
                // Follows destroyApp(true) so the midlet leaves after its cleanup.
                midlet.notifyDestroyed();
            }
        };

        loopThread.start();

    }


    /**
     * One loading step for each splash step. The order is needed: menuScreen is made in step 1 and
     * jumpScreen in step 2, before steps 3 to 10, 16 and 17 use jumpScreen, and step 13 makes the
     * menu current and loads the save. Steps 11, 12, 14 and 15 do nothing but still move the bar.
     */
    public final void runCommand(int frame) {

        if (frame == 0) {

            // Language 0 is in use until loadGame sets the saved one.
            FoofaMidlet.initSound();

            TextUtil.setLanguage(midlet, 0);

        } else if (frame == 1) {
            menuScreen = new GameScreen(this);
        } else if (frame == 2) {
            jumpScreen = new SkiJumpScreen(this);

        } else if (frame == 3) {
            jumpScreen.loadResources(0);
            System.gc();
            // System.gc runs between the jump screen's resources and the fill image to free memory
            // before the next load.
            GameScreen.loadFillImage();

        } else if (frame == 4) {
            // The six skins are spread over steps 4 to 9, one per step, so the bar advances
            // between loads.
            jumpScreen.switchSkin(-1);
            jumpScreen.loadSkin(0);
            SkiJumpScreen.skinLayer.imageSet = SkiJumpScreen.skinSets[0];

        } else if (frame == 5) {
            jumpScreen.loadSkin(1);
        } else if (frame == 6) {

            jumpScreen.loadSkin(2);
        } else if (frame == 7) {

            jumpScreen.loadSkin(3);
        } else if (frame == 8) {
            jumpScreen.loadSkin(4);

        } else if (frame == 9) {
            jumpScreen.loadSkin(5);
        } else if (frame == 10) {
            jumpScreen.showSpectators(0);

        } else if (frame == 11) {

        } else if (frame == 12) {

        } else if (frame == 13) {
            //change state
            menuScreen.onShow();
            // Set here, but it is not painted or given keys until showSplash is cleared after step
            // 17.
            currentState = menuScreen;



            ///load saved game
            loadGame();
        } else if (frame == 14) {


        } else if (frame == 15) {


        } else if (frame == 16) {
            jumpScreen.loadHud();
            System.gc();
        } else if (frame == 17) {
            // Stage 0's preview is started as the last loading step.
            jumpScreen.stageIndex = 0;
            jumpScreen.startPreview();
        }
    }

    /**
     * Stops sound and clears loopActive, so the loop exits after its current pass, then writes the
     * save.
     */
    public final void quit() {
        FoofaMidlet.stopSound();

        loopActive = false;


        saveGame();

        SkiJumpScreen.restoringEntries = false;
    }

    /**
     * Record layout, in order: the header "SAVED", three toggle values, levelIndex, score string pairs,
     * 50 players' name, style and checked, 4 rowEnabled flags, selectedRow, completedRuns, and then the
     * tournament only when completedRuns > 0. loadGame reads the same order, so both must change
     * together.
     */
    public static void saveGame() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(buffer);

        try {
            dataOutputStream.writeUTF("SAVED");

            ///write all
            dataOutputStream.writeInt(GameScreen.soundToggle.value);
            dataOutputStream.writeInt(GameScreen.musicToggle.value);
            dataOutputStream.writeInt(GameScreen.vibrateToggle.value);
            dataOutputStream.writeInt(GameScreen.levelIndex);


            // Writes each score entry as two strings. Both loops follow the arrays' current sizes,
            // so loadGame must see the same dimensions.
            for (int i = 0; i < GameScreen.scoreTable.length; i++) {
                for (int j = 0; j < GameScreen.scoreTable[i].length; j++) {
                    dataOutputStream.writeUTF(GameScreen.scoreTable[i][j][0]);
                    dataOutputStream.writeUTF(GameScreen.scoreTable[i][j][1]);
                }
            }

            // A fixed 50 players, each written as name, value and checked flag, in that order.
            for (int i = 0; i < 50; i++) {
                dataOutputStream.writeUTF(GameScreen.playerNames[i]);
                dataOutputStream.writeInt(GameScreen.rowValues[i]);
                dataOutputStream.writeBoolean(GameScreen.rowChecked[i]);
            }

            for (int i = 0; i < 4; i++) {
                dataOutputStream.writeBoolean(GameScreen.rowEnabled[i]);
            }
            dataOutputStream.writeInt(GameScreen.selectedRow);


            dataOutputStream.writeInt(GameScreen.completedRuns);

            // The jump screen state is written only under this condition, and loadGame reads it
            // under the same one.
            if (GameScreen.completedRuns > 0) {
                SkiJumpScreen.instance.saveState(dataOutputStream);
            }
        } catch (Exception ex) {
        }

        RecordStore db = null;

        try {
            // Opens the store, creating it on first use.
            db = RecordStore.openRecordStore("SkiJumping", true);
            if (db.getNumRecords() != 0) {
                // Deletes the record with the highest id handed out so far, which is the one the
                // previous save added, so only the latest save stays.
                db.deleteRecord(db.getNextRecordID() - 1);
            }

            byte[] b = buffer.toByteArray();

            db.addRecord(b, 0, b.length);

            dataOutputStream.close();
            buffer.close();

        } catch (Exception ex) {

        } finally {
            try {
                // Runs on both paths, so the store is closed after a failed write too.
                if (db != null) db.closeRecordStore();
            } catch (Exception ex) {
            }
        }


    }

    /**
     * Reads the record with the highest id. When the store is empty, data stays null, reading
     * fails, and the catch applies the same defaults as a bad header.
     */
    private static void loadGame() {
        byte[] data = null;
        try {
            RecordStore db =
                    RecordStore.openRecordStore("SkiJumping", true);
            if (db.getNumRecords() != 0) {
                data = db.getRecord(db.getNextRecordID() - 1);
            }
            db.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("load ex s1");
        }

        try {
            ByteArrayInputStream byte_in = new ByteArrayInputStream(data);
            DataInputStream stream = new DataInputStream(byte_in);

            // A wrong header gives defaults. The language list is forced when more than one
            // language exists, the scores are cleared and levelIndex is set to 0.
            if (stream.readUTF().compareTo("SAVED") != 0) {
                loadFailed = true;

                //default settings
                if (TextUtil.languageCount() > 1) {
                    GameScreen.inLevelList = levelChoiceRequired = true;
                }

                GameScreen.computeItemHeight();
                GameScreen.clearScores();

                GameScreen.levelIndex = 0;
            } else {
                ///read all

                GameScreen.soundToggle.value = (stream.readInt());
                GameScreen.musicToggle.value = (stream.readInt());
                GameScreen.vibrateToggle.value = (stream.readInt());
                // levelIndex is also the language index passed to setLanguage.
                GameScreen.levelIndex = (stream.readInt());


                // The language follows levelIndex and is loaded before the rest of the record is
                // read.
                TextUtil.setLanguage(midlet, GameScreen.levelIndex);

                GameScreen.pruneScores();
                for (int i = 0; i < GameScreen.scoreTable.length; i++) {
                    for (int j = 0; j < GameScreen.scoreTable[i].length; j++) {
                        GameScreen.scoreTable[i][j][0] = stream.readUTF();
                        GameScreen.scoreTable[i][j][1] = stream.readUTF();
                    }
                }

                for (int i = 0; i < 50; i++) {
                    GameScreen.playerNames[i] = stream.readUTF();
                    GameScreen.rowValues[i] = stream.readInt();
                    GameScreen.rowChecked[i] = stream.readBoolean();
                }

                for (int i = 0; i < 4; i++) {
                    GameScreen.rowEnabled[i] = stream.readBoolean();

                    // rowEnabled 0 to 3 are mirrored into scoreItems 10 to 13.
                    GameScreen.scoreItems[i + 10].available = GameScreen.rowEnabled[i];
                }

                GameScreen.selectedRow = stream.readInt();

                GameScreen.completedRuns = stream.readInt();

                if (GameScreen.completedRuns > 0) {
                    // Any positive saved count is loaded as 1 before the jump screen reads its own
                    // state.
                    GameScreen.completedRuns = 1;
                    SkiJumpScreen.instance.loadState(stream);
                }

            }
        } catch (Exception ex) {
            System.out.println("load ex s2");
            // Fields read before the failure keep their loaded values. Only the flags, item
            // height, scores and levelIndex below are reset.
            loadFailed = true;
                //default settings
                if (TextUtil.languageCount() > 1) {
                    GameScreen.inLevelList = levelChoiceRequired = true;
                }

                GameScreen.computeItemHeight();
                GameScreen.clearScores();

                GameScreen.levelIndex = 0;
        }
    }


    /**
     * Clears held and scrolling input and shows the jump screen's pause overlay. Sound stops even
     * when there is no jump screen.
     */
    public final void onPause() {

        // Acts once per pause. paused is cleared here and set again only when the loop delivers
        // the next key.
        if (paused && ready) {
            try {
                paused = false;
                if (this.jumpScreen != null) {
                    jumpScreen.steerLeft = false;
                    jumpScreen.steerRight = false;

                    SkiJumpScreen.busy = true;
                    if (jumpScreen.showMenu) {
                        jumpScreen.inGame = true;
                    }
                    keyPending = false;
                    releasePending = false;

                    jumpScreen.scrollUpHeld = false;
                    jumpScreen.scrollDownHeld = false;
                }


                FoofaMidlet.stopSound();
            } catch (Exception ex) {
                System.out.print("PAUZA EXCEPTION !!! " + ex.getMessage());
            }
        }
    }

    /**
     * Called by the platform when the canvas is hidden. The loop also calls onPause while the
     * canvas is not shown, and the guard turns the second call into a no-op.
     */
    public final void hideNotify() {
        onPause();
    }

    /**
     * Runs on the event thread and only latches the key; the loop thread delivers it.
     */
    public final void keyPressed(int keyCode) {
        if (!keyPending) {
            keyPending = true;

            pressedKey = normalizeKey(keyCode);
            pendingKeyCode = mapKey(keyCode);
        }

    }

    public final void keyReleased(int keyCode) {
        if (!releasePending) {
            releasePending = true;

            releasedKey = normalizeKey(keyCode);
            pendingRelease = mapKey(keyCode);
        }
    }

    /**
     * Only records the request; the loop applies it after the next tick.
     */
    public final void showScreen(BaseScreen newState) {
        pendingState = newState;
        stateChanged = true;
    }

    /**
     * The splash uses a fixed 128×128 area. If logoImage is 20 px tall and images[1] 30 px, h is
     * 128 - 20 - 30 - 5 = 73 and the bar sits at y 71, filled for frameCount of 17.
     */
    public final void paint(Graphics g) {
        if (showSplash) {

            g.setClip(0, 0, 128, 128);
            g.setColor(0x000000);
            g.fillRect(0, 0, 128, 128);

            g.drawImage(loadingSheet.images[0], 64, 64, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(loadingSheet.images[1], 64, 128 - 2, Graphics.HCENTER | Graphics.BOTTOM);

            int h = 128 - logoImage.getHeight() - loadingSheet.images[1].getHeight() - 5;

            GameApp.drawProgress(g, GameApp.getFrameCount(), 17, 64, h - 2);

        } else {

            currentState.paint(g);

        }
    }

    /**
     * The widest bar drawn since progress was last 0.
     */
    public static int barMax = 0;

    /**
     * The width is 80 px per whole step plus a share of the current ImageSet load. For example,
     * progress 9 of 17 with loadDone 1 of loadTotal 2 gives 80*9/17 = 42 plus 80/17*1/2 = 2, so 44
     * px. barMax is reset at progress 0 and keeps the bar from shrinking, while the clip caps it
     * at 80 px.
     */
    public static void drawProgress(Graphics g, int progress, int max, int cx, int y) {
        if (progress == 0) {
            barMax = 0;
        }
        int jump = (ImageSet.loadTotal > 0) ? (80 / max * ImageSet.loadDone / ImageSet.loadTotal) : 0;
        int w = (80 * progress / max + jump);
        // the bar never shrinks
        w = (w < barMax) ? barMax : (barMax = w);

        g.setColor(0xD4EAF4);
        g.setClip(cx - 40, y, 80, 6);
        g.fillRect(cx - 40, y, w, 6);

        g.setColor(0x7CBEDC);
        g.setClip(0, 0, 128, 128);
        // Draws the outline 1 px outside the 80×6 bar, after the clip is reset to the whole
        // screen.
        g.drawRect(cx - 41, y - 1, 82, 8);

    }

    // maps device key codes to the game's own key codes
    private static int mapKey(int keyCode)
    {

        // soft keys
        if (Math.abs(keyCode) == Math.abs(-6)) {
            // The test uses absolute values, so -6 and 6 both give 304. Fire is 299, the four
            // directions are 300 to 303, the soft keys 304 and 305, and -8 gives 306.
            return 304;
        }
        if (Math.abs(keyCode) == Math.abs(-7)) {
            return 305;
        }


        // fire
        if (Math.abs(keyCode) == Math.abs(-5)) {
            return 299;
        }
        if (Math.abs(keyCode) == Math.abs('5')) {
            return 299;
        }

        //up
        if (Math.abs(keyCode) == Math.abs(-1)) {
            return UP;
        }
        if (Math.abs(keyCode) == Math.abs('2')) {
            return UP;
        }

        //down
        if (Math.abs(keyCode) == Math.abs(-2)) {
            return DOWN;
        }
        if (Math.abs(keyCode) == Math.abs('8')) {
            return DOWN;
        }

        //left
        if (Math.abs(keyCode) == Math.abs(-3)) {
            return LEFT;
        }
        if (Math.abs(keyCode) == Math.abs('4')) {
            return LEFT;
        }

        //right
        if (Math.abs(keyCode) == Math.abs(-4)) {
            return RIGHT;
        }
        if (Math.abs(keyCode) == Math.abs('6')) {
            return RIGHT;
        }

        if (Math.abs(keyCode) == Math.abs(-8)) {
            return 306;
        }


        // Any other code is returned unchanged.
        return keyCode;
    }


    /**
     * Same as mapKey except for the digits 2, 4, 5, 6 and 8, which keep their own code; for
     * example '4' stays '4' while mapKey gives LEFT (302).
     */
    private int normalizeKey(int keyCode) {
        int key = mapKey(keyCode);

        // Lets also allow the use of numpad
        if (keyCode == '4' || keyCode == '6' || keyCode == '2' || keyCode == '8' || keyCode == '5') {
            key = keyCode;
        }


        return key;
    }

    private static final int UP = 300;
    private static final int DOWN = 301;
    private static final int LEFT = 302;
    private static final int RIGHT = 303;

    /**
     * Counts the Game-1 to Game-propCount properties; promoEnabled is false when none is set. The
     * WAP-n values are read but not counted.
     */
    public final void initPromo() {
        promoEnabled = true;

        promoCount = 0;

        // Both arrays are sized to propCount, whether or not each property is set.
        promoLinks = new String[propCount];
        for (int i = 0; i < propCount; i++) {
            promoLinks[i] = midlet.getAppProperty(PROP_WAP + (i + 1));
        }

        gameProps = new String[propCount];
        for (int i = 0; i < propCount; i++) {
            gameProps[i] = FoofaMidlet.instance.getAppProperty(PROP_NAME + (i + 1));

            if (gameProps[i] != null) //found game name property in .jad
            {
                promoCount++;
            }
        }
        if (promoCount == 0) {
            promoEnabled = false;
        }

        // blank placeholder art, one per game found, with the game's name on it
        promoImages = new Image[promoCount];
        for (int i = 0; i < promoCount; i++) {
            // Each image is 100×40, with the name centred on x 50 at y 14.
            promoImages[i] = Image.createImage(100, 40);
            TextUtil.drawText(gameProps[i], 50, 14, 0, -1, promoImages[i].getGraphics(), Graphics.HCENTER);
        }
    }

    public static boolean isSplash() {
        return showSplash;
    }

    public static int getFrameCount() {
        return frameCount;
    }

    /**
     * Pre-increments, so it returns the new count.
     */
    public static int nextFrame() {
        return ++frameCount;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setSplash(boolean value) {
        return showSplash = value;
    }
}
