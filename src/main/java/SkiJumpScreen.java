/*
 * Runs the ski jump itself. It builds a hill profile for the chosen stage from two binary
 * resources, steps fixed-point inrun and flight physics every tick and judges each jump. It also
 * walks two chains of screen modes: one for a single competition (saveEntries with screenMode and
 * nextMode) and one for a tournament of two rounds per stage (openMenuScreen with nextScreenMode
 * and pendingMode). tick advances splash loading, wind, timers and physics, and paint picks what
 * to draw from the flags inRun, inScreen, inMenuScreen and inGame. handleKey and keyReleased only
 * change fields that tick and paint then read, and much of that state is static and shared with
 * the menu classes, notably currentScene, the wind values and the sprite layers. The constructor,
 * loadHud and switchSkin(-1) create objects that drawing relies on, and buildTrack must run before
 * any physics or drawing that indexes groundHeights.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkiJumpScreen extends BaseScreen {
    /**
     * Set to the newest screen by the constructor, so static callers reach the running instance.
     */
    public static SkiJumpScreen instance = null;
    /**
     * Jump length in tenths as drawn, so 950 shows as 95,0; it is 0 after a touch-down at or
     * before hillPoint and after resetRun.
     */
    public int jumpDistance = 0;
    /**
     * Five judge marks in tenths, filled by computeScores; minIndex and maxIndex mark the two that
     * are left out of totalScore and hidden in the HUD.
     */
    public int[] scores = new int[5];
    /**
     * True while the overlay menu in currentScene owns the keys and the tick; paint then draws
     * that menu over the frozen scene.
     */
    public static boolean inGame = false;
    /**
     * Set in the countdown modes so key 305 can open the overlay menu; paint also draws a soft key
     * icon while it is set and the overlay is closed.
     */
    public static boolean showMenu = false;
    /**
     * Menu that currently takes keys and draws in the overlay; handleKey swaps it among menuScene,
     * pauseScene, helpScene, dialogItem and the GameScreen screens.
     */
    public static Menu currentScene;
    public static Menu menuScene;
    public static Menu pauseScene;
    public static Menu helpScene;
    public static MenuItem menuItem;
    public static MenuItem dialogMenuItem;
    public static ScrollPanel dialogItem;
    /**
     * Wind component along the hill, recomputed each flight tick as windDirection times the cosine
     * of windAngle in millionths and then divided down to whole units.
     */
    public static long windSpeed = 0L;
    /**
     * Wind strength, kept from 1 to 300 by stepWind; drawJumpHud shows it divided by 100 with one
     * decimal, so 150 shows as 1,5.
     */
    public static int windDirection = 80;
    /**
     * Wind direction in degrees; stepWind lets it drift without bound, so the flight code and
     * generateScores reduce it with % 360 before use.
     */
    public static int windAngle = 60;
    /**
     * Pitch given to the jumper by the take-off key, inside the -50..-10 range the flight code
     * keeps.
     */
    public static int launchPitch = -40;
    /**
     * Multiplier on the squared pitch error when the vertical force is built each flight tick.
     */
    public static int gravityScale = 250;
    /**
     * Base of targetPitch before the wind share is subtracted.
     */
    public static int baseSpeed = -25;
    /**
     * Pitch the jumper should hold: baseSpeed minus windSpeed / 60,000,000, so a wind of 300 at
     * angle 0 gives -25 - 5 = -30.
     */
    public static int targetPitch;
    /**
     * Wind part of the vertical force: negative while windSpeed is above zero and positive for
     * wind from the other side.
     */
    public static long windPush;
    /**
     * Difference between targetPitch and the current pitch, squared into the vertical force.
     */
    public static int pitchError;
    /**
     * Counts flight ticks once jumpState is above 0; resetRun sets -1 and the first counted tick
     * makes it 1. computeScores and the landing clips read it, and finishJump records a score only
     * when it is above 1.
     */
    public static int jumpCount;
    /**
     * Hill scenery layer; splash step 1 drops its images and loadResources gives it new ones.
     */
    public static SpriteLayer background;
    /**
     * Animation frame of the record marker flag.
     */
    public static int backgroundFrame = 0;
    /**
     * Jumper sprite layer; switchSkin swaps its imageSet for each competitor.
     */
    public static SpriteLayer skinLayer;
    /**
     * Skin number now in skinLayer, compared with entryScores so an unchanged skin is not
     * reloaded.
     */
    private static int skinIndex = 0;
    public static SpriteLayer spectatorLayer;
    /**
     * One row per stage in stageIndex order, like stageSizes; each group of four is a
     * spectatorLayer sprite index, its current frame (rewritten by drawScoreBoards on every
     * paint), and an x and y in track coordinates.
     */
    public static int[][] sceneObjects = {
            {1, 0, 658, 376, 2, 0, 712, 413, 0, 0, 867, 448, 0, 1, 897, 448},
            {1, 0, 862, 494, 2, 0, 934, 542, 0, 0, 1134, 589, 0, 1, 1164, 589},
            {1, 0, 1365, 861, 2, 0, 1485, 948, 0, 0, 1745, 1014, 0, 1, 1775, 1014},
            {1, 0, 558, 313, 2, 0, 603, 343, 0, 0, 736, 371, 0, 1, 766, 371},
            {1, 0, 760, 435, 2, 0, 823, 477, 0, 0, 1001, 517, 0, 1, 1031, 517},
            {1, 0, 453, 259, 2, 0, 489, 284, 0, 0, 599, 309, 0, 1, 629, 309},
            {1, 0, 956, 555, 2, 0, 1037, 609, 0, 0, 1260, 660, 0, 1, 1290, 660},
            {1, 0, 627, 361, 2, 0, 678, 396, 0, 0, 826, 429, 0, 1, 856, 429},
            {1, 0, 1112, 685, 2, 0, 1208, 753, 0, 0, 1468, 819, 0, 1, 1498, 819},
            {1, 0, 794, 468, 2, 0, 860, 514, 0, 0, 1045, 557, 0, 1, 1075, 557},
            {1, 0, 319, 164, 2, 0, 343, 179, 0, 0, 423, 194, 0, 1, 453, 194},
            {1, 0, 1021, 593, 2, 0, 1108, 651, 0, 0, 1346, 706, 0, 1, 1376, 706},
            {1, 0, 1431, 895, 2, 0, 1557, 984, 0, 0, 1817, 1048, 0, 1, 1847, 1048},
            {1, 0, 226, 101, 2, 0, 241, 109, 0, 0, 299, 117, 0, 1, 329, 117},
    };
    public static ImageSet hudImages;
    /**
     * Strip tiled by drawHudEntries and by the strike-out of non-qualified names in drawEntryList.
     */
    private static Image hudBar;
    /**
     * Frame inside the animBase clip; drawScene paints it and then steps it on.
     */
    public static int animFrame = 0;
    /**
     * Clip index in skinLayer chosen by updateJumperPose.
     */
    public static int animBase = 0;
    /**
     * Pose asked for by the physics and the keys; updateJumperPose plays a transition and then
     * copies it into poseState.
     */
    public static int currentPose = 0;
    /**
     * Pose whose clip is playing now.
     */
    public static int poseState = 0;
    public static int poseIndex = 0;
    public static int poseCounter = 0;
    /**
     * While set, tick leaves the wind alone.
     */
    public static boolean busy = false;
    /**
     * Flags handed to ImageSet when loadSkin fills the cache; loadSkin(0) clears them and sets
     * five (0, 39, 40, 51, 53), and other numbers reuse whatever is set.
     */
    public static boolean[] skinEnabled = new boolean[111];
    /**
     * Skins loaded so far, by number; switchSkin reads them and splash step 1 empties the cache.
     */
    public static ImageSet[] skinSets = new ImageSet[6];
    /**
     * Same array as groundHeights after buildTrack; the preview scrolls over it.
     */
    public int[] trackPoints = null;
    /**
     * Pixels the preview moves per frame; paintPreview flips its sign at each end of the track.
     */
    public static int previewStep = -3;
    /**
     * Sum of the three middle judge marks in tenths.
     */
    public static int totalScore;
    /**
     * Hill size of the stage from stageSizes, in the same tenths as jumpDistance; distance points
     * are counted from it.
     */
    public static int jumpPower = 1000;
    /**
     * Distance points per ten tenths of length, chosen in buildTrack from jumpPower.
     */
    public static int slopeFactor;
    /**
     * Distance points of the last jump: (jumpDistance - jumpPower) * slopeFactor / 10 + 600.
     */
    public static int timeBonus = 0;
    /**
     * Judge left out as the lowest mark; 0 unless computeScores finds a strictly lower one.
     */
    public static int minIndex = 0;
    /**
     * Judge left out as the highest mark; 4 unless computeScores finds a strictly higher one.
     */
    public static int maxIndex = 4;
    /**
     * Row of windTable used by the judges; the take-off key sets 100, and during the first ten
     * flight ticks it takes the tick count once the pitch is within 5 of targetPitch.
     */
    public static int windIndex = 100;
    /**
     * Row of slopeTable used by the judges: the largest pitch error seen after the first ten
     * flight ticks.
     */
    public static int slopeIndex = 50;
    /**
     * Flight ticks since the take-off key, which sets it to 0.
     */
    public static int frameTicks = 0;
    /**
     * Each row holds four thresholds; a judge roll from 0 to 99 below a threshold costs 5 tenths,
     * so later rows cost more. With row 7 and a roll of 50, the tests against 95 and 70 hit,
     * costing 10.
     */
    public static final int[][] windTable = {{0, 0, 0, 0}, {15, 0, 0, 0}, {30, 5, 0, 0}, {45, 15, 0, 0},
            {60, 25, 5, 0}, {75, 40, 15, 0}, {85, 55, 25, 5}, {95, 70, 40, 15}};
    /**
     * Same scheme with three thresholds per row, picked by slopeIndex.
     */
    public static final int[][] slopeTable = {{0, 0, 0}, {10, 0, 0}, {20, 5, 0}, {30, 10, 0}, {40, 15, 5},
            {50, 25, 5}, {60, 35, 10}, {70, 45, 15}, {80, 55, 25}, {90, 65, 35}, {95, 80, 50}};
    /**
     * Hill size per stage in tenths, 900 shown as K-90 by drawIntroPanel; also the length that
     * scores 600 distance points.
     */
    public static final int[] stageSizes = {900, 1200, 2000, 750, 1050, 600, 1350, 850, 1600, 1100, 400, 1450, 2100, 250};
    /**
     * Random source for judges, wind, landing noise and the simulated jumpers, seeded from the
     * clock.
     */
    public Random r = new Random(System.currentTimeMillis());
    /**
     * Vertical offset of the title image; paint slides it down 5 pixels a frame until 0 and resets
     * it whenever the overlay is closed.
     */
    public static int titleOffset = -GameScreen.titleHeight;
    /**
     * Splash progress; tick runs one handleTimedAction step per tick and ends the splash after 10.
     */
    public int splashCount = 0;
    /**
     * While set, keys are ignored and paint shows only the progress screen.
     */
    public boolean splashing = false;
    /**
     * Makes paint show a plain progress screen while a skin is being swapped.
     */
    public boolean loading = false;
    /**
     * Ground y for each track x, built by buildTrack and dropped by onHide.
     */
    public int[] groundHeights;
    /**
     * Slope angle in degrees for each track x, used as a sinTable index, so its values must stay
     * within 0..90.
     */
    public int[] slopeTypes;
    /**
     * Slope value of each segment point as read from the track resource.
     */
    public int[] segmentSlope;
    /**
     * Width of the hill in track pixels; every array built by buildTrack has this length.
     */
    public int trackLength;
    public int segmentCount;
    public int[] segmentX;
    public int[] segmentY;
    /**
     * Spread used for simulated lengths; generateScores sets it to jumpPower / 25.
     */
    public int noiseRange = 20;
    /**
     * Track x from which lengths are measured; touching down at or before it scores 0.
     */
    public int hillPoint;
    public int landingPoint;
    /**
     * Track x of the record marker flag, derived from the best recorded score by
     * computeLandingBonus.
     */
    public int landingBonus = 0;
    /**
     * Number of flight samples stored in pathX and pathY since resetRun.
     */
    public int pathCounter = 0;
    /**
     * Flight path x per tick, drawn only while the debug flag is on.
     */
    public int[] pathX;
    public int[] pathY;
    /**
     * Physics constants per stage, overwritten by loadTrackParams; positions and speeds use
     * 1,000,000 units per track pixel.
     */
    public int mass = 5;
    public int drag = 10;
    public int lift = 1;
    public int glideBonus = 0;
    public long gravity = 5L;
    public long stepDivisor = 5L;
    /**
     * Physics run only while this is 2; tick sets 0 to stop them at the track ends and resetRun
     * sets 1.
     */
    public int runState = 0;
    public boolean inAir = false;
    /**
     * Jump phase: -1 on the inrun, 0 after the take-off key, 1..3 after later presses of 299 in
     * the air, 5 after touching down at or before hillPoint, 6 after leaving the ground without
     * the take-off key.
     */
    public int jumpState = -1;
    /**
     * Ticks counted by updateWind after the take-off presses; it picks landing frames, and
     * finishJump sets 50.
     */
    public int jumpTicks = 0;
    public int tickCounter = 0;
    public int idleTicks = 0;
    /**
     * Panel opening counter: outside the overlay 1..29 count up by one, 30 advances the active
     * flow, and 31..159 grow by 8 until 160; in the overlay 31..159 grow by panelStep and any
     * other value becomes 160.
     */
    public int transitionTicks = 0;
    /**
     * Countdown of the start gate: from 1 it counts up each tick, and at 200 the flow moves to the
     * run and it returns to 0.
     */
    public int pauseTicks = 0;
    /**
     * True while the run is drawn and the jump keys are live.
     */
    public boolean inRun = false;
    /**
     * Set by key 302 in the air when neither steering flag is set; cleared on release.
     */
    public boolean steerLeft = false;
    public boolean steerRight = false;
    /**
     * Set by key 301 on list screens; paint scrolls while it stays set.
     */
    public boolean scrollDownHeld = false;
    public boolean scrollUpHeld = false;
    /**
     * Targets and states of five points stepped by updateWind; windState starts at -1..-5 so the
     * points start on different ticks, -1 picks a new target near the jumper, and 3 or more
     * restarts on a slope or settles at 4 on flat ground.
     */
    public int[] windTargetX = new int[5];
    public int[] windTargetY = new int[5];
    public int[] windState = new int[5];
    /**
     * Jumper pitch in degrees; the flight code keeps it in -50..-10.
     */
    public int pitchAngle = 0;
    public int animTimer = 0;
    /**
     * Steering push in thousandths of a degree per tick; a key press sets 2000, each tick
     * multiplies it by steerDecay / 10 and it is capped at steerMax * 1000.
     */
    public long steerForce = 0L;
    public long steerDecay = 15L;
    public long steerMax = 20L;
    public long steerRate = 20L;
    public int savedGameX;
    public int savedGameY;
    /**
     * Range for the random reload of animTimer.
     */
    public int animRange = 15;
    /**
     * Multiplier on pitchRate and speedForce in the flight step.
     */
    public int accelFactor = 10;
    /**
     * Horizontal velocity change per flight tick before accelFactor, 200 per degree of pitch.
     */
    public long pitchRate;
    /**
     * Vertical force per flight tick from wind and pitch error, replaced by a fixed force after
     * extra presses.
     */
    public long speedForce;
    /**
     * Take-off speed; the take-off key sets velY to -(startSpeed * 80,000).
     */
    public long startSpeed = 0L;
    public int startOffset = 0;
    public int stopTicks = 0;
    /**
     * 0 until the countdown passes 30 ticks, then 1; confirming during countdown mode 3 is ignored
     * while it is 0.
     */
    public int hudState = 0;
    /**
     * Frame chosen by updateJumpPoseSprite.
     */
    public static int poseFrame = 0;
    /**
     * Signed partner of poseFrame whose sign flips on most calls.
     */
    public static int poseStep = 0;
    /**
     * Image offset for the landing hint: 2 under 40 pixels above ground, 1 under 70, else 0.
     */
    public static int landingHint = 0;
    public int[] jumpDataD = null;
    public int[] jumpDataB = null;
    public int[] jumpDataA = null;
    public int[] jumpDataC = null;
    /**
     * Camera anchor the camera is moving to or resting on.
     */
    public int trackIndex = 0;
    public boolean cameraMoving = false;
    /**
     * Camera anchors as percentages of the 128 by 160 screen; resetCamera uses 0, the inrun 1, the
     * flight 2 and the landing 3.
     */
    public int[] sceneX = new int[]{50, 35, 30, 45, 50};
    public int[] sceneY = new int[]{50, 25, 25, 40, 50};
    /**
     * Anchors in pixels, filled by scaleScenePoints.
     */
    public int[] sceneTargetX = new int[5];
    public int[] sceneTargetY = new int[5];
    /**
     * Per-tick camera step, 3 or -3 per axis.
     */
    public int cameraStepX;
    public int cameraStepY;
    public int cameraX;
    public int cameraY;
    /**
     * Jumper position and velocity in millionths of a track pixel; skierPosition and skierHeight
     * hold the whole-pixel parts.
     */
    public long posX;
    public long posY;
    public long velX;
    public long velY;
    /**
     * Speed along the slope on the inrun, in the same fixed point.
     */
    public long speedSum;
    public int skierPosition;
    public int skierHeight;
    public int lastPosX;
    public int lastPosY;
    /**
     * Fixed-point x of the last airborne sample, kept for the interpolation in computeLanding.
     */
    public long lastPosXValue;
    public long prevVelX = 0L;
    public long prevVelY = 0L;
    public long prevSpeed = 0L;
    public long prevPosX = 0L;
    public long prevPosY = 0L;
    public long travel = 0L;
    public long stepX = 0L;
    public long stepY = 0L;
    public int prevPos = 0;
    /**
     * 0 before take-off, 1..5 while the take-off frames play and 6 or more afterwards; landing is
     * tested only once it is below 0 or at least 6.
     */
    public int poseStage = 0;
    /**
     * While set, tick leaves the wind alone.
     */
    public boolean menuActive = false;
    /**
     * Buffers reused on every paint; hillSizeBuffer keeps its K- prefix and drawIntroPanel cuts it
     * back to that prefix.
     */
    public static StringBuffer textBuffer = new StringBuffer();
    public static StringBuffer hillSizeBuffer = new StringBuffer();
    /**
     * True during a single competition, which paint draws through drawBottomBar.
     */
    public boolean inScreen = false;
    /**
     * Current mode of the single competition; nextMode is the one saveEntries moves to on the next
     * advance.
     */
    public int screenMode = 0;
    public int nextMode = 0;
    /**
     * Number of listed entries, which also bounds list scrolling.
     */
    public int entryCount;
    /**
     * Entry whose name, skin and results the screens show.
     */
    public int activeIndex;
    /**
     * First enabled entry of a single competition.
     */
    public int firstPlayable = 0;
    /**
     * How far the countdown bar has slid below the screen.
     */
    public int timerOffset = 0;
    /**
     * Y of each judge card while it slides up.
     */
    public static int[] hudY = new int[5];
    /**
     * Image index per judge card, 17..23 shuffled by randomizeSkins.
     */
    public static int[] hudSkinOrder = new int[7];
    /**
     * Left edge of the three judge cards, centred by loadHud.
     */
    public static int hudX = 0;
    /**
     * Height of the last panel passed to drawScorePanel.
     */
    public static int lastPanelHeight = 0;
    /**
     * Half-height of the panel opened so far.
     */
    public static int panelHalf = 0;
    /**
     * Panel size whose opening is running; a different size restarts it.
     */
    public static int lastPanelSize = 0;
    /**
     * Pixels the panel grows per tick in the overlay.
     */
    public static int panelStep = 8;
    /**
     * Per entry, 50 slots: enabled marks an entry that is played (others are simulated), completed
     * marks it still qualified, entryScores holds its skin number and entryNames its name.
     */
    public boolean[] entryEnabled;
    public boolean[] entryCompleted;
    /**
     * Count of entries that passed the last qualification cut.
     */
    public short visibleEntries;
    public int[] entryScores;
    public String[] entryNames;
    /**
     * Copies of the entries that outlive a round and go into the save data.
     */
    public boolean[] savedEnabled;
    public int[] savedScores;
    public String[] savedNames;
    /**
     * Stage being jumped; savedStageIndex keeps the tournament's stage while a single competition
     * reuses stageIndex.
     */
    public int stageIndex = 0;
    public int savedStageIndex = 0;
    /**
     * Tournament difficulty plus one, used by generateScores and the end unlocks.
     */
    public int savedStage = 0;
    public static boolean restoringEntries = false;
    /**
     * Names, scores and original indices sorted together by sortEntries.
     */
    public String[] sortedNames;
    public int[] sortedScores;
    public int[] sortedIndices;
    /**
     * One column per entry, used for single competitions by resetEntries.
     */
    private int[][] backupEntries;
    /**
     * Per entry: round 1 points, round 2 points and their total.
     */
    private int[][] entryTimes;
    /**
     * Keeps the three-column array while entryTimes points at the one-column backup;
     * openMenuScreen and saveState use it.
     */
    private int[][] entryTimesCopy;
    /**
     * First enabled entry of the tournament.
     */
    private int firstIndex = 0;
    /**
     * Tournament entry jumping now.
     */
    private int selectedIndex = 0;
    /**
     * Tournament points per entry, added up stage by stage.
     */
    private int[] playerScores = new int[50];
    /**
     * Entries ranked by playerScores, set by sortPlayers.
     */
    private int[] playerOrder = new int[50];
    /**
     * True during a tournament, which paint draws through drawTournament.
     */
    public static boolean inMenuScreen = false;
    /**
     * Asks onShow to resume a saved tournament.
     */
    public static boolean resumePending = false;
    /**
     * Current tournament mode; pendingMode is the one openMenuScreen moves to on the next advance.
     */
    public int nextScreenMode = 0;
    public int pendingMode = 0;
    /**
     * Set when a jump tops the record table; the flows insert the record screen 19.
     */
    public boolean newRecord = false;
    /**
     * Round of the current stage, 1 or 2; a jump's points go into entryTimes column playerIndex -
     * 1.
     */
    public int playerIndex = 1;
    /**
     * Set when round 2 of a stage closes, sending the flow to the standings.
     */
    public boolean roundComplete = false;
    /**
     * Set once ten stages are done, sending the flow to the final ranking.
     */
    public boolean allStagesDone = false;
    /**
     * First list row shown; scrollSpeed drives its acceleration.
     */
    public int scrollOffset = 0;
    public int scrollSpeed = 7;
    /**
     * Width of the widest rank prefix, the column where names start.
     */
    public static int textOffsetX;
    public static int spectatorFrame = 0;
    public static int spectatorX = 0;
    public static int spectatorY = 0;
    /**
     * Set while the end-of-tournament unlock screen is inserted before mode 18 runs again;
     * openMenuScreen clears it when leaving that screen.
     */
    public boolean skipNext = false;
    /**
     * Set when a round closes with no played entry still qualified, so mode 15 goes to 21.
     */
    public boolean roundsExhausted = false;
    /**
     * When set, the next key release in the overlay is swallowed.
     */
    public static boolean ignoreRelease = false;
    /**
     * Raised by unlockItem on a first unlock; the flows then insert the unlock screen 20.
     */
    public boolean newUnlock = false;
    /**
     * Points given to the previous place, reused for ties.
     */
    private int lastBonus = 0;
    /**
     * Tournament points by place for places 1 to 30 of a stage; later places get 0.
     */
    private static final byte[] bonusTable = {100, 75, 60, 50, 42, 36, 31, 27, 24, 21, 19, 17, 15, 14, 13, 12, 11, 10,
            9, 8, 7, 6, 5, 5, 4, 4, 3, 3, 2, 1};
    /**
     * Divisor of the wind share for simulated jumpers: 10 when it is 0 or above, 20 when it is
     * negative.
     */
    public static int spreadFactor = 10;
    /**
     * Sine of each whole degree from 0 to 90 times 1,000,000; the cosine of a is read as
     * sinTable[90 - a].
     */
    public static int[] sinTable = {0, 17452, 34899, 52336, 69756, 87156, 104528, 121869, 139173, 156434, 173648,
            190809, 207912, 224951, 241922, 258819, 275637, 292372, 309017, 325568, 342020, 358368, 374607, 390731,
            406737, 422618, 438371, 453990, 469472, 484810, 500000, 515038, 529919, 544639, 559193, 573576, 587785,
            601815, 615661, 629320, 642788, 656059, 669131, 681998, 694658, 707107, 719340, 731354, 743145, 754710,
            766044, 777146, 788011, 798636, 809017, 819152, 829038, 838671, 848048, 857167, 866025, 874620, 882948,
            891007, 898794, 906308, 913545, 920505, 927184, 933580, 939693, 945519, 951057, 956305, 961262, 965926,
            970296, 974370, 978148, 981627, 984808, 987688, 990268, 992546, 994522, 996195, 997564, 998630, 999391,
            999848, 1000000};

    /**
     * Chooses the jumper clip in skinLayer each frame. When currentPose differs from poseState,
     * the first switch plays a one-shot transition (frameAt mode 1) and commits the pose when it
     * ends; otherwise the second switch keeps the steady clip going. idx groups the slope under
     * the jumper in 5-degree steps so the clip matches the hill: a slope of 17 gives idx 3, and 50
     * or more falls back to 0.
     */
    private void updateJumperPose() {
        int v = 0;
        int idx;
        if (slopeTypes[skierPosition] < 5)
        {
            idx = 0;
        } else if (slopeTypes[skierPosition] < 10)
        {
            idx = 1;
        } else if (slopeTypes[skierPosition] < 15)
        {
            idx = 2;
        } else if (slopeTypes[skierPosition] < 20)
        {
            idx = 3;
        } else if (slopeTypes[skierPosition] < 25)
        {
            idx = 4;
        } else if (slopeTypes[skierPosition] < 30)
        {
            idx = 5;
        } else if (slopeTypes[skierPosition] < 35)
        {
            idx = 6;
        } else if (slopeTypes[skierPosition] < 40)
        {
            idx = 7;
        } else if (slopeTypes[skierPosition] < 45)
        {
            idx = 8;
        } else if (slopeTypes[skierPosition] < 50)
        {
            idx = 9;
        } else
        {
            idx = v;
        }
        // poseIndex is 68 for idx 0..3 and 69 from idx 4; poseCounter steps in looping mode 0.
        poseIndex = 68 + (idx >= 4 ? 1 : 0);
        poseCounter = skinLayer.frameAt(poseIndex, ++poseCounter, 0);
        // Once the jumper has flown past hillPoint still in the crouch pose, the flight pose is
        // forced with the steepest allowed pitch of -50.
        if (skierPosition > hillPoint && inAir && poseState == 2 && currentPose != 4)
        {
            pitchAngle = -50;
            currentPose = 4;
            poseState = 4;
        }
        // On flat ground (slope 0) with velX below 110 whole units during the outrun, the stopping
        // pose 9 is requested.
        if (slopeTypes[skierPosition] == 0 && velX / 1000000L < 110L && (poseState == 7 || poseState == 10))
        {
            currentPose = 9;
        }
        if (currentPose != poseState)
        {
            switch (currentPose)
            {
                // Crouch transition: its clip starts at 4 + idx - 6, and when it stops advancing
                // poseState becomes 2 and the steady crouch clip 9 + idx starts.
                case 2:
                {
                    if (animBase == idx - 6)
                    {
                        animBase = 4 + idx - 6;
                        animFrame = 0;
                        return;
                    }
                    // Asking for the following frame and comparing it with the frame just taken
                    // tells whether the one-shot clip has reached its end; the other transitions
                    // use the same test.
                    byte frame = skinLayer.frameAt(4 + idx - 6, animFrame + 1, 1);
                    animFrame = skinLayer.frameAt(4 + idx - 6, animFrame++, 1);
                    if (animFrame == frame)
                    {
                        poseState = currentPose;
                        animFrame = 0;
                        animBase = 9 + idx;
                    }
                    return;
                }
                // Take-off transition: clip 8 plays once, then the flight settles on clip 25.
                case 4:
                {
                    if (animBase != 8) {
                        animBase = 8;
                        animFrame = 0;
                        return;
                    }
                    byte frame = skinLayer.frameAt(8, animFrame + 1, 1);
                    animFrame = skinLayer.frameAt(8, animFrame++, 1);
                    if (animFrame == frame)
                    {
                        poseState = currentPose;
                        animFrame = 0;
                        animBase = 25;
                    }
                    return;
                }
                // Moves animBase one clip toward 25 and commits pose 5; when animBase is already
                // 25 or more it returns without committing.
                case 5:
                    if (animBase < 25)
                    {
                        animBase++;
                        animFrame = 0;
                        break;
                    }
                    return;
                // Landing clip 46 + idx after a short flight (jumpCount below 4), 56 + idx
                // otherwise; the steady case 6 below plays it once and then asks for pose 7.
                case 6:
                    animBase = (jumpCount < 4 ? 46 : 56) + idx;
                    animFrame = 0;
                    break;
                // Outrun clip 26 + idx or 36 + idx by the same jumpCount rule.
                case 7:
                    animBase = (jumpCount < 4 ? 26 : 36) + idx;
                    animFrame = 0;
                    break;
                // Fall clip 66 plays once before pose 8 is committed.
                case 8:
                {
                    if (animBase != 66)
                    {
                        animBase = 66;
                        animFrame = 0;
                        return;
                    }
                    byte frame = skinLayer.frameAt(66, animFrame + 1, 1);
                    animFrame = skinLayer.frameAt(66, animFrame++, 1);
                    if (animFrame == frame)
                    {
                        break;
                    }
                    return;
                }
                // Stop clip 67 plays once before pose 9 is committed; a slope that is not flat
                // first sets both currentPose and poseState to 10.
                case 9:
                {
                    if (slopeTypes[skierPosition] != 0)
                    {
                        currentPose = 10;
                        poseState = 10;
                        animBase = 26 + idx;
                        animFrame = 0;
                    }
                    if (animBase != 67)
                    {
                        animBase = 67;
                        animFrame = 0;
                        return;
                    }
                    byte frame = skinLayer.frameAt(67, animFrame + 1, 1);
                    animFrame = skinLayer.frameAt(67, animFrame++, 1);
                    if (animFrame == frame)
                    {
                        break;
                    }
                    return;
                }
                default:
                    return;
            }
            poseState = currentPose;
            return;
        }
        // Steady clips loop in frameAt mode 0.
        switch (poseState)
        {
            case 0:
                animBase = idx - 6;
                animFrame = skinLayer.frameAt(animBase, animFrame++, 0);
                break;
            case 2:
                animBase = 9 + idx;
                animFrame = skinLayer.frameAt(animBase, animFrame++, 0);
                break;
            case 4:
                // Flight clip follows the pitch: below -44 gives 25, -40 gives 24 and -12 gives
                // 19.
                animBase = pitchAngle < -44 ? 25 : pitchAngle < -35 ? 24 :
                        pitchAngle < -30 ? 23 :
                        pitchAngle < -25 ? 22 :
                        pitchAngle < -20 ? 21 :
                        pitchAngle < -15 ? 20 : 19;
                animFrame = skinLayer.frameAt(animBase, animFrame++, 0);
                break;
            case 5:
                if (animBase < 25)
                {
                    animBase++;
                    animFrame = 0;
                } else
                {
                    animFrame = skinLayer.frameAt(animBase, animFrame++, 0);
                }
                break;
            // Landing clip plays once in mode 1, then the outrun pose 7 is requested.
            case 6:
            {
                animBase = (jumpCount < 4 ? 46 : 56) + idx;
                byte frame = skinLayer.frameAt(animBase, animFrame + 1, 1);
                animFrame = skinLayer.frameAt(animBase, animFrame++, 1);
                if (animFrame == frame)
                {
                    currentPose = 7;
                }
                return;
            }
            case 7:
                animBase = (jumpCount < 4 ? 26 : 36) + idx;
                animFrame = skinLayer.frameAt(animBase, animFrame++, 0);
                break;
            // Holds the fall clip on the frame frameAt gives for frame 1000 in one-shot mode.
            case 8:
                animBase = 66;
                animFrame = skinLayer.frameAt(66, 1000, 1);
                break;
            case 10:
                animBase = 26 + idx;
                animFrame = skinLayer.frameAt(animBase, animFrame++, 0);
                break;
            case 67:
                animBase = 67;
                animFrame = skinLayer.frameAt(67, 1000, 1);
                break;
            default:
                animFrame = skinLayer.frameAt(animBase, animFrame++, 1);
                break;
        }
    }

    /**
     * Builds the overlay menus and the per-entry result arrays. entryTimes gets 50 rows of three
     * columns and entryTimesCopy keeps that array, because resetEntries later points entryTimes at
     * the one-column backupEntries for single competitions and openMenuScreen points it back.
     */
    public SkiJumpScreen(GameApp midlet) {
        instance = this;
        textOffsetX = TextUtil.textWidth("50. ", 0, 0);
        hillSizeBuffer.append("K-");
        super.app = midlet;
        backupEntries = new int[50][];
        entryTimes = new int[50][];
        entryTimesCopy = entryTimes;
        for (int i = 0; i < 50; i++) {
            entryTimes[i] = new int[3];
            backupEntries[i] = new int[1];
        }
        menuScene = new Menu(128, 160, 2);
        pauseScene = new Menu(128, 160, 2);
        menuItem = new MenuItem(103, 2, GameScreen.rowHeight);
        dialogMenuItem = new MenuItem(104, 2, GameScreen.rowHeight);
        dialogItem = new ScrollPanel(128, 124, GameScreen.itemGap, 2, 110, 58);
        menuScene.add(menuItem);
        menuScene.add(GameScreen.optionsItem);
        menuScene.add(GameScreen.helpItem);
        menuScene.add(dialogMenuItem);
        menuScene.add(GameScreen.exitItem);
        helpScene = GameScreen.helpMenu;

        pauseScene.add(GameScreen.soundToggle);
        pauseScene.add(GameScreen.musicToggle);
        pauseScene.add(GameScreen.vibrateToggle);
        pauseScene.add(GameScreen.settingsItem);
        // pauseScene hangs under menuScene, and key 305 returns there from it.
        pauseScene.parent = menuScene;
        currentScene = menuScene;
        inGame = false;
        // Converts the camera anchor percentages to pixels once; resetCamera and setCameraTarget
        // read the results.
        scaleScenePoints();
    }

    /**
     * Loads skin number into the skinSets cache, handing the skinEnabled flags to ImageSet; number
     * 0 first resets the flags to five set entries, and other numbers reuse the flags left by the
     * last call.
     */
    public final void loadSkin(int number) {
        if (number == 0)
        {
            for (int i = 0; i < skinEnabled.length; i++)
            {
                skinEnabled[i] = false;
            }
            skinEnabled[0] = true;
            skinEnabled[39] = true;
            skinEnabled[40] = true;
            skinEnabled[51] = true;
            skinEnabled[53] = true;
        }
        skinSets[number] = new ImageSet(GameApp.instance, "skin", number, skinEnabled, false);
    }

    /**
     * -1 creates the jumper layer and marks skin 0. When the layer's images were dropped during a
     * competition, the skin is loaded directly and skinIndex updated; otherwise the cached set
     * from skinSets is attached and skinIndex is left alone.
     */
    public final void switchSkin(int number) {
        if (number == -1) {
            skinLayer = new SpriteLayer(GameApp.instance, "jumper", "skin", null, true, 128, 160);
            skinIndex = 0;
            return;
        }
        if (skinLayer.imageSet == null && (inScreen || inMenuScreen)) {
            skinLayer.imageSet = new ImageSet(GameApp.instance, "skin", number, null, false);
            skinIndex = number;
            return;
        }
        skinLayer.imageSet = skinSets[number];
    }

    /**
     * Loads the HUD images, takes the strip for struck-out names and centres three judge cards
     * with 2-pixel gaps; the shift binds after the subtractions, so cards 30 wide give (128 - 90 -
     * 4) >> 1 = 17.
     */
    public final void loadHud() {
        hudImages = new ImageSet(GameApp.instance, "hud", 0, null);
        hudBar = GameScreen.resources.images[20];
        hudX = 128 - hudImages.images[15].getWidth() * 3 - 4 >> 1;
        for (int i = 0; i < 7; i++) {
            hudSkinOrder[i] = 17 + i;
        }
    }

    /**
     * Does nothing when index is already the scenery in use; the first call builds the hill layer
     * and later calls only swap its images.
     */
    public final void loadResources(int index) {
        if (index != GameApp.sceneryIndex) {
            if (background == null) {
                background = new SpriteLayer(GameApp.instance, "scenery", "hill", null, true, super.app.getWidth(),
                        super.app.getHeight(), false, index);
                return;
            }
            background.imageSet = new ImageSet(GameApp.instance, "hill", index, null);
        }
    }

    public final void showSpectators(int index) {
        if (index != GameApp.sceneryIndex)
        {
            if (spectatorLayer == null)
            {
                spectatorLayer = new SpriteLayer(GameApp.instance, "stands", "crowd", null, true, super.app.getWidth(),
                        super.app.getHeight(), false, index);
                // Places the crowd's last sprite 8 pixels inside the right edge of panel image 10
                // centred on the 128-pixel screen, and centres it on y 80.
                spectatorX = 128 - (64 - GameScreen.resources.images[10].getWidth() / 2) - 8
                        - spectatorLayer.widthOf(spectatorLayer.count() - 1, 0);
                spectatorY = 80 - spectatorLayer.heightOf(spectatorLayer.count() - 1, 0) / 2;
                return;
            }
            spectatorLayer.imageSet = new ImageSet(GameApp.instance, "crowd", index, null);
        }
    }

    /**
     * Builds the track and parks the view 128 pixels before its end with the camera at the screen
     * centre; sceneryIndex 1 selects the grey terrain colours.
     */
    public final void startPreview() {
        buildTrack();
        skierPosition = trackPoints.length - 128;
        skierHeight = trackPoints[skierPosition];
        cameraX = 64;
        cameraY = 80;
        GameApp.sceneryIndex = 1;
    }

    public final void paintPreview(Graphics g) {
        // Bounces at both ends: the position is clamped and the direction reversed.
        if (skierPosition < 0) {
            skierPosition = 0;
            previewStep = -previewStep;
        }
        if (skierPosition > trackPoints.length - 128) {
            skierPosition = trackPoints.length - 128;
            previewStep = -previewStep;
        }
        int dy = trackPoints[skierPosition] - skierHeight;
        // Only height changes of more than 4 pixels move the camera; the easing below then pulls
        // it back 2 pixels a frame and snaps it to 80 within 3.
        if (Math.abs(dy) > 4) {
            cameraY += dy;
        }
        skierHeight = trackPoints[skierPosition];
        drawTerrain(g, trackPoints);
        background.paint(stageIndex, 0, -skierPosition + cameraX, -skierHeight + cameraY, 2, g);
        drawScoreBoards(g);
        skierPosition += previewStep;
        // ease the camera back to the vertical centre
        if (cameraY > 80) {
            cameraY -= 2;
        } else if (cameraY < 80) {
            cameraY += 2;
        }
        if (Math.abs(cameraY - 80) < 3) {
            cameraY = 80;
        }
    }

    /**
     * Puts every per-jump value back to its start before the intro. windIndex 100 and slopeIndex
     * 50 fall to the last table rows after computeScores subtracts 4 and clamps, unless the flight
     * lowers them; runState 1 keeps the physics idle until startRunFromMenu sets 2.
     */
    private void resetRun() {
        poseState = 0;
        currentPose = 0;
        windIndex = 100;
        slopeIndex = 50;
        frameTicks = 0;
        pathCounter = 0;
        jumpCount = -1;
        hudState = 0;
        poseFrame = 8;
        poseStep = 0;
        poseStage = 0;
        jumpState = -1;
        jumpTicks = 0;
        tickCounter = 0;
        idleTicks = 0;
        transitionTicks = 0;
        pauseTicks = 0;
        startOffset = 0;
        stopTicks = 0;
        inAir = false;
        glideBonus = 0;

        resetCamera();
        setCameraTarget(1);

        pitchAngle = 0;
        runState = 1;
        posX = 0;
        posY = 0;
        velX = 0;
        velY = 0;
        speedSum = 0;
        skierPosition = 0;
        skierHeight = 0;
        jumpDistance = 0;

        // Staggers the five points so they start one tick apart.
        for (int i = 0; i < 5; i++)
        {
            windState[i] = -i - 1;
        }
        GameScreen.canScrollUp = false;
        GameScreen.canScrollDown = false;
    }

    /**
     * Starts the inrun: runState 2 lets tick move the jumper from x 0 at speed 0.
     */
    private void startRunFromMenu() {
        inRun = true;
        steerLeft = false;
        steerRight = false;
        pauseTicks = 0;
        resetCamera();
        setCameraTarget(1);

        pitchAngle = 0;
        runState = 2;
        posX = 0;
        posY = 0;
        velX = 0;
        velY = 0;
        speedSum = 0;
        skierPosition = 0;
        skierHeight = 0;
    }

    /**
     * Ends a jump once the jumper stops or runs off the track. Judging runs before the record
     * check, then the active flow advances, and the stage unlocks are checked last; they may set
     * newUnlock, which the flow reads when it leaves the result screen.
     */
    private void finishJump() {
        runState = 0;
        showMenu = false;
        inAir = false;
        jumpTicks = 50;
        updateJumpPoseSprite();
        inRun = false;
        // Starts the 30-tick count after which tick advances the flow again.
        transitionTicks = 1;
        computeScores();

        int f = findInsertIndex(jumpDistance);
        // Only jumps with jumpCount above 1 can enter the record table; index 0 also raises the
        // new-record screen.
        if (f >= 0 && jumpCount > 1)
        {
            if (f == 0)
            {
                newRecord = true;
            }
            insertScore(jumpDistance, f);
            landingBonus = computeLandingBonus();
        }

        if (inScreen)
        {
            saveEntries(false, true);
        }
        if (inMenuScreen)
        {
            openMenuScreen(false, true);
        }

        // Stage 2 unlocks after a flight with extra presses (jumpState 1..3) of at least 2250
        // tenths; stage 4 unlocks when judge total plus distance points reach 1300.
        if ((jumpState == 1 || jumpState == 2 || jumpState == 3) && jumpCount > 1 && stageIndex == 2
                && reachedTarget(false, 2250, true))
        {
            unlockItem(2);
        } else if (stageIndex == 4 && reachedTarget(true, 1300, true))
        {
            unlockItem(3);
        }
    }

    /**
     * Rebuilds the stage's five-row record table with the new row at index f: rows above f are
     * copied, and from f on buf carries each displaced row one place down, so the old last row
     * drops out. For f = 1 row 0 stays, row 1 is new and rows 2..4 take old rows 1..3.
     */
    private void insertScore(int score, int f) {
        String tmp[][] = new String[(GameScreen.scoreTable[stageIndex]).length][2];
        String buf[] = new String[2];
        for (int i = 0; i < 5; i++)
        {
            if (i < f)
            {
                tmp[i][0] = GameScreen.scoreTable[stageIndex][i][0];
                tmp[i][1] = GameScreen.scoreTable[stageIndex][i][1];
            } else
            {
                if (i == f)
                {
                    buf[0] = GameScreen.scoreTable[stageIndex][i][0];
                    buf[1] = GameScreen.scoreTable[stageIndex][i][1];
                    tmp[i][0] = entryNames[activeIndex];
                    // The leading space matches the space-separated format that findInsertIndex
                    // and computeLandingBonus split on, reading field 1 as the number.
                    tmp[i][1] = " " + score + "";
                } else
                {
                    tmp[i][0] = buf[0];
                    tmp[i][1] = buf[1];
                    buf[0] = GameScreen.scoreTable[stageIndex][i][0];
                    buf[1] = GameScreen.scoreTable[stageIndex][i][1];
                }
            }
        }
        GameScreen.scoreTable[stageIndex] = tmp;
    }

    /**
     * Returns hillPoint plus half of (50 + best recorded score), or hillPoint when the best is 0
     * or below; a best of 100 gives hillPoint + 75.
     */
    private int computeLandingBonus() {
        String[] strs = TextUtil.split(GameScreen.scoreTable[stageIndex][0][1], ' ');
        int f = Integer.parseInt(strs[1]);
        if (f > 0)
        {
            return hillPoint + ((50 + f) >> 1);
        }
        return hillPoint;
    }

    /**
     * Returns the first row whose score is strictly below acc, so a tie ranks after the older
     * entry; -1 when acc beats no row or a row cannot be parsed.
     */
    private int findInsertIndex(int acc) {
        try
        {
            for (int i = 0; i < 5; i++)
            {
                int f = Integer.parseInt(TextUtil.split(GameScreen.scoreTable[stageIndex][i][1], ' ')[1]);
                if (acc > f)
                {
                    return i;
                }
            }
            return -1;
        } catch (Exception ex)
        {
            return -1;
        }
    }

    /**
     * Judges the jump with five marks in tenths. Each starts from a base chosen by jumpCount, then
     * random rolls take off 5 at a time: a 5% slip, the windTable row for take-off timing, the
     * slopeTable row for pitch error and a 10% landing slip. The lowest and highest marks are
     * dropped, and distance points use the same formula as generateScores.
     */
    private void computeScores() {
        // A jump with no length scores 0 from every judge yet still gets distance points for zero
        // length: jumpPower 900 with slopeFactor 20 gives 600 - 1800 = -1200, which the flows
        // store as 0.
        if (jumpDistance <= 0)
        {
            scores[0] = 0;
            scores[1] = 0;
            scores[2] = 0;
            scores[3] = 0;
            scores[4] = 0;
            totalScore = 0;
            timeBonus = -jumpPower * slopeFactor / 10 + 600;
            return;
        }
        scores[0] = 200;
        scores[1] = 200;
        scores[2] = 200;
        scores[3] = 200;
        scores[4] = 200;
        int base = 200;
        // Base mark by counted flight ticks; a jumpCount of 1 or less takes the first branch.
        if (jumpCount <= 1)
            base -= 100;
        else if (jumpCount == 1)
            base -= 30;
        else if (jumpCount == 2)
            base -= 25;
        else if (jumpCount == 3)
            base -= 20;
        else if (jumpCount == 4)
            base -= 5;
        else if (jumpCount == 5)
            base -= 0;
        else if (jumpCount == 6)
            base -= 5;
        else if (jumpCount >= 7)
            base -= 10;
        // Each row index drops by 4 before clamping, so values 0..4 use row 0 and 100 uses the
        // last row.
        windIndex -= 4;
        if (windIndex < 0)
            windIndex = 0;
        else if (windIndex >= windTable.length)
            windIndex = windTable.length - 1;
        slopeIndex -= 4;
        if (slopeIndex < 0)
            slopeIndex = 0;
        else if (slopeIndex >= slopeTable.length)
            slopeIndex = slopeTable.length - 1;

        int wind;
        for (int j = 0; j < 5; j++)
        {
            // Math.abs of a remainder by 100 gives a roll from 0 to 99.
            wind = Math.abs(r.nextInt() % 100);
            scores[j] = base + (wind < 5 ? -5 : 0);
            wind = Math.abs(r.nextInt() % 100);
            scores[j] -= wind < windTable[windIndex][0] ? 5 : 0;
            scores[j] -= wind < windTable[windIndex][1] ? 5 : 0;
            scores[j] -= wind < windTable[windIndex][2] ? 5 : 0;
            scores[j] -= wind < windTable[windIndex][3] ? 5 : 0;
            wind = Math.abs(r.nextInt() % 100);
            scores[j] -= wind < slopeTable[slopeIndex][0] ? 5 : 0;
            scores[j] -= wind < slopeTable[slopeIndex][1] ? 5 : 0;
            scores[j] -= wind < slopeTable[slopeIndex][2] ? 5 : 0;
            wind = Math.abs(r.nextInt() % 100);
            scores[j] += wind < 10 ? -5 : 0;
        }

        // Three judges count. The strict comparisons leave minIndex 0 and maxIndex 4 when all
        // marks are equal and otherwise pick different judges, so exactly two are dropped: marks
        // 195, 190, 200, 185, 195 sum to 965, drop 185 and 200, and leave 580.
        totalScore = 0;
        maxIndex = 4;
        minIndex = 0;
        for (int i = 0; i < 5; i++)
        {
            totalScore += scores[i];
        }
        // drop the lowest and the highest judge
        int mn = scores[0];
        for (int i = 0; i < 5; i++)
        {
            if (scores[i] < mn)
            {
                mn = scores[i];
                minIndex = i;
            }
        }
        totalScore -= mn;
        int mx = scores[4];
        for (int i = 4; i >= 0; i--)
        {
            if (scores[i] > mx)
            {
                mx = scores[i];
                maxIndex = i;
            }
        }
        totalScore -= mx;
        // 950 tenths on a 900 hill with slopeFactor 20 gives 50 * 20 / 10 + 600 = 700.
        timeBonus = (jumpDistance - jumpPower) * slopeFactor / 10;
        timeBonus += 600;
    }

    /**
     * Routes a key press. With the overlay open it drives currentScene; otherwise 305 opens the
     * overlay or leaves the results, and during a jump 299 and 300 take off and add presses while
     * 302 and 303 steer. Outside a jump, 299 and 304 advance the active flow and 300 and 301
     * scroll lists; keys are dropped while the overlay panel animates or the splash runs.
     */
    public final void handleKey(int k, int type) {
        if (inGame && GameScreen.animating)
        {
            return;
        }
        if (splashing)
        {
            return;
        }

        if (inGame)
        {
            MenuItem mi;
            // Previews the sound toggle: moving on or confirming it plays or stops the sound
            // according to its value.
            if ((k == 304 || k == 299 || k == 302 || k == 303) && !(currentScene instanceof ScrollPanel)
                    && (mi = currentScene.currentItem()) instanceof SoundItem && mi == GameScreen.soundToggle)
            {
                if (GameScreen.soundToggle.value == 1)
                {
                    FoofaMidlet.playSound(1);
                } else
                {
                    FoofaMidlet.stopSound();
                }
            }

            // Most confirm presses restart the panel opening; options and help instead reset the
            // scroll, and sound items and the resume item leave both alone.
            if (k != 304 && k != 299) {
                if (k == 305) {
                    GameScreen.resetScroll();
                }
            } else if (currentScene == GameScreen.settingsScreen) {
                resetTransition();
            } else if (currentScene instanceof ScrollPanel) {
                resetTransition();
            } else if (currentScene.currentItem() != GameScreen.optionsItem
                    && currentScene.currentItem() != GameScreen.helpItem) {
                if (!(currentScene.currentItem() instanceof SoundItem) && currentScene.currentItem() != menuItem) {
                    resetTransition();
                }
            } else {
                GameScreen.resetScroll();
            }

            // On the exit confirmation, confirming saves and quits the application.
            if (currentScene == GameScreen.startScreen && (k == 304 || k == 299)) {
                leaveGame();
                super.app.quit();
            } else {
                // On the abandon dialog, confirming returns to the main menu and clears both flow
                // flags so neither flow continues.
                if (currentScene == dialogItem && (k == 304 || k == 299)) {
                    super.app.showScreen(super.app.menuScreen);
                    GameScreen.showingSplash = true;
                    GameScreen.splashFrame = 0;
                    GameScreen.currentMenu = GameScreen.mainMenu;
                    GameScreen.currentMenu.reset();
                    leaveGame();
                    currentScene = menuScene;
                    GameScreen.resetScroll();
                    inScreen = false;
                    inMenuScreen = false;
                    return;
                }
                if ((currentScene == GameScreen.startScreen || currentScene == dialogItem) && k == 305) {
                    currentScene = menuScene;
                    return;
                }
            }
            // Confirming on the settings screen clears the record tables and moves the record
            // flag; then both confirm and 305 go back to pauseScene, and other keys are ignored
            // there.
            if (currentScene == GameScreen.settingsScreen) {
                if (k != 304 && k != 299) {
                    if (k != 305) {
                        return;
                    }
                } else {
                    GameScreen.clearScores();
                    landingBonus = computeLandingBonus();
                    GameScreen.resetScroll();
                }
                currentScene = pauseScene;
                return;
            }

            if (currentScene instanceof ScrollPanel) {
                currentScene.handleKey(k);
                return;
            }
            // 305 closes the overlay from any menu other than pauseScene and helpScene and sets
            // runState 2 so a paused run continues; from those two it goes up to menuScene.
            if (k == 305) {
                if (currentScene != pauseScene && currentScene != helpScene) {
                    inGame = false;
                    runState = 2;
                    return;
                }
                currentScene = menuScene;
                return;
            }
            if (k != 299 && k != 304) {
                currentScene.handleKey(k);
            } else {
                // The resume item closes the overlay the same way.
                if ((mi = currentScene.currentItem()) == menuItem) {
                    inGame = false;
                    runState = 2;
                } else if (mi == GameScreen.optionsItem)
                {
                    currentScene = pauseScene;
                    currentScene.select(0);
                } else if (mi == GameScreen.helpItem)
                {
                    currentScene = helpScene;
                    currentScene.select(0);
                } else if (mi == dialogMenuItem)
                {
                    resetTransition();
                    currentScene = dialogItem;
                } else if (mi == GameScreen.exitItem)
                {
                    currentScene = GameScreen.startScreen;
                } else if (mi instanceof SoundItem)
                {
                    ((SoundItem) mi).toggle();
                } else if (mi == GameScreen.settingsItem)
                {
                    currentScene = GameScreen.settingsScreen;
                    currentScene.reset();
                } else if (mi == GameScreen.helpPage1Item)
                {
                    currentScene = GameScreen.helpScreen1;
                    currentScene.select(0);
                    currentScene.reset();
                    GameScreen.animating = true;
                } else if (mi == GameScreen.helpPage2Item)
                {
                    currentScene = GameScreen.helpScreen2;
                    currentScene.select(0);
                    currentScene.reset();
                    GameScreen.animating = true;
                } else
                {
                    if (mi != GameScreen.helpPage3Item) {
                        currentScene.handleKey(k);
                        return;
                    }
                    currentScene = GameScreen.helpScreen3;
                    currentScene.select(0);
                    currentScene.reset();
                    GameScreen.animating = true;
                }
            }
            return;
        }
        // 305 on the final results of a single competition returns to the main menu; during the
        // countdown it opens the overlay, and runState 0 halts the run physics meanwhile.
        if (k == 305) {
            if (inScreen && screenMode == 11) {
                super.app.showScreen(super.app.menuScreen);
                GameScreen.showingSplash = true;
                GameScreen.splashFrame = 0;
                GameScreen.currentMenu = GameScreen.mainMenu;
                GameScreen.currentMenu.reset();
                GameScreen.resetScroll();
                leaveGame();
                return;
            }
            if (showMenu) {
                GameScreen.resetScroll();
                inGame = true;
                currentScene = menuScene;
                currentScene.select(0);
                runState = 0;
                return;
            }
        }
        if (inRun) {
            // No jump input after an early touch-down or an unaided flight, while stopping, or in
            // the first 70 pixels of the inrun.
            if (jumpState == 6 || jumpState == 5 || stopTicks != 0) {
                return;
            }
            if (skierPosition < 70) {
                return;
            }
            if (k != 300 && k != 299) {
                // Steering starts only in the air and only when neither direction is held, with a
                // fresh push of 2000.
                if (inAir && !steerLeft && !steerRight) {
                    if (k == 302) {
                        steerLeft = true;
                        steerRight = false;
                        steerForce = 2000L;
                        return;
                    }
                    if (k == 303) {
                        steerRight = true;
                        steerLeft = false;
                        steerForce = 2000L;
                        return;
                    }
                }
            } else {
                // Take-off works only on the ground before any take-off; the upward speed is
                // startSpeed * 80,000, so 350 gives -28,000,000. windIndex goes to 100, the last
                // windTable row, unless the pitch check in tick lowers it.
                if (!inAir && jumpState < 0) {
                    velY = -(startSpeed * 10000L * 8L);
                    inAir = true;
                    pitchAngle = launchPitch;
                    currentPose = 4;
                    poseStage = 1;
                    frameTicks = 0;
                    windIndex = 100;
                    setCameraTarget(2);
                    jumpState++;
                    return;
                }
                // Further presses of 299 in the air raise jumpState up to 3 and request pose 5;
                // tick then replaces the flight force with a fixed one.
                if (inAir && jumpState < 3 && k == 299) {
                    jumpState++;
                    currentPose = 5;
                    return;
                }
            }
        } else {
            if (inScreen) {
                if (k == 299 || k == 304) {
                    // Confirming the final results loads the active entry's skin again when it
                    // differs, then advances.
                    if (screenMode == 11 && entryScores[activeIndex] != skinIndex) {
                        skinLayer.imageSet = null;
                        System.gc();
                        loading = true;
                        switchSkin(entryScores[activeIndex]);
                        loading = false;
                    }
                    // During countdown mode 3 confirm is ignored until hudState turns 1, 30 ticks
                    // in.
                    if (screenMode == 3 && hudState == 0) {
                        return;
                    }
                    saveEntries(false, true);
                }
            } else if (inMenuScreen && (k == 299 || k == 304)) {
                if (nextScreenMode == 3 && hudState == 0) {
                    return;
                }
                openMenuScreen(false, true);
            }
            // Scrolling works only on list modes: 10 in a single competition and 15, 16, 17 and 21
            // in a tournament; 301 sets the downward flag and 300 the upward one.
            if (screenMode != 10 && nextScreenMode != 15 && nextScreenMode != 21 && nextScreenMode != 16) {
                if (nextScreenMode != 17) {
                    return;
                }
                if (k == 301) {
                    scrollDownHeld = true;
                    return;
                }
                if (k != 300) {
                    return;
                }
            } else {
                if (k == 301) {
                    scrollDownHeld = true;
                    return;
                }
                if (k != 300) {
                    return;
                }
            }
            scrollUpHeld = true;
        }
    }

    /**
     * Releases end steering in the air and stop list scrolling; with the overlay open the release
     * goes to currentScene, except one release swallowed after ignoreRelease is set.
     */
    public final void keyReleased(int k) {
        if (inGame) {
            if (ignoreRelease) {
                ignoreRelease = false;
                return;
            }
            currentScene.onKeyReleased(k);
            return;
        }
        if (inRun && inAir) {
            if (k == 302) {
                steerLeft = false;
            } else if (k == 303) {
                steerRight = false;
            }
        }
        if (k == 300) {
            scrollUpHeld = false;
        }
        if (k == 301) {
            scrollDownHeld = false;
        }
    }

    /**
     * Draws one frame: the scroll step, then the splash or loading screen, the scene of the active
     * flow, the overlay with its soft keys and last the scroll arrows that the drawing code raised
     * in this frame.
     */
    public final void paint(Graphics g) {
        GameScreen.canScrollUp = false;
        GameScreen.canScrollDown = false;
        GameScreen.showScrollHint = false;
        // Held scroll keys accelerate: scrollSpeed starts at 7 and grows by one a frame, and the
        // offset moves scrollSpeed >> 3 rows, one row a frame at first and two from 16; it stays
        // within the list minus its visible rows, 3 for the final ranking and 4 elsewhere.
        if (scrollDownHeld) {
            scrollSpeed++;
            scrollOffset += scrollSpeed >> 3;
            if (scrollOffset >= entryCount - (nextScreenMode == 17 ? 3 : 4)) {
                scrollOffset = entryCount - (nextScreenMode == 17 ? 3 : 4);
            }
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        } else if (scrollUpHeld) {
            scrollSpeed++;
            scrollOffset -= scrollSpeed >> 3;
            if (scrollOffset <= 0) {
                scrollOffset = 0;
            }
        } else {
            scrollSpeed = 7;
        }
        if (splashing) {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            int y = 80 - (GameApp.logoImage.getHeight() >> 1);
            GameApp.drawProgress(g, splashCount, 10, 64, y);
            return;
        }
        if (loading) {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            GameApp.drawProgress(g, 0, 1, 64, 80);
            return;
        }
        if (inRun) {
            drawScene(g);
            drawTimerBar(g, false);
        } else if (inScreen) {
            drawBottomBar(g);
            // Clears the translation left by the list drawing so the overlay draws from the
            // origin.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        } else if (inMenuScreen) {
            drawTournament(g);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
        if (inGame) {
            GameScreen.drawBackground(g);
            // Slides the title image in from above, clipped to the title band.
            g.setClip(0, 1, 128, GameScreen.titleHeight);
            g.drawImage(GameScreen.resources.images[23], 64, 1 + titleOffset, Graphics.TOP | Graphics.HCENTER);
            titleOffset += 5;
            if (titleOffset > 0) {
                titleOffset = 0;
            }
            g.setClip(0, 0, 128, 160);
            // Panel height: rows of the current menu, six fixed rows for text panels, or the
            // measured height of the settings, exit and abandon panels.
            int size = layoutRows(currentScene.items.size());
            if (currentScene != GameScreen.settingsScreen && currentScene != GameScreen.startScreen
                    && currentScene != dialogItem) {
                if (currentScene instanceof ScrollPanel) {
                    size = 6 * GameScreen.itemGap + 10;
                }
            } else {
                size = layoutRows(((ScrollPanel) currentScene).measureHeight());
            }
            // The three menus draw without the white panel.
            if (currentScene != menuScene && currentScene != pauseScene && currentScene != helpScene) {
                drawScorePanel(g, size);
            }
            g.translate(0, GameScreen.menuTop);
            g.setColor(0);
            if (currentScene instanceof ScrollPanel) {
                g.translate(0, 0);
            }
            currentScene.drawItem(g, 0, 0);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, 128, 160);
            int rightKey;
            // Soft key icons: the left icon for menus and confirmation panels, the right one with
            // icon 2 for menus and 1 for confirmation panels.
            if (currentScene != GameScreen.startScreen && currentScene != GameScreen.settingsScreen
                    && currentScene != dialogItem) {
                if (!(currentScene instanceof ScrollPanel)) {
                    g.drawImage(GameScreen.resources.images[8], 0, 160, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(GameScreen.resources.images[0], (GameScreen.resources.images[8].getWidth() >> 1) - 1,
                            160, Graphics.BOTTOM | Graphics.HCENTER);
                }
                g.drawImage(GameScreen.resources.images[9], 128, 160, Graphics.BOTTOM | Graphics.RIGHT);
                rightKey = 2;
            } else {
                g.drawImage(GameScreen.resources.images[8], 0, 160, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(GameScreen.resources.images[0], (GameScreen.resources.images[8].getWidth() >> 1) - 1,
                        160, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawImage(GameScreen.resources.images[9], 128, 160, Graphics.BOTTOM | Graphics.RIGHT);
                rightKey = 1;
            }
            g.drawImage(GameScreen.resources.images[rightKey],
                    128 - (GameScreen.resources.images[9].getWidth() >> 1) + 1, 160, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            titleOffset = -GameScreen.titleHeight;
        }
        // Outside the overlay, icon 4 marks the menu key during the countdown.
        if (showMenu && !inGame) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, 128, 160);
            g.drawImage(GameScreen.resources.images[4], 128 - (GameScreen.resources.images[9].getWidth() >> 1) + 1,
                    160, Graphics.BOTTOM | Graphics.HCENTER);
        }
        g.setClip(0, 0, 128, 160);
        // These arrows use flags that the list drawers set earlier in this frame; all three flags
        // were cleared at the top.
        if (GameScreen.canScrollUp) {
            g.drawImage(GameScreen.resources.images[22], 64,
                    160 - GameScreen.resources.images[22].getHeight() - 4, Graphics.TOP | Graphics.HCENTER);
        }
        if (GameScreen.canScrollDown) {
            g.drawImage(GameScreen.resources.images[21], 64,
                    160 - GameScreen.resources.images[21].getHeight() - 4 - 1, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (GameScreen.showScrollHint) {
            g.drawImage(GameScreen.resources.images[24], 58,
                    160 - GameScreen.resources.images[21].getHeight() - 4 - 1, Graphics.VCENTER | Graphics.RIGHT);
            g.drawImage(GameScreen.resources.images[25], 71,
                    160 - GameScreen.resources.images[21].getHeight() - 4 - 1, Graphics.VCENTER | Graphics.LEFT);
        }
    }

    /**
     * Starts the ten-step splash that loads resources over ten ticks; a restore request reloads
     * the saved entries and a resume request reopens the tournament.
     */
    public final void onShow()
    {
        splashing = true;
        splashCount = 0;
        if (restoringEntries) {
            saveEntriesState(true, false);
        }
        groundHeights = null;
        if (resumePending)
        {
            openMenuScreen(true, false);
        }
    }

    /**
     * Runs one loading step per splash tick so the work is spread out: step 1 drops every image
     * set and reloads the hill, 2 loads jump data, 3 the active entry's skin and 5 the crowd.
     * Exceptions are swallowed so the splash still finishes.
     */
    private void handleTimedAction(int timer) {
        try {
            if (timer == 1)
            {
                background.imageSet = null;
                spectatorLayer.imageSet = null;
                skinLayer.imageSet = null;
                for (int i = 0; i < 6; i++)
                {
                    skinSets[i] = null;
                }
                System.gc();
                loadResources(0);
                return;
            }
            if (timer == 2)
            {
                loadJumpData();
                return;
            }
            if (timer == 3)
            {
                switchSkin(entryScores[activeIndex]);
                return;
            }
            if (timer == 4)
            {
                return;
            }
            if (timer == 5)
            {
                showSpectators(0);
                GameApp.sceneryIndex = 0;
            }
        } catch (Exception ex)
        {
        }
    }

    /**
     * Drops the large per-track arrays; the next splash rebuilds them through buildTrack.
     */
    public final void onHide() {
        groundHeights = null;
        segmentX = null;
        segmentY = null;
        slopeTypes = null;
        System.gc();
    }

    /**
     * Advances one frame: splash, wind drift, overlay, counters, and then the run physics in
     * runState 2, in the air or on the inrun. Each branch copies the current state into the prev
     * fields before stepping, and positions use 1,000,000 units per pixel.
     */
    public final void tick() {
        if (splashing) {
            // The eleventh tick ends the splash and builds the track; handleTimedAction then gets
            // 11, which matches no step.
            if (++splashCount > 10) {
                splashing = false;
                buildTrack();
                if (GameScreen.soundToggle.value == 0)
                    FoofaMidlet.playSound(1);
            }
            handleTimedAction(splashCount);
            return;
        }

        if (!inGame && !menuActive && !busy)
        {
            stepWind();
        }

        if (inGame)
        {
            currentScene.tick();
            // In the overlay only the menu and its panel opening advance; the run stays frozen.
            transitionTicks = transitionTicks > 30 && transitionTicks < 160 ? transitionTicks + panelStep : 160;
            return;
        }
        // animTimer reloads with a random count of at least animRange + 10.
        if (animTimer-- < 1) {
            animTimer = Math.max(animRange + 10, Math.abs(r.nextInt()) % (2 * animRange));
        }

        // Outside the overlay the panel counter advances; reaching exactly 30 advances whichever
        // flow is active.
        if (transitionTicks > 0 && transitionTicks < 30)
        {
            transitionTicks++;
        } else if (transitionTicks > 30 && transitionTicks < 160)
        {
            transitionTicks += 8;
        } else if (transitionTicks == 30)
        {
            if (inScreen)
            {
                saveEntries(false, true);
            } else if (inMenuScreen)
            {
                openMenuScreen(false, true);
            }
        }
        // Countdown: pauseTicks counts up, and at 200 the flow moves to the run and the counter
        // returns to 0.
        if (pauseTicks > 0 && pauseTicks != 200)
        {
            pauseTicks++;
        } else if (pauseTicks == 200)
        {
            if (inScreen)
            {
                saveEntries(false, true);
            } else if (inMenuScreen)
            {
                openMenuScreen(false, true);
            }
            pauseTicks = 0;
        } else if (pauseTicks >= 1000)
        {
            pauseTicks = 201;
        }

        if (inRun)
        {
            try {
                if (runState == 2)
                {
                    // The camera eases toward its anchor on every physics tick.
                    moveCamera();

                    if (inAir) {
                        // Steering turns the pitch by steerForce in thousandths of a degree and
                        // grows the force by steerDecay / 10 each tick: with 15 the push runs
                        // 2000, 3000, 4500, 6750 and then the cap of steerMax * 1000.
                        if (steerLeft && stopTicks == 0) {
                            pitchAngle -= steerForce / 1000L;
                            steerForce = steerDecay * steerForce / 10L;
                        } else if (steerRight && stopTicks == 0) {
                            pitchAngle += steerForce / 1000L;
                            steerForce = steerDecay * steerForce / 10L;
                        }
                        if (pitchAngle < -50) {
                            pitchAngle = -50;
                        }
                        if (pitchAngle > -10) {
                            pitchAngle = -10;
                        }
                        if (steerForce > steerMax * 1000L) {
                            steerForce = steerMax * 1000L;
                        }
                    }

                    if (inAir) {
                        // During the first ten flight ticks, getting within 5 degrees of
                        // targetPitch stores the tick as the windTable row, so earlier is better,
                        // and ends the check by adding 10; after that slopeIndex keeps the largest
                        // pitch error seen.
                        if (jumpState == 0) {
                            if (frameTicks <= 10) {
                                if (Math.abs(pitchAngle - targetPitch) < 5) {
                                    windIndex = frameTicks;
                                    frameTicks += 10;
                                }
                                slopeIndex = 0;
                            } else if (Math.abs(pitchAngle - targetPitch) > slopeIndex) {
                                slopeIndex = Math.abs(pitchAngle - targetPitch);
                            }
                        }

                        frameTicks++;

                        windAngle %= 360;

                        // Folds the angle to 0..180; both branches give windDirection times the
                        // cosine in millionths, so 300 at angle 0 is 300,000,000 and at 120 it is
                        // -150,000,000.
                        int angle = Math.abs(windAngle > 180 ? windAngle - 360 : (windAngle < -180 ? (windAngle + 360) : windAngle));
                        if (angle <= 90)
                        {
                            windSpeed = windDirection * sinTable[90 - angle];
                        } else
                        {
                            windSpeed = windDirection * (-sinTable[angle - 90]);
                        }

                        // pitchRate is 200 per degree: -50 gives -10,000 and -10 gives -2,000.
                        pitchRate = -10000 * pitchAngle / -50;
                        targetPitch = baseSpeed - (int) (windSpeed / 60000000L);
                        windSpeed /= 1000000L;

                        // Wind force: above 250 it is -10,000 plus 5,000 per full 50 over, so 300
                        // gives -5,000; up to 250 it scales toward -10,000, so 100 gives -4,000;
                        // negative wind pushes the other way, 150 giving 4,000.
                        if (windSpeed > 0L) {
                            if (windSpeed > 250L) {
                                windPush = -10000L + 5000L * ((windSpeed - 250L) / 50L);
                            } else {
                                windPush = windSpeed * -10000L / 250L;
                            }
                        } else {
                            windSpeed = Math.abs(windSpeed);
                            windPush = windSpeed * 8000L / 300L;
                        }

                        // Random wobble of 0 or 1 degree, then 2 degrees subtracted above -50 and
                        // added below -10, which cancel for any pitch between the limits.
                        pitchAngle -= Math.abs(r.nextInt() % 2);
                        if (pitchAngle > -50) {
                            pitchAngle -= 2;
                        }
                        if (pitchAngle < -10) {
                            pitchAngle += 2;
                        }

                        // The squared pitch error feeds the vertical force: an error of 10 with
                        // gravityScale 250 adds 25,000.
                        pitchError = targetPitch - pitchAngle;
                        speedForce = windPush + Math.abs(pitchError * pitchError) * gravityScale;
                        if (speedForce > 0L && pitchAngle > 0) {
                            speedForce <<= 6;
                        }

                        // Extra presses replace the force with a fixed one, 500,000 once take-off
                        // has set poseStage and 2,000,000 before that or after an early touch-down
                        // or unaided flight; each such tick also counts toward jumpCount.
                        if (jumpState > 0) {
                            speedForce = poseStage != 0 && jumpState != 5 && jumpState != 6 ? 500000L : 2000000L;
                            jumpCount = jumpCount < 0 ? 1 : jumpCount + 1;
                        }

                        // The first three flight ticks cap a positive force at 40,000.
                        if (frameTicks < 4 && speedForce > 40000L) {
                            speedForce = 40000L;
                        }

                        prevSpeed = speedSum;
                        prevPosX = posX;
                        prevPosY = posY;
                        prevPos = skierPosition;
                        prevVelX = velX;
                        prevVelY = velY;

                        // The gravity term per tick is 10,000,000 * mass / stepDivisor / drag, so
                        // 5, 5 and 10 give 1,000,000, one pixel; the position then moves by
                        // velocity / stepDivisor.
                        velX = prevVelX + pitchRate * accelFactor;
                        velY = 1000000 * mass / stepDivisor / drag * 10L + prevVelY + speedForce * accelFactor;
                        stepX = velX / stepDivisor;
                        stepY = velY / stepDivisor;

                        posX = prevPosX + stepX;
                        posY = prevPosY + stepY;

                        skierPosition = (int) posX / 1000000;
                        skierHeight = (int) posY / 1000000;

                        pathX[pathCounter] = skierPosition;
                        pathY[pathCounter] = skierHeight;
                        pathCounter++;

                        // Flying off either end of the track stops the physics.
                        if (skierPosition > trackLength - 5)
                        {
                            runState = 0;
                            skierPosition = trackLength - 5;
                            return;
                        }

                        if (skierPosition + startOffset < 0)
                        {
                            runState = 0;
                            skierPosition = 0;
                            System.out.println("< 0 !!!");
                            return;
                        }

                        // Landing needs the ground reached and the take-off frames over (poseStage
                        // below 0 or at least 6), or an unaided flight; touching at or before
                        // hillPoint marks jumpState 5 and scores 0.
                        if (skierHeight >= groundHeights[skierPosition] && (poseStage < 0 || poseStage >= 6 || jumpState == 6)) {
                            if (skierPosition <= hillPoint)
                            {
                                jumpState = 5;
                                stopTicks = 0;
                            }
                            if (jumpState != 5)
                            {
                                setCameraTarget(3);
                            }
                            inAir = false;
                            // A counted flight lands in pose 6; an early touch-down, an unaided
                            // flight or a flight with jumpCount of 1 or less falls into pose 8.
                            currentPose = jumpState != 6 && jumpState != 5 && jumpCount > 1 ? 6 : 8;
                            if (skierPosition > hillPoint && jumpState != 6) {
                                computeLanding();
                            } else {
                                jumpDistance = 0;
                            }

                            // Snaps the jumper to the ground so the inrun code continues from the
                            // surface.
                            skierHeight = groundHeights[skierPosition];
                            posY = skierHeight * 1000000;
                            FoofaMidlet.vibrate();
                        }
                        lastPosX = skierPosition;
                        lastPosY = skierHeight;
                        lastPosXValue = posX;
                    } else {
                        if (updateWind() == 1)
                            return;

                        prevSpeed = speedSum;
                        prevPosX = posX;
                        prevPosY = posY;
                        prevPos = skierPosition;
                        prevVelX = velX;
                        prevVelY = velY;

                        // On the ground the speed along the slope grows by mass * sin(slope) and
                        // is reduced by (lift + glideBonus) * cos(slope) while moving forward,
                        // both divided by gravity. At 30 degrees with mass 5, lift 1 and gravity 5
                        // that adds (2,500,000 - 866,025) / 5 = 326,795 per tick.
                        long v1 = sinTable[slopeTypes[prevPos]];
                        long v2 = sinTable[90 - slopeTypes[prevPos]];

                        speedSum = (prevVelX > 0L ? mass * v1 - (lift + glideBonus) * v2 : mass * v1 + (lift + glideBonus) * v2) / gravity + prevSpeed;
                        // travel is split into x and y by cosine and sine in thousandths, which
                        // keeps 1,000,000 units per pixel.
                        travel = speedSum / gravity;

                        stepX = travel / 1000L * (v2 / 1000L);
                        stepY = travel / 1000L * (v1 / 1000L);

                        posX = prevPosX + stepX;
                        posY = prevPosY + stepY;

                        skierPosition = (int) posX / 1000000;
                        skierHeight = (int) posY / 1000000;

                        velX = stepX * gravity;
                        velY = stepY * gravity;
                        // Running past the end finishes the jump and parks the jumper 5 pixels
                        // before it.
                        if (skierPosition >= trackLength)
                        {
                            skierPosition = trackLength - 5;
                            finishJump();
                            skierHeight = groundHeights[skierPosition];
                            return;
                        }

                        if (skierPosition < 0)
                        {
                            runState = 0;
                            skierPosition = 100;
                            return;
                        }

                        if (skierHeight < -100)
                        {
                            runState = 0;
                            skierHeight = 0;
                            return;
                        }

                        // More than 5 pixels of air below the jumper before take-off or after an
                        // early touch-down turns the run into an unaided flight (jumpState 6);
                        // otherwise the jumper stays on the surface.
                        if ((groundHeights[skierPosition] - skierHeight) > 5 && (jumpState < 0 || jumpState == 5)) {
                            if (jumpState < 0)
                            {
                                setCameraTarget(2);
                            }
                            inAir = true;
                            jumpState = 6;
                        } else {
                            skierHeight = groundHeights[skierPosition];
                            posY = skierHeight * 1000000;
                        }

                        // Speed at or below zero means the jumper has stopped, which ends the
                        // jump.
                        if (speedSum <= 0L) {
                            finishJump();
                        }
                    }
                    updateJumpPoseSprite();
                }
                return;
            } catch (Exception ex)
            {
                return;
            }
        }
        if (jumpState > 0)
        {
            moveCamera();
        }
        tickCounter++;
        if (tickCounter > 1000) {
            tickCounter = 0;
        }
    }

    /**
     * Measures the jump. The touch-down x is interpolated between the last airborne sample and the
     * current one: with heights above ground d0 = lastPosY - ground(lastPosX), which is negative,
     * and d1 = skierHeight - ground(skierPosition), the step is cut at d0 / (d0 - d1) of its
     * length. Each pixel past hillPoint is worth 2 tenths, plus a random k of +1 (30%), 0 (40%) or
     * -1 (30%).
     */
    private void computeLanding() {
        if (skierPosition <= hillPoint) {
            jumpDistance = 0;
            return;
        }
        int cut = Math.abs(r.nextInt() % 100);
        int k = cut < 30 ? 1 : (cut < 70 ? 0 : -1);
        // k becomes 0 when the pixel count past hillPoint is a multiple of 5, since twice that
        // count is then a multiple of 10.
        if (2 * (skierPosition - hillPoint) % 10 == 0) {
            k = 0;
        }
        // interpolate the touch-down point between the last two positions
        long offset = (lastPosY - groundHeights[lastPosX]) * (lastPosXValue - posX)
                / (groundHeights[lastPosX] - groundHeights[skierPosition] - lastPosY + skierHeight);
        long landX = offset + lastPosXValue;
        // Rounds to the nearest pixel, a remainder of 500,000 or more rounding up; 473.6 pixels
        // past hillPoint become 474 and give 948 + k, drawn as 94,8 when k is 0.
        int landMeters = (int) (landX % 1000000L >= 500000L ? landX / 1000000L + 1L : landX / 1000000L);
        jumpDistance = ((landMeters - hillPoint) << 1) + k;
    }

    /**
     * After the take-off presses, in the outrun or in the fall, steps the five points and counts
     * jumpTicks. It also sets glideBonus, the extra braking of the inrun formula: on flat ground
     * 110 when velX is above 110 whole units and 50 otherwise, on a slope 60 while falling and 0
     * otherwise; it returns 0.
     */
    private int updateWind() {
        if (jumpState > 0 || poseState == 7 || poseState == 8) {
            for (int i = 0; i < 5; i++)
            {
                if (windState[i] == -1) {
                    windTargetX[i] = skierPosition + Math.abs(r.nextInt() % 20);
                    windTargetY[i] = skierHeight + Math.abs(r.nextInt() % 20);
                } else if (windState[i] >= 3 && slopeTypes[skierPosition] != 0) {
                    windState[i] = -2;
                } else if (windState[i] >= 3) {
                    windState[i] = 3;
                }
                windState[i]++;
            }
            jumpTicks++;
            glideBonus = slopeTypes[skierPosition] == 0 ? (velX / 1000000L > 110L ? 110 : 50) : (poseState == 8 ? 60 : 0);
        }
        return 0;
    }

    /**
     * Picks poseFrame from the jump phase, the take-off stage and the pitch, and flips the sign of
     * poseStep unless a branch returns early.
     */
    private void updateJumpPoseSprite() {
        if (skierPosition < 0)
            return;
        if (inAir)
        {
            // Ground gaps under 40 pixels give hint 2, under 70 give 1, and anything higher gives
            // 0.
            landingHint = groundHeights[skierPosition] - skierHeight < 40 ?
                    2 : groundHeights[skierPosition] - skierHeight < 70 ?
                    1 : 0;
        }
        // While stopTicks is set in the air, the frame is left as it was.
        if (!inAir || stopTicks == 0) {
            if (!inAir) {
                // Before take-off the frame cycles 8..15; after 14 idle ticks it alternates 19 and
                // 20.
                if (jumpState == -1)
                {
                    poseFrame++;
                    if (poseFrame == 16)
                    {
                        poseFrame = 8;
                    }
                    if (idleTicks > 14)
                    {
                        poseFrame = idleTicks % 2 + 19;
                        poseStep = -Math.abs(poseStep);
                        return;
                    }
                } else if (jumpState != 0 && jumpState != 5 && jumpState != 4)
                {
                    // Ground phases 1 and 6 alternate frames 16 and 17 every three jumpTicks.
                    if (jumpState == 1 || jumpState == 6)
                    {
                        poseStep = -Math.abs(poseStep);
                        poseFrame = 16 + jumpTicks / 3 % 2;
                        return;
                    }
                } else
                {
                    // Phases 0, 4 and 5 cycle 8..15, then alternate 19 and 20 after 3 jumpTicks
                    // and hold 18 after 20.
                    poseFrame++;
                    if (poseFrame >= 16)
                    {
                        poseFrame = 8;
                    }
                    if (jumpTicks > 3)
                    {
                        poseFrame = jumpTicks % 2 + 19;
                        poseStep = -Math.abs(poseStep);
                        if (jumpTicks > 20)
                            poseFrame = 18;
                        return;
                    }
                }
            } else if (poseStage > 0 && poseStage < 6)
            {
                if (poseStage == 1)
                    poseFrame = 5;
                else
                {
                    if (poseStage < 4)
                    {
                        poseFrame = 21;
                        poseStep = -Math.abs(poseStep);
                        poseStage++;
                        return;
                    }
                    if (poseStage == 4)
                        poseFrame = 6;
                    else if (poseStage == 5)
                        poseFrame = 7;
                }
                poseStage++;
            } else
            {
                // In flight the frame follows the pitch in 45-degree sectors: within 22 of level
                // gives 8, positive pitch 9..11, negative 15..13, and beyond 156 either way 12; so
                // -30 gives 15 and -15 gives 8.
                if (jumpState == 6)
                {
                    poseFrame = 12;
                } else if (pitchAngle > -22 && pitchAngle < 22)
                {
                    poseFrame = 8;
                } else if (pitchAngle <= 156 && pitchAngle >= -156)
                {
                    if (pitchAngle > 0)
                    {
                        if (pitchAngle < 67)
                            poseFrame = 9;
                        else if (pitchAngle < 112)
                            poseFrame = 10;
                        else if (pitchAngle < 157)
                            poseFrame = 11;
                    } else if (pitchAngle < 0)
                    {
                        if (pitchAngle > -67)
                            poseFrame = 15;
                        else if (pitchAngle > -112)
                            poseFrame = 14;
                        else if (pitchAngle > -157)
                            poseFrame = 13;
                    }
                } else
                {
                    poseFrame = 12;
                }
            }
        }
        // Alternates the sign of poseStep and sets its size to poseFrame + 1: frame 8 after a
        // positive step gives -9.
        int step = poseStep > 0 ? -1 : 1;
        poseStep = (poseFrame + 1) * step;
    }

    /**
     * Draws the hill around the jumper, who stays at cameraX, cameraY while the world shifts by
     * his track position. Layers go sky, terrain, hill scenery, record flag, crowd objects,
     * landing hint, jumper, the front scenery layer before take-off, and the HUD.
     */
    private void drawScene(Graphics g) {
        // minX and maxX bound the debug ground line to the visible track plus a margin.
        int minX = skierPosition - cameraX - 83;
        int maxX = skierPosition + 128 - cameraX + 31 < trackLength - 20 ?
                skierPosition + 128 - cameraX + 31 : trackLength - 20;

        g.setClip(0, 0, 128, 160);
        g.setColor(156, 231, 255);
        g.fillRect(0, 0, 128, 104);
        g.setColor(93, 181, 209);
        g.fillRect(0, 104, 128, 56);
        drawTerrain(g, groundHeights);

        if (background != null)
            background.paint(stageIndex, 0, -skierPosition + cameraX, -skierHeight + cameraY, 2, g);

        // record marker flag
        if (landingBonus > hillPoint && landingBonus - skierPosition + cameraX >= 0
                && landingBonus - skierPosition + cameraX <= 128)
        {
            // The flag at landingBonus is drawn only past hillPoint while its x is on screen, and
            // its frame advances on each paint.
            backgroundFrame = background.frameAt(background.count() - 1, ++backgroundFrame, 0);
            background.paint(background.count() - 1, backgroundFrame, landingBonus - skierPosition + cameraX + 10,
                    groundHeights[landingBonus] - skierHeight + cameraY - 18, 2, g);
        }
        drawScoreBoards(g);

        for (int i = minX; i < maxX; i++)
        {
            if (GameApp.debugDraw)
            {
                g.setColor(0, 0, 0);
                if (i > 0)
                    g.drawLine(-skierPosition + cameraX + i,
                            -skierHeight + cameraY + groundHeights[i],
                            -skierPosition + cameraX + i + 2,
                            -skierHeight + cameraY + groundHeights[i] + 2);
            }
        }

        // Landing hint, one of three images chosen by landingHint, sits 15 pixels ahead on the
        // ground once the jumper has passed hillPoint.
        if (inAir && skierPosition + startOffset > hillPoint) {
            g.drawImage(hudImages.images[26 + landingHint],
                    cameraX + 15,
                    -skierHeight + groundHeights[skierPosition + 15] + cameraY,
                    Graphics.VCENTER | Graphics.HCENTER);
        }

        // In the overlay the pose logic stops and animFrame is stepped and then stepped back, so
        // the jumper holds still; only the fall pose re-reads its held frame.
        if (!inGame) {
            updateJumperPose();
        } else if (poseState == 8)
        {
            animFrame = skinLayer.frameAt(66, 100, 1);
        }

        if (skinLayer != null) {
            skinLayer.paint(animBase, animFrame++, cameraX, cameraY, 0, g);
        }

        if (inGame)
        {
            animFrame--;
        }

        if (poseStage == 0 && background != null)
        {
            background.paint(stageIndex, 1, -skierPosition + cameraX, -skierHeight + cameraY, 2, g);
        }

        drawJumpHud(g);

        // Debug trail of the last 25 flight samples; indices before the first sample throw and are
        // skipped.
        if (GameApp.debugDraw)
        {
            for (int i = 1; i <= 25; i++)
            {
                try {
                    g.drawImage(hudImages.images[13], pathX[pathCounter - i] - skierPosition + cameraX,
                            pathY[pathCounter - i] - skierHeight + cameraY, Graphics.VCENTER | Graphics.HCENTER);
                } catch (ArrayIndexOutOfBoundsException ex)
                {
                }
            }
        }
    }

    /**
     * Builds the stage's hill: random wind, shuffled judge images, physics constants and segment
     * points from the binary resources, slopeFactor from the hill size, then groundHeights and
     * slopeTypes for every x along straight lines between segment points. An exception inside the
     * try leaves the arrays as far as they were filled.
     */
    private void buildTrack() {
        windDirection = Math.abs(r.nextInt() % 300);
        windAngle = Math.abs(r.nextInt() % 360);

        randomizeSkins();

        loadTrackParams();
        loadTrackSegments();

        // Smaller hills give more points per tenth: 600 gives 24, 900 gives 20 and 2100 gives 12.
        jumpPower = stageSizes[stageIndex];
        if (jumpPower < 250)
        {
            slopeFactor = 48;
        } else if (jumpPower < 290)
        {
            slopeFactor = 44;
        } else if (jumpPower < 340)
        {
            slopeFactor = 40;
        } else if (jumpPower < 390)
        {
            slopeFactor = 36;
        } else if (jumpPower < 490)
        {
            slopeFactor = 32;
        } else if (jumpPower < 590)
        {
            slopeFactor = 28;
        } else if (jumpPower < 690)
        {
            slopeFactor = 24;
        } else if (jumpPower < 790)
        {
            slopeFactor = 22;
        } else if (jumpPower < 990)
        {
            slopeFactor = 20;
        } else if (jumpPower < 1700)
        {
            slopeFactor = 18;
        } else
        {
            slopeFactor = 12;
        }

        try {
            trackLength = segmentX[segmentCount - 1] - segmentX[0];
            groundHeights = null;
            groundHeights = new int[trackLength];
            pathX = new int[trackLength];
            pathY = new int[trackLength];
            slopeTypes = null;
            slopeTypes = new int[trackLength];

            short idx = 1;
            // Slopes are kept in thousandths: points (0,0) and (100,50) give 500, so x = 40 lies
            // at 0 + 500 * 40 / 1000 = 20.
            int slope = segmentY[1] * 1000 / segmentX[1];
            groundHeights[0] = 0;
            // linear interpolation between the segment points
            for (int i = 0; i < trackLength; i++)
            {
                // At a segment point the exact y is stored and the next segment's slope taken; idx
                // then names the segment the following x falls in.
                if (i == segmentX[idx])
                {
                    groundHeights[i] = segmentY[idx];
                    if (++idx < segmentCount) {
                        slope = (segmentY[idx] - segmentY[idx - 1]) * 1000 /
                                (segmentX[idx] - segmentX[idx - 1]);
                    }
                } else
                {
                    groundHeights[i] = segmentY[idx - 1] + slope * (i - segmentX[idx - 1]) / 1000;
                }
                // Each x takes the slope value of its segment's end point; index 0 copies index 1
                // below.
                slopeTypes[i] = segmentSlope[idx];
            }

            // The preview and the run share this array.
            trackPoints = groundHeights;
            slopeTypes[0] = slopeTypes[1];

            landingBonus = computeLandingBonus();
        } catch (Exception ex) {
        }
    }

    /**
     * Reads /track.bin: an int count, that many int block lengths, then one block per stage.
     * Earlier stages' blocks are skipped by their lengths, then the stage block gives a short n, n
     * + 1 triples of x, y and slope shorts, and the hillPoint and landingPoint shorts. Errors are
     * caught and only print a message.
     */
    private void loadTrackSegments() {
        try {
            InputStream fos = getClass().getResourceAsStream("/track.bin");
            DataInputStream dis = new DataInputStream(fos);
            int[] offsets = new int[dis.readInt()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = dis.readInt();
            }
            for (int i = 0; i < stageIndex; i++) {
                dis.skip(offsets[i]);
            }
            segmentCount = dis.readShort() + 1;
            segmentX = new int[segmentCount];
            segmentY = new int[segmentCount];
            segmentSlope = new int[segmentCount];
            for (int i = 0; i < segmentCount; i++) {
                segmentX[i] = dis.readShort();
                segmentY[i] = dis.readShort();
                segmentSlope[i] = dis.readShort();
            }
            // Point 0 takes the slope of point 1.
            segmentSlope[0] = segmentSlope[1];
            hillPoint = dis.readShort();
            landingPoint = dis.readShort();

            dis.close();
        } catch (Exception it) {
            System.out.println("LoadSkiJumpFromBinaryFile error");
        }
    }

    /**
     * Reads /physics.bin with the same per-stage block lengths, then a fixed sequence of shorts in
     * this order. startSpeed, steerDecay and steerMax are set to 350, 15 and 10 right after their
     * reads, two values are read and dropped, and noiseRange is the stored value times 10.
     */
    private void loadTrackParams() {
        try {
            InputStream fos = getClass().getResourceAsStream("/physics.bin");
            DataInputStream dis = new DataInputStream(fos);
            int[] offsets = new int[dis.readInt()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = dis.readInt();
            }
            for (int i = 0; i < stageIndex; i++) {
                dis.skip(offsets[i]);
            }
            mass = dis.readShort();
            drag = dis.readShort();
            lift = dis.readShort();
            gravity = dis.readShort();
            stepDivisor = dis.readShort();
            startSpeed = dis.readShort();
            startSpeed = 350L;
            steerDecay = dis.readShort();
            steerDecay = 15L;
            dis.readShort();
            steerMax = dis.readShort();
            steerMax = 10L;
            steerRate = dis.readShort();
            animRange = dis.readShort();
            accelFactor = dis.readShort();
            dis.readShort();
            noiseRange = dis.readShort() * 10;

            dis.close();
        } catch (Exception it) {
        }
    }

    /**
     * Splits two lists of pairs into four 11-entry arrays: from pairsA the first of each pair goes
     * to jumpDataA and the second to jumpDataD, from pairsB to jumpDataC and jumpDataB.
     */
    private void loadJumpData() {
        int[] pairsA = {};
        int[] pairsB = {};

        jumpDataA = null;
        jumpDataA = new int[11];
        jumpDataC = null;
        jumpDataC = new int[11];
        jumpDataD = null;
        jumpDataD = new int[11];
        jumpDataB = null;
        jumpDataB = new int[11];
        for (int i = 0; i < 11; i++)
        {
            jumpDataA[i] = pairsA[2 * i];
            jumpDataD[i] = pairsA[2 * i + 1];
            jumpDataC[i] = pairsB[2 * i];
            jumpDataB[i] = pairsB[2 * i + 1];
        }
    }

    /**
     * Turns percentages into pixels of the 128 by 160 screen: 35% of 128 is 44 and 25% of 160 is
     * 40.
     */
    private void scaleScenePoints() {
        for (int i = 0; i < 5; i++)
        {
            sceneTargetX[i] = 128 * sceneX[i] / 100;
            sceneTargetY[i] = 160 * sceneY[i] / 100;
        }
    }

    /**
     * Puts the camera on anchor 0 at once and stops any move.
     */
    private void resetCamera() {
        cameraX = sceneTargetX[0];
        cameraY = sceneTargetY[0];
        trackIndex = 0;
        cameraMoving = false;
    }

    /**
     * Starts a move to anchor target at 3 pixels a tick per axis; the direction comes from the
     * previous anchor rather than the camera's current place, and an equal coordinate gives -3.
     */
    private void setCameraTarget(int target) {
        cameraMoving = true;
        cameraStepX = 3 * (sceneTargetX[target] - sceneTargetX[trackIndex] > 0 ? 1 : -1);
        cameraStepY = 3 * (sceneTargetY[target] - sceneTargetY[trackIndex] > 0 ? 1 : -1);
        trackIndex = target;
    }

    /**
     * Steps each axis that has not reached its anchor; with 3-pixel steps a move can stop up to 2
     * pixels past it, so from 64 toward 56 the camera goes 61, 58, 55 and stops.
     */
    private void moveCamera() {
        if (cameraMoving)
        {
            cameraMoving = false;
            if (cameraStepX > 0 ? cameraX < sceneTargetX[trackIndex] : cameraX > sceneTargetX[trackIndex])
            {
                cameraX += cameraStepX;
                cameraMoving = true;
            }
            if (cameraStepY > 0 ? cameraY < sceneTargetY[trackIndex] : cameraY > sceneTargetY[trackIndex])
            {
                cameraY += cameraStepY;
                cameraMoving = true;
            }
        }
    }

    /**
     * Draws the single competition by screenMode: 1 intro, 3 countdown, 5 judging, 6 result, 10
     * standings, 11 final results, 19 new record and 20 unlock; mode 4 is drawn by paint through
     * inRun.
     */
    private void drawBottomBar(Graphics g) {
        if (screenMode == 1)
        {
            drawScene(g);
            drawIntroPanel(0, g);
            return;
        }
        if (screenMode == 3)
        {
            drawScene(g);
            drawTimerBar(g, true);
            return;
        }
        if (screenMode == 5)
        {
            g.setClip(0, 0, 128, 160);
            drawScene(g);
            drawHudEntries(g);
            if (GameApp.debugOverlay)
            {
                g.setClip(0, 0, 128, 160);
                g.setColor(0xff00);
                g.drawString("" + jumpCount, 2, 10, 0);
            }
        } else if (screenMode == 6)
        {
            drawScene(g);
            drawHudEntries(g);
            drawJumpInfo(g);
        } else if (screenMode == 10)
        {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            drawEntryList(0, g);
        } else if (screenMode == 11)
        {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            paintResults(g);
        } else if (screenMode == 19)
        {
            drawScene(g);
            drawHudEntries(g);
            drawEndMenu(g);
        } else if (screenMode == 20)
        {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            drawUnlock(g);
        }
    }

    /**
     * Final panel of a single competition: a one-row message centred on screen plus both soft key
     * icons.
     */
    private void paintResults(Graphics g) {
        g.setClip(0, 0, 128, 160);
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);

        int size = layoutRows(1);
        GameScreen.menuTop = 80 - (size >> 1);
        drawScorePanel(g, size);

        g.translate(0, GameScreen.menuTop);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawMessage(122, 0, 64, 0, g, Graphics.HCENTER);
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        g.setClip(0, 0, 128, 160);
        g.drawImage(GameScreen.resources.images[8], 0, 160, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(GameScreen.resources.images[0], (GameScreen.resources.images[8].getWidth() >> 1) - 1, 160,
                Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(GameScreen.resources.images[9], 128, 160, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(GameScreen.resources.images[1], 128 - (GameScreen.resources.images[9].getWidth() >> 1) + 1, 160,
                Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Draws the countdown bar. With showTimerBar it stays in place and shows the seconds left as
     * (200 - pauseTicks) / 10 + 1, so tick 1 shows 20, tick 191 shows 01 and tick 200 shows 00;
     * without it the bar slides down 2 pixels a frame with its last text until it has left the
     * screen.
     */
    private void drawTimerBar(Graphics g, boolean showTimerBar) {
        if (!showTimerBar && (nextScreenMode == 3 || screenMode == 3
                || timerOffset >= hudImages.images[25].getHeight())) {
            return;
        }

        timerOffset = showTimerBar ? 0 : timerOffset + 2;
        // hudState turns 1 after 30 countdown ticks, showing the extra image and allowing confirm.
        if (hudState == 0 && pauseTicks > 30) {
            hudState = 1;
        }
        g.drawImage(hudImages.images[25], 0, 160 + timerOffset, Graphics.BOTTOM | Graphics.LEFT);
        if (hudState == 1) {
            g.drawImage(hudImages.images[24], 26, 160 + timerOffset - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        int pet = (200 - pauseTicks) / 10 + 1;
        if (pauseTicks == 200) {
            pet = 0;
        }
        if (showTimerBar) {
            textBuffer.setLength(0);
            if (pet < 10) {
                textBuffer.append(0);
            }
            textBuffer.append(pet);
        }
        TextUtil.drawText(textBuffer, 4, 160 + timerOffset - 14, 0, -1, g, 0);
    }

    /**
     * Draws a value in tenths with a comma: 1234 becomes 123,4.
     */
    private static void drawNumber(Graphics g, int n, int x, int y, int color, int align) {
        textBuffer.setLength(0);
        textBuffer.append(n / 10);
        textBuffer.append(',');
        textBuffer.append(Math.abs(n % 10));
        TextUtil.drawText(textBuffer, x, y, 0, color, g, align);
    }

    /**
     * Shuffles the seven judge images with ten random swaps; u and v may be equal.
     */
    private void randomizeSkins() {
        for (byte i = 0; i < 10; i++)
        {
            int u = Math.abs(r.nextInt() % 7);
            int v = Math.abs(r.nextInt() % 7);

            int buf = hudSkinOrder[v];
            hudSkinOrder[v] = hudSkinOrder[u];
            hudSkinOrder[u] = buf;
        }
    }

    /**
     * Draws the three counted judge cards sliding up. In the first ticks of a mode each card gets
     * a random start 0..24 pixels below the screen, then rises 3 pixels a frame until it rests at
     * th; the result and record modes put them at rest at once.
     */
    private void drawHudEntries(Graphics g) {
        if (transitionTicks < 2) {
            hudImages.images[15].getHeight();
            hudY[0] = 160 + Math.abs(r.nextInt() % 25);
            hudY[1] = 160 + Math.abs(r.nextInt() % 25);
            hudY[2] = 160 + Math.abs(r.nextInt() % 25);
            hudY[3] = 160 + Math.abs(r.nextInt() % 25);
            hudY[4] = 160 + Math.abs(r.nextInt() % 25);
        }

        if (transitionTicks > 2) {
            int sx = hudX;

            int iw = hudImages.images[15].getWidth();
            int th = 160 - hudImages.images[15].getHeight();

            if (screenMode == 6 || nextScreenMode == 6 || screenMode == 19 || nextScreenMode == 19) {
                hudY[0] = th;
                hudY[1] = th;
                hudY[2] = th;
                hudY[3] = th;
                hudY[4] = th;
                if (transitionTicks < 27) {
                    transitionTicks = 27;
                }
            }

            for (int i = 0; i < 5; i++) {
                if (i == minIndex || i == maxIndex) {
                    continue;
                }

                if (hudY[i] != th) {
                    hudY[i] = hudY[i] - 3 < th ? th : hudY[i] - 3;
                }
                g.drawImage(hudImages.images[15], sx, hudY[i], 0);
                g.drawImage(hudImages.images[hudSkinOrder[i]], sx + 4, hudY[i] + 2, 0);

                drawNumber(g, scores[i], sx + (iw >> 1), hudY[i] + 15, -1, Graphics.HCENTER);

                if (transitionTicks > 26 && (i == minIndex || i == maxIndex)
                        && hudY[0] == th && hudY[1] == th && hudY[2] == th && hudY[3] == th && hudY[4] == th) {
                    g.setClip(sx + 1, th + 16, iw - 2, GameScreen.itemGap);
                    g.drawImage(hudBar, sx + 1, th + 16, 0);
                    g.drawImage(hudBar, sx + 1 + hudBar.getWidth(), th + 16, 0);
                    g.drawImage(hudBar, sx + 1 + (hudBar.getWidth() << 1), th + 16, 0);
                    g.drawImage(hudBar, sx + 1 + hudBar.getWidth() * 3, th + 16, 0);
                    g.drawImage(hudBar, sx + 1 + (hudBar.getWidth() << 2), th + 16, 0);
                    g.setClip(0, 0, 128, 160);
                }

                sx += iw + 2;
            }
        }
    }

    /**
     * Tells whether a row at fy lies in the part of the panel opened so far: below its top edge
     * and at least the bottom image's height plus 3 above its bottom edge, both measured from the
     * panel centre.
     */
    private static boolean isOnScreen(int fy) {
        return ((GameScreen.menuTop + (lastPanelHeight >> 1)) - panelHalf) < fy &&
                ((GameScreen.menuTop + (lastPanelHeight >> 1)) + panelHalf - 3) -
                GameScreen.resources.images[11].getHeight() >= fy;
    }

    /**
     * Draws the sky bands and the fill behind the hill. Band colours brighten every 16 pixels,
     * sceneryIndex 0 using white and the light blue set and any other value the grey set; past
     * hillPoint the fill is drawn in 20-pixel columns starting 70 pixels above the ground line.
     */
    private void drawTerrain(Graphics g, int[] groundHeights) {
        g.setClip(0, 0, 128, 160);
        if (GameApp.sceneryIndex == 0) {
            g.setColor(0xffffff);
            g.fillRect(0, 35, 128, 125);
            for (int i = 0; i <= 10; i++) {
                g.setColor(130 + i * 10, 210 + i * 3, 250);
                g.fillRect(0, i * 16, 128, 16);
            }
        } else {
            g.setColor(0x8d8d8d);
            g.fillRect(0, 35, 128, 125);
            for (int i = 0; i < 10; i++) {
                g.setColor(80 + i * 6, 120 + i * 2, 141);
                g.fillRect(0, i * 16, 128, 16);
            }
        }
        int minX = skierPosition - cameraX;
        int maxX = minX + 128;
        if (GameApp.sceneryIndex == 0) {
            g.setColor(0xffffff);
        } else {
            g.setColor(0x8d8d8d);
        }
        int last = groundHeights[groundHeights.length - 1];
        for (int i = minX; i < maxX; i += 20) {
            if (i > hillPoint) {
                g.fillRect(-skierPosition + cameraX + i,
                        -skierHeight + cameraY + (i < groundHeights.length ? groundHeights[i] : last) - 70,
                        20, 320);
            } else if (i + 20 > hillPoint) {
                g.fillRect(hillPoint - skierPosition + cameraX,
                        -skierHeight + cameraY + groundHeights[hillPoint] - 70,
                        20 + i - hillPoint, 320);
            }
        }
        // Before hillPoint the fill keeps the height of the ground at hillPoint.
        if (minX < hillPoint) {
            for (int l = 0; l < hillPoint - skierPosition + cameraX; l += 20)
            {
                g.fillRect(l,
                        -skierHeight + cameraY + groundHeights[hillPoint] - 70,
                        20 + l, 320);
            }
        }
    }

    private void drawJumpHud(Graphics g) {
        g.drawImage(hudImages.images[0], 0, 0, 0);
        int gaugeX = 128 - hudImages.images[1].getWidth() + 1;
        // The wind gauge is clipped to windDirection / 300 of its width in 64ths: 150 gives 9600 /
        // 300 = 32, half the width.
        g.setClip(gaugeX - ((windDirection << 6) / 300 * hudImages.images[3].getWidth() >> 6),
                hudImages.images[0].getHeight(),
                hudImages.images[3].getWidth(),
                hudImages.images[3].getHeight());
        g.drawImage(hudImages.images[3], gaugeX, hudImages.images[0].getHeight(), Graphics.TOP | Graphics.RIGHT);
        g.setClip(0, 0, 128, 160);
        g.drawImage(hudImages.images[2], gaugeX, hudImages.images[0].getHeight(), Graphics.TOP | Graphics.RIGHT);

        g.drawImage(hudImages.images[16], 128, hudImages.images[0].getHeight(), Graphics.TOP | Graphics.RIGHT);
        // windDirection 150 shows as 1,5.
        TextUtil.drawText("" + windDirection / 100 + "," + windDirection % 100 / 10,
                128 - hudImages.images[16].getWidth() + 18,
                hudImages.images[0].getHeight() + hudImages.images[16].getHeight() - GameScreen.itemGap - 1,
                0,
                -1,
                g, Graphics.HCENTER);
        g.drawImage(hudImages.images[1], 128, 0, Graphics.TOP | Graphics.RIGHT);

        // pitch indicator while in the air
        if (GameScreen.vibrateToggle.value == 0 && poseStage > 0 && jumpState <= 0 && currentPose != 8 && poseState != 8)
        {
            // Pitch dial: a fixed marker at 50 degrees and needles for targetPitch and the current
            // pitch on a 60-pixel circle; the pitch needle switches image when within 3 degrees of
            // the target.
            drawSprite(g, cameraX - 11, cameraY + 9, 60, 50, 12, 0);
            drawSprite(g, cameraX - 10, cameraY + 10, 60, Math.abs(targetPitch), 14, Graphics.VCENTER | Graphics.HCENTER);
            if (Math.abs(targetPitch - pitchAngle) < 3)
                drawSprite(g, cameraX - 10, cameraY + 10, 60, Math.abs(pitchAngle), 14, Graphics.VCENTER | Graphics.HCENTER);
            else
                drawSprite(g, cameraX - 10, cameraY + 10, 60, Math.abs(pitchAngle), 13, Graphics.VCENTER | Graphics.HCENTER);
        }

        // Wind arrow: the angle is mapped to 0..359, shifted by 22 and split into eight 45-degree
        // sectors of images 4..11, so 0 gives 4 and 100 gives 6.
        int windMirror = windAngle < 0 ? 360 + windAngle : windAngle;
        windMirror += 22;
        int iconOffset = windMirror < 45 ? 4 : (windMirror < 90 ? 5 : (windMirror < 135 ? 6 :
                (windMirror < 180 ? 7 : (windMirror < 225 ? 8 : (windMirror < 270 ? 9 :
                        (windMirror < 315 ? 10 : 11))))));
        g.drawImage(hudImages.images[iconOffset], 128 - (hudImages.images[1].getWidth() >> 1) - 1,
                (hudImages.images[1].getHeight() >> 1) - 1, Graphics.VCENTER | Graphics.HCENTER);
        TextUtil.drawText(entryNames[activeIndex], 64, 3, 0, -1, g, Graphics.HCENTER);

        int w = TextUtil.textWidth("000", 0, 0);
        // In a counted flight the live length is 2 tenths per pixel past hillPoint, shown in whole
        // units; otherwise the measured jump is shown.
        String text = (inAir && jumpState != 6) ? (skierPosition - hillPoint < 0 ? "" :
                ("" + 2 * (skierPosition - hillPoint) / 10))
                : ("" + jumpDistance / 10);
        TextUtil.drawText(text, w, 2, 0, -1, g, Graphics.RIGHT);
    }

    /**
     * Steps and paints every crowd object of the stage in sceneObjects, storing each new frame
     * back into the table, shifted by the camera like the terrain.
     */
    private void drawScoreBoards(Graphics g) {
        for (int i = 0; i < sceneObjects[stageIndex].length; i += 4) {
            sceneObjects[stageIndex][i + 1] = spectatorLayer.frameAt(sceneObjects[stageIndex][i],
                    ++sceneObjects[stageIndex][i + 1], 0);
            spectatorLayer.paint(sceneObjects[stageIndex][i],
                    sceneObjects[stageIndex][i + 1],
                    sceneObjects[stageIndex][i + 2] - skierPosition + cameraX,
                    sceneObjects[stageIndex][i + 3] - skierHeight + cameraY, 2, g);
        }
    }

    /**
     * Result panel rows: name, length, judge total, a rule, then judge total plus distance points;
     * each row appears only once the opening panel reaches it.
     */
    private void drawJumpInfo(Graphics g) {
        drawScorePanel(g, layoutRows(4) + 2);
        g.translate(0, GameScreen.menuTop);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawText(entryNames[activeIndex], 64, 0, 0, -1, g, Graphics.HCENTER);
        g.translate(0, GameScreen.itemGap + 2);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawText("" + jumpDistance / 10 + "," + jumpDistance % 10 + "", 64, 0, 0, -1, g, Graphics.HCENTER);
        g.translate(0, GameScreen.itemGap + 2);
        if (isOnScreen(g.getTranslateY()))
            drawNumber(g, totalScore, 64, 0, -1, Graphics.HCENTER);
        int res = totalScore + timeBonus;

        g.translate(0, GameScreen.itemGap + 2);
        if (isOnScreen(g.getTranslateY()))
        {
            g.setColor(0, 0, 0);
            g.setClip(0, 0, 128, 160);
            g.drawLine(44, 0, 84, 0);
            g.translate(0, 2);
            drawNumber(g, res, 64, 0, -1, Graphics.HCENTER);
        }
    }

    /**
     * Draws the white panel opening from its centre. A new size restarts the opening at
     * transitionTicks 31 and picks the step; panelHalf is transitionTicks - 30 until it reaches 3
     * + size / 2, when animating is cleared. Size 35 gets step 7 and, in the overlay, opens 1, 8,
     * 15, 20.
     */
    private void drawScorePanel(Graphics g, int size) {
        lastPanelHeight = size;
        // In the overlay the panel is centred between the title and the footer.
        if (inGame) {
            GameScreen.menuTop = GameScreen.titleHeight + (160 - GameScreen.titleHeight - GameScreen.footerHeight) / 2 - lastPanelHeight / 2;
        }

        if (size != lastPanelSize)
        {
            GameScreen.animating = true;
            panelStep = size <= 10 ? 2 : (size <= 20 ? 4 : (size <= 30 ? 5 : (size <= 40 ? 7 : 8)));
            lastPanelSize = size;
            transitionTicks = 31;
        }
        panelHalf = transitionTicks - 30;
        if (panelHalf >= 3 + size / 2)
        {
            panelHalf = 3 + size / 2;
            GameScreen.animating = false;
        }
        g.setClip(0, 0, 128, 160);
        int y = GameScreen.menuTop + (size >> 1);
        int w = GameScreen.resources.images[10].getWidth();
        int x = 64 - w / 2;
        int top = y - panelHalf;
        int bottom = y + panelHalf + ((size & 1) == 0 ? 0 : 1);
        g.setColor(0xffffff);
        g.fillRect(x + 1, top, w - 2, bottom - top);

        g.setColor(0x000000);
        g.drawLine(x + 1, top, x + 1, bottom);
        g.drawLine(x + w - 2, top, x + w - 2, bottom);
        g.setClip(0, y - panelHalf - GameScreen.resources.images[10].getHeight(), 128, y + panelHalf);
        g.drawImage(GameScreen.resources.images[10], 64 - w / 2,
                y - panelHalf - GameScreen.resources.images[10].getHeight(), 0);
        g.drawImage(GameScreen.resources.images[11], 64 - w / 2, y + panelHalf + ((size & 1) == 0 ? 0 : 1), 0);
        g.setClip(0, 0, 128, 160);
    }

    /**
     * Restarts the panel opening at 31; while the overlay is open, keys are dropped until
     * drawScorePanel finishes it.
     */
    private void resetTransition() {
        transitionTicks = 31;
        GameScreen.animating = true;
    }

    /**
     * Advances the single competition. open starts it: entries come from the menu, the first
     * enabled one becomes active and the results are reset. Modes chain 1 intro, 3 countdown, 4
     * run, 5 judging, 6 result (after 19 for a record), then 1 for the next entry, with 20 after a
     * new unlock and 10 standings then 11 final after the last entry; advance sets screenMode to
     * nextMode before that mode picks its successor.
     */
    public final void saveEntries(boolean open, boolean advance) {
        if (open) {
            saveEntriesState(false, false);
            stageIndex = GameScreen.selectedRow;
            entryCount = 0;
            inScreen = true;
            inMenuScreen = false;
            inGame = false;
            showMenu = false;
            inRun = false;
            screenMode = 1;
            nextMode = 3;

            boolean first = false;
            for (int i = 0; i < 50; i++) {
                if (entryEnabled[i]) {
                    entryCount++;
                    if (!first) {
                        first = true;
                        firstPlayable = i;
                    }
                }
            }

            activeIndex = firstPlayable;
            resetEntries();
        }

        // Leaving the result or unlock screen moves to the next enabled entry, swapping in its
        // skin when it differs; past the last one the list wraps and the standings, sorted by the
        // single column, follow.
        if ((screenMode == 6 && !newUnlock) || screenMode == 20) {
            boolean found = false;
            for (int i = 0; i < 50; i++) {
                if (!found && i > activeIndex && entryEnabled[i]) {
                    int prev = activeIndex;
                    activeIndex = i;
                    found = true;
                    if (entryScores[activeIndex] != entryScores[prev]) {
                        skinLayer.imageSet = null;
                        System.gc();
                        loading = true;
                        switchSkin(entryScores[activeIndex]);
                        loading = false;
                    }
                }
            }
            if (!found) {
                activeIndex = firstPlayable;
                nextMode = 10;
                sortEntries(0);
            }
        }

        if (advance) {
            screenMode = nextMode;
        }

        if (screenMode == 1) {
            menuActive = true;
            nextMode = 3;
            resetRun();
            resetTransition();
            return;
        }
        if (screenMode == 3) {
            menuActive = false;
            showMenu = true;
            nextMode = 4;
            pauseTicks = 1;
            return;
        }
        if (screenMode == 4) {
            currentPose = 2;
            startRunFromMenu();
            nextMode = 5;
            return;
        }
        if (screenMode == 5) {
            // Negative point sums are stored as 0.
            entryTimes[activeIndex][0] = timeBonus + totalScore < 0 ? 0 : timeBonus + totalScore;
            nextMode = 6;
            if (newRecord) {
                nextMode = 19;
            }
        } else if (screenMode == 6) {
            menuActive = true;
            showMenu = false;
            resetTransition();
            nextMode = 1;
            if (newUnlock) {
                nextMode = 20;
            }
        } else if (screenMode == 10) {
            resetTransition();
            scrollOffset = 0;
            nextMode = 11;
        } else if (screenMode == 11) {
            resetTransition();
            nextMode = 1;
        } else if (screenMode == 19) {
            menuActive = true;
            showMenu = false;
            resetTransition();
            nextMode = 6;
            newRecord = false;
        } else if (screenMode == 20) {
            showMenu = false;
            resetTransition();
            nextMode = 1;
            newUnlock = false;
        }
    }

    /**
     * Fills the entry arrays and marks every entry qualified. open restores the saved copies;
     * otherwise they come from the menu's tables, and multiplayer also writes fresh saved copies.
     */
    private void saveEntriesState(boolean open, boolean multiplayer) {
        entryNames = new String[50];
        entryScores = new int[50];
        entryEnabled = new boolean[50];
        entryCompleted = new boolean[50];

        for (int i = 0; i < 50; i++) {
            entryCompleted[i] = true;
        }

        if (open) {
            for (int i = 0; i < 50; i++) {
                entryNames[i] = savedNames[i];
                entryScores[i] = savedScores[i];
                entryEnabled[i] = savedEnabled[i];
            }
            return;
        }
        if (multiplayer) {
            savedNames = new String[50];
            savedScores = new int[50];
            savedEnabled = new boolean[50];
        }
        for (int i = 0; i < 50; i++) {
            entryNames[i] = GameScreen.playerNames[i];
            entryScores[i] = GameScreen.rowValues[i];
            entryEnabled[i] = GameScreen.rowChecked[i];
            if (multiplayer) {
                savedNames[i] = entryNames[i];
                savedScores[i] = entryScores[i];
                savedEnabled[i] = entryEnabled[i];
            }
        }
    }

    /**
     * Tournament standings after a stage: rank, name and points for four rows from scrollOffset in
     * playerOrder, with a marker on played entries. Tied entries after the first show no rank, so
     * points 120, 120, 90 give 1., blank, 3.
     */
    private void drawRankTable(Graphics g) {
        entryCount = 50;
        g.setClip(0, 0, 128, 160);
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
        int size = layoutRows(6);
        GameScreen.menuTop = 80 - (size >> 1);
        drawScorePanel(g, size);
        g.translate(0, GameScreen.menuTop);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawMessage(119, 0, 64, 0, g, Graphics.HCENTER);

        g.translate(0, GameScreen.itemGap + 2);
        int[] ranks = new int[50];
        ranks[0] = 1;
        for (int i = 0; i < 50; i++)
        {
            if (i != 0 && playerScores[playerOrder[i]] != playerScores[playerOrder[i - 1]])
            {
                ranks[i] = i + 1;
            } else if (i != 0)
            {
                ranks[i] = -1;
            }
        }
        GameScreen.canScrollUp = false;
        GameScreen.canScrollDown = false;
        // The loop runs 50 times but only the four rows from scrollOffset draw; the scroll flags
        // follow from the offset.
        for (int i = scrollOffset; i < 50 + scrollOffset; i++) {
            if (scrollOffset > 0) {
                GameScreen.canScrollDown = true;
            }
            if (scrollOffset + 4 < 50) {
                GameScreen.canScrollUp = true;
            }
            if (i < 4 + scrollOffset) {
                g.translate(0, GameScreen.itemGap + 2);
                String str = entryNames[playerOrder[i]];
                if (isOnScreen(g.getTranslateY()))
                {
                    int tw = GameScreen.panelWidth / 2 - 10;
                    TextUtil.drawText(ranks[i] < 0 ? "" : ranks[i] + ". ", 64 - tw + textOffsetX, 0, 0, -1, g, Graphics.RIGHT);
                    TextUtil.drawText(str, 64 - tw + textOffsetX, 0, 0, -1, g, Graphics.LEFT);
                    TextUtil.drawText("" + playerScores[playerOrder[i]], 64 + tw + 3, 0, 0, -1, g, Graphics.RIGHT);
                    if (entryEnabled[playerOrder[i]])
                    {
                        g.drawImage(hudImages.images[13], 64 + tw + 3, 3, 0);
                    }
                }
            }
        }
    }

    /**
     * Draws the tournament by nextScreenMode: like the single competition for 1, 3, 5, 6, 19 and
     * 20, plus the round lists 15 and 21, the standings 16 and the final ranking 17.
     */
    private void drawTournament(Graphics g) {
        if (nextScreenMode == 1)
        {
            drawScene(g);
            drawIntroPanel(playerIndex, g);
            return;
        }
        if (nextScreenMode == 3)
        {
            drawScene(g);
            drawTimerBar(g, true);
            return;
        }
        if (nextScreenMode == 5)
        {
            g.setClip(0, 0, 128, 160);
            drawScene(g);
            drawHudEntries(g);
            if (GameApp.debugOverlay)
            {
                g.setClip(0, 0, 128, 160);
                g.setColor(0xff00);
                g.drawString("" + jumpCount, 2, 10, 0);
            }
        } else if (nextScreenMode == 6)
        {
            drawScene(g);
            drawHudEntries(g);
            drawJumpInfo(g);
        } else if (nextScreenMode == 15 || nextScreenMode == 21)
        {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            drawEntryList(playerIndex, g);
        } else if (nextScreenMode == 16)
        {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            drawRankTable(g);
        } else if (nextScreenMode == 17)
        {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            drawScoreList(g);
        } else if (nextScreenMode == 19)
        {
            drawScene(g);
            drawHudEntries(g);
            drawEndMenu(g);
        } else if (nextScreenMode == 20)
        {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            drawUnlock(g);
        }
    }

    /**
     * Unlock panel, as tall as the message's lines.
     */
    private void drawUnlock(Graphics g) {
        int rowCount = TextUtil.messageLines(135, 110, false).length;
        int size = layoutRows(rowCount);
        GameScreen.menuTop = 80 - (size >> 1);
        drawScorePanel(g, size - 1);

        g.translate(64, GameScreen.menuTop);
        if (isOnScreen(g.getTranslateY())) {
            TextUtil.drawMessageBox(135, 55, 0, -55, 0, 110, 58, g, Graphics.HCENTER, 0);
        }
    }

    /**
     * New record panel: title, stage name two rows down, then the length.
     */
    private void drawEndMenu(Graphics g) {
        drawScorePanel(g, layoutRows(4));
        g.translate(0, GameScreen.menuTop);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawMessage(126, 0, 64, 0, g, Graphics.HCENTER);
        g.translate(0, 2 * (GameScreen.itemGap + 2));
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawMessage(34 + stageIndex, 0, 64, 0, g, Graphics.HCENTER);
        g.translate(0, GameScreen.itemGap + 2);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawText("" + jumpDistance / 10 + "," + jumpDistance % 10, 64, 0, 0, -1, g, Graphics.HCENTER);
    }

    /**
     * Final ranking: the crowd's last sprite animates inside the opening panel, followed by three
     * rows of ranked names from playerOrder, limited by entryCount.
     */
    private void drawScoreList(Graphics g) {
        g.setClip(0, 0, 128, 160);
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);

        int rowHeight = spectatorLayer.heightOf(spectatorLayer.count() - 1, 0);
        GameScreen.menuTop = 80 - (rowHeight >> 1);
        drawScorePanel(g, rowHeight);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, GameScreen.menuTop + (rowHeight >> 1) - panelHalf + 1, 128, panelHalf << 1);
        spectatorFrame = spectatorLayer.frameAt(spectatorLayer.count() - 1, ++spectatorFrame, 0);
        spectatorLayer.paint(spectatorLayer.count() - 1, spectatorFrame, spectatorX + 4, spectatorY, 0, g);

        g.setClip(0, 0, 128, 160);
        g.translate(0, GameScreen.menuTop + (rowHeight >> 1) - 5);
        int nx = 64 - GameScreen.resources.images[10].getWidth() / 2 + 10 + textOffsetX;
        if (isOnScreen(g.getTranslateY() + 2))
            TextUtil.drawMessage(120, 0, nx - textOffsetX - 5, 0, g, 0);

        g.translate(0, 5);
        int[] ranks = new int[50];
        ranks[0] = 1;
        for (int i = 0; i < 50; i++)
        {
            if (i != 0 && playerScores[playerOrder[i]] != playerScores[playerOrder[i - 1]])
            {
                ranks[i] = i + 1;
            } else if (i != 0)
            {
                ranks[i] = -1;
            }
        }
        GameScreen.canScrollUp = false;
        GameScreen.canScrollDown = false;
        for (int i = scrollOffset; i < 50 + scrollOffset; i++)
        {
            if (scrollOffset > 0)
            {
                GameScreen.canScrollDown = true;
            }
            if (scrollOffset + 3 < 50)
            {
                GameScreen.canScrollUp = true;
            }
            if (i < 3 + scrollOffset && i < entryCount + scrollOffset)
            {
                g.translate(0, GameScreen.itemGap + 2);
                String str = entryNames[playerOrder[i]];
                String strHead = ranks[i] < 0 ? "   " : ranks[i] + ". ";
                if (isOnScreen(g.getTranslateY()))
                {
                    TextUtil.drawText(strHead, nx, 0, 0, -1, g, Graphics.RIGHT);
                    TextUtil.drawText(str, nx, 0, 0, -1, g, Graphics.LEFT);
                    if (entryEnabled[playerOrder[i]])
                    {
                        g.drawImage(hudImages.images[13], nx + TextUtil.textWidth(str, 0, -1) + 3, 3, 0);
                    }
                }
            }
        }
    }

    /**
     * Advances the tournament of stages with two rounds each over 50 entries. open starts it fresh
     * or resumes saved state. Modes chain 1 intro, 3, 4, 5 (then 19 on a record), 6 (then 20 on an
     * unlock), then 1 for the next qualified entry; a closed round shows list 15, or 21 when no
     * played entry remains, and after round 2 the standings 16 advance the stage, until after ten
     * stages 17 shows the final ranking and 18 leaves.
     */
    public final void openMenuScreen(boolean open, boolean advance) {
        // Each call restores the tournament's stage, entry and three-column results, which a
        // single competition may have changed.
        stageIndex = savedStageIndex;
        activeIndex = selectedIndex;
        entryTimes = entryTimesCopy;
        if (open) {
            if (resumePending) {
                saveEntriesState(true, false);
                if (playerIndex == 2) {
                    sortEntries(1);
                }
            } else {
                saveEntriesState(false, true);
            }
            // A fresh start clears the points, takes the difficulty plus one as savedStage and
            // begins round 1 at stage 0 with the first enabled entry.
            if (!resumePending) {
                for (int i = 0; i < 50; i++) {
                    playerScores[i] = 0;
                }
            }
            if (!resumePending) {
                savedStage = GameScreen.difficultyItem.value + 1;
            }
            if (!resumePending) {
                playerIndex = 1;
            }
            entryCount = 50;
            if (!resumePending) {
                selectedIndex = 0;
                while (selectedIndex < entryCount && !entryEnabled[selectedIndex]) {
                    selectedIndex++;
                }
                firstIndex = selectedIndex;
                activeIndex = selectedIndex;
            }

            inScreen = false;
            inMenuScreen = true;
            inGame = false;
            showMenu = false;
            inRun = false;
            nextScreenMode = 1;
            pendingMode = 3;
            if (!resumePending) {
                stageIndex = 0;
                savedStageIndex = 0;
            }
            resumePending = false;
        }

        // Entering the standings prepares the hill of the next stage unless the final ranking
        // comes next.
        if (nextScreenMode == 16 && pendingMode != 17)
        {
            buildTrack();
        }

        if (skipNext && nextScreenMode == 20)
        {
            skipNext = false;
        } else if ((nextScreenMode == 6 && !newUnlock) || (nextScreenMode == 20 && !skipNext)) {
            menuActive = true;
            do {
                selectedIndex++;
            } while (selectedIndex < entryCount && (!entryEnabled[selectedIndex] || !entryCompleted[selectedIndex]));
            if (selectedIndex >= entryCount) {
                // round finished: simulate the other jumpers
                generateScores();
                // Totals are summed and the round's list sorted; if no played entry is still
                // qualified, roundsExhausted routes the flow to mode 21.
                computeTotals();
                selectedIndex = firstIndex;
                sortEntries(playerIndex);

                while (selectedIndex < entryCount && (!entryEnabled[selectedIndex] || !entryCompleted[selectedIndex]))
                    selectedIndex++;

                if (selectedIndex >= entryCount)
                {
                    roundsExhausted = true;
                    selectedIndex = firstIndex;
                } else
                {
                    roundsExhausted = false;
                }
                pendingMode = 15;

                // playerIndex toggles between rounds 1 and 2; back at 1 a stage is done, everyone
                // is qualified again, and after ten stages the series ends.
                playerIndex = playerIndex == 1 ? 2 : 1;
                if (playerIndex == 1) {
                    roundComplete = true;
                    stageIndex++;
                    savedStageIndex = stageIndex;
                    for (int i = 0; i < 50; i++)
                    {
                        entryCompleted[i] = true;
                    }
                    if (stageIndex >= 10)
                    {
                        allStagesDone = true;
                        stageIndex = 0;
                        savedStageIndex = 0;
                    }
                }
                // completedRuns 1 marks a tournament in progress in the save, which afterLoad
                // turns into a resume.
                GameScreen.completedRuns = 1;
                GameApp.saveGame();
            }

            if (roundComplete)
                selectedIndex = firstIndex;
            // Loads the chosen entry's skin when it differs from the one shown.
            if (entryScores[selectedIndex] != skinIndex)
            {
                skinLayer.imageSet = null;
                System.gc();
                loading = true;
                switchSkin(entryScores[selectedIndex]);
                loading = false;
            }
            activeIndex = selectedIndex;
        }

        if (advance) {
            nextScreenMode = pendingMode;
        }

        if (nextScreenMode == 1) {
            menuActive = true;
            pendingMode = 3;
            resetRun();
            resetTransition();
            return;
        }
        if (nextScreenMode == 3) {
            menuActive = false;
            poseState = 0;
            currentPose = 0;
            showMenu = true;
            pendingMode = 4;
            pauseTicks = 1;
            return;
        }
        if (nextScreenMode == 4) {
            currentPose = 2;
            startRunFromMenu();
            pendingMode = 5;
            return;
        }
        if (nextScreenMode == 5) {
            // Stores the jump's points in the column of the current round.
            entryTimes[selectedIndex][playerIndex - 1] = timeBonus + totalScore < 0 ? 0 : timeBonus + totalScore;
            pendingMode = 6;
            if (newRecord) {
                pendingMode = 19;
            }
        } else if (nextScreenMode == 6) {
            showMenu = false;
            menuActive = true;
            resetTransition();
            pendingMode = 1;
            if (newUnlock) {
                pendingMode = 20;
            }
        } else if (nextScreenMode == 21) {
            // Mode 21 closes the round here the same way and goes to the standings when the stage
            // is done.
            resetTransition();
            scrollOffset = 0;
            generateScores();
            computeTotals();
            selectedIndex = firstIndex;
            activeIndex = selectedIndex;
            sortEntries(playerIndex);

            playerIndex = playerIndex == 1 ? 2 : 1;
            if (playerIndex == 1) {
                roundComplete = true;
                stageIndex++;
                savedStageIndex = stageIndex;
                for (int i = 0; i < 50; i++)
                {
                    entryCompleted[i] = true;
                }
                if (stageIndex >= 10)
                {
                    allStagesDone = true;
                    stageIndex = 0;
                    savedStageIndex = 0;
                }
            }
            GameScreen.completedRuns = 1;
            GameApp.saveGame();
            pendingMode = 1;
            if (roundComplete)
            {
                pendingMode = 16;
                for (int i = 0; i < 50; i++)
                {
                    entryCompleted[i] = true;
                }
            }
        } else if (nextScreenMode == 15) {
            // After the round list, play continues with round 1 entries, goes to 21 when no played
            // entry remains, or to the standings when the stage is done.
            resetTransition();
            scrollOffset = 0;
            if (roundsExhausted) {
                roundsExhausted = false;
                pendingMode = 21;
            } else {
                pendingMode = 1;
            }
            if (roundComplete)
            {
                pendingMode = 16;
                selectedIndex = firstIndex;
                activeIndex = selectedIndex;
                for (int i = 0; i < 50; i++)
                {
                    entryCompleted[i] = true;
                }
            }
        } else if (nextScreenMode == 16)
        {
            // Standings add this stage's place points and rank every entry by total points.
            roundComplete = false;
            accumulateScores();
            sortPlayers();
            resetTransition();
            scrollOffset = 0;
            pendingMode = 1;
            if (allStagesDone)
            {
                pendingMode = 17;
            }
        } else if (nextScreenMode == 17)
        {
            // Final ranking; the next advance leaves the tournament.
            pauseTicks = 0;
            resetTransition();
            allStagesDone = false;
            scrollOffset = 0;
            pendingMode = 18;
        } else if (nextScreenMode == 18)
        {
            // Leaves for the main menu; with a new unlock pending, the unlock screen comes first
            // and mode 18 runs again after it.
            GameScreen.canScrollUp = false;
            GameScreen.canScrollDown = false;

            if (!skipNext)
            {
                leaveGame();
            } else
            {
                skipNext = false;
            }
            if (newUnlock)
            {
                pendingMode = 20;
                skipNext = true;
                openMenuScreen(false, true);
                return;
            }

            super.app.showScreen(super.app.menuScreen);
            GameScreen.showingSplash = true;
            GameScreen.splashFrame = 0;
            GameScreen.currentMenu = GameScreen.mainMenu;
            GameScreen.currentMenu.reset();
        } else if (nextScreenMode == 19) {
            menuActive = true;
            showMenu = false;
            resetTransition();
            pendingMode = 6;
            newRecord = false;
        } else if (nextScreenMode == 20) {
            showMenu = false;
            resetTransition();
            pendingMode = 1;
            if (skipNext)
            {
                pendingMode = 18;
            }
            newUnlock = false;
        }
    }

    /**
     * Maps the saved completedRuns: 2 opens the overlay menu at its first item and sets
     * restoringEntries so onShow restores the saved entries; 1 sets resumePending so onShow
     * resumes the tournament.
     */
    public static void afterLoad()
    {
        if (GameScreen.completedRuns == 2)
        {
            inGame = true;
            currentScene.select(0);
            resumePending = false;
            restoringEntries = true;
            return;
        }
        if (GameScreen.completedRuns == 1)
        {
            resumePending = true;
        }
    }

    /**
     * Reads the tournament save in exactly the order saveState writes it: per entry points, order,
     * three result columns, skin, enabled flag and name, then the indices, round, stage, the two
     * saved coordinates and savedStage.
     */
    public final void loadState(DataInputStream dis) {
        try {
            savedScores = new int[50];
            savedEnabled = new boolean[50];
            savedNames = new String[50];
            for (byte i = 0; i < 50; i++) {
                playerScores[i] = dis.readInt();
                playerOrder[i] = dis.readInt();
                entryTimes[i][0] = dis.readInt();
                entryTimes[i][1] = dis.readInt();
                entryTimes[i][2] = dis.readInt();
                savedScores[i] = dis.readInt();
                savedEnabled[i] = dis.readBoolean();
                savedNames[i] = dis.readUTF();
            }
            selectedIndex = dis.readInt();
            firstIndex = dis.readInt();
            playerIndex = dis.readInt();
            savedStageIndex = dis.readInt();
            savedGameX = dis.readInt();
            savedGameY = dis.readInt();
            savedStage = dis.readInt();
        } catch (IOException ex) {
            System.out.println("Continue Load exception: " + ex.getMessage());
        }
    }

    /**
     * Writes the tournament state in the order loadState reads it, taking results from
     * entryTimesCopy so all three columns are saved even during a single competition.
     */
    public final void saveState(DataOutputStream dos) {
        try {
            for (byte i = 0; i < 50; i++) {
                dos.writeInt(playerScores[i]);
                dos.writeInt(playerOrder[i]);
                dos.writeInt(entryTimesCopy[i][0]);
                dos.writeInt(entryTimesCopy[i][1]);
                dos.writeInt(entryTimesCopy[i][2]);
                dos.writeInt(savedScores[i]);
                dos.writeBoolean(savedEnabled[i]);
                dos.writeUTF(savedNames[i]);
            }
            dos.writeInt(selectedIndex);
            dos.writeInt(firstIndex);
            dos.writeInt(playerIndex);
            dos.writeInt(savedStageIndex);
            dos.writeInt(savedGameX);
            dos.writeInt(savedGameY);
            dos.writeInt(savedStage);
        } catch (Exception ex) {
        }
    }

    /**
     * Closes the overlay and records how the flow ended: 2 when a tournament is left before mode
     * 18, 0 when it ends, then unlocks if the top-ranked entry is played (savedStage 1 or 2 unlock
     * item 0, 3 unlocks items 0 and 1). A single competition keeps the stored value; the sound
     * restarts and the game is saved.
     */
    private void leaveGame() {
        restoringEntries = false;
        inGame = false;
        currentScene = menuScene;
        if (!inScreen && nextScreenMode != 18)
        {
            GameScreen.completedRuns = 2;
        } else if (!inScreen)
        {
            GameScreen.completedRuns = 0;
            if (anyEnabled(1) && savedStage == 1)
            {
                unlockItem(0);
            }
            if (anyEnabled(1) && savedStage == 2)
            {
                unlockItem(0);
            }
            if (anyEnabled(1) && savedStage == 3)
            {
                unlockItem(0);
                unlockItem(1);
            }
        }
        FoofaMidlet.stopSound();
        if (GameScreen.soundToggle.value == 0)
            FoofaMidlet.playSound(0);
        GameApp.saveGame();
    }

    /**
     * Compares either judge total plus distance points or the length with i: greater asks for at
     * least i, otherwise for a positive value below i.
     */
    private boolean reachedTarget(boolean total, int i, boolean greater) {
        int s = total ? totalScore + timeBonus : jumpDistance;
        if (greater)
        {
            if (s >= i)
                return true;
        } else
        {
            if (s < i && s > 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlocks menu row index and its score item 10 + index; newUnlock is raised only the first
     * time.
     */
    private void unlockItem(int index) {
        if (!GameScreen.rowEnabled[index]) {
            newUnlock = true;
        }
        GameScreen.rowEnabled[index] = true;
        GameScreen.scoreItems[10 + index].available = true;
    }

    /**
     * True when any of the first n ranked entries is a played one.
     */
    private boolean anyEnabled(int n) {
        for (int i = 0; i < n; i++)
        {
            if (entryEnabled[playerOrder[i]])
                return true;
        }
        return false;
    }

    /**
     * Adds place points by the stage totals in sortedIndices order: places 1..30 get bonusTable
     * values and later places 0. An entry tied with the one above gets the same points, so totals
     * 1500, 1500, 1400 give 100, 100, 60.
     */
    private void accumulateScores() {
        for (int i = 0; i < 50; i++) {
            int bonus = 0;
            if (i < 30) {
                bonus = bonusTable[i];
            }
            // tied jumpers share the same bonus
            if (i != 0 && entryTimes[sortedIndices[i - 1]][2] == entryTimes[sortedIndices[i]][2])
                bonus = lastBonus;
            lastBonus = bonus;
            playerScores[sortedIndices[i]] += bonus;
        }
    }

    /**
     * Simulates the jumps of entries that are not played, storing their points in the current
     * round's column; in round 2 unqualified entries get 0.
     */
    private void generateScores() {
        noiseRange = jumpPower / 25;
        for (int i = 0; i < 50; i++) {
            // In round 2 the loop follows the sorted round 1 order.
            int jj = playerIndex == 2 ? sortedIndices[i] : i;
            if (playerIndex == 2 && entryEnabled[jj] && !entryCompleted[jj]) {
                entryTimes[jj][playerIndex - 1] = 0;
            }

            if (!entryEnabled[jj]) {
                if (playerIndex == 2 && !entryCompleted[jj]) {
                    entryTimes[jj][playerIndex - 1] = 0;
                    continue;
                }
                int t;
                int cut;
                // Length t in tenths: a (3 - savedStage)% chance of a short jump below jumpPower /
                // 3, a further 2% of anything up to jumpPower + noiseRange, otherwise near the
                // hill size minus 2 / savedStage * (jumpPower / (15 * savedStage)). On a 900 hill
                // that cut is 120 at savedStage 1, 30 at 2 and 0 at 3, with noise of up to ±35.
                if ((cut = Math.abs(r.nextInt()) % 100) < 3 - savedStage) {
                    t = Math.abs(r.nextInt() % (jumpPower / 3));
                } else if (cut < 5 - savedStage) {
                    t = Math.abs(r.nextInt() % (jumpPower + noiseRange));
                } else {
                    t = jumpPower + r.nextInt() % noiseRange - 2 / savedStage * (jumpPower / (15 * savedStage));
                    // -11111 in the round 2 column marks a round 1 jump that reached the hill
                    // size; in round 2 such entries get a 50% chance of extra length up to
                    // noiseRange.
                    if (playerIndex == 1 && t >= jumpPower) {
                        entryTimes[jj][1] = -11111;
                    }
                }

                // Wind share: ang is windDirection times the cosine in hundredths of a unit, at
                // most ±30,000. On a 900 hill ang 30,000 gives base 90, turned into 45..67, and
                // -30,000 gives -45, turned into -45..-89.
                windAngle %= 360;
                int angle = Math.abs(windAngle > 180 ? windAngle - 360 : (windAngle < -180 ? (windAngle + 360) : windAngle));
                int f = angle <= 90 ? windDirection * sinTable[90 - angle] :
                        windDirection * (-sinTable[angle - 90]);
                int ang = f / 10000;
                cut = Math.abs(r.nextInt() % 100);

                if (playerIndex == 2 && cut < 50 && entryTimes[jj][1] == -11111) {
                    t += Math.abs(r.nextInt() % noiseRange);
                }

                int base;
                if (ang >= 0) {
                    spreadFactor = 10;
                    if ((base = ang * 100 / 300 * jumpPower / spreadFactor / 10000) != 0)
                    {
                        base = base / 2 + Math.abs(r.nextInt()) % base / 4;
                    }
                } else {
                    spreadFactor = 20;
                    if ((base = ang * 100 / 300 * jumpPower / spreadFactor / 10000) != 0)
                    {
                        base = base - Math.abs(r.nextInt() % base);
                    }
                }

                // Every simulated length also gains 30.
                t += base + 30;

                // The wind drifts between simulated jumpers.
                stepWind();

                // Caps the length at the hill size plus spread plus wind share.
                if (t > jumpPower + noiseRange + 30 + base) {
                    t = jumpPower + noiseRange + base;
                }

                // Style points run 500..600 in steps of 5, minus 300 with a (12 / savedStage)%
                // chance; distance points as in computeScores, so 900 on a 900 hill with
                // slopeFactor 20 and style 550 gives 1150.
                int bonusPoints = 500 + Math.abs(r.nextInt()) % 21 * 5;
                cut = Math.abs(r.nextInt()) % 100;
                if (cut < 12 / savedStage) {
                    bonusPoints -= 300;
                }
                int distPoints = (t - jumpPower) * slopeFactor / 10;
                distPoints += 600;
                int geoPoints = bonusPoints + distPoints;

                entryTimes[jj][playerIndex - 1] = geoPoints < 0 ? 0 : geoPoints;
            }
        }
    }

    /**
     * Returns the height of cnt rows with 2-pixel gaps and sets menuTop as a side effect: for
     * itemGap 12 and four rows the size is 48 + 6 = 54. Outside the overlay the top is 80 minus
     * half of cnt rows with gaps; in the overlay it uses an image height or the last panel height.
     */
    private static int layoutRows(int cnt) {
        int offset = 2;
        int size = cnt * GameScreen.itemGap + (cnt - 1) * offset;
        int center;
        int half;
        if (inGame) {
            if (!(currentScene instanceof ScrollPanel)) {
                center = 80;
                half = GameScreen.resources.images[6].getHeight();
            } else {
                center = GameScreen.titleHeight + (160 - GameScreen.titleHeight - GameScreen.footerHeight) / 2;
                half = lastPanelHeight / 2;
            }
        } else {
            center = 80;
            half = cnt * (GameScreen.itemGap + offset);
            half = half / 2;
        }
        GameScreen.menuTop = center - half;
        return size;
    }

    /**
     * Intro panel: heading (message 5 for a single competition, 47 + round in a tournament), name,
     * stage name, hill size and a prompt; setLength(2) keeps the K- prefix, so 900 shows as K-90.
     */
    private void drawIntroPanel(int round, Graphics g) {
        int size = layoutRows(6);
        drawScorePanel(g, size - 1);
        lastPanelHeight = size;
        g.translate(0, GameScreen.menuTop);
        int message = round == 0 ? 5 : 47 + round;
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawMessage(message, 0, 64, 0, g, Graphics.HCENTER);
        g.translate(0, GameScreen.itemGap + 2);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawText(entryNames[activeIndex], 64, 0, 0, -1, g, Graphics.HCENTER);
        g.translate(0, GameScreen.itemGap + 2);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawMessage(34 + stageIndex, 0, 64, 0, g, Graphics.HCENTER);
        g.translate(0, GameScreen.itemGap + 2);
        hillSizeBuffer.setLength(2);
        hillSizeBuffer.append(stageSizes[stageIndex] / 10);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawText(hillSizeBuffer, 64, 0, 0, -1, g, Graphics.HCENTER);
        g.translate(0, 2 * (GameScreen.itemGap + 2) - 1);
        if (isOnScreen(g.getTranslateY()))
            TextUtil.drawMessage(118, 0, 64, 0, g, Graphics.HCENTER);
    }

    /**
     * Ranked list by sortedScores in tenths, four rows from scrollOffset. type 0 is a single
     * competition; a tournament passes its round, which picks the heading and is reduced by one.
     * The heading takes a third row when both messages together are wider than 110 pixels.
     */
    private void drawEntryList(int type, Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, 128, 160);
        g.setColor(0);
        g.fillRect(0, 0, 128, 160);
        int message;
        if (type == 0)
        {
            message = 5;
        } else
        {
            message = 48 + (type == 1 ? 1 : 0);
            type--;
        }
        int headerRows = 2;
        if (TextUtil.messageWidth(message, 0) + TextUtil.messageWidth(50, 0) + TextUtil.textWidth("", 0, -1) > 110) {
            headerRows = 3;
        }
        int rowsTotal = 4 + headerRows;
        // In a single competition a short list shrinks the panel to its rows.
        if (inScreen && (rowsTotal = entryCount + headerRows) - 2 > 4) {
            rowsTotal = 4 + headerRows;
        }
        int panelSize = layoutRows(rowsTotal);

        GameScreen.menuTop = 80 - (panelSize >> 1);
        drawScorePanel(g, panelSize);
        // In a tournament type 0 lists visibleEntries rows and other types all 50.
        if (inMenuScreen) {
            entryCount = type == 0 ? visibleEntries : 50;
        }
        g.translate(0, GameScreen.menuTop);
        if (type < 2) {
            if (headerRows != 3) {
                if (isOnScreen(g.getTranslateY())) {
                    TextUtil.drawMessageEx(50, 0, "", message, 0, 64, 0, 0, 0, g, Graphics.HCENTER);
                }
            } else {
                if (isOnScreen(g.getTranslateY())) {
                    TextUtil.drawMessage(50, 0, 64, 0, g, Graphics.HCENTER);
                }
                g.translate(0, GameScreen.itemGap + 2);
                if (isOnScreen(g.getTranslateY())) {
                    TextUtil.drawMessage(message, 0, 64, 0, g, Graphics.HCENTER);
                }
            }
        } else if (isOnScreen(g.getTranslateY())) {
            TextUtil.drawMessage(51, 0, 64, 0, g, Graphics.HCENTER);
        }

        g.translate(0, GameScreen.itemGap + 2);
        int[] ranks = new int[50];
        ranks[0] = 1;
        for (int i = 0; i < 50; i++)
        {
            if (i != 0 && sortedScores[i] != sortedScores[i - 1])
            {
                ranks[i] = i + 1;
            } else if (i != 0)
            {
                ranks[i] = -1;
            }
        }
        GameScreen.canScrollUp = false;
        GameScreen.canScrollDown = false;
        for (int i = scrollOffset; i < 50 + scrollOffset; i++) {
            if (scrollOffset > 0) {
                GameScreen.canScrollDown = true;
            }
            if (scrollOffset + 4 < 50 && scrollOffset + 4 < entryCount) {
                GameScreen.canScrollUp = true;
            }
            if (i < 4 + scrollOffset && i < entryCount + scrollOffset) {
                g.translate(0, GameScreen.itemGap + 2);
                String str = sortedNames[i];
                if (isOnScreen(g.getTranslateY() - 1)) {
                    int tw = GameScreen.panelWidth / 2 - 10;
                    TextUtil.drawText(ranks[i] < 0 ? "" : ranks[i] + ". ", 64 - tw + textOffsetX, 0, 0, -1, g, Graphics.RIGHT);
                    TextUtil.drawText(str, 64 - tw + textOffsetX - 3, 0, 0, -1, g, Graphics.LEFT);
                    drawNumber(g, sortedScores[i], 64 + tw + 3, 0, -1, Graphics.RIGHT);
                    if (entryEnabled[sortedIndices[i]] && !inScreen) {
                        g.drawImage(hudImages.images[13], 64 + tw + 3, 3, 0);
                    }
                    if (inMenuScreen)
                    {
                        // type 0 stops at the first ranked row from place 31 on; other types
                        // strike through names from visibleEntries on, tiling hudBar across the
                        // name's width.
                        if (type == 0) {
                            if (i >= 30 && ranks[i] >= 0)
                            {
                                return;
                            }
                        } else if (i >= visibleEntries) {
                            // strike out jumpers that did not qualify
                            int cx = 64 - tw + textOffsetX - 3;
                            int sx = cx + TextUtil.textWidth(str, 0, -1);
                            g.setClip(cx, 1, sx - cx, hudBar.getHeight());
                            for (int x = cx; x < sx; x += hudBar.getWidth()) {
                                g.drawImage(hudBar, x, 1, 0);
                            }
                            g.setClip(0, 0, 128, 160);
                        }
                    }
                }
            }
        }
    }

    /**
     * Column 2 becomes the sum of both rounds for every entry.
     */
    private void computeTotals() {
        for (int i = 0; i < 50; i++) {
            entryTimes[i][2] = entryTimes[i][0] + entryTimes[i][1];
        }
    }

    /**
     * Ranks entries by tournament points, highest first, with a selection sort on a copy of the
     * scores.
     */
    private void sortPlayers() {
        int[] scoresCopy = new int[playerScores.length];
        for (int i = 0; i < 50; i++) {
            playerOrder[i] = i;
            scoresCopy[i] = playerScores[i];
        }

        for (int i = 0; i < 49; i++) {
            int k = i;
            for (int j = i + 1; j < 50; j++) {
                if (scoresCopy[j] > scoresCopy[k]) {
                    k = j;
                }
            }
            int buf = scoresCopy[k];
            scoresCopy[k] = scoresCopy[i];
            scoresCopy[i] = buf;
            buf = playerOrder[k];
            playerOrder[k] = playerOrder[i];
            playerOrder[i] = buf;
        }
    }

    /**
     * Points entryTimes at the one-column backup for a single competition and marks every entry
     * -10,000 so entries without a jump sort last.
     */
    private void resetEntries() {
        entryTimes = backupEntries;
        for (int i = 0; i < 50; i++) {
            entryTimes[i][0] = -10000;
        }
    }

    /**
     * Sorts names, scores and indices together, highest first, by the totals column when round is
     * 2 and by column 0 otherwise.
     */
    private void sortEntries(int round) {
        sortedNames = new String[50];
        sortedScores = new int[50];
        sortedIndices = new int[50];
        for (int i = 0; i < 50; i++) {
            sortedNames[i] = entryNames[i];
            sortedScores[i] = entryTimes[i][round == 2 ? 2 : 0];
            sortedIndices[i] = i;
        }
        for (int i = 0; i < 49; i++) {
            int k = i;
            for (int j = i + 1; j < 50; j++) {
                if (sortedScores[j] > sortedScores[k]) {
                    k = j;
                }
            }
            int buf = sortedScores[k];
            sortedScores[k] = sortedScores[i];
            sortedScores[i] = buf;
            String name = sortedNames[k];
            sortedNames[k] = sortedNames[i];
            sortedNames[i] = name;
            int index = sortedIndices[k];
            sortedIndices[k] = sortedIndices[i];
            sortedIndices[i] = index;
        }
        // the best 30 (plus ties) qualify for the next round
        if (round == 1 || resumePending) {
            entryCompleted[sortedIndices[0]] = true;
            visibleEntries = 1;
            int i = 1;
            // Equal scores at places 30 and 31 both pass, as does any further run of the same
            // score; the rest are marked not qualified, and visibleEntries ends as the count that
            // passed.
            while (i < 50 && (i < 30 || sortedScores[i] == sortedScores[i - 1])) {
                entryCompleted[sortedIndices[i++]] = true;
                visibleEntries++;
            }
            for (int j = i; j < 50; j++) {
                entryCompleted[sortedIndices[j]] = false;
            }
        }
    }

    /**
     * Random walk of the wind: the angle moves up or down by 0..ang-1, with ang 5 for the
     * strongest wind and 7 for the weakest, and the strength moves by 0..4 and is kept within
     * 1..300.
     */
    private void stepWind() {
        int ang = 5 + (300 - windDirection) / 100;
        int cut = Math.abs(r.nextInt()) % 100;
        windAngle = cut < 50 ? windAngle + Math.abs(r.nextInt()) % ang : windAngle - Math.abs(r.nextInt()) % ang;
        cut = Math.abs(r.nextInt()) % 100;
        windDirection = cut < 50 ? windDirection + Math.abs(r.nextInt()) % 5 : windDirection - Math.abs(r.nextInt()) % 5;
        if (windDirection > 300) {
            windDirection = 300;
        }
        if (windDirection < 1) {
            windDirection = 1;
        }
    }

    /**
     * Draws a HUD image on a circle of radius around (cx, cy), with 0 degrees to the right and
     * angles turning upward on screen; the angle is reduced to 0..359 and folded into the first
     * quadrant for sinTable. Radius 60 at 30 degrees lands at cx + 51, cy - 30.
     */
    private static void drawSprite(Graphics g, int cx, int cy, int radius, int angle, int imageIndex, int anchor) {
        angle = angle % 360;
        if (angle < 0) {
            angle += 360;
        }
        int x1;
        int y1;
        if (angle <= 90) {
            x1 = cx + radius * sinTable[90 - angle] / 1000000;
            y1 = cy - radius * sinTable[angle] / 1000000;
        } else if (angle <= 180) {
            angle = 180 - angle;
            x1 = cx - radius * sinTable[90 - angle] / 1000000;
            y1 = cy - radius * sinTable[angle] / 1000000;
        } else {
            if (angle <= 270) {
                angle -= 180;
                x1 = cx - radius * sinTable[90 - angle] / 1000000;
            } else {
                angle = 360 - angle;
                x1 = cx + radius * sinTable[90 - angle] / 1000000;
            }
            y1 = cy + radius * sinTable[angle] / 1000000;
        }
        g.drawImage(hudImages.images[imageIndex], x1, y1, anchor);
    }
}
