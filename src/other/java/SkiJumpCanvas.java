/*
 * Runs the game's menu front end: the constructor loads the image bank, works out the layout, and
 * builds a tree of Menu and ScrollableList screens linked through their parent fields, while
 * mostly static fields hold the shared UI state (current screen, sub-mode flags, cursors, scroll
 * and animation counters). handleKey first checks GameState.mode, then restarts the opening
 * animation for confirm-type keys, then passes the key to the first active sub-mode handler
 * (results view, text entry, slot list, records list, slot edit) or to the current screen,
 * switching currentMenu and calling reset and resetScroll. tick advances the staged intro loading,
 * the caret blink and multi-tap timeout, the waiting dots and any finished result upload.
 * drawScreen paints the scene and border, then the active sub-mode inside a frame that drawJumpBar
 * animates open, and finally the footer icons and scroll arrows, whose flags it recomputes on
 * every call.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SkiJumpCanvas extends BaseScreen
{
    /**
     * Loaded in the constructor; every drawing method indexes its images array by fixed positions,
     * so the order of images in the data file must match those indices.
     */
    public static ImageBank images;

    /**
     * Width of image 10. drawJumpBar uses it as the frame width, and the results view uses half of
     * it to place its columns.
     */
    public static int jumpBarWidth;
    /**
     * Counts down from 150 by slideStep on each drawJumpBar call, and slideOffset is 150 minus
     * this value, so setting it back to 150 replays the frame-opening animation from closed.
     */
    public int slideTimer = 0;

    /**
     * Per-frame decrement of slideTimer, chosen by drawJumpBar from the frame height so tall
     * frames open in about as many frames as short ones.
     */
    public static int slideStep = 8;
    /**
     * True while the frame or the rows are still animating in. handleKey drops every key while it
     * is set, and drawing hides highlights and arrows until it clears.
     */
    public static boolean needsRedraw = false;
    /**
     * While set, tick runs one loading step per call through runMenuAction with introFrame as the
     * step number, and drawScreen shows only the loading bar. Step 13 clears it.
     */
    public static boolean introActive = false;
    public static int introFrame = 0;
    /**
     * Pixel height of the content inside the frame. It is set by computeViewHeight for lists,
     * fixed for the results view, and taken from the slot image or three text lines in
     * drawMenuFrame.
     */
    public static int viewHeight = 110;
    /**
     * Vertical scroll of the results table. It is kept between -(5 * rowStep + 8) and 0, and
     * changing the selected entry puts it back to 0.
     */
    public static int scrollOffset = 0;
    /**
     * Extra offset added to viewTop only in the slot list and slot edit views; opening the slot
     * list sets it to 0.
     */
    public static int scrollBias = 0;
    /**
     * Top y of the framed content. The 104 start value is the one the constructor uses to compute
     * visibleRows; updateViewTop and drawMenuFrame recompute it later.
     */
    public static int viewTop = 104;
    public static int headerHeight;
    public static int footerHeight;
    /**
     * Number of rows that fit between viewTop and the footer, and also the length of rowOffsets,
     * so every row loop in drawing stays below it.
     */
    public static int visibleRows = 4;
    /**
     * Per-row x offsets for the slide-in animation. resetScroll sets them negative, and drawing
     * adds 25 per frame until each reaches 0.
     */
    public static int[] rowOffsets = null;
    public static int itemHeight = 0;
    public static int itemWidth = 0;
    /**
     * Line height of font 0. Multi-line heights in this class use rowStep per line plus 2 pixels
     * between lines.
     */
    public static int rowStep;
    public static GameState gameState;
    public static Menu currentMenu;
    public String nameInput = "";
    /**
     * Set during drawing when rows exist past the bottom of the frame; it draws image 22 and, in
     * the results view, allows key 301 to scroll further.
     */
    public static boolean moreAbove = false;
    /**
     * Set during drawing when rows are scrolled off above the frame; it draws image 21 and, in the
     * results view, allows key 300 to scroll back.
     */
    public static boolean moreBelow = false;
    /**
     * Set during drawing when left and right images 24 and 25 should appear beside the arrows. It
     * is recomputed on every drawScreen call.
     */
    public static boolean showArrows = false;
    /**
     * Tiled over the names of unchecked slots. loadHatchImage must have set it before the slot
     * list is drawn with any unchecked slot.
     */
    public static Image hatchImage = null;
    /**
     * tick sets it to -100 while scrollingBack is moving the main menu, and resets it to 0 once
     * scrolling has stopped and it is below -50.
     */
    public static int bounce = 0;
    public static boolean[] slotLocked = new boolean[4];

    /**
     * Table of 14 entries, one per skill item, each with 5 rows of {name, value}. The value string
     * is split on a space and element 1 is parsed as tenths, so " 123" is shown as 12,3 and sent
     * as 12.3.
     */
    public static String[][][] records;
    /**
     * Set when mode 2 moves into the mode 3 text view, so leaving mode 3 goes back to mode 2
     * rather than mode 1.
     */
    public boolean resumeToMenu;
    public ResultLoader resultLoader;
    /**
     * Thread running resultLoader, started by startLoader while nameEntry shows its waiting dots.
     */
    private Thread loaderThread;
    public String enteredText;
    /**
     * Set by setInput and consumed by tick, which shows saveOkScreen or saveFailScreen and clears
     * it.
     */
    public boolean inputReady;
    /**
     * Half of the frame's current opening in pixels (150 - slideTimer, capped at 3 + height / 2).
     * pickRowAt uses it to decide which rows are inside the frame.
     */
    public static int slideOffset = 0;
    /**
     * Last height passed to drawJumpBar. A different height recomputes slideStep and marks the
     * view as animating.
     */
    public static int lastDistance = 0;

    /**
     * Letter group currently being multi-tapped (gameAction minus 50), or -1 when no letter is
     * pending. Text-entry code uses cursorPos + keyGroup + 1 > 0 to test whether anything was
     * entered.
     */
    public int keyGroup;
    /**
     * Position within keyLetters[keyGroup] of the pending letter; it wraps to 0 past the group's
     * last letter.
     */
    public int letterIndex;
    /**
     * Index in nameChars where the pending letter or the caret sits, from 0 to 8. At 8 no further
     * letter is written.
     */
    public int cursorPos;
    /**
     * Counts ticks so the caret character toggles on every fourth tick.
     */
    public int blinkCounter;
    /**
     * Ticks left before a pending letter is committed. tick commits it at 0 by moving cursorPos
     * on, and pressing a different group commits it at once.
     */
    public int keyTimeout;
    /**
     * Nine-character edit buffer for a slot name: up to eight letters plus the caret '_' after
     * them. It is rebuilt into slotNames[slotIndex] after each change so drawing shows it live.
     */
    public char[] nameChars;
    /**
     * Letters for each group, indexed by gameAction minus 50. Only groups 5 and 7 hold letters.
     */
    private String[] keyLetters;
    /**
     * Slot name as it was before text entry started, put back when entry is cancelled with nothing
     * typed.
     */
    private String originalName;

    public static Menu mainMenu;
    public static Menu playMenu;
    public static Menu recordsMenu;
    public static Menu trainingMenu;
    public static Menu jumpMenu;
    public static Menu startMenu;
    public static Menu skillMenu;
    public static ScrollableList startList;
    public static ScrollableList optionsList;
    public static ScrollableList nameEntry;
    public static ScrollableList saveOkScreen;
    public static ScrollableList saveFailScreen;
    public static ScrollableList detailScreenA;
    public static ScrollableList detailScreenB;
    public static ScrollableList detailScreenC;
    public static ScrollableList detailScreenD;
    public static ScrollableList scoreboard;
    public static ScrollableList nameList;
    public static ScrollableList helpScreen;
    public static ScrollableList retryScreen;
    public static ScrollableList[] trickScreens;
    /**
     * True while skillMenu was opened from the main menu to pick an entry. Confirm then opens the
     * results view, and key 305 goes straight back to mainMenu instead of skillMenu's parent.
     */
    public static boolean selectingPosition = false;
    /**
     * Results view: the selected skill item followed by its five records rows; keys are handled by
     * handleAimKey.
     */
    public static boolean inFlightView = false;
    /**
     * Records sub-mode listing TextRenderer.entries, opened from moreGamesItem and handled by
     * handleRecordsKey.
     */
    public static boolean inRecords = false;
    public static int recordCursor = 0;
    /**
     * Index of the first records row drawn; drawScreen moves it so recordCursor stays within
     * visibleRows.
     */
    public static int recordScroll = 0;
    /**
     * recordCursor as it was when the records list was opened, restored when the list is left with
     * key 305.
     */
    public int savedCursor;
    public static boolean inSlotList = false;
    public static boolean inSlotEdit = false;
    public static boolean inTextInput = false;
    /**
     * First slot row drawn; drawScreen adjusts it so slotIndex stays visible.
     */
    public static int firstVisibleSlot = 0;
    /**
     * Selected entry in skillItems and records, kept within 0 to 13 by every handler that changes
     * it.
     */
    public static int selectedIndex = 0;
    /**
     * Focused field in slot edit: 0 starts text entry for the name, 1 cycles the value 0 to 5, and
     * 2 toggles the checked flag.
     */
    public int slotField;
    /**
     * Selected slot, kept within 0 to 7 by handleSlotListKey, so only the first 8 of the 50 slot
     * entries can be selected or drawn.
     */
    public int slotIndex;
    public static boolean[] slotChecked;
    public static int[] slotValues;
    public static String[] slotNames;

    public static MenuItem playItem;
    public static MenuItem recordsItem;
    public static MenuItem trainingItem;
    public static MenuItem optionsItem;
    public static MenuItem backItem;
    /**
     * Set by key 305 on the main menu after the cursor moves to the last item. While it stays set
     * and the current item's kind is -1, tick shifts focusOffset by that item's height on each
     * call.
     */
    public boolean scrollingBack;
    /**
     * Once above 0, startJumpItem opens retryScreen instead of startMenu. It is set to 1 whenever
     * a game is started from startMenu or retryScreen.
     */
    public static int retryCount = 0;
    public static MenuItem careerItem;
    public static MenuItem startJumpItem;
    public static MenuItem skillItem;
    public static MenuItem slotsItem;
    public static MenuItem[] skillItems;
    public static MenuItem roundItem;
    public static ActionItem weatherItem;
    public static MenuItem confirmItem;
    public static MenuItem moreGamesItem;
    public static ActionItem countItem;
    public static ActionItem soundItem;
    public static ActionItem ratingItem;
    public static MenuItem helpItem;
    public static MenuItem demoItem;
    /**
     * Vertical offset of the mode 3 wrapped text; it is 0 or negative and moves by one line plus 2
     * pixels per key.
     */
    public int textScroll;
    /**
     * Line count returned by drawWrapped on the last mode 3 draw, used by handleKey and
     * drawMenuFrame to limit scrolling.
     */
    public int textHeight;
    public static MenuItem tuneAItem;
    public static MenuItem tuneBItem;
    public static MenuItem tuneCItem;

    /**
     * Sets up instance defaults, then inside the try loads images and builds every screen and
     * menu. Because those are static, a later instance replaces the screens shared with the static
     * methods.
     */
    public SkiJumpCanvas(GameState gameState)
    {
        resumeToMenu = false;
        inputReady = false;
        new Random(System.currentTimeMillis());
        keyGroup = -1;
        letterIndex = 0;
        cursorPos = 0;
        blinkCounter = 0;
        // Indexed by gameAction minus 50, so gameActions 50 to 57 map to groups 0 to 7.
        keyLetters = new String[] { "", "", "", "", "", "PQRS", "", "WXYZ" };
        savedCursor = 0;
        slotField = 0;
        slotIndex = 0;
        scrollingBack = false;
        try
        {
            this.gameState = gameState;
            images = new ImageBank(GameState.dataFile, "", 0, null);
            // Rows of image 6 height plus 2 pixels that fit between viewTop and the footer image;
            // for example, with both images 20 pixels high, (208 - 104 - 20) / (20 + 2) gives 3
            // rows.
            visibleRows = (208 - viewTop - images.images[8].getHeight()) / (images.images[6].getHeight() + 2);
            jumpBarWidth = images.images[10].getWidth();
            rowOffsets = new int[visibleRows];
            // Every MenuItem shares this width and an offscreen buffer 2 pixels narrower and one
            // highlight image high, so these must be set before any MenuItem is created or drawn.
            MenuItem.width = images.images[7].getWidth() - 8;
            MenuItem.buffer = Image.createImage(MenuItem.width - 2, images.images[7].getHeight());
            MenuItem.bufferGraphics = MenuItem.buffer.getGraphics();
            headerHeight = images.images[23].getHeight();
            footerHeight = images.images[8].getHeight();
            rowStep = TextRenderer.lineHeight(0);
            // All screens use 208 by 208, the same size used for the clip and the centre x 104
            // throughout drawing.
            mainMenu = new Menu(208, 208, 2);
            playMenu = new Menu(208, 208, 2);
            jumpMenu = new Menu(208, 208, 2);
            startMenu = new Menu(208, 208, 2);
            recordsMenu = new Menu(208, 208, 2);
            trainingMenu = new Menu(208, 208, 2);
            skillMenu = new Menu(208, 208, 2);
            // Each list gets a parent so that "back" paths in handleKey and handleAimKey can
            // return through currentMenu.parent.
            startList = new ScrollableList(208, 30, rowStep, 2, 140, 100);
			startList.parent = mainMenu;
            optionsList = new ScrollableList(208, 136, rowStep, 2, 140, 100);
			optionsList.parent = skillMenu;
            nameEntry = new ScrollableList(208, 141, rowStep, 2, 140, 100);
			nameEntry.parent = skillMenu;
            saveOkScreen = new ScrollableList(208, 138, rowStep, 2, 140, 100);
			saveOkScreen.parent = skillMenu;
            saveFailScreen = new ScrollableList(208, 139, rowStep, 2, 140, 100);
			saveFailScreen.parent = skillMenu;
            detailScreenA = new ScrollableList(208, 32, rowStep, 2, 140, 100);
			detailScreenA.parent = trainingMenu;
            detailScreenB = new ScrollableList(208, 31, rowStep, 2, 140, 100);
			detailScreenB.parent = trainingMenu;
            detailScreenC = new ScrollableList(208, 33, rowStep, 2, 140, 100);
			detailScreenC.parent = trainingMenu;
            detailScreenD = new ScrollableList(208, 29, rowStep, 2, 140, 100);
			detailScreenD.parent = mainMenu;
            scoreboard = new ScrollableList(208, 13, rowStep, 2, 140, 100);
			scoreboard.parent = recordsMenu;
            nameList = new ScrollableList(208, 105, rowStep, 2, 140, 100);
			nameList.parent = mainMenu;
            helpScreen = new ScrollableList(208, 121, rowStep, 2, 140, 100);
			helpScreen.parent = mainMenu;
            retryScreen = new ScrollableList(208, 125, rowStep, 2, 140, 100);
			retryScreen.parent = mainMenu;
            trickScreens = new ScrollableList[4];
            for (int i = 0; i < 4; i++)
            {
                // Four lists with consecutive text ids 127 to 130, opened by confirmItem when the
                // selected skill entry (10 to 13) is disabled; trickScreens[selectedIndex - 10]
                // picks one.
                trickScreens[i] = new ScrollableList(208, 127 + i, rowStep, 2, 140, 100);
				trickScreens[i].parent = jumpMenu;
            }
	        itemHeight = images.images[6].getHeight();
	        itemWidth = images.images[6].getWidth();
	        MenuItem.textY = itemHeight - rowStep >> 1;
	        playItem = new MenuItem(0, 2, itemHeight);
	        recordsItem = new MenuItem(1, 2, itemHeight);
	        trainingItem = new MenuItem(2, 2, itemHeight);
	        optionsItem = new MenuItem(3, 2, itemHeight);
            // demoItem exists only when hasSlots is set at this point; handleKey compares against
            // it by identity, so it is harmless when null.
            if (gameState.hasSlots)
                demoItem = new MenuItem(142, 2, itemHeight);
            backItem = new MenuItem(4, 2, itemHeight);
	        tuneAItem = new MenuItem(21, 2, itemHeight);
	        tuneBItem = new MenuItem(20, 2, itemHeight);
	        tuneCItem = new MenuItem(22, 2, itemHeight);
	        careerItem = new MenuItem(5, 2, itemHeight);
	        startJumpItem = new MenuItem(6, 2, itemHeight);
	        skillItem = new MenuItem(7, 2, itemHeight);
	        slotsItem = new MenuItem(8, 2, itemHeight);
	        // The records list needs more than one entry, so the item that opens it is created and
	        // added only when TextRenderer.itemCount() exceeds 1.
	        if (TextRenderer.itemCount() > 1)
                moreGamesItem = new MenuItem(116, 2, itemHeight);
	        soundItem = new ActionItem(9, 14, 2, 2, itemHeight);
	        // Starts at 1; helpScreen later sets it to 0 or 1 depending on which key leaves that
	        // screen.
	        soundItem.value = 1;
	        ratingItem = new ActionItem(10, 14, 2, 2, itemHeight);
	        countItem = new ActionItem(123, 14, 2, 2, itemHeight);
	        helpItem = new MenuItem(12, 2, itemHeight);
	        skillItems = new MenuItem[14];
            for (int i = 0; i < 14; i++)
            {
                skillItems[i] = new MenuItem(34 + i, 2, itemHeight);
	        }
	        roundItem = new MenuItem(106, 2, itemHeight);
	        confirmItem = new MenuItem(115, 2, itemHeight);
	        weatherItem = new ActionItem(111, 112, 3, 2, itemHeight);
			// Builds the tree: mainMenu is the root with a null parent; playMenu, recordsMenu and
			// trainingMenu sit under it; jumpMenu and startMenu sit under playMenu; skillMenu sits
			// under jumpMenu. slotsItem and confirmItem are shared by jumpMenu and startMenu, so
			// their handlers check currentMenu to tell the two apart.
			mainMenu.add(playItem);
            mainMenu.add(skillItem);
            mainMenu.add(recordsItem);
            mainMenu.add(trainingItem);
            mainMenu.add(optionsItem);
            gameState.refreshSlots();
            if (gameState.hasSlots)
            {
                mainMenu.add(demoItem);
            }
            mainMenu.add(backItem);
			mainMenu.parent = null;
			playMenu.add(careerItem);
            playMenu.add(startJumpItem);
			playMenu.parent = mainMenu;
			jumpMenu.add(slotsItem);
            jumpMenu.add(roundItem);
            jumpMenu.add(confirmItem);
			jumpMenu.parent = playMenu;
			startMenu.add(slotsItem);
            startMenu.add(weatherItem);
            startMenu.add(confirmItem);
			startMenu.parent = playMenu;
            for (int i = 0; i < 14; i++)
                skillMenu.add(skillItems[i]);
			skillMenu.parent = jumpMenu;
			recordsMenu.add(soundItem);
            recordsMenu.add(ratingItem);
            recordsMenu.add(countItem);
            if (TextRenderer.itemCount() > 1)
                recordsMenu.add(moreGamesItem);
            inRecords = false;
            recordCursor = 0;
            recordsMenu.add(helpItem);
			recordsMenu.parent = mainMenu;
			trainingMenu.add(tuneBItem);
            trainingMenu.add(tuneAItem);
            trainingMenu.add(tuneCItem);
			trainingMenu.parent = mainMenu;
			// The first screen shown is helpScreen, with slideTimer at 150 so its frame opens
			// animated.
			currentMenu = helpScreen;
            currentMenu.reset();
			slideTimer = 150;
            slotChecked = new boolean[50];
            slotValues = new int[50];
            slotNames = new String[50];
            // All 50 slots start unchecked with names taken from strings 52 onward.
            for (int i = 0; i < 50; i++)
            {
                slotChecked[i] = false;
                slotNames[i] = TextRenderer.strings[52 + i][0];
            }

            slotValues[3] = 0;
            // Slot 0 starts checked; handleSlotListKey also forces it back on if every slot gets
            // unchecked.
            slotChecked[0] = true;
            inSlotList = false;
            inSlotEdit = false;
            nameChars = new char[9];
            // Every records row starts with placeholder name strings[102] and value " 0", the same
            // defaults resetNameEntry and clearUnsavedNames write.
            records = new String[14][][];
            for (int i = 0; i < 14; i++)
            {
                records[i] = new String[5][];
                for (int j = 0; j < 5; j++)
                {
                    records[i][j] = new String[2];
                    records[i][j][0] = TextRenderer.strings[102][0];
                    records[i][j][1] = " 0";
                }
            }

            // Skill entries 10 to 13 start disabled; confirmItem in jumpMenu sends a disabled
            // entry to its trickScreens list instead of starting the jump.
            for (int i = 0; i < 4; i++)
            {
                slotLocked[i] = false;
                skillItems[i + 10].enabled = false;
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Sets viewHeight from the current list's row count: one line for nameEntry, rows * rowStep +
     * 2 * (rows - 1) for the five named lists, and the same formula capped at 9 rows for other
     * lists (3 rows with rowStep 12 give 40). For plain menus viewHeight is left unchanged.
     */
    public static void computeViewHeight()
    {
        int count;
        if (currentMenu == nameEntry)
            count = rowStep;
        else if (currentMenu == startList || currentMenu == helpScreen || currentMenu == optionsList || currentMenu == scoreboard || currentMenu == retryScreen)
        {
            int rows = ((ScrollableList) currentMenu).measureHeight();
            count = rows * rowStep + 2 * (rows - 1);
        }
        else if (currentMenu instanceof ScrollableList)
        {
            count = ((ScrollableList) currentMenu).measureHeight();
            if (count < 9)
                count = count * rowStep + 2 * (count - 1);
            else
                count = 9 * rowStep + 16;
        }
        else
            return;
        viewHeight = count;
    }

    /**
     * Handles one key press. Blocked cases return first, then GameState modes 1 to 3, then the
     * animation restart for keys 304, 299 and 305, then the active sub-mode handler, then per-list
     * behaviour, and last the generic menu navigation and the item-specific actions for confirm
     * keys 299 and 304.
     */
    public final void handleKey(int keyCode, int gameAction)
    {
        MenuItem currentItem;
        // While a records confirmation is pending, key 305 is ignored completely so it cannot
        // leave the records list.
        if (inRecords && keyCode == 305 && GameState.confirmPending)
            return;
        if (needsRedraw)
            return;
        // nameEntry waits for the loader; tick moves off it when setInput delivers a result, and
        // until then no key is handled.
        if (currentMenu == nameEntry)
            return;
        // The else belongs to the inner if, so in modes other than 1 and 3 these keys fall through
        // to normal handling. Mode 1 steps selectedSlot back with wrap-around (0 becomes slotCount
        // - 1); mode 3 scrolls up one line while the text's bottom edge is past 100.
        if (keyCode == 302 || keyCode == 301)
            if (GameState.mode == 1)
            {
                gameState.selectedSlot = gameState.selectedSlot > 0 ? gameState.selectedSlot - 1 : gameState.slotCount - 1;
                return;
            }
            else if (GameState.mode == 3)
            {
                if (textScroll + (rowStep * textHeight + 2 * (textHeight - 1)) > 100)
                    textScroll -= rowStep + 2;
                return;
            }
        // Mode 1 steps selectedSlot forward, wrapping from slotCount - 1 to 0; mode 3 scrolls back
        // down one line until textScroll returns to 0.
        if (keyCode == 303 || keyCode == 300)
            if (GameState.mode == 1)
            {
                gameState.selectedSlot = gameState.selectedSlot < gameState.slotCount - 1 ? gameState.selectedSlot + 1 : 0;
                return;
            }
            else if (GameState.mode == 3)
            {
                if (textScroll < 0)
                    textScroll += rowStep + 2;
                return;
            }
        // In mode 2, loadSelected is called and the key keeps being processed below. Modes 1 and 3
        // return to mainMenu: mode 3 goes back to mode 1, or to 2 when resumeToMenu is set, and
        // mode 1 goes to mode 0 with the rows slid in again.
        if (keyCode == 305)
            if (GameState.mode == 2)
                gameState.loadSelected();
            else
            if (GameState.mode == 1 || GameState.mode == 3)
            {
                currentMenu = mainMenu;
                if (GameState.mode == 3)
                {
                    GameState.mode = 1;
                    if (resumeToMenu)
                        GameState.mode = 2;
                }
                else
                {
                    GameState.mode = 0;
                    resetScroll();
                }
                currentMenu.reset();
                slideTimer = 150;
                return;
            }
        // In modes 1 and 2, a confirm key loads the selected slot if it holds data; otherwise it
        // opens the mode 3 text view, remembering whether it came from mode 2. In mode 3 the same
        // keys go back.
        if (keyCode == 299 || keyCode == 304)
            if (GameState.mode == 1 || GameState.mode == 2)
            {
                if (gameState.slotData[gameState.selectedSlot] != null)
                {
                    GameState.loadRequested = true;
                    GameState.loadedData = gameState.slotData[gameState.selectedSlot];
                    gameState.loadSelected();
                    return;
                }
                if (GameState.mode == 2)
                    resumeToMenu = true;
                GameState.mode = 3;
                slideTimer = 150;
                return;
            }
            else
            if (GameState.mode == 3)
            {
                GameState.mode = 1;
                if (resumeToMenu)
                    GameState.mode = 2;
                slideTimer = 150;
                return;
            }
        // Restarts the opening animation before the key is dispatched, except for non-305 keys in
        // slot edit, in text entry, for 305 on mainMenu, for non-305 keys on an ActionItem, and
        // for confirm keys on roundItem. The listed items only replay the frame; all other cases
        // also slide the rows in again.
        if ((keyCode == 304 || keyCode == 299 || keyCode == 305) && (!inSlotEdit || keyCode == 305) && !inTextInput && (currentMenu != mainMenu || keyCode != 305))
            if (currentMenu instanceof ScrollableList)
            {
                slideTimer = 150;
                resetScroll();
            }
            else if (!((currentItem = currentMenu.currentItem()) instanceof ActionItem) || keyCode == 305)
            {
                if (currentItem != roundItem || keyCode != 304 && keyCode != 299)
                {
                    slideTimer = 150;
                    if (currentItem == demoItem || currentItem == optionsItem || currentItem == tuneBItem || currentItem == tuneCItem || currentItem == tuneAItem || currentItem == backItem)
                        needsRedraw = true;
                    else
                        resetScroll();
                }
            }
        // Only the first active sub-mode in this order handles the key; the flags are meant to be
        // exclusive, and this order decides which wins if several are set.
        if (inFlightView)
        {
            handleAimKey(keyCode);
            return;
        }
        if (inTextInput)
        {
            handleTextKey(keyCode, gameAction);
            return;
        }
        if (inSlotList)
        {
            handleSlotListKey(keyCode);
            return;
        }
        if (inRecords)
        {
            handleRecordsKey(keyCode);
            return;
        }
        if (inSlotEdit)
        {
            handleSlotEditKey(keyCode);
            return;
        }
        // A confirm key either enters mode 2 on a slot chosen by FoofaMidlet.getRandom(0, 2) or,
        // without slots, loads straight away. Key 305 falls through to the generic back handling
        // below, and other keys are ignored.
        if (currentMenu == startList)
        {
			if (keyCode == 304 || keyCode == 299)
            {
                if (currentMenu == startList)
                {
                    if (gameState.hasSlots)
                    {
                        GameState.mode = 2;
                        gameState.selectedSlot = FoofaMidlet.getRandom(0, 2);
                        currentMenu = mainMenu;
                        currentMenu.reset();
                        return;
                    }
                    else
                    {
                        gameState.loadSelected();
                        return;
                    }
                }
                return;
            }
            if (keyCode != 305)
                return;
        }
        else if (currentMenu == optionsList)
        {
			// A confirm key shows the waiting screen and starts the result upload for
			// selectedIndex; key 305 returns to skillMenu.
			if (keyCode == 304 || keyCode == 299)
            {
                currentMenu = nameEntry;
				currentMenu.reset();
                startLoader();
                return;
            }
            if (keyCode == 305)
            {
				currentMenu = currentMenu.parent;
				currentMenu.reset();
				resetScroll();
            }
            return;
        }
        else if (currentMenu == retryScreen)
        {
			// A confirm key leaves for the game along the retry path of leaveGame; key 305 goes to
			// startMenu with the cursor on its third item (confirmItem).
			if (keyCode == 304 || keyCode == 299)
            {
                retryCount = 1;
                needsRedraw = false;
                leaveGame(true);
                FoofaMidlet.stopSound();
                return;
            }
            else if (keyCode == 305)
            {
                currentMenu = startMenu;
				currentMenu.setCursor(2);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
				resetScroll();
                return;
            }
            else
            {
                return;
            }
        }
        else if (currentMenu == helpScreen)
        {
			// A confirm key plays sound 0 and sets soundItem to 0, while key 305 sets it to 1
			// without playing. Any key here ends with GameState.refresh.
			if (keyCode == 304 || keyCode == 299)
            {
                FoofaMidlet.playSound(0);
                soundItem.value = 0;
				currentMenu = currentMenu.parent;
				currentMenu.reset();
            }
            else if (keyCode == 305)
            {
                soundItem.value = 1;
				currentMenu = currentMenu.parent;
				currentMenu.reset();
				resetScroll();
            }
            GameState.refresh();
            return;
        }
        else if (currentMenu == scoreboard)
        {
			// A confirm key wipes every records row back to its defaults before returning; key 305
			// returns without changes.
			if (keyCode == 304 || keyCode == 299)
            {
                resetNameEntry();
				currentMenu = currentMenu.parent;
				currentMenu.reset();
            }
            else if (keyCode == 305)
            {
				currentMenu = currentMenu.parent;
				currentMenu.reset();
				resetScroll();
            }
            return;
        }
        else if (currentMenu instanceof ScrollableList)
        {
			currentMenu.handleKey(keyCode);
			return;
        }
        // Key 305 on a menu goes back one level. When the entry picker was opened from the main
        // menu it jumps straight to mainMenu, leaving recordsMenu calls GameState.refresh, and on
        // mainMenu itself the cursor moves to the last item and scrollingBack starts.
        if (keyCode == 305)
        {
            if (selectingPosition)
            {
				currentMenu = mainMenu;
                selectingPosition = false;
				currentMenu.reset();
				resetScroll();
            }
            else
            {
                if (currentMenu != mainMenu)
                {
                    if (currentMenu == recordsMenu)
                        GameState.refresh();
                    currentMenu = currentMenu.parent;
                    selectingPosition = false;
                    currentMenu.reset();
                    resetScroll();
                    return;
                }
                currentMenu.setCursor(currentMenu.items.size() - 1);
                scrollingBack = true;
            }
        }
        // roundItem changes selectedIndex, decreasing on 302 and increasing on 303 or a confirm
        // key, clamped to 0 to 13 without wrap-around.
        if ((currentItem = currentMenu.currentItem()) == roundItem)
        {
            if (keyCode == 302)
                selectedIndex--;
            else if (keyCode == 303 || keyCode == 299 || keyCode == 304)
                selectedIndex++;
            if (selectedIndex < 0)
                selectedIndex = 0;
            else if (selectedIndex >= 14)
                selectedIndex = 13;
        }
        // Reads soundItem.value as it stands before the key is passed to the menu below.
        if ((keyCode == 304 || keyCode == 299 || keyCode == 302 || keyCode == 303) && (currentItem instanceof ActionItem) && currentItem == soundItem)
        {
            if (soundItem.value == 1)
                FoofaMidlet.playSound(0);
            else
                FoofaMidlet.stopSound();
        }
        // Keys other than the two confirm keys go to the current menu for cursor movement; the
        // confirm keys run the item actions that follow.
        if (keyCode != 299 && keyCode != 304)
        {
            currentMenu.handleKey(keyCode);
        }
        else
        {
            // Opens the results view for the highlighted skill entry; lastDistance is cleared so
            // drawJumpBar recomputes its speed for the new frame height.
            if (currentMenu == skillMenu && selectingPosition)
            {
                inFlightView = true;
                lastDistance = 0;
                scrollOffset = 0;
                selectedIndex = currentMenu.selectedIndex;
                return;
            }
            if (currentItem == playItem)
            {
				currentMenu = playMenu;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
				resetScroll();
                return;
            }
            if (currentItem == careerItem)
            {
                resetScroll();
				currentMenu = jumpMenu;
				currentMenu.setCursor(2);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == startJumpItem)
            {
                if (retryCount > 0)
                {
                    currentMenu = retryScreen;
                    currentMenu.reset();
                    return;
                }
                resetScroll();
				currentMenu = startMenu;
				currentMenu.setCursor(2);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == skillItem)
            {
				currentMenu = skillMenu;
                selectingPosition = true;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == helpItem)
            {
				currentMenu = scoreboard;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == recordsItem)
            {
				currentMenu = recordsMenu;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == trainingItem)
            {
				currentMenu = trainingMenu;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == tuneAItem)
            {
				currentMenu = detailScreenA;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == tuneBItem)
            {
				currentMenu = detailScreenB;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == tuneCItem)
            {
				currentMenu = detailScreenC;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == optionsItem)
            {
				currentMenu = detailScreenD;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            if (currentItem == backItem)
            {
				currentMenu = startList;
				currentMenu.setCursor(0);
				currentMenu.focusOffset = 0;
				currentMenu.reset();
                return;
            }
            // Enters the slot list at slot 0 without changing currentMenu, so the screen that
            // opened it (jumpMenu or startMenu) is known later in handleSlotListKey.
            if (currentItem == slotsItem)
            {
                inSlotList = true;
                computeViewHeight();
                scrollBias = 0;
                slotIndex = 0;
                return;
            }
            if (currentItem == demoItem)
            {
                GameState.mode = 1;
                textScroll = 0;
                return;
            }
            // Opens the records list, saving recordCursor so key 305 can restore it.
            if (currentItem == moreGamesItem)
            {
                inRecords = true;
                savedCursor = recordCursor;
                GameState.confirmPending = false;
                resetScroll();
                return;
            }
            // In jumpMenu a disabled entry opens its trickScreens list. Only entries 10 to 13 are
            // disabled here, which keeps selectedIndex - 10 within 0 to 3. Otherwise sound stops,
            // and startMenu starts a new game through leaveGame(false) while jumpMenu enters the
            // ski screen directly.
            if (currentItem == confirmItem)
            {
                if (currentMenu == jumpMenu && !skillItems[selectedIndex].enabled)
                {
                    currentMenu = trickScreens[selectedIndex - 10];
					currentMenu.focusOffset = 0;
					currentMenu.reset();
                    return;
                }
                needsRedraw = false;
                FoofaMidlet.stopSound();
                GameState.refresh();
                if (currentMenu == startMenu)
                {
                    retryCount = 1;
                    leaveGame(false);
                    FoofaMidlet.stopSound();
                    return;
                }
                gameState.skiScreen.enterState(true, false);
                gameState.setScreen(gameState.skiScreen);
                return;
            }
            if (currentItem instanceof ActionItem)
            {
				((ActionItem)currentItem).activate();
                return;
            }
        }
    }

    /**
     * Switches to the ski screen. With flag false it starts a fresh jump by clearing pendingReturn
     * and selectedIndex and calling FireReleseActivate; with flag true (from retryScreen) it sets
     * skipKey and calls onKeyRelease.
     */
    private static void leaveGame(boolean flag)
    {
        needsRedraw = false;
        gameState.setScreen(gameState.skiScreen);
        if (!flag)
        {
            SkiJumpScreen.pendingReturn = false;
            selectedIndex = 0;
            gameState.skiScreen.FireReleseActivate(true, false);
            return;
        }
        else
        {
            SkiJumpScreen.skipKey = true;
            SkiJumpScreen.onKeyRelease();
            return;
        }
    }

    /**
     * Writes the placeholder name and " 0" into all 14 by 5 records rows.
     */
    public static void resetNameEntry()
    {
        for (int i = 0; i < 14; i++)
            for (int j = 0; j < 5; j++)
            {
                records[i][j][0] = TextRenderer.strings[102][0];
                records[i][j][1] = " 0";
            }
    }

    /**
     * Resets only the rows whose value is exactly " 0" to the placeholder name, so rows with a
     * score keep their names.
     */
    public static void clearUnsavedNames()
    {
        for (int i = 0; i < 14; i++)
        {
            for (int j = 0; j < 5; j++)
                if (records[i][j][1].compareTo(" 0") == 0)
                {
                    records[i][j][0] = TextRenderer.strings[102][0];
                    records[i][j][1] = " 0";
                }
        }
    }

    /**
     * Builds the upload query from row 0 of the selected entry: the name, the entry index, and the
     * value as tenths, so value " 1234" gives raw 1234 and "123.4". A value whose element 1 is not
     * an integer makes parseInt throw out of handleKey.
     */
    private void startLoader()
    {
        String gender = records[selectedIndex][0][0];
        String time = records[selectedIndex][0][1];
        String[] parts = TextRenderer.split(time, ' ');
        int raw = Integer.parseInt(parts[1]);
        String query = "MAXX/R/" + gender + "/SkiJumping2008_" + selectedIndex + "/" + (raw / 10) + "." + (raw % 10);
        resultLoader = new ResultLoader(gameState, query);
        loaderThread = new Thread(resultLoader);
        loaderThread.start();
    }

    /**
     * Synchronized hand-off of a result text from any thread; tick reads inputReady on its next
     * call and picks the save screen.
     */
    public final synchronized void setInput(String text)
    {
        enteredText = new String(text);
        inputReady = true;
    }

    /**
     * Keys in the results view: a confirm key moves on to optionsList, key 305 returns to the
     * current menu, 302 and 303 change the entry with wrap-around (0 becomes 13, 13 becomes 0) and
     * reset the scroll, and 301 and 300 scroll one row only while the arrow flags show more rows.
     */
    private static void handleAimKey(int keyCode)
    {
        if (keyCode == 304 || keyCode == 299)
        {
            inFlightView = false;
            scrollOffset = 0;
            currentMenu = optionsList;
            currentMenu.reset();
            return;
        }
        if (keyCode == 305)
        {
            inFlightView = false;
            currentMenu.reset();
            return;
        }
        if (keyCode == 302)
        {
            selectedIndex--;
            if (selectedIndex < 0)
                selectedIndex = 13;
            scrollOffset = 0;
            return;
        }
        if (keyCode == 303)
        {
            selectedIndex++;
            if (selectedIndex >= 14)
                selectedIndex = 0;
            scrollOffset = 0;
            return;
        }
        if (keyCode == 301 && moreAbove)
        {
            scrollOffset -= rowStep + 2;
            // Caps the scroll at five rows' worth; with rowStep 12, five presses would reach -70
            // and are held at -68.
            if (scrollOffset < -(5 * rowStep + 8))
                scrollOffset = -(5 * rowStep + 8);
            return;
        }
        if (keyCode == 300 && moreBelow)
        {
            scrollOffset += rowStep + 2;
            if (scrollOffset > 0)
                scrollOffset = 0;
            return;
        }
    }
    
    /**
     * Multi-tap name entry in nameChars. Key 304 accepts the name, 305 or 306 deletes or cancels,
     * and gameActions 50 to 57 add or cycle letters.
     */
    private void handleTextKey(int keyCode, int gameAction)
    {
        if (keyCode == 304)
        {
            // Accepts only when something was entered; an empty entry is ignored here and must be
            // left with 305 or 306.
            if (cursorPos + (keyGroup + 1) > 0)
            {
                inSlotEdit = true;
                inTextInput = false;
                computeViewHeight();
                slotNames[slotIndex] = null;
                // Length of the typed name without the caret: the cursor position plus one for a
                // pending letter, with position 8 always giving 8. For example, cursor 3 with a
                // pending letter gives 4, and cursor 3 with none gives 3.
                int len = (cursorPos + (keyGroup != -1 ? 1 : 0)) - (cursorPos != 8 ? 0 : 1);
                if (keyGroup == -1 && cursorPos == 8)
                    len++;
                slotNames[slotIndex] = new String(nameChars, 0, len);
            }
            return;
        }
        if (keyCode == 305 || keyCode == 306)
        {
            // With no pending letter the cursor steps back one place; with a pending letter it
            // stays. Blanking the cursor cell and the one after removes that letter and any caret.
            // For example, "AB_" with the cursor at 2 becomes "A" with the cursor at 1.
            if (cursorPos + (keyGroup + 1) > 0)
            {
                if (keyTimeout == 0)
                    cursorPos--;
                if (cursorPos + 1 < nameChars.length)
                    nameChars[cursorPos + 1] = ' ';
                nameChars[cursorPos] = ' ';
                keyTimeout = 0;
                letterIndex = 0;
                keyGroup = -1;
                slotNames[slotIndex] = null;
                slotNames[slotIndex] = new String(nameChars);
            }
            else
            {
                inSlotEdit = true;
                inTextInput = false;
                computeViewHeight();
                slotNames[slotIndex] = null;
                slotNames[slotIndex] = originalName;
            }
            return;
        }
        if (gameAction == 50 || gameAction == 51 || gameAction == 52 || gameAction == 53 || gameAction == 54 || gameAction == 55 || gameAction == 56 || gameAction == 57)
        {
            // A different group first commits any pending letter by moving the cursor on (while
            // below 8), then starts the new group's first letter with a 10-tick timeout.
            if (keyGroup != gameAction - 50)
            {
                if (keyTimeout > 0 && cursorPos < 8)
                    cursorPos++;
                keyTimeout = 10;
                letterIndex = 0;
                keyGroup = gameAction - 50;
            }
            else
            {
                // Pressing the same group again cycles its letters and restarts the timeout; for
                // "WXYZ", the fifth press shows W again.
                letterIndex++;
                if (letterIndex >= keyLetters[keyGroup].length())
                    letterIndex = 0;
                keyTimeout = 10;
            }
            // At position 8 no letter is written, capping names at 8 characters.
            if (cursorPos < 8)
                nameChars[cursorPos] = keyLetters[keyGroup].charAt(letterIndex);
            slotNames[slotIndex] = null;
            slotNames[slotIndex] = new String(nameChars);
            return;
        }
    }

    /**
     * Slot list keys: 300 and 301 move slotIndex within 0 to 7 without wrap-around, 302 and 303
     * toggle the slot's checked flag, a confirm key opens slot edit, and 305 leaves the list.
     */
    private void handleSlotListKey(int keyCode)
    {
        if (keyCode == 300)
        {
            if (slotIndex > 0)
                slotIndex--;
            else
                slotIndex = 0;
            return;
        }
        if (keyCode == 301)
        {
            if (slotIndex < 7)
                slotIndex++;
            else
                slotIndex = 7;
            return;
        }
        if (keyCode == 305)
        {
            // All 50 flags are checked. If none is set, slot 0 is forced on and nameList is shown
            // with its parent set to the screen the list was opened from, so its back key returns
            // there.
            boolean hasChecked = false;
            for (int i = 0; i < 50; i++)
                if (slotChecked[i])
                    hasChecked = true;
            if (hasChecked)
            {
                inSlotList = false;
            }
            else
            {
                if (currentMenu == jumpMenu)
                	nameList.parent = jumpMenu;
                else
                	nameList.parent = startMenu;
                slotChecked[0] = true;
                inSlotList = false;
                currentMenu = nameList;
                currentMenu.reset();
            }
            currentMenu.reset();
            GameState.refresh();
            return;
        }
        if (keyCode == 304 || keyCode == 299)
        {
            moreAbove = false;
            moreBelow = false;
            inSlotEdit = true;
            // The scene is switched to the slot's value before editing, so the background matches
            // field 1 straight away.
            gameState.skiScreen.setScene(slotValues[slotIndex]);
            resetScroll();
            slotField = 0;
            inSlotList = false;
            return;
        }
        if (keyCode == 302 || keyCode == 303)
        {
            slotChecked[slotIndex] = !slotChecked[slotIndex];
            return;
        }
    }

    /**
     * Slot edit keys: 300 and 301 cycle the focused field 0 to 2 with wrap-around, 305 returns to
     * the slot list, and confirm, 302 and 303 act on the focused field.
     */
    private void handleSlotEditKey(int keyCode)
    {
        if (keyCode == 300)
        {
            if (slotField > 0)
                slotField--;
            else
                slotField = 2;
            return;
        }
        if (keyCode == 301)
        {
            if (slotField < 2)
                slotField++;
            else
                slotField = 0;
            return;
        }
        if (keyCode == 305)
        {
            inSlotEdit = false;
            inSlotList = true;
            return;
        }
        if (keyCode == 304 || keyCode == 299)
        {
            if (slotField == 0)
            {
                inSlotEdit = false;
                inTextInput = true;
                // Fills the buffer with the current name followed by the caret '_' and places the
                // cursor at the name's end, which needs names of 8 characters or fewer to fit the
                // 9-cell buffer.
                for (int i = 0; i <= 8; i++)
                    nameChars[i] = ' ';
                for (int i = 0; i < slotNames[slotIndex].length(); i++)
                    nameChars[i] = slotNames[slotIndex].charAt(i);
                nameChars[slotNames[slotIndex].length()] = '_';
                cursorPos = slotNames[slotIndex].length();
                keyGroup = -1;
                letterIndex = 0;
                originalName = slotNames[slotIndex];
                slotNames[slotIndex] = null;
                slotNames[slotIndex] = new String(nameChars);
                keyTimeout = 0;
                return;
            }
            if (slotField == 1)
            {
                // A confirm key only steps the value forward, wrapping 5 to 0, and updates the
                // scene to match.
                slotValues[slotIndex]++;
                if (slotValues[slotIndex] >= 6)
                    slotValues[slotIndex] = 0;
                gameState.skiScreen.setScene(slotValues[slotIndex]);
                return;
            }
            if (slotField == 2)
            {
                slotChecked[slotIndex] = !slotChecked[slotIndex];
                return;
            }
        }
        else if (keyCode == 302 || keyCode == 303)
        {
            if (slotField == 1)
            {
                // 302 steps back and 303 forward, wrapping both ways, so 0 with key 302 becomes 5.
                slotValues[slotIndex] += keyCode == 302 ? -1 : 1;
                if (slotValues[slotIndex] >= 6)
                    slotValues[slotIndex] = 0;
                else if (slotValues[slotIndex] < 0)
                    slotValues[slotIndex] = 5;
                gameState.skiScreen.setScene(slotValues[slotIndex]);
            }
            if (slotField == 2)
                slotChecked[slotIndex] = !slotChecked[slotIndex];
            return;
        }
    }
    
    /**
     * Records list keys: 300 and 301 move recordCursor within 0 to count - 1, 305 restores the
     * saved cursor unless a confirmation is pending, and a confirm key loads the chosen row from
     * the data file.
     */
    private void handleRecordsKey(int keyCode)
    {
        int count = TextRenderer.itemCount();
        if (keyCode == 300)
        {
            if (recordCursor > 0)
                recordCursor--;
            else
                recordCursor = 0;
            return;
        }
        if (keyCode == 301)
        {
            if (recordCursor < count - 1)
                recordCursor++;
            else
                recordCursor = count - 1;
            return;
        }
        if (keyCode == 305)
        {
            if (GameState.confirmPending) {
                return;
            }
            recordCursor = savedCursor;
            inRecords = false;
            currentMenu.reset();
            return;
        }
        if (keyCode == 304 || keyCode == 299)
        {
            // After loading the row, rows still at " 0" get the placeholder name back, the list is
            // closed, and the frame height is recomputed for the current screen.
            TextRenderer.loadRow(GameState.dataFile, recordCursor);
            clearUnsavedNames();
            inRecords = false;
            GameState.confirmPending = false;
            computeViewHeight();
            currentMenu.reset();
            GameState.refresh();
            return;
        }
        else
        {
            return;
        }
    }

    /**
     * Called once per frame. It runs one intro loading step, advances main-menu scrolling, runs
     * the text-entry timeout and caret blink, animates the waiting dots, switches to a save result
     * screen once input arrives, and finally updates the current screen.
     */
    public final void tick()
    {
        if (introActive)
            runMenuAction(introFrame++);
        if (!scrollingBack || currentMenu.currentItem().kind != -1)
        {
            scrollingBack = false;
            if (bounce < -50)
                bounce = 0;
        } else {
            bounce = -100;
            currentMenu.focusOffset -= currentMenu.currentItem().height;
            currentMenu.reset();
        }
        
        if (inTextInput)
        {
            // When the timeout reaches 0 the pending letter is committed by moving the cursor on,
            // and no group stays pending.
            if (keyTimeout > 0 && --keyTimeout == 0)
            {
                if (cursorPos < 8)
                    cursorPos++;
                keyGroup = -1;
                letterIndex = 0;
            }
            // The caret toggles only when no letter is pending, on every fourth tick; the
            // cursorPos check keeps the index inside the 9-cell buffer.
            if (keyGroup == -1 && blinkCounter++ % 4 == 0 && cursorPos <= 8)
            {
                if (nameChars[cursorPos] == '_')
                    nameChars[cursorPos] = ' ';
                else
                    nameChars[cursorPos] = '_';
            }
            slotNames[slotIndex] = null;
            slotNames[slotIndex] = new String(nameChars);
        }
        if (currentMenu == nameEntry)
        {
            // The dots grow by one per tick and reset as soon as they reach five, so 0 to 4 dots
            // are shown in turn.
            nameInput = nameInput + ".";
            if (nameInput.compareTo(".....") == 0)
                nameInput = "";
        }
        if (inputReady)
        {
            slideTimer = 150;
            // Only this exact message text selects saveOkScreen; any other text, including an
            // empty one, selects saveFailScreen.
            currentMenu = enteredText.compareTo("INF/Wynik zostal wprowadzony.") == 0 ? saveOkScreen : saveFailScreen;
            currentMenu.reset();
            inputReady = false;
        }
		currentMenu.update();
    }

    /**
     * Passes key releases to list screens only; menus ignore them.
     */
    public final void handleItemKey(int keyCode)
    {
        if (currentMenu instanceof ScrollableList)
            currentMenu.keyReleased(keyCode);
    }

    /**
     * Staggers the rows so row i starts itemWidth + 25 * i pixels to the left. With 25 added per
     * frame, row 0 at -150 settles after 6 frames and row 1 after 7, so rows arrive one after
     * another.
     */
    public static void resetScroll()
    {
        for (int i = 0; i < visibleRows; i++)
            rowOffsets[i] = -itemWidth - i * 25;
        needsRedraw = true;
    }
    
    // 0: row inside the visible frame, 1: above it, -1: below it, 3: otherwise
    private static int pickRowAt(int screenY)
    {
        // In game, the band is centred at y 104 and extends bannerDepth minus 3 either way, and
        // only 0 or 3 is returned. Outside the game, the bounds are the frame's current top edge
        // and its bottom edge less 3 and image 11's height, and one of 0, 1 or -1 is always
        // returned.
        if (SkiJumpScreen.inGame)
        {
            if (104 - SkiJumpScreen.bannerDepth - -3 < screenY && 104 + SkiJumpScreen.bannerDepth - 3 > screenY)
                return 0;
        }
        else
        {
            if (viewTop + (viewHeight >> 1) + 0 - slideOffset < screenY && viewTop + (viewHeight >> 1) + 0 + slideOffset - 3 - images.images[11].getHeight() > screenY)
                return 0;
            if (viewTop + (viewHeight >> 1) + 0 - slideOffset >= screenY)
                return 1;
            if (viewTop + (viewHeight >> 1) + 0 + slideOffset - 3 - images.images[11].getHeight() <= screenY)
                return -1;
        }
        return 3;
    }

    /**
     * Draws the opening frame of height m centred at x 104: a white panel with black sides and
     * images 10 and 11 as top and bottom caps, opened slideOffset pixels each way from its middle.
     * It does nothing unless a list, modes 1 to 3, or the results view is showing.
     */
    private void drawJumpBar(Graphics g, int m)
    {
        if (!(currentMenu instanceof ScrollableList) && GameState.mode != 1 && GameState.mode != 2 && GameState.mode != 3 && !inFlightView)
            return;
        if (m != lastDistance)
        {
            needsRedraw = true;
            // Taller frames open faster: for example, height 45 gives 8 per frame, 25 gives 5, and
            // 8 gives 2.
            slideStep = m > 40 ? 8 : m > 30 ? 7 : m > 20 ? 5 : m > 10 ? 4 : 2;
            lastDistance = m;
        }
        int x = 0;
        g.translate(x, 0);
        slideOffset = 150 - slideTimer;
        // Caps the half-opening at 3 + m / 2; for example, m = 40 stops at 23, so the panel spans
        // from 23 above to 23 below the middle, and the animation counts as finished at that
        // point.
        if (slideOffset >= 3 + m / 2)
        {
            slideOffset = 3 + m / 2;
            needsRedraw = false;
        }
        int k = viewTop + (m >> 1);
        int l = jumpBarWidth;
        x += 104 - l / 2;
        int i1 = k - slideOffset;
        // An odd height adds one pixel below the middle so the panel covers all m pixels.
        int j1 = k + slideOffset + ((m & 1) == 0 ? 0 : 1);
        g.setColor(0xffffff);
        g.fillRect(x + 1, i1, l - 2, j1 - i1);
        g.setColor(0);
        g.drawLine(x + 1, i1, x + 1, j1);
        g.drawLine((x + l) - 2, i1, (x + l) - 2, j1);
        g.drawImage(images.images[10], x, k - slideOffset - images.images[10].getHeight(), 0);
        g.drawImage(images.images[11], x, k + slideOffset + ((m & 1) == 0 ? 0 : 1), 0);
        x = 0;
        g.translate(x, 0);
        if (slideTimer > 0)
        {
            slideTimer -= slideStep;
            return;
        }
        needsRedraw = false;
    }

	/**
	 * Sets viewTop for the current view. Lists and the results view are centred in the space
	 * between header and footer, for example 20 + (208 - 40) / 2 - 20 = 84 for header and footer
	 * 20 and height 40. The records list and plain menus start one item height above y 104.
	 */
	private static void updateViewTop()
    {
        int k;
        int l;
        if ((currentMenu instanceof ScrollableList) || inFlightView)
        {
            if (!inRecords)
            {
                k = headerHeight + (208 - headerHeight - footerHeight) / 2 + 0;
                l = viewHeight / 2;
            }
            else
            {
                k = 104;
                l = images.images[6].getHeight();
            }
        }
        else
        {
            k = 104;
            l = images.images[6].getHeight();
        }
        viewTop = k - l;
        if (inSlotList || inSlotEdit)
            viewTop += scrollBias;
    }

    /**
     * Tiles images 16 and 18 along the top and bottom edges and 19 and 17 along the left and right
     * edges, then draws the four corner images. Anchors 36, 24 and 40 are the MIDP BOTTOM|LEFT,
     * TOP|RIGHT and BOTTOM|RIGHT combinations.
     */
    public static void drawBackground(Graphics g)
    {
        for (int i = 0; i < 208; i += images.images[16].getWidth())
        {
            g.drawImage(images.images[16], i, 0, 0);
            g.drawImage(images.images[18], i, 208, 36);
        }
        for (int j = 0; j < 208; j += images.images[19].getHeight())
        {
            g.drawImage(images.images[19], 0, j, 0);
            g.drawImage(images.images[17], 208, j, 24);
        }
        g.drawImage(images.images[15], 0, 0, 0);
        g.drawImage(images.images[12], 208, 0, 24);
        g.drawImage(images.images[14], 0, 208, 36);
        g.drawImage(images.images[13], 208, 208, 40);
    }

    /**
     * Paints one frame. It draws the scene, border and title, then either the intro loading bar
     * alone or the active view (results, slot list, records, slot edit or text entry, or the
     * current menu or mode 1 to 3 frame), then the footer icons for mode 0 screens and the scroll
     * arrows the view flagged.
     */
    public final void drawScreen(Graphics g)
    {
        g.setClip(0, 0, 208, 208);
        if (introActive)
        {
            g.setColor(0);
            g.fillRect(0, 0, 208, 208);
            // The loading bar is centred vertically, and introFrame gives its progress out of the
            // 12 steps before the intro ends.
            int j = 104 - (GameState.loadingBar.getHeight() >> 1);
            GameState.drawLoading(g, introFrame, 12, 104, j);
            return;
        }
        gameState.skiScreen.paintScene(g);
        drawBackground(g);
        g.drawImage(images.images[23], 104, 1, 17);

		// Plain mode 0 screens get their frame here; the results view and modes 1 to 3 draw their
		// own frame with their own height.
		if (!inRecords && !inFlightView && GameState.mode != 1 && GameState.mode != 2 && GameState.mode != 3)
			drawJumpBar(g, viewHeight);
        // The arrow flags start cleared on every frame, and the view code below sets them again.
        moreAbove = false;
        moreBelow = false;
        showArrows = false;
        if (inFlightView)
        {
            viewHeight = 7 * rowStep + 6;
            updateViewTop();
            drawJumpBar(g, viewHeight);
            int x = 0;
            // The header row sits 3 pixels above viewTop plus scrollOffset; pickRowAt on the
            // translated y decides whether each row is inside the frame, so rows are clipped to
            // the opening frame row by row.
            g.translate(x, viewTop + scrollOffset - 3);
            int y = 0;
            if (!needsRedraw)
                showArrows = true;
            int ww = jumpBarWidth >> 1;
            int m = pickRowAt(g.getTranslateY() + 1);
            if (m == 0)
                skillItems[selectedIndex].paint(g, true);
            if (m == -1 && !needsRedraw)
                moreAbove = true;
            if (m == 1 && !needsRedraw)
                moreBelow = true;
            g.translate(x, 2 * rowStep + scrollOffset);
            for (int i = 0; i < 5; i++)
            {
                m = pickRowAt(g.getTranslateY() + 1);
                if (m == 0)
                {
                    // Each records row shows its rank, its name, and its value split into whole
                    // units and tenths with a comma, right-aligned against the frame; for example,
                    // " 123" is shown as 12,3.
                    String skillStr[] = TextRenderer.split(records[selectedIndex][i][1], ' ');
                    int val = Integer.parseInt(skillStr[1]);
                    TextRenderer.drawText(i + 1 + ". ", 109 - ww + SkiJumpScreen.fontWidth, y, 0, -1, g, 8);
                    TextRenderer.drawText(records[selectedIndex][i][0], 109 - ww + SkiJumpScreen.fontWidth, y, 0, -1, g, 4);
                    String detail = " " + val / 10 + "," + val % 10;
                    TextRenderer.drawText(detail, 99 + ww - TextRenderer.textWidth(detail, 0, -1), y, 0, -1, g, 4);
                }
                if (m == -1 && !needsRedraw)
                    moreAbove = true;
                if (m == 1 && !needsRedraw)
                    moreBelow = true;
                g.translate(x, rowStep + 2);
            }
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
        else if (inSlotList)
        {
            updateViewTop();
            g.translate(0, viewTop);
            // Keeps the selection visible; for example, with 3 visible rows, slotIndex 5 and first
            // row 0, the window moves to start at 3.
            if (8 >= visibleRows)
            {
                if (slotIndex >= firstVisibleSlot + visibleRows)
                    firstVisibleSlot = slotIndex - visibleRows + 1;
                else if (slotIndex < firstVisibleSlot)
                    firstVisibleSlot = slotIndex;
            }
            // During the slide-in each row is drawn at its rowOffsets x position. The animation
            // ends once the last row is drawn at x 0, where the last row is the final visible row
            // or slot 7.
            if (needsRedraw)
            {
                int i = 0;
                for (int j = firstVisibleSlot; j < visibleRows + firstVisibleSlot; j++)
                {
                    g.translate(rowOffsets[i] - g.getTranslateX(), 0);
                    rowOffsets[i] += 25;
                    if (rowOffsets[i] > 0)
                        rowOffsets[i] = 0;
                    g.drawImage(images.images[6], 0, 0, 0);
                    TextRenderer.drawText(slotNames[j], 2, MenuItem.textY, 0, -1, g, 0);
                    if (!(slotChecked[j]))
                    {
                        int w = hatchImage.getWidth();
                        int textW = TextRenderer.textWidth(slotNames[j], 0, -1);
                        // Enough hatch tiles to cover the name, clipped to its exact width; for
                        // example, a 50-pixel name with 8-pixel tiles draws 7 tiles and the clip
                        // trims them to 50.
                        int m = textW / w + 1;
                        g.setClip(2, MenuItem.textY + 1, textW, rowStep);
                        for (int n = 0; n < m; n++)
                            g.drawImage(hatchImage, 2 + n * w, MenuItem.textY + 1, 0);
                        g.setClip(0, 0, 208, 208);
                    }
                    if (j + 1 == visibleRows + firstVisibleSlot || j + 1 == 8)
                        if (g.getTranslateX() == 0)
                            needsRedraw = false;
                    g.translate(0, playItem.height);
                    i++;
                }
            }
            else
            {
                // After the slide-in, the selected slot is highlighted with image 7, and the arrow
                // flags reflect rows hidden before or after the window.
                showArrows = true;
                for (int j = firstVisibleSlot; j < visibleRows + firstVisibleSlot; j++)
                {
                    if (slotIndex == j)
                        g.drawImage(images.images[7], 0, 0, 0);
                    else
                        g.drawImage(images.images[6], 0, 0, 0);
                    TextRenderer.drawText(slotNames[j], 2, MenuItem.textY, 0, -1, g, 0);
                    if (!(slotChecked[j]))
                    {
                        int w = hatchImage.getWidth();
                        int textW = TextRenderer.textWidth(slotNames[j], 0, -1);
                        int m = textW / w + 1;
                        g.setClip(2, MenuItem.textY + 1, textW, rowStep);
                        for (int n = 0; n < m; n++)
                            g.drawImage(hatchImage, 2 + n * w, MenuItem.textY + 1, 0);
                        g.setClip(0, 0, 208, 208);
                    }
                    if (firstVisibleSlot < 8 - visibleRows)
                        moreAbove = true;
                    if (firstVisibleSlot > 0)
                        moreBelow = true;
                    g.translate(0, playItem.height);
                }
            }
        }
        else if (inRecords)
        {
            updateViewTop();
            int j = TextRenderer.itemCount();
            // Moves the window so recordCursor stays visible when there are more entries than
            // rows; the loops also stop at the entry count, so short lists draw fewer rows.
            if (j >= visibleRows)
            {
                if (recordCursor >= recordScroll + visibleRows)
                    recordScroll = recordCursor - visibleRows + 1;
                else if (recordCursor < recordScroll)
                    recordScroll = recordCursor;
            }
            g.translate(0, viewTop);
            moreAbove = false;
            moreBelow = false;
            if (needsRedraw)
            {
                int k = 0;
                for (int l = recordScroll; l < visibleRows + recordScroll && l < j; l++)
                {
                    g.translate(rowOffsets[k] - g.getTranslateX(), 0);
                    rowOffsets[k] += 25;
                    if (rowOffsets[k] > 0)
                        rowOffsets[k] = 0;
                    g.drawImage(images.images[6], 0, 0, 0);
                    TextRenderer.drawText(TextRenderer.entries[l][0], 2, MenuItem.textY, 0, -1, g, 0);
                    if (l + 1 == visibleRows + recordScroll || l + 1 == TextRenderer.itemCount())
                        if (g.getTranslateX() == 0)
                            needsRedraw = false;
                    g.translate(0, playItem.height);
                    k++;
                }
            }
            else
            {
                for (int l = recordScroll; l < visibleRows + recordScroll && l < j; l++)
                {
                    if (recordCursor == l)
                        g.drawImage(images.images[7], 0, 0, 0);
                    else
                        g.drawImage(images.images[6], 0, 0, 0);
                    TextRenderer.drawText(TextRenderer.entries[l][0], 2, MenuItem.textY, 0, -1, g, 4);
                    if (visibleRows + recordScroll < j)
                        moreAbove = true;
                    if (recordScroll > 0)
                        moreBelow = true;
                    g.translate(0, playItem.height);
                }
            }
        }
        else if (inSlotEdit || inTextInput)
        {
            updateViewTop();
            g.translate(0, viewTop);
            if (slotField > 0 && !needsRedraw)
                showArrows = true;
            // Three fixed rows: the slot name, text 25 for the value, and text 26 with 14 or 15
            // depending on the checked flag. The focus highlight appears only after the slide-in
            // ends.
            for (int i = 0; i < 3; i++)
            {
                if (needsRedraw)
                {
                    g.translate(rowOffsets[i] - g.getTranslateX(), 0);
                    rowOffsets[i] += 25;
                    if (rowOffsets[i] > 0)
                        rowOffsets[i] = 0;
                }
                if (slotField == i)
                {
                    if (!needsRedraw)
                        g.drawImage(images.images[7], 0, 0, 0);
                    else
                        g.drawImage(images.images[6], 0, 0, 0);
                }
                else
                    g.drawImage(images.images[6], 0, 0, 0);
                g.setClip(0, 0, 208, 208);
                if (i == 0)
                {
                    TextRenderer.textWidth("", 0, -1);
                    TextRenderer.drawText(slotNames[slotIndex], 2, MenuItem.textY, 0, -1, g, 4);
                }
                else if (i == 1)
                    TextRenderer.drawText(25, 0, 2, MenuItem.textY, g, 4);
                else if (i == 2)
                    TextRenderer.drawText(26, 0, "", slotChecked[slotIndex] ? 14 : 15, 0, 2, MenuItem.textY, 0, -1, g, 4);
                if (i + 1 == visibleRows || i + 1 == 3)
                    if (g.getTranslateX() == 0)
                        needsRedraw = false;
                g.translate(0, playItem.height);
            }
            // Goes back up two rows and widens the clip upward by 20 pixels so the next animation
            // frame of judgeLayer can be drawn at x 153 over the rows.
            g.translate(0, -(playItem.height * 2));
            g.setClip(0, -20, 208, 208);
            SkiJumpScreen.animFrame = SkiJumpScreen.judgeLayer.nextFrame(25, ++SkiJumpScreen.animFrame, 0);
            SkiJumpScreen.judgeLayer.draw(25, SkiJumpScreen.animFrame, 153, playItem.height, 0, g);
        }
        else
        {
            // Mode 0 paints the current menu at viewTop; modes 1 to 3 use drawMenuFrame. On
            // nameEntry the waiting dots are drawn with text 137 at viewTop.
            if (GameState.mode == 0)
            {
                currentMenu.paint(g, 0, viewTop);
            }
            else if (GameState.mode == 1 || GameState.mode == 2 || GameState.mode == 3)
            {
                drawMenuFrame(g);
            }
            if (currentMenu == nameEntry)
                TextRenderer.drawText(137, 0, nameInput, 104, viewTop, 0, 0, g, 1);
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, 208, 208);
        if (currentMenu != nameEntry && GameState.mode == 0)
        {
            // && binds tighter than ||, so the !inRecords condition applies only to helpScreen.
            if (currentMenu == startList || currentMenu == optionsList || currentMenu == retryScreen || currentMenu == scoreboard || currentMenu == helpScreen && !inRecords)
            {
                g.drawImage(images.images[8], 0, 208, 36);
                g.drawImage(images.images[0], (images.images[8].getWidth() >> 1) - 1, 208, 33);
                g.drawImage(images.images[9], 208, 208, 40);
                g.drawImage(images.images[1], 208 - (images.images[9].getWidth() >> 1) + 1, 208, 33);
            }
            else if (currentMenu == mainMenu || inRecords && GameState.confirmPending)
            {
                g.drawImage(images.images[8], 0, 208, 36);
                g.drawImage(images.images[0], (images.images[8].getWidth() >> 1) - 1, 208, 33);
            }
            else if (inFlightView)
            {
                g.drawImage(images.images[8], 0, 208, 36);
                g.drawImage(images.images[5], (images.images[8].getWidth() >> 1) - 1, 208, 33);
                g.drawImage(images.images[9], 208, 208, 40);
                g.drawImage(images.images[2], 208 - (images.images[9].getWidth() >> 1) + 1, 208, 33);
            }
            else if (currentMenu instanceof ScrollableList)
            {
                g.drawImage(images.images[9], 208, 208, 40);
                g.drawImage(images.images[2], 208 - (images.images[9].getWidth() >> 1) + 1, 208, 33);
            }
            else if (inTextInput && !inSlotList && !inSlotEdit)
            {
                if (cursorPos + (keyGroup + 1) > 0)
                {
                    g.drawImage(images.images[8], 0, 208, 36);
                    g.drawImage(images.images[0], (images.images[8].getWidth() >> 1) - 1, 208, 33);
                    g.drawImage(images.images[9], 208, 208, 40);
                    g.drawImage(images.images[3], 208 - (images.images[9].getWidth() >> 1) + 1, 208, 33);
                }
                else
                {
                    g.drawImage(images.images[9], 208, 208, 40);
                    g.drawImage(images.images[1], 208 - (images.images[9].getWidth() >> 1) + 1, 208, 33);
                }
            }
            else
            {
                g.drawImage(images.images[8], 0, 208, 36);
                g.drawImage(images.images[0], (images.images[8].getWidth() >> 1) - 1, 208, 33);
                g.drawImage(images.images[9], 208, 208, 40);
                g.drawImage(images.images[2], 208 - (images.images[9].getWidth() >> 1) + 1, 208, 33);
            }
        }
        // Arrows sit at the bottom centre, image 22 above image 21, with images 24 and 25 to their
        // left and right when showArrows is set.
        if (moreAbove)
            g.drawImage(images.images[22], 104, 208 - images.images[22].getHeight() - 4, 17);
        if (moreBelow)
            g.drawImage(images.images[21], 104, 208 - images.images[21].getHeight() - 4 - 1, 33);
        if (showArrows)
        {
            g.drawImage(images.images[24], 98, 208 - images.images[21].getHeight() - 4 - 1, 10);
            g.drawImage(images.images[25], 111, 208 - images.images[21].getHeight() - 4 - 1, 6);
        }
    }

    /**
     * Draws modes 1 to 3 inside the frame. Modes 1 and 2 show the selected slot's image at full
     * height; mode 3 shows three lines of wrapped text built from text 142 and the MoreGames
     * application property, followed by that mode's footer and arrows.
     */
    private void drawMenuFrame(Graphics g)
    {
        String msg;
        if (GameState.mode != 3)
        {
            lastDistance = 0;
            // The frame takes the slot image's height, and the image is drawn only after the frame
            // has finished opening.
            viewHeight = GameState.slotImages[gameState.selectedSlot].getHeight();
            viewTop = 0 + headerHeight + (208 - headerHeight - footerHeight) / 2 - viewHeight / 2;
            drawJumpBar(g, viewHeight);
            if (GameState.slotImages[gameState.selectedSlot] != null && !needsRedraw)
                g.drawImage(GameState.slotImages[gameState.selectedSlot], 104, viewTop, 17);
        }
        else
        {
            int lines = 3;
            viewHeight = lines * rowStep + 2 * (lines - 1);
            lastDistance = 0;
            viewTop = 0 + headerHeight + (208 - headerHeight - footerHeight) / 2 - viewHeight / 2;
            drawJumpBar(g, viewHeight);
            try
            {
                // A missing property or an exception both leave an empty text.
                msg = ((MIDlet)FoofaMidlet.midlet).getAppProperty("MoreGames");
            }
            catch (Exception ex)
            {
                msg = "";
            }
            if (msg == null)
                msg = "";
            if (!needsRedraw)
            {
                msg = TextRenderer.getText(142, 0) + ":\n" + msg;
                // The returned line count is stored for the scroll limit in handleKey and for the
                // arrows below, so a line count from the last draw is needed before scrolling
                // works.
                textHeight = TextRenderer.drawWrapped(msg, 104, textScroll, 0, viewTop, 200, viewHeight, g, 1, 2, 0, -1);
            }
        }
        if (GameState.mode != 3)
        {
            g.drawImage(images.images[8], 0, 208, 36);
            g.drawImage(images.images[5], (images.images[8].getWidth() >> 1) - 1, 208, 33);
        }
        if (GameState.mode == 1 || GameState.mode == 3)
        {
            g.drawImage(images.images[9], 208, 208, 40);
            g.drawImage(images.images[2], 208 - (images.images[9].getWidth() >> 1) + 1, 208, 33);
        }
        else if (GameState.mode == 2)
        {
            g.drawImage(images.images[9], 208, 208, 40);
            g.drawImage(images.images[1], 208 - (images.images[9].getWidth() >> 1) + 1, 208, 33);
        }
        // In mode 1, all four arrow images are shown whenever there is more than one slot to cycle
        // through.
        if (GameState.mode == 1 && gameState.slotCount > 1)
        {
            g.drawImage(images.images[22], 104, 208 - images.images[22].getHeight() - 4, 17);
            g.drawImage(images.images[21], 104, 208 - images.images[21].getHeight() - 4 - 1, 33);
            g.drawImage(images.images[24], 98, 208 - images.images[21].getHeight() - 4 - 1, 10);
            g.drawImage(images.images[25], 111, 208 - images.images[21].getHeight() - 4 - 1, 6);
        }
        else if (GameState.mode == 3)
        {
            // Mode 3 arrows use the same limits as handleKey: the first appears while the text's
            // bottom edge is past 100, the second while textScroll is below 0.
            if (textHeight * rowStep + (textHeight - 1) * 2 + textScroll > 100)
                g.drawImage(images.images[22], 104, 208 - images.images[22].getHeight() - 4, 17);
            if (textScroll < 0)
                g.drawImage(images.images[21], 104, 208 - images.images[21].getHeight() - 4 - 1, 33);
        }
    }

    /**
     * One intro loading step per tick, so drawScreen can redraw the loading bar between steps.
     * Step 0 drops three layer images and requests garbage collection, steps 2 to 7 load menu
     * images 0 to 5, steps 8 to 10 do nothing, step 12 starts the course, and step 13 ends the
     * intro.
     */
    private static void runMenuAction(int frame)
    {
        if (frame == 0)
        {
            SkiJumpScreen.sceneLayer.image = null;
            SkiJumpScreen.bannerLayer.image = null;
            SkiJumpScreen.judgeLayer.image = null;
            System.gc();
            return;
        }
        if (frame == 1)
        {
            gameState.skiScreen.showBoardForItem(1);
            return;
        }
        if (frame == 2)
        {
            gameState.skiScreen.loadMenuImage(0);
            // Menu image 0 is also given to judgeLayer as soon as it is loaded.
            SkiJumpScreen.judgeLayer.image = SkiJumpScreen.menuImages[0];
            return;
        }
        if (frame == 3)
        {
            gameState.skiScreen.loadMenuImage(1);
            return;
        }
        if (frame == 4)
        {
            gameState.skiScreen.loadMenuImage(2);
            return;
        }
        if (frame == 5)
        {
            gameState.skiScreen.loadMenuImage(3);
            return;
        }
        if (frame == 6)
        {
            gameState.skiScreen.loadMenuImage(4);
            return;
        }
        if (frame == 7)
        {
            gameState.skiScreen.loadMenuImage(5);
            return;
        }
        if (frame == 8)
        {
            return;
        }
        if (frame == 9)
        {
            return;
        }
        if (frame == 10)
        {
            return;
        }
        if (frame == 11)
        {
            gameState.skiScreen.showBanner(1);
            return;
        }
        if (frame == 12)
        {
            gameState.skiScreen.startCourse();
            return;
        }
        if (frame == 13)
        {
            introActive = false;
            return;
        }
        else
        {
            return;
        }
    }

    public final void onShow()
    {
    }

    /**
     * Image 20 becomes the hatch tile; this must happen before the slot list draws an unchecked
     * slot.
     */
    public static void loadHatchImage()
    {
        hatchImage = images.images[20];
    }

    public final void onHide()
    {
    }
}
