/*
 * Runs the game's menu system on a 128x160 area: it builds a tree of Menu and ScrollPanel nodes,
 * moves between them on key presses, animates an opening panel and sliding rows, and draws the
 * frame, panel, content and footer icons. handleKey first checks the promo modes and starts panel
 * animations, then hands off to one of several list handlers chosen by static mode flags
 * (browsingScores, editingName, inPlayerList, inLevelList, inPlayerOptions), and only then falls
 * back to the current node's own navigation. tick runs one step of splash loading per frame, times
 * multi-tap name entry and picks up the result of a score upload that a separate thread reports
 * through setMessage. paint reads the same shared static state (currentMenu, animating,
 * slideOffset, itemHeight, menuTop, rowOffsets) and resets the scroll-arrow flags on every frame.
 * The constructor must run before any static method here, because it allocates resources,
 * rowOffsets and scoreTable and sets the sizes they depend on.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Główny ekran menu gry.
 * Zarządza nawigacją między menu, rysowaniem animowanych pasków
 * i obsługą wszystkich ekranów gracza (wynik, dodawanie nazwy, itp.).
 */
public final class GameScreen extends BaseScreen {

	// --- Zasoby ---
	public static ImageSet           resources;
	/**
	 * Width of image 10, the panel's top edge; drawPanel and the score list use it to centre the
	 * panel on x = 64.
	 */
	public static int                panelWidth;

	// --- Animacja panelu ---
	public int                       slideOffset   = 0;   // odległość przesunięcia panelu (maleje do 0)
	/**
	 * Pixels taken off slideOffset each frame; drawPanel picks it from the panel height, so a
	 * taller panel opens in about as many frames as a short one.
	 */
	public static int                scrollStep    = 8;   // prędkość animacji
	/**
	 * True while the panel opens or rows slide in; handleKey drops every key while it is set, and
	 * the row loops clear it once the last row reaches x = 0.
	 */
	public static boolean            animating     = false;
	/**
	 * While true, tick runs one loading step per frame through handleCommand and paint draws only
	 * the progress screen; step 13 clears it.
	 */
	public static boolean            showingSplash = false;
	/**
	 * Index of the next loading step, also passed to the progress drawing, so loading and progress
	 * advance together.
	 */
	public static int                splashFrame   = 0;

	// --- Geometria panelu ---
	public static int                itemHeight    = 68;  // wysokość bieżącego panelu
	/**
	 * Vertical offset of the open score table, kept between -(3 * itemGap + 4) and 0 by
	 * handleListKey.
	 */
	public static int                scrollY       = 0;   // przesunięcie przewijania listy wyników
	/**
	 * Extra offset added to menuTop only in the player list and player options modes (see
	 * layoutMenu).
	 */
	public static int                menuOffset    = 0;   // przesunięcie listy graczy
	/**
	 * Recomputed by layoutMenu, and by drawBottomBar in promo modes, before each frame's content
	 * is drawn.
	 */
	public static int                menuTop       = 80;  // Y górnej krawędzi panelu
	/**
	 * Height of the title image 23; with footerHeight it bounds the area in which panels are
	 * centred.
	 */
	public static int                titleHeight;
	/**
	 * Height of footer image 8, which also caps visibleRows in the constructor.
	 */
	public static int                footerHeight;
	/**
	 * Number of row images that fit between menuTop and the footer; it sets the length of
	 * rowOffsets and the window size of the player and language lists.
	 */
	public static int                visibleRows   = 4;
	/**
	 * Horizontal offset of each visible row; resetScroll sets them negative and each animating
	 * frame adds 25 until they reach 0.
	 */
	public static int[]              rowOffsets    = null; // przesunięcia animacji wierszy (tablica)
	/**
	 * Height of the plain row image 6; rowHeight and rowWidth are the size of every list row.
	 */
	public static int                rowHeight     = 0;
	public static int                rowWidth      = 0;
	/**
	 * Font height from TextUtil; text panels and the score list use it as their line height, with
	 * 2 px between lines.
	 */
	public static int                itemGap       = 0;   // wysokość wiersza tekstu

	// --- Silnik gry i nawigacja ---
	public static GameApp            game;
	/**
	 * Active node; a ScrollPanel can be stored here as well, and most branches in handleKey and
	 * paint depend on which node it is.
	 */
	public static Menu               currentMenu;
	/**
	 * Gains one dot per tick on nameEntryScreen and is cleared on reaching five, so it shows
	 * between zero and four dots.
	 */
	public String                    loadingDots    = "";  // animacja '...' podczas wysyłania wyniku
	/**
	 * Recomputed on every paint; handleListKey reads the last painted value, so scrolling is
	 * allowed only after a frame has shown more rows in that direction.
	 */
	public static boolean            canScrollUp    = false;
	public static boolean            canScrollDown  = false;
	/**
	 * When set, paint draws the left and right hint images 24 and 25 beside the scroll arrows.
	 */
	public static boolean            showScrollHint = false;
	/**
	 * Pattern that hides the name of an unchecked player; it stays null until loadFillImage runs,
	 * and paint needs it as soon as any player row is unchecked.
	 */
	public static Image              fillImage      = null;
	/**
	 * Set to -100 while pendingScroll steps through the main menu, and back to 0 in tick once that
	 * scrolling ends.
	 */
	public static int                bounceOffset   = 0;
	/**
	 * Four flags that the constructor clears along with score tables 10 to 13.
	 */
	public static boolean[]          rowEnabled     = new boolean[4];

	// --- Wyniki i serwer ---
	public static String[][][]       scoreTable;           // {14 tabel} x {5 miejsc} x {nazwa, wynik}
	/**
	 * Set when the info page is opened from promo mode 2, so that leaving the page goes back to
	 * mode 2 and not mode 1.
	 */
	public boolean                   canResume      = false;
	/**
	 * Runnable that uploads one score; submitScore starts it on loaderThread.
	 */
	public ScoreUploader             scoreLoader;
	private Thread                   loaderThread;
	/**
	 * Written by setMessage, which can be called from the upload thread; tick copies it into a
	 * screen change on the UI side.
	 */
	public String                    pendingMessage;
	/**
	 * Raised together with pendingMessage and cleared by tick once it has switched to the success
	 * or failure screen.
	 */
	public boolean                   messagePending = false;

	// --- Logika animacji paska ---
	public static int                slideAmount = 0;
	/**
	 * Panel height seen by the last drawPanel call; a different height recomputes scrollStep, and
	 * setting it to 0 forces that recomputation.
	 */
	public static int                lastSlideAmount = 0;

	// --- Pole klawiatury numerycznej (wprowadzanie nazwy) ---
	public int                       selectedKey = -1;
	/**
	 * Position within the letter group of the key being tapped; it wraps to 0 past the group's
	 * last letter.
	 */
	public int                       cycleIndex  = 0;
	/**
	 * Number of committed letters, kept at 6 or below so the buffer always has a slot for the
	 * cursor.
	 */
	public int                       textLength  = 0;
	/**
	 * Counts ticks during name entry; the cursor flips on every fourth tick.
	 */
	public int                       blinkCount  = 0;
	/**
	 * Ticks left before the pending letter is committed; each key press sets it to 10 and tick
	 * counts it down.
	 */
	public int                       keyTimeout;
	/**
	 * Seven slots: up to six letters plus one slot for the cursor or the pending letter.
	 */
	public char[]                    nameBuffer;
	/**
	 * Letter groups for keys 2 to 9, indexed by digit minus 2.
	 */
	private String[]                 keyLetters = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };
	/**
	 * Name before editing started, restored when editing is cancelled with an empty buffer.
	 */
	private String                   originalName;

	// --- Elementy drzewa menu ---
	public static Menu               mainMenu, playMenu, optionsMenu, helpMenu, resultsMenu, pauseMenu, scoresMenu;
	/**
	 * Text panels; the parent field of each panel is the node that back and confirm return to.
	 */
	public static ScrollPanel        startScreen, resultScreen, nameEntryScreen, submitOkScreen, submitFailScreen;
	public static ScrollPanel        helpScreen1, helpScreen2, helpScreen3, aboutScreen, settingsScreen, creditsScreen;
	public static ScrollPanel        introScreen, jumpStartScreen;
	/**
	 * Four panels opened from resultsMenu when the selected score table is one of 10 to 13, which
	 * are marked unavailable; index is selectedRow - 10.
	 */
	public static ScrollPanel[]      helpScreens;

	// --- Tryby list ---
	public static boolean            inScoreList      = false; // aktywne menu scoresMenu
	/**
	 * True while one score table is shown; selectedRow chooses which of the 14 tables.
	 */
	public static boolean            browsingScores   = false;
	/**
	 * True while the list from TextUtil.languages is open; handleLevelKey moves through it and
	 * applies the choice.
	 */
	public static boolean            inLevelList      = false;
	/**
	 * Highlighted entry of that list; levelScroll is the first entry drawn.
	 */
	public static int                levelIndex       = 0;
	public static int                levelScroll      = 0;
	/**
	 * Selection saved on opening the list and restored when it is left with back.
	 */
	public int                       prevLevel        = 0;
	/**
	 * True while the player list (8 entries) is open.
	 */
	public static boolean            inPlayerList     = false;
	/**
	 * True while the three-row options panel for playerIndex is open.
	 */
	public static boolean            inPlayerOptions  = false;
	/**
	 * True during multi-tap editing of playerNames[playerIndex].
	 */
	public static boolean            editingName      = false;
	/**
	 * First player row drawn; paint shifts it so that playerIndex stays inside the visible window.
	 */
	public static int                listScroll  = 0;
	/**
	 * Score table index, 0 to 13, shared by scoreRowItem, score browsing, the resultsMenu continue
	 * check and submitScore.
	 */
	public static int                selectedRow = 0;
	/**
	 * Row of the player options panel: 0 name, 1 skin value, 2 checked flag; it wraps within 0..2.
	 */
	public int                       optionIndex = 0;
	/**
	 * Player being edited, 0 to 7 in the list.
	 */
	public int                       playerIndex = 0;
	/**
	 * Fifty slots are allocated, but the list UI reaches only the first eight.
	 */
	public static boolean[]          rowChecked;
	public static int[]              rowValues;
	public static String[]           playerNames;
	/**
	 * Set when back is pressed on the main menu; tick keeps scrolling while the selected item's
	 * state is -1.
	 */
	public boolean                   pendingScroll = false;

	/**
	 * Once set to 1, retry opens jumpStartScreen instead of pauseMenu.
	 */
	public static int completedRuns = 0;

	public static MenuItem playItem, optionsItem, helpItem, aboutItem, exitItem, modeItem;
	public static MenuItem helpPage1Item, helpPage2Item, helpPage3Item;
	public static MenuItem resultsItem, retryItem, scoresItem, playerItem, settingsItem;
	public static MenuItem[] scoreItems;
	public static MenuItem scoreRowItem, continueItem, levelItem;
	/**
	 * Items that hold a value as well as a label; toggle() or the menu's own key handling changes
	 * that value.
	 */
	public static SoundItem soundToggle, musicToggle, vibrateToggle, difficultyItem;

	// --- Strona informacji ---
	public int infoScroll;
	/**
	 * Line count returned by drawWrapped; with infoScroll it decides whether more of the info text
	 * lies below the 58 px window.
	 */
	public int infoLines;


	/**
	 * Loads the menu images, sizes rows and text buffers from them, builds every node and link of
	 * the menu tree, and fills player and score defaults; the shown catch block swallows any
	 * exception raised during this setup.
	 */
	public GameScreen(GameApp app) {
		super();
		try {
			game = app;
			// The image set "menu" supplies every resources.images index used in this class.
			resources = new ImageSet(GameApp.instance, "menu", 0, null);

			// Liczba wierszy mieszczących się między panelem a stopką
			visibleRows = (160 - menuTop - resources.images[8].getHeight()) / (resources.images[6].getHeight() + 2);
			panelWidth = resources.images[10].getWidth();
			rowOffsets  = new int[visibleRows];

			// Text is drawn into an off-screen buffer the width of the selected row image less
			// margins, so long labels can be clipped to the row.
			MenuItem.textWidth  = resources.images[7].getWidth() - 8;
			MenuItem.textBuffer = Image.createImage(MenuItem.textWidth - 2, resources.images[7].getHeight());
			MenuItem.textGraphics = MenuItem.textBuffer.getGraphics();

			// Buduj wszystkie ekrany menu, elementy i połączenia
			titleHeight  = resources.images[23].getHeight();
			footerHeight = resources.images[8].getHeight();
			itemGap = TextUtil.fontHeight(0);

			// Every menu is laid out for the full 128x160 screen.
			mainMenu    = new Menu(128, 160, 2);
			playMenu    = new Menu(128, 160, 2);
			resultsMenu = new Menu(128, 160, 2);
			pauseMenu   = new Menu(128, 160, 2);
			optionsMenu = new Menu(128, 160, 2);
			helpMenu    = new Menu(128, 160, 2);
			scoresMenu  = new Menu(128, 160, 2);

			// Each panel is built with the same size, line height and limits; only the second
			// argument differs.
			startScreen          = new ScrollPanel(128, 30,  itemGap, 2, 110, 58);
			resultScreen         = new ScrollPanel(128, 136, itemGap, 2, 110, 58);
			nameEntryScreen      = new ScrollPanel(128, 141, itemGap, 2, 110, 58);
			submitOkScreen       = new ScrollPanel(128, 138, itemGap, 2, 110, 58);
			submitFailScreen     = new ScrollPanel(128, 139, itemGap, 2, 110, 58);
			helpScreen1          = new ScrollPanel(128, 32,  itemGap, 2, 110, 58);
			helpScreen2          = new ScrollPanel(128, 31,  itemGap, 2, 110, 58);
			helpScreen3          = new ScrollPanel(128, 33,  itemGap, 2, 110, 58);
			aboutScreen          = new ScrollPanel(128, 29,  itemGap, 2, 110, 58);
			settingsScreen       = new ScrollPanel(128, 13,  itemGap, 2, 110, 58);
			creditsScreen        = new ScrollPanel(128, 105, itemGap, 2, 110, 58);
			introScreen          = new ScrollPanel(128, 121, itemGap, 2, 110, 58);
			jumpStartScreen      = new ScrollPanel(128, 125, itemGap, 2, 110, 58);

			helpScreens = new ScrollPanel[4];
			for (int i = 0; i < 4; i++) {
				helpScreens[i] = new ScrollPanel(128, 127 + i, itemGap, 2, 110, 58);
				// Back from these panels returns to resultsMenu.
				helpScreens[i].parent = resultsMenu;
			}

			// These links are what currentMenu.parent follows on back and confirm in handleKey.
			startScreen.parent = mainMenu;
			resultScreen.parent = scoresMenu;
			nameEntryScreen.parent = scoresMenu;
			submitOkScreen.parent = scoresMenu;
			submitFailScreen.parent = scoresMenu;
			helpScreen1.parent = helpMenu;
			helpScreen2.parent = helpMenu;
			helpScreen3.parent = helpMenu;
			aboutScreen.parent = mainMenu;
			settingsScreen.parent = optionsMenu;
			creditsScreen.parent = mainMenu;
			introScreen.parent = mainMenu;
			jumpStartScreen.parent = mainMenu;

			rowHeight = resources.images[6].getHeight();
			rowWidth  = resources.images[6].getWidth();
			// Centres text in a row, since subtraction binds before the shift: rowHeight 16 and
			// itemGap 10 give (16 - 10) >> 1 = 3.
			MenuItem.textOffsetY = rowHeight - itemGap >> 1;

			// --- Wypełnij drzewo menu ---
			playItem     = new MenuItem( 0, 2, rowHeight);
			optionsItem  = new MenuItem( 1, 2, rowHeight);
			helpItem     = new MenuItem( 2, 2, rowHeight);
			aboutItem    = new MenuItem( 3, 2, rowHeight);

			// modeItem exists only while promos are enabled; otherwise it stays null and the
			// comparisons against it in handleKey never match a real item.
			if (game.promoEnabled) {
				modeItem = new MenuItem(142, 2, rowHeight);
			}

			exitItem     = new MenuItem( 4, 2, rowHeight);

			helpPage1Item     = new MenuItem(21, 2, rowHeight);
			helpPage2Item     = new MenuItem(20, 2, rowHeight);
			helpPage3Item     = new MenuItem(22, 2, rowHeight);
			resultsItem       = new MenuItem( 5, 2, rowHeight);
			retryItem         = new MenuItem( 6, 2, rowHeight);
			scoresItem        = new MenuItem( 7, 2, rowHeight);
			playerItem        = new MenuItem( 8, 2, rowHeight);
			// The language item exists only when more than one language is available.
			if (TextUtil.languageCount() > 1) {
				levelItem = new MenuItem(116, 2, rowHeight);
			}
			// Starts at 1; the intro screen sets it to 0 when the player confirms and plays the
			// first sound.
			soundToggle = new SoundItem(9, 14, 2, 2, rowHeight);
			soundToggle.value = 1;
			musicToggle = new SoundItem(10, 14, 2, 2, rowHeight);
			vibrateToggle = new SoundItem(123, 14, 2, 2, rowHeight);
			settingsItem = new MenuItem(12, 2, rowHeight);

			// One item per score table, with consecutive text ids 34 to 47.
			scoreItems = new MenuItem[14];
			for (int i = 0; i < 14; i++) {
				scoreItems[i] = new MenuItem(34 + i, 2, rowHeight);
			}

			scoreRowItem = new MenuItem(106, 2, rowHeight);
			continueItem = new MenuItem(115, 2, rowHeight);
			difficultyItem = new SoundItem(111, 112, 3, 2, rowHeight);

			mainMenu.add(playItem);
			mainMenu.add(scoresItem);
			mainMenu.add(optionsItem);
			mainMenu.add(helpItem);
			mainMenu.add(aboutItem);
			// initPromo runs before promoEnabled is checked again, so this check uses the state
			// after initialisation.
			game.initPromo();
			if (game.promoEnabled) mainMenu.add(modeItem);
			mainMenu.add(exitItem);
			mainMenu.parent = null;

			playMenu.add(resultsItem);
			playMenu.add(retryItem);
			playMenu.parent = mainMenu;

			resultsMenu.add(playerItem);
			resultsMenu.add(scoreRowItem);
			resultsMenu.add(continueItem);
			resultsMenu.parent = playMenu;

			// pauseMenu uses the same playerItem and continueItem objects as resultsMenu;
			// handleKey tells them apart by checking currentMenu.
			pauseMenu.add(playerItem);
			pauseMenu.add(difficultyItem);
			pauseMenu.add(continueItem);
			pauseMenu.parent = playMenu;

			for (int i = 0; i < 14; i++) scoresMenu.add(scoreItems[i]);
			scoresMenu.parent = resultsMenu;

			optionsMenu.add(soundToggle);
			optionsMenu.add(musicToggle);
			optionsMenu.add(vibrateToggle);
			if (TextUtil.languageCount() > 1) {
				optionsMenu.add(levelItem);
			}
			inLevelList = false;
			levelIndex  = 0;
			optionsMenu.add(settingsItem);
			optionsMenu.parent = mainMenu;

			helpMenu.add(helpPage2Item);
			helpMenu.add(helpPage1Item);
			helpMenu.add(helpPage3Item);
			helpMenu.parent = mainMenu;

			// Starts on the intro panel with slideOffset 150, so the panel opens from closed.
			currentMenu = introScreen;
			currentMenu.reset();
			slideOffset = 150;

			// Names default to text ids 52 and up; only player 0 starts checked, which satisfies
			// the at-least-one rule in handlePlayerListKey.
			rowChecked  = new boolean[50];
			rowValues   = new int[50];
			playerNames = new String[50];
			for (int i = 0; i < 50; i++) {
				rowChecked[i]  = false;
				playerNames[i] = TextUtil.texts[52 + i][0];
			}
			rowValues[3]  = 0;
			rowChecked[0] = true;

			inPlayerList    = false;
			inPlayerOptions = false;
			nameBuffer      = new char[7];

			// Every slot starts with the placeholder name text 102 and score " 0"; pruneScores and
			// clearScores restore the same pair.
			scoreTable = new String[14][][];
			for (int s = 0; s < 14; s++) {
				scoreTable[s] = new String[5][];
				for (int p = 0; p < 5; p++) {
					scoreTable[s][p] = new String[2];
					scoreTable[s][p][0] = TextUtil.texts[102][0];
					scoreTable[s][p][1] = " 0";
				}
			}

			// Tables 10 to 13 start unavailable, which sends resultsMenu's continue to helpScreens
			// instead of the game.
			for (int r = 0; r < 4; r++) {
				rowEnabled[r] = false;
				scoreItems[r + 10].available = false;
			}
		}
		catch (Exception e) {}
	}

	/** Dostosuj itemHeight na podstawie tego, co jest obecnie wyświetlane. */
	public static void computeItemHeight() {
		// Name entry shows a single text line.
		if (currentMenu == nameEntryScreen) {
			itemHeight = itemGap;
			return;
		}
		if (currentMenu == startScreen || currentMenu == introScreen
		    || currentMenu == resultScreen || currentMenu == settingsScreen
		    || currentMenu == jumpStartScreen) {
			// Lines times line height plus 2 px between lines: 3 lines with itemGap 10 give 30 + 4
			// = 34.
			int i = ((ScrollPanel)currentMenu).measureHeight();
			itemHeight = itemGap * i + 2 * (i - 1);
			return;
		}
		if (currentMenu instanceof ScrollPanel) {
			int i;
			// Other panels are capped at six visible lines, i.e. 6 * itemGap + 10; plain menus
			// leave itemHeight unchanged.
			if ((i = ((ScrollPanel)currentMenu).measureHeight()) < 6) {
				itemHeight = itemGap * i + 2 * (i - 1);
			} else {
				itemHeight = itemGap * 6 + 10;
			}
			return;
		}
	}

	/**
	 * Entry point for key presses. Promo modes are handled first, then the panel animation is
	 * started, then a mode handler or the current node is chosen. keyCode 305 acts as back, 304
	 * and 299 as confirm, 300 to 303 as direction keys; unicode is used only by name entry.
	 */
	public final void handleKey(int keyCode, int unicode) {
		// Gdy wybór z listy jest wymagany, nie można jej anulować
		if (inLevelList && keyCode == 305 && GameApp.levelChoiceRequired) return;
		// No input while anything is animating or while a score upload is in progress.
		if (animating) { return; }
		if (currentMenu == nameEntryScreen) { return; }

		// In promo mode 1 these keys step back through the promo items, wrapping from 0 to
		// promoCount - 1.
		if (keyCode == 302 || keyCode == 301) {
			if (GameApp.promoMode == 1) {
				if (game.promoIndex > 0) {
					game.promoIndex--;
				} else {
					game.promoIndex = game.promoCount - 1;
				}
				return;
			}
			if (GameApp.promoMode == 3) {
				// Scrolls only while text is left below: infoLines 5 with itemGap 10 gives 50 + 8
				// + 0 = 58, which is not above 58, so the page stays put.
				if (infoLines * itemGap + (infoLines - 1) * 2 + infoScroll > 58) {
					infoScroll -= itemGap + 2;
				}
				return;
			}
		}
		if (keyCode == 303 || keyCode == 300) {
			if (GameApp.promoMode == 1) {
				if (game.promoIndex < game.promoCount - 1) {
					game.promoIndex++;
				} else {
					game.promoIndex = 0;
				}
				return;
			}
			if (GameApp.promoMode == 3) {
				// Scrolls back one line at a time until infoScroll returns to 0.
				if (infoScroll < 0) {
					infoScroll += itemGap + 2;
				}
				return;
			}
		}

		// Klawisz 305 w trybie promocji
		if (keyCode == 305) {
			// In mode 2 (promo shown after the start screen) back quits; in modes 1 and 3 it
			// returns to the main menu or, from the info page, to the promo list.
			if (GameApp.promoMode == 2) {
				game.quit();
			}
			else if (GameApp.promoMode == 1 || GameApp.promoMode == 3) {
				currentMenu = mainMenu;
				if (GameApp.promoMode == 3) {
					// Info panel: go back
					GameApp.promoMode = 1;
					if (canResume) {
						GameApp.promoMode = 2;
					}
				} else {
					GameApp.promoMode = 0;
					resetScroll();
				}
				currentMenu.reset();
				slideOffset = 150;
				return;
			}
		}

		// 299/304 w trybie promocji: otwórz link albo stronę informacji
		if (keyCode == 299 || keyCode == 304) {
			if (GameApp.promoMode == 1 || GameApp.promoMode == 2) {
				// An item with a link quits the game with launchPromo set; an item without one
				// opens the info page.
				if (game.promoLinks[game.promoIndex] != null) {
					GameApp.launchPromo = true;
					GameApp.promoLink = game.promoLinks[game.promoIndex];
					game.quit();
					return;
				}
				if (GameApp.promoMode == 2) {
					canResume = true;
				}
				GameApp.promoMode = 3;
				slideOffset = 150;
				return;
			}
			if (GameApp.promoMode == 3) {
				GameApp.promoMode = 1;
				if (canResume) {
					GameApp.promoMode = 2;
				}
				slideOffset = 150;
				return;
			}
		}

		// Wybór lub powrót uruchamia animację panelu
		if ((keyCode == 304 || keyCode == 299 || keyCode == 305)
		    && (!inPlayerOptions || keyCode == 305)
		    && !editingName
		    && (currentMenu != mainMenu || keyCode != 305)) {
			if (currentMenu instanceof ScrollPanel) {
				slideOffset = 150;
				resetScroll();
			} else {
				MenuItem item = currentMenu.currentItem();
				// Value items animate only on back, and scoreRowItem does not animate on confirm
				// because confirm just advances the table index.
				if (!((item instanceof SoundItem)) || keyCode == 305) {
					if (item != scoreRowItem || keyCode != 304 && keyCode != 299) {
						slideOffset = 150;
						if (item == modeItem || item == aboutItem || item == helpPage2Item
						    || item == helpPage3Item || item == helpPage1Item
						    || item == exitItem) {
							// These items start their own screen, so only the flag is set and the
							// row offsets are left as they are.
							animating = true;
						} else {
							resetScroll();
						}
					}
				}
			}
		}

		// The first matching mode flag takes the key, so browsing scores wins over name editing,
		// and so on down.
		if (browsingScores) { handleListKey(keyCode); return; }
		if (editingName)    { handleNameKey(keyCode, unicode); return; }
		if (inPlayerList)   { handlePlayerListKey(keyCode); return; }
		if (inLevelList)    { handleLevelKey(keyCode); return; }
		if (inPlayerOptions){ handlePlayerOptionsKey(keyCode); return; }

		// Navigation within scrollable screens (ScrollPanel)
		if (currentMenu == startScreen) {
			// On the start screen, confirm shows a random promo (mode 2) when promos are enabled
			// and quits otherwise; back falls through to the generic back handling below.
			if (keyCode == 304 || keyCode == 299) {
				if (currentMenu == startScreen) {
					if (game.promoEnabled) {
						GameApp.promoMode = 2;
						game.promoIndex = FoofaMidlet.getRandom(0, 2);
						currentMenu = mainMenu;
						currentMenu.reset();
						return;
					}
					game.quit();
				}
				return;
			}
			if (keyCode != 305) return;
		}
		else if (currentMenu == resultScreen) {
			if (keyCode == 304 || keyCode == 299) {
				// Confirming the chosen table shows the waiting screen and starts the upload; tick
				// switches away once setMessage reports.
				currentMenu = nameEntryScreen;
				currentMenu.reset();
				submitScore();
				return;
			}
			if (keyCode == 305) {
				currentMenu = currentMenu.parent;
				currentMenu.reset();
				resetScroll();
				return;
			}
			return;
		}
		else if (currentMenu == jumpStartScreen) {
			if (keyCode == 304 || keyCode == 299) {
				// Jump start marks a run as done and enters the game in jump mode.
				completedRuns = 1;
				animating = false;
				enterGameState(true);
				FoofaMidlet.stopSound();
				return;
			}
			if (keyCode == 305) {
				currentMenu = pauseMenu;
				currentMenu.select(2);
				currentMenu.scroll = 0;
				currentMenu.reset();
				resetScroll();
			}
			return;
		}
		else if (currentMenu == introScreen) {
			if (keyCode == 304 || keyCode == 299) {
				// Confirm plays a sound and sets the toggle to 0, back sets it to 1; both choices
				// are saved.
				FoofaMidlet.playSound(0);
				soundToggle.value = 0;
				currentMenu = currentMenu.parent;
				currentMenu.reset();
			}
			else if (keyCode == 305) {
				soundToggle.value = 1;
				currentMenu = currentMenu.parent;
				currentMenu.reset();
				resetScroll();
			}
			GameApp.saveGame();
			return;
		}
		else if (currentMenu == settingsScreen) {
			if (keyCode == 304 || keyCode == 299) {
				// Confirming this panel clears every score table.
				clearScores();
				currentMenu = currentMenu.parent;
				currentMenu.reset();
			}
			else if (keyCode == 305) {
				currentMenu = currentMenu.parent;
				currentMenu.reset();
				resetScroll();
			}
			return;
		}
		else if (currentMenu instanceof ScrollPanel) {
			// Other text panels do their own scrolling.
			currentMenu.handleKey(keyCode);
			return;
		}

		// Klawisz 305: powrót
		if (keyCode == 305) {
			// Back from the score menu always returns to the main menu.
			if (inScoreList) {
				currentMenu = mainMenu;
				inScoreList = false;
				currentMenu.reset();
				resetScroll();
			} else if (currentMenu == mainMenu) {
				// Główne menu: przejdź na ostatnią pozycję
				currentMenu.select(currentMenu.items.size() - 1);
				pendingScroll = true;
			} else {
				if (currentMenu == optionsMenu) {
					// Leaving options saves the settings first.
					GameApp.saveGame();
				}
				currentMenu = currentMenu.parent;
				inScoreList = false;
				currentMenu.reset();
				resetScroll();
				return;
			}
		}

		// Horizontal key on score row item: cycle through score tables
		MenuItem item = currentMenu.currentItem();
		// Left and right step through the 14 tables and stop at the ends (0 and 13), unlike
		// handleListKey, which wraps.
		if (item == scoreRowItem) {
			if (keyCode == 302) {
				if (--selectedRow < 0) selectedRow = 0;
			} else if (keyCode == 303 || keyCode == 299 || keyCode == 304) {
				if (++selectedRow >= 14) selectedRow = 13;
			}
		}

		// [sound on/off] toggled: start or stop background music
		if (keyCode == 304 || keyCode == 299 || keyCode == 302 || keyCode == 303) {
			// On confirm this reads the value before the toggle call further down in this method,
			// so value 1 here means the sound is being switched on.
			if (item instanceof SoundItem && item == soundToggle) {
				if (soundToggle.value == 1) {
					FoofaMidlet.playSound(0);
				} else {
					FoofaMidlet.stopSound();
				}
			}
		}

		// Direction and other keys go to the menu itself; only confirm is handled by the item
		// checks below.
		if (keyCode != 299 && keyCode != 304) {
			currentMenu.handleKey(keyCode);
		} else {
			// Wybór: przejście do podmenu
			if (currentMenu == scoresMenu && inScoreList) {
				// Enter individual score list
				browsingScores = true;
				lastSlideAmount = 0;
				scrollY = 0;
				selectedRow = currentMenu.selectedIndex;
				return;
			}
			if (item == playItem) {
				currentMenu = playMenu;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
				resetScroll();
				return;
			}
			if (item == resultsItem) {
				resetScroll();
				currentMenu = resultsMenu;
				currentMenu.select(2);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == retryItem) {
				// After the first completed run, retry offers the jump-start panel instead of
				// pauseMenu.
				if (completedRuns > 0) {
					currentMenu = jumpStartScreen;
					currentMenu.reset();
					return;
				}
				resetScroll();
				currentMenu = pauseMenu;
				currentMenu.select(2);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == scoresItem) {
				currentMenu = scoresMenu;
				inScoreList = true;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == settingsItem) {
				currentMenu = settingsScreen;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == optionsItem) {
				currentMenu = optionsMenu;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == helpItem) {
				currentMenu = helpMenu;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == helpPage1Item) {
				currentMenu = helpScreen1;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == helpPage2Item) {
				currentMenu = helpScreen2;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == helpPage3Item) {
				currentMenu = helpScreen3;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == aboutItem) {
				currentMenu = aboutScreen;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == exitItem) {
				currentMenu = startScreen;
				currentMenu.select(0);
				currentMenu.scroll = 0;
				currentMenu.reset();
			}
			else if (item == playerItem) {
				inPlayerList = true;
				// The player list is drawn with menuOffset 0 from its first player.
				computeItemHeight();
				menuOffset = 0;
				playerIndex = 0;
			}
			else if (item == modeItem) {
				GameApp.promoMode = 1;
				infoScroll = 0;
			}
			else if (item == levelItem) {
				inLevelList = true;
				// Saves the current choice so back can restore it, and allows back by clearing
				// levelChoiceRequired.
				prevLevel = levelIndex;
				GameApp.levelChoiceRequired = false;
				resetScroll();
			}
			else if (item == continueItem) {
				// Tables 10 to 13 are unavailable at start, so selectedRow 12 opens helpScreens[2]
				// instead of starting play.
				if (currentMenu == resultsMenu && !scoreItems[selectedRow].available) {
					currentMenu = helpScreens[selectedRow - 10];
					currentMenu.scroll = 0;
					currentMenu.reset();
					return;
				}
				// "Continue"
				animating = false;
				FoofaMidlet.stopSound();
				GameApp.saveGame();
				// From pauseMenu, continue starts a run through the menu screen of the game; from
				// resultsMenu it saves entries and shows the jump screen directly.
				if (currentMenu == pauseMenu) {
					completedRuns = 1;
					enterGameState(false);
					FoofaMidlet.stopSound();
					return;
				}
				game.jumpScreen.saveEntries(true, false);
				game.showScreen(game.jumpScreen);
			}
			else if (item instanceof SoundItem) {
				((SoundItem)item).toggle();
			}
		}
	}

	/**
	 * Switches to the game screen. With jump false it clears the resume flag, resets the table
	 * index and opens the game's menu screen; with jump true it skips the first key release and
	 * continues after loading.
	 */
	private static void enterGameState(boolean jump) {
		animating = false;
		game.showScreen(game.jumpScreen);
		if (!jump) {
			SkiJumpScreen.resumePending = false;
			selectedRow = 0;
			game.jumpScreen.openMenuScreen(true, false);
			return;
		}
		SkiJumpScreen.ignoreRelease = true;
		SkiJumpScreen.afterLoad();
	}

	/**
	 * Puts the placeholder name and " 0" into all 70 slots.
	 */
	public static void clearScores() {
		for (int i = 0; i < 14; i++) {
			for (int j = 0; j < 5; j++) {
				scoreTable[i][j][0] = TextUtil.texts[102][0];
				scoreTable[i][j][1] = " 0";
			}
		}
	}

	/**
	 * Resets only the empty slots (score " 0") to the current placeholder text, so after a
	 * language change their names follow the new language and real scores are kept.
	 */
	public static void pruneScores() {
		for (int i = 0; i < 14; i++) {
			for (int j = 0; j < 5; j++) {
				if (scoreTable[i][j][1].compareTo(" 0") == 0) {
					scoreTable[i][j][0] = TextUtil.texts[102][0];
					scoreTable[i][j][1] = " 0";
				}
			}
		}
	}

	/**
	 * Uploads the top entry of table selectedRow. The score, held in tenths, is written with one
	 * decimal: " 1234" becomes 123.4. The request text carries the name and table index, and
	 * ScoreUploader runs on its own thread so the UI keeps ticking.
	 */
	private void submitScore() {
		String name = scoreTable[selectedRow][0][0];
		int score = Integer.parseInt(
		               TextUtil.split(scoreTable[selectedRow][0][1], ' ')[1]);
		scoreLoader = new ScoreUploader(game,
		                                new StringBuffer().append("MAXX/R/").append(name).append("/SkiJumping2008_").append(selectedRow).append("/")
		                                .append(score / 10).append(".").append(score % 10).toString());
		loaderThread = new Thread(scoreLoader);
		loaderThread.start();
	}

	/**
	 * Synchronized so that a thread other than the UI thread can hand a result over; tick reads it
	 * on the next frame.
	 */
	public final synchronized void setMessage(String s) {
		pendingMessage = new String(s);
		messagePending = true;
	}

	/**
	 * Keys while one score table is shown: confirm goes to the submit prompt, back closes the
	 * table, left and right wrap over all 14 tables, and up and down scroll only when the last
	 * paint allowed it.
	 */
	private static void handleListKey(int keyCode) {
		if (keyCode == 304 || keyCode == 299) {
			browsingScores = false;
			scrollY = 0;
			currentMenu = resultScreen;
			currentMenu.reset();
			return;
		}
		if (keyCode == 305) {
			browsingScores = false;
			currentMenu.reset();
			return;
		}
		if (keyCode == 302) {
			selectedRow--;
			if (selectedRow < 0) selectedRow = 13;
			scrollY = 0;
			return;
		}
		if (keyCode == 303) {
			selectedRow++;
			if (selectedRow >= 14) selectedRow = 0;
			scrollY = 0;
			return;
		}
		if (keyCode == 301 && canScrollUp) {
			scrollY -= itemGap + 2;
			// Lower limit on scrolling: with itemGap 10, scrollY cannot go below -34.
			if (scrollY < -(itemGap * 3 + 4)) {
				scrollY = -(itemGap * 3 + 4);
				return;
			}
			return;
		}
		if (keyCode != 300 || !canScrollDown) return;
		scrollY += itemGap + 2;
		if (scrollY > 0) {
			scrollY = 0;
		}
	}

	/**
	 * Multi-tap name entry. Digits pick letters, 304 accepts, 305 and 306 delete or cancel. After
	 * every change playerNames[playerIndex] is rebuilt from nameBuffer, so the list shows the live
	 * text including the cursor.
	 */
	private void handleNameKey(int keyCode, int unicode) {
		if (keyCode == 304) {  // zatwierdź nazwę
			// Counts committed letters plus one for a pending key; 0 means nothing has been typed.
			if (textLength + (selectedKey + 1) > 0) {
				editingName = false;
				inPlayerOptions = true;
				computeItemHeight();
				playerNames[playerIndex] = null;
				// Length to keep: textLength 3 with a pending key gives 4, so the pending letter
				// is kept; textLength 6 with no pending key gives 6 - 1 + 1 = 6, so the cursor
				// slot is dropped.
				int end = textLength + ((selectedKey != -1 ? 1 : 0) - (textLength == 6 ? 1 : 0));
				if (selectedKey == -1 && textLength == 6) end++;
				playerNames[playerIndex] = new String(nameBuffer, 0, end);
			}
			return;
		}
		if (keyCode == 305 || keyCode == 306) {  // usuń znak albo anuluj
			if (textLength + (selectedKey + 1) > 0) {
				// With no pending letter the last committed letter is removed; a pending letter is
				// removed in place, without moving back.
				if (keyTimeout == 0) textLength--;
				if (textLength + 1 < nameBuffer.length) {
					// Blanks the cursor slot after the letter as well, so no stray '_' remains.
					nameBuffer[textLength + 1] = ' ';
				}
				nameBuffer[textLength] = ' ';
				keyTimeout = 0;
				cycleIndex = 0;
				selectedKey = -1;
				playerNames[playerIndex] = null;
				playerNames[playerIndex] = new String(nameBuffer);
			} else {
				editingName = false;
				inPlayerOptions = true;
				computeItemHeight();
				playerNames[playerIndex] = null;
				playerNames[playerIndex] = originalName;
			}
			return;
		}
		// 2-9 (keypad numbers)
		if (unicode == 50 || unicode == 51 || unicode == 52 || unicode == 53
		|| unicode == 54 || unicode == 55 || unicode == 56 || unicode == 57) {
			// Characters '2' to '9' (codes 50 to 57) map to groups 0 to 7.
			int key = unicode - 50;
			if (selectedKey != key) {
				// A different key commits the pending letter if its timeout is still running, then
				// starts a new letter.
				if (keyTimeout > 0 && textLength < 6) textLength++;
				keyTimeout = 10;
				cycleIndex = 0;
				selectedKey = key;
			} else {
				// The same key again moves to the next letter: pressing 2 twice gives 'B', and a
				// fourth press wraps back to 'A'.
				cycleIndex++;
				if (cycleIndex >= keyLetters[selectedKey].length()) cycleIndex = 0;
				keyTimeout = 10;
			}
			// At six letters the new letter has no slot and is not written.
			if (textLength < 6) {
				nameBuffer[textLength] = keyLetters[selectedKey].charAt(cycleIndex);
			}
			playerNames[playerIndex] = null;
			playerNames[playerIndex] = new String(nameBuffer);
		}
	}

	/**
	 * Keys in the player list: 300 and 301 move through entries 0 to 7 and stop at the ends, left
	 * and right flip the checked flag, confirm opens that player's options, and back closes the
	 * list.
	 */
	private void handlePlayerListKey(int keyCode) {
		if (keyCode == 300) {  // up
			if (playerIndex > 0) playerIndex--;
			else playerIndex = 0;
			return;
		}
		if (keyCode == 301) {  // down
			if (playerIndex < 7) playerIndex++;
			else playerIndex = 7;
			return;
		}
		if (keyCode == 305) {  // wstecz
			boolean anySelected = false;
			for (int i = 0; i < 50; i++) {
				if (rowChecked[i]) anySelected = true;
			}
			// Back needs at least one checked player; otherwise player 0 is checked again and the
			// message panel is shown, set to return to the menu the list was opened from.
			if (anySelected) {
				inPlayerList = false;
			} else {
				// Żaden gracz nie jest zaznaczony: pokaż komunikat
				creditsScreen.parent = currentMenu == resultsMenu ? resultsMenu : pauseMenu;
				rowChecked[0] = true;
				inPlayerList = false;
				currentMenu = creditsScreen;
				currentMenu.reset();
			}
			currentMenu.reset();
			GameApp.saveGame();
			return;
		}
		if (keyCode == 304 || keyCode == 299) {  // opcje gracza
			canScrollUp = false;
			canScrollDown = false;
			inPlayerOptions = true;
			// Shows the preview skin of the chosen player before the options panel opens.
			game.jumpScreen.switchSkin(rowValues[playerIndex]);
			resetScroll();
			optionIndex = 0;
			inPlayerList = false;
			return;
		}
		if (keyCode == 302 || keyCode == 303) {  // left / right: toggle row
			rowChecked[playerIndex] = !rowChecked[playerIndex];
		}
	}

	/**
	 * Keys in the three-row options panel: up and down wrap over rows 0 to 2, confirm edits the
	 * name, cycles the skin or flips the flag, and left and right change the skin or flag.
	 */
	private void handlePlayerOptionsKey(int keyCode) {
		if (keyCode == 300) {  // up
			if (optionIndex > 0) optionIndex--;
			else optionIndex = 2;
			return;
		}
		if (keyCode == 301) {  // down
			if (optionIndex < 2) optionIndex++;
			else optionIndex = 0;
			return;
		}
		if (keyCode == 305) {  // back
			inPlayerOptions = false;
			inPlayerList = true;
			return;
		}
		if (keyCode == 304 || keyCode == 299) {  // wybór
			switch (optionIndex) {
			case 0:
				inPlayerOptions = false;
				editingName = true;
				// Copies the name, puts the cursor right after it, and keeps the old name for
				// cancel; the name must have 6 or fewer characters to fit the 7-slot buffer.
				for (int i = 0; i <= 6; i++) nameBuffer[i] = ' ';
				for (int i = 0; i < playerNames[playerIndex].length(); i++) {
					nameBuffer[i] = playerNames[playerIndex].charAt(i);
				}
				nameBuffer[playerNames[playerIndex].length()] = '_';
				textLength = playerNames[playerIndex].length();
				selectedKey = -1;
				cycleIndex = 0;
				originalName = playerNames[playerIndex];
				playerNames[playerIndex] = null;
				playerNames[playerIndex] = new String(nameBuffer);
				keyTimeout = 0;
				return;
			case 1:
				rowValues[playerIndex]++;
				// Skin values wrap within 0..5: 5 + 1 becomes 0.
				if (rowValues[playerIndex] >= 6) rowValues[playerIndex] = 0;
				game.jumpScreen.switchSkin(rowValues[playerIndex]);
				return;
			case 2:
				rowChecked[playerIndex] = !rowChecked[playerIndex];
				return;
			}
			return;
		}
		if (keyCode == 302 || keyCode == 303) {  // left / right: adjust value
			switch (optionIndex) {
			case 0:
				return;
			case 1:
				rowValues[playerIndex] += (keyCode == 302 ? -1 : 1);
				if (rowValues[playerIndex] >= 6) rowValues[playerIndex] = 0;
				else if (rowValues[playerIndex] < 0) rowValues[playerIndex] = 5;
				game.jumpScreen.switchSkin(rowValues[playerIndex]);
				return;
			case 2:
				rowChecked[playerIndex] = !rowChecked[playerIndex];
				return;
			}
		}
	}

	/**
	 * Keys in the language list: moves within 0 to count - 1 without wrapping, back restores the
	 * earlier choice unless a choice is required, and confirm applies it.
	 */
	private void handleLevelKey(int keyCode) {
		int count = TextUtil.languageCount();
		if (keyCode == 300) {  // up
			if (levelIndex > 0) levelIndex--;
			else levelIndex = 0;
			return;
		}
		if (keyCode == 301) {  // down
			if (levelIndex < count - 1) levelIndex++;
			else levelIndex = count - 1;
			return;
		}
		if (keyCode == 305) {  // back
			if (GameApp.levelChoiceRequired) return;  // wybór jest wymagany
			levelIndex = prevLevel;
			inLevelList = false;
			currentMenu.reset();
			return;
		}
		if (keyCode == 304 || keyCode == 299) {  // confirm / right
			// Applies the language, then refreshes empty score names and the panel height for the
			// new texts, and saves.
			TextUtil.setLanguage(GameApp.instance, levelIndex);
			pruneScores();
			inLevelList = false;
			GameApp.levelChoiceRequired = false;
			computeItemHeight();
			currentMenu.reset();
			GameApp.saveGame();
		}
	}

	/**
	 * Per-frame update, in this order: splash loading, the main-menu scroll after back, the
	 * multi-tap timeout and cursor blink, the upload dots, any upload result, then the current
	 * node's own tick.
	 */
	public final void tick() {
		if (showingSplash) {
			handleCommand(splashFrame++);
		}
		// Keeps moving the menu up one item height per frame while the selected item's state is
		// -1.
		if (pendingScroll && currentMenu.currentItem().state == -1) {
			bounceOffset = -100;
			currentMenu.scroll -= currentMenu.currentItem().height;
			currentMenu.reset();
		} else {
			pendingScroll = false;
			if (bounceOffset < -50) {
				bounceOffset = 0;
			}
		}

		if (editingName) {
			// When the timeout runs out the pending letter is committed and the next key starts a
			// new letter.
			if (keyTimeout > 0 && --keyTimeout == 0) {
				if (textLength < 6) textLength++;
				selectedKey = -1;
				cycleIndex = 0;
			}
			// Miganie kursora
			if (selectedKey == -1 && blinkCount++ % 4 == 0 && textLength <= 6) {
				if (nameBuffer[textLength] == '_') {
					nameBuffer[textLength] = ' ';
				} else {
					nameBuffer[textLength] = '_';
				}
			}
			playerNames[playerIndex] = null;
			playerNames[playerIndex] = new String(nameBuffer);
		}

		if (currentMenu == nameEntryScreen) {
			loadingDots = new StringBuffer().append(loadingDots).append(".").toString();
			if (loadingDots.compareTo(".....") == 0) loadingDots = "";
		}

		// An exact match with the success text picks submitOkScreen; any other reply picks
		// submitFailScreen.
		if (messagePending) {
			slideOffset = 150;
			currentMenu = pendingMessage.compareTo("INF/Wynik zostal wprowadzony.") == 0
			              ? submitOkScreen : submitFailScreen;
			currentMenu.reset();
			messagePending = false;
		}
		currentMenu.tick();
	}

	public final void keyReleased(int keyCode) {
		// Only text panels react to key release.
		if (currentMenu instanceof ScrollPanel) {
			currentMenu.onKeyReleased(keyCode);
		}
	}

	/**
	 * Places the rows to the left of the screen, each one 25 px further out: with rowWidth 100,
	 * row 0 starts at -100 and arrives in 4 frames, row 1 starts at -125 and takes 5, so the rows
	 * arrive one after another.
	 */
	public static void resetScroll() {
		for (int i = 0; i < visibleRows; i++) {
			rowOffsets[i] = -rowWidth - i * 25;
		}
		animating = true;
	}

	/**
	 * Classifies a row at screen y against the open panel: 0 inside the visible window, 1 at or
	 * above its top, -1 at or below its bottom edge. Outside the game 3 is returned only when none
	 * of these tests matches; in the game the test uses a window around y = 80, and everything
	 * outside it gives 3.
	 */
	private static int hitTestRow(int y) {
		if (SkiJumpScreen.inGame) {
			if (80 - SkiJumpScreen.panelHalf + 3 < y
			        && 80 + SkiJumpScreen.panelHalf - 3 > y)
				return 0;
		} else {
			if (menuTop + (itemHeight >> 1) - slideAmount < y
			        && menuTop + (itemHeight >> 1) + slideAmount - 3 - resources.images[11].getHeight() > y)
				return 0;

			if (menuTop + (itemHeight >> 1) - slideAmount >= y)
				return 1;

			if (menuTop + (itemHeight >> 1) + slideAmount - 3 - resources.images[11].getHeight() <= y)
				return -1;
		}
		return 3;
	}

	/**
	 * Draws the white panel with black side borders and top and bottom edge images, opening from
	 * the centre line as slideOffset falls. It returns without drawing for plain menus outside
	 * promo and score browsing.
	 */
	private void drawPanel(Graphics g, int height) {
		if (!(currentMenu instanceof ScrollPanel)) {
			if (GameApp.promoMode != 1 && GameApp.promoMode != 2 && GameApp.promoMode != 3 && !browsingScores) {
				return;
			}
		}

		if (height != lastSlideAmount) {
			animating = true;
			// Większe panele animują się większym krokiem
			int span = height;
			// Step size by height: 34 px falls in the 31 to 40 range, giving 7.
			scrollStep = span <= 10 ? 2
			             : span <= 20 ? 4
			             : span <= 30 ? 5
			             : span <= 40 ? 7
			             : 8;
			lastSlideAmount = height;
		}

		g.translate(0, 0);
		// The half-height of the opening grows as slideOffset falls and stops at half the height
		// plus 3: for height 50 that is 28, reached at slideOffset 122, which ends the animation.
		slideAmount = 150 - slideOffset;
		if (slideAmount >= 3 + height / 2) {
			slideAmount = 3 + height / 2;
			animating = false;
		}

		int centerY = menuTop + (height >> 1);
		int panelX = 64 - panelWidth / 2;
		char heightParity = (char)(height & 1);
		int top = centerY - slideAmount;
		// Odd heights add one pixel at the bottom, so the panel covers every row of the content.
		int bot = centerY + slideAmount + (heightParity == 0 ? 0 : 1);

		// White background fill
		g.setColor(0xFFFFFF);
		g.fillRect(panelX + 1, top, panelWidth - 2, bot - top);

		// Black left and right borders
		g.setColor(0);
		g.drawLine(panelX + 1, top, panelX + 1, bot);
		g.drawLine(panelX + panelWidth - 2, top, panelX + panelWidth - 2, bot);

		// Top/bottom edge images
		g.drawImage(resources.images[10], 64 - panelWidth / 2, centerY - slideAmount - resources.images[10].getHeight(), 0);
		g.drawImage(resources.images[11], 64 - panelWidth / 2, centerY + slideAmount + (heightParity == 0 ? 0 : 1), 0);

		g.translate(0, 0);
		// slideOffset keeps falling after the opening is complete; reaching 0 or below clears
		// animating.
		if (slideOffset > 0) {
			slideOffset -= scrollStep;
		} else {
			animating = false;
		}
	}

	/**
	 * Sets menuTop for the frame. Plain menus and the language list start one row above y = 80;
	 * text panels and score browsing are centred between title and footer, so for example a 20 px
	 * title, a 20 px footer and itemHeight 40 give 20 + 60 - 20 = 60.
	 */
	public static void layoutMenu() {
		int centerOffset;
		int anchor;

		if (!(currentMenu instanceof ScrollPanel) && !browsingScores || inLevelList) {
			anchor = 80;
			centerOffset = resources.images[6].getHeight();
		} else {
			anchor = titleHeight + (160 - titleHeight - footerHeight) / 2 + 0;
			centerOffset = itemHeight / 2;
		}

		menuTop = anchor - centerOffset;
		// The player list and options panel are also shifted by menuOffset.
		if (inPlayerList || inPlayerOptions) {
			menuTop += menuOffset;
		}
	}

	public static void drawBackground(Graphics g) {
		// Górne i dolne kafelki ramki
		for (int x = 0; x < 128; x += resources.images[16].getWidth()) {
			g.drawImage(resources.images[16], x, 0, 0);
			g.drawImage(resources.images[18], x, 160, 36);
		}

		// Left/right border tiles
		for (int y = 0; y < 160; y += resources.images[19].getHeight()) {
			g.drawImage(resources.images[19], 0, y, 0);
			// Anchor 24 is TOP|RIGHT, placing the right border flush with x = 128.
			g.drawImage(resources.images[17], 128, y, 24);
		}

		// Corner tiles
		g.drawImage(resources.images[15], 0,   0, 0);
		g.drawImage(resources.images[12], 128, 0, 24);
		g.drawImage(resources.images[14], 0,   160, 36);
		g.drawImage(resources.images[13], 128, 160, 40);
	}

	/**
	 * Draws one frame: the progress screen during the splash, otherwise the game preview, frame,
	 * title and panel, then the content for the active mode, then footer buttons and scroll
	 * arrows, both chosen from state set in this pass.
	 */
	public final void paint(Graphics g) {
		g.setClip(0, 0, 128, 160);
		if (showingSplash) {
			g.setColor(0);
			g.fillRect(0, 0, 128, 160);
			int x = 0;
			int y = 80 - (GameApp.logoImage.getHeight() >> 1);
			GameApp.drawProgress(g, splashFrame, 12, 64, y);
			return;
		}

		game.jumpScreen.paintPreview(g);
		drawBackground(g);
		// Title image
		g.drawImage(resources.images[23], 64, 1, 17);

		// Panel menu
		if (!inLevelList && !browsingScores && GameApp.promoMode != 1 && GameApp.promoMode != 2 && GameApp.promoMode != 3) {
			drawPanel(g, itemHeight);
		}

		// The arrow flags are recomputed below for every frame, so a mode that sets none shows no
		// arrows.
		canScrollUp = false;
		canScrollDown = false;
		showScrollHint = false;

		if (browsingScores) {
			// Individual score list
			itemHeight = 5 * itemGap + 2;
			layoutMenu();
			drawPanel(g, itemHeight);
			g.translate(0, menuTop + scrollY - 3);
			int highlight = 0;
			if (!animating) showScrollHint = true;
			int halfW = panelWidth >> 1;
			// Only rows inside the panel are drawn; rows cut off above or below only turn on the
			// scroll arrows.
			int hit = hitTestRow(g.getTranslateY() + 1);
			if (hit == 0) scoreItems[selectedRow].paint(g, true);
			if (hit == -1 && !animating) canScrollUp = true;
			if (hit == 1 && !animating) canScrollDown = true;
			g.translate(0, 2 * itemGap + scrollY);
			for (int i = 0; i < 5; i++) {
				hit = hitTestRow(g.getTranslateY() + 1);
				if (hit == 0) {
					String[] parts = TextUtil.split(scoreTable[selectedRow][i][1], ' ');
					int score = Integer.parseInt(parts[1]);
					// Each line shows its place, the name and the score with a comma decimal: 1234
					// becomes 123,4.
					TextUtil.drawText(new StringBuffer().append(i + 1).append(". ").toString(),
					           69 - halfW + SkiJumpScreen.textOffsetX, 0, 0, -1, g, 8);
					TextUtil.drawText(scoreTable[selectedRow][i][0],
					           69 - halfW + SkiJumpScreen.textOffsetX, 0, 0, -1, g, 4);
					String scoreStr = new StringBuffer().append(" ")
					                  .append(score / 10).append(",").append(score % 10).toString();
					TextUtil.drawText(scoreStr,
					           59 + halfW - TextUtil.textWidth(scoreStr, 0, -1), 0, 0, -1, g, 4);
				}
				if (hit == -1 && !animating) canScrollUp = true;
				if (hit == 1 && !animating) canScrollDown = true;
				g.translate(0, itemGap + 2);
			}
			g.translate(-g.getTranslateX(), -g.getTranslateY());

		} else if (inPlayerList) {
			// Player list
			layoutMenu();
			g.translate(0, menuTop);
			// Moves the window so playerIndex stays visible: with 4 visible rows and playerIndex
			// 5, listScroll becomes 2.
			if (8 >= visibleRows) {
				if (playerIndex >= listScroll + visibleRows) {
					listScroll = playerIndex - visibleRows + 1;
				} else if (playerIndex < listScroll) {
					listScroll = playerIndex;
				}
			}
			int i = 0;
			if (animating) {
				int rowIdx = listScroll;
				while (rowIdx < visibleRows + listScroll) {
					// Each row is drawn at its own x offset, which moves 25 px per frame towards
					// 0.
					g.translate(rowOffsets[i] - g.getTranslateX(), 0);
					rowOffsets[i] += 25;
					if (rowOffsets[i] > 0) rowOffsets[i] = 0;

					g.drawImage(resources.images[6], 0, 0, 0);
					TextUtil.drawText(playerNames[rowIdx], 2, MenuItem.textOffsetY, 0, -1, g, 0);

					// Niezaznaczony gracz: nazwa przykryta wzorem
					if (!rowChecked[rowIdx]) {
						int tileW = fillImage.getWidth();
						int nameW = TextUtil.textWidth(playerNames[rowIdx], 0, -1);
						// Enough tiles to cover the name: a 45 px name with 8 px tiles needs 45 /
						// 8 + 1 = 6 tiles (48 px), clipped back to 45.
						int tiles = nameW / tileW + 1;
						g.setClip(2, MenuItem.textOffsetY + 1, nameW, itemGap);
						for (int t = 0; t < tiles; t++) {
							g.drawImage(fillImage, 2 + tileW * t, MenuItem.textOffsetY + 1, 0);
						}
						g.setClip(0, 0, 128, 160);
					}

					// The animation ends when the last visible row, or player 8, has reached x =
					// 0.
					if ((rowIdx + 1 == visibleRows + listScroll || rowIdx + 1 == 8) && g.getTranslateX() == 0) {
						animating = false;
					}
					g.translate(0, playItem.height);
					i++;
					rowIdx++;
				}
			} else {
				showScrollHint = true;
				for (int rowIdx = listScroll; rowIdx < visibleRows + listScroll;
				     g.translate(0, playItem.height), rowIdx++) {

					if (playerIndex == rowIdx) {
						g.drawImage(resources.images[7], 0, 0, 0);
					} else {
						g.drawImage(resources.images[6], 0, 0, 0);
					}
					TextUtil.drawText(playerNames[rowIdx], 2, MenuItem.textOffsetY, 0, -1, g, 0);

					if (!rowChecked[rowIdx]) {
						int tileW = fillImage.getWidth();
						int nameW = TextUtil.textWidth(playerNames[rowIdx], 0, -1);
						int tiles = nameW / tileW + 1;
						g.setClip(2, MenuItem.textOffsetY + 1, nameW, itemGap);
						for (int t = 0; t < tiles; t++) {
							g.drawImage(fillImage, 2 + tileW * t, MenuItem.textOffsetY + 1, 0);
						}
						g.setClip(0, 0, 128, 160);
					}

					// Arrow flags follow the list window: more rows below set canScrollUp and rows
					// above set canScrollDown, matching the arrow images drawn at the bottom.
					if (listScroll < 8 - visibleRows) canScrollUp = true;
					if (listScroll > 0) canScrollDown = true;
				}
			}
		} else if (inLevelList) {
			// Lista wyboru
			layoutMenu();
			int numLevels = TextUtil.languageCount();
			// The same window rule as the player list, capped at the number of languages.
			if (numLevels >= visibleRows) {
				if (levelIndex >= levelScroll + visibleRows) {
					levelScroll = levelIndex - visibleRows + 1;
				} else if (levelIndex < levelScroll) {
					levelScroll = levelIndex;
				}
			}
			g.translate(0, menuTop);
			canScrollUp = false;
			canScrollDown = false;
			int i = 0;
			if (animating) {
				int rowIdx = levelScroll;
				while (rowIdx < visibleRows + levelScroll && rowIdx < numLevels) {
					g.translate(rowOffsets[i] - g.getTranslateX(), 0);
					rowOffsets[i] += 25;
					if (rowOffsets[i] > 0) rowOffsets[i] = 0;

					g.drawImage(resources.images[6], 0, 0, 0);
					TextUtil.drawText(TextUtil.languages[rowIdx][0], 2, MenuItem.textOffsetY, 0, -1, g, 0);

					// The animation ends when the last drawn row has reached x = 0.
					if ((rowIdx + 1 == visibleRows + levelScroll || rowIdx + 1 == TextUtil.languageCount()) && g.getTranslateX() == 0) {
						animating = false;
					}
					g.translate(0, playItem.height);
					i++;
					rowIdx++;
				}
			} else {
				for (int rowIdx = levelScroll; rowIdx < visibleRows + levelScroll && rowIdx < numLevels;
				     g.translate(0, playItem.height), rowIdx++) {

					if (levelIndex == rowIdx) {
						g.drawImage(resources.images[7], 0, 0, 0);
					} else {
						g.drawImage(resources.images[6], 0, 0, 0);
					}
					TextUtil.drawText(TextUtil.languages[rowIdx][0], 2, MenuItem.textOffsetY, 0, -1, g, 4);

					if (visibleRows + levelScroll < numLevels) canScrollUp = true;
					if (levelScroll > 0) canScrollDown = true;
				}
			}
		} else if (editingName || inPlayerOptions) {
			// Player options panel (3 rows)
			layoutMenu();
			g.translate(0, menuTop);
			// Left and right arrows are shown on rows 1 and 2, where left and right change a
			// value.
			if (optionIndex > 0 && !animating) showScrollHint = true;
			for (int rowIdx = 0; rowIdx < 3; rowIdx++) {

				if (animating) {
					g.translate(rowOffsets[rowIdx] - g.getTranslateX(), 0);
					rowOffsets[rowIdx] += 25;
					if (rowOffsets[rowIdx] > 0) rowOffsets[rowIdx] = 0;
				}
				if (optionIndex == rowIdx && !animating) {
					g.drawImage(resources.images[7], 0, 0, 0);
				} else {
					g.drawImage(resources.images[6], 0, 0, 0);
				}
				g.setClip(0, 0, 128, 160);
				if (rowIdx == 0) {
					// Wiersz z nazwą gracza
					TextUtil.textWidth("", 0, -1);
					TextUtil.drawText(playerNames[playerIndex],
					           2, MenuItem.textOffsetY, 0, -1, g, 4);
				} else if (rowIdx == 1) {
					TextUtil.drawMessage(25, 0, 2, MenuItem.textOffsetY, g, 4);
				} else if (rowIdx == 2) {
					TextUtil.drawMessageEx(26, 0, "", rowChecked[playerIndex] ? 14 : 15, 0, 2, MenuItem.textOffsetY, 0, -1, g, 4);
				}
				// The animation ends when row 2 (or the last visible row) reaches x = 0.
				if ((rowIdx + 1 == visibleRows || rowIdx + 1 == 3) && g.getTranslateX() == 0) {
					animating = false;
				}
				g.translate(0, playItem.height);
			}

			// Animowana postać
			g.translate(0, -(playItem.height * 2));
			g.setClip(0, -20, 128, 160);
			SkiJumpScreen.animFrame = SkiJumpScreen.skinLayer.frameAt(25, ++SkiJumpScreen.animFrame, 0);
			SkiJumpScreen.skinLayer.paint(25, SkiJumpScreen.animFrame, 93, playItem.height, 0, g);
		} else {
			// Standard menu — delegate drawing to current Menu object
			if (GameApp.promoMode == 0) {
				currentMenu.drawItem(g, 0, menuTop);
			} else if (GameApp.promoMode == 1 || GameApp.promoMode == 2 || GameApp.promoMode == 3) {
				drawBottomBar(g);
			}
			if (currentMenu == nameEntryScreen) {
				TextUtil.drawTextLine(137, 0, loadingDots, 64, menuTop, 0, 0, g, 1);
			}
		}

		// Footer bar and button icons
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, 128, 160);
		// The footer depends on the screen: both buttons, only the left one, or only the right
		// one; nothing is drawn during upload or in promo modes, where drawBottomBar draws its own
		// footer.
		if (currentMenu != nameEntryScreen && GameApp.promoMode == 0) {
			if (currentMenu == startScreen || currentMenu == resultScreen
			    || currentMenu == jumpStartScreen || currentMenu == settingsScreen
			    || currentMenu == introScreen && !inLevelList) {
				// Oba przyciski
				g.drawImage(resources.images[8], 0, 160, 36);
				g.drawImage(resources.images[0], (resources.images[8].getWidth() >> 1) - 1, 160, 33);
				g.drawImage(resources.images[9], 128, 160, 40);
				g.drawImage(resources.images[1], 128 - (resources.images[9].getWidth() >> 1) + 1, 160, 33);
			} else if (currentMenu == mainMenu || inLevelList && GameApp.levelChoiceRequired) {
				// Tylko lewy przycisk
				g.drawImage(resources.images[8], 0, 160, 36);
				g.drawImage(resources.images[0], (resources.images[8].getWidth() >> 1) - 1, 160, 33);
			} else if (browsingScores) {
				// Lista wyników
				g.drawImage(resources.images[8], 0, 160, 36);
				g.drawImage(resources.images[5], (resources.images[8].getWidth() >> 1) - 1, 160, 33);
				g.drawImage(resources.images[9], 128, 160, 40);
				g.drawImage(resources.images[2], 128 - (resources.images[9].getWidth() >> 1) + 1, 160, 33);
			} else if (!(currentMenu instanceof ScrollPanel)) {
				if (editingName && !inPlayerList && !inPlayerOptions) {
					// Name entry footer
					if (textLength + (selectedKey + 1) > 0) {
						g.drawImage(resources.images[8], 0, 160, 36);
						g.drawImage(resources.images[0], (resources.images[8].getWidth() >> 1) - 1, 160, 33);
						g.drawImage(resources.images[9], 128, 160, 40);
						g.drawImage(resources.images[3], 128 - (resources.images[9].getWidth() >> 1) + 1, 160, 33);
					} else {
						g.drawImage(resources.images[9], 128, 160, 40);
						g.drawImage(resources.images[1], 128 - (resources.images[9].getWidth() >> 1) + 1, 160, 33);
					}
				} else {
					// Zwykłe menu
					g.drawImage(resources.images[8], 0, 160, 36);
					g.drawImage(resources.images[0], (resources.images[8].getWidth() >> 1) - 1, 160, 33);
					g.drawImage(resources.images[9], 128, 160, 40);
					g.drawImage(resources.images[2], 128 - (resources.images[9].getWidth() >> 1) + 1, 160, 33);
				}
			} else {
				// Pozostałe ekrany przewijane: tylko prawy przycisk
				g.drawImage(resources.images[9], 128, 160, 40);
				g.drawImage(resources.images[2], 128 - (resources.images[9].getWidth() >> 1) + 1, 160, 33);
			}
		}
		// Anchor 17 (TOP|HCENTER) and 33 (BOTTOM|HCENTER) place the two arrows just above the
		// footer, centred on x = 64.
		if (canScrollUp) {
			g.drawImage(resources.images[22], 64, 160 - resources.images[22].getHeight() - 4, 17);
		}
		if (canScrollDown) {
			g.drawImage(resources.images[21], 64, 160 - resources.images[21].getHeight() - 4 - 1, 33);
		}
		if (showScrollHint) {
			g.drawImage(resources.images[24], 58, 160 - resources.images[21].getHeight() - 4 - 1, 10);
			g.drawImage(resources.images[25], 71, 160 - resources.images[21].getHeight() - 4 - 1, 6);
		}
	}

	/** Rysuje panel promocji (obrazek bieżącej pozycji albo stronę "MoreGames"). */
	private void drawBottomBar(Graphics g) {
		// Mode 1 and 2 show the selected promo image in a panel sized to it; mode 3 shows four
		// lines of info text with the address from the application property.
		if (GameApp.promoMode != 3) {
			// Obrazek bieżącej pozycji
			lastSlideAmount = 0;
			itemHeight = GameApp.promoImages[game.promoIndex].getHeight();
			menuTop = titleHeight + (160 - titleHeight - footerHeight) / 2 + 0 - itemHeight / 2;
			drawPanel(g, itemHeight);
			// The image is drawn only after the panel has opened fully.
			if (GameApp.promoImages[game.promoIndex] != null && !animating) {
				g.drawImage(GameApp.promoImages[game.promoIndex], 64, menuTop, 17);
			}
		} else {
			// "More games" info page
			itemHeight = 4 * itemGap + 6;
			lastSlideAmount = 0;
			menuTop = titleHeight + (160 - titleHeight - footerHeight) / 2 + 0 - itemHeight / 2;
			drawPanel(g, itemHeight);
			String moreUrl;
			try {
				moreUrl = FoofaMidlet.instance.getAppProperty("MoreGames");
			}
			catch (Exception e) {
				moreUrl = "";
			}
			// A missing property gives null, so the info text is still built with an empty
			// address.
			if (moreUrl == null) {
				moreUrl = "";
			}
			if (!animating) {
				infoLines = TextUtil.drawWrapped(
				                new StringBuffer().append(TextUtil.getText(142, 0)).append(":\n").append(moreUrl).toString(),
				                64, infoScroll, 0, menuTop, 120, itemHeight, g, 1, 2, 0, -1);
			}
		}

		// footer for info bar
		if (GameApp.promoMode != 3) {
			g.drawImage(resources.images[8], 0, 160, 36);
			g.drawImage(resources.images[5], (resources.images[8].getWidth() >> 1) - 1, 160, 33);
		}

		// Right-side footer button icons
		if (GameApp.promoMode == 1 || GameApp.promoMode == 3) {
			g.drawImage(resources.images[9], 128, 160, 40);
			g.drawImage(resources.images[2], 128 - (resources.images[9].getWidth() >> 1) + 1, 160, 33);
		} else if (GameApp.promoMode == 2) {
			g.drawImage(resources.images[9], 128, 160, 40);
			g.drawImage(resources.images[1], 128 - (resources.images[9].getWidth() >> 1) + 1, 160, 33);
		}

		// With more than one promo item, up and down cycle through them, so every arrow is drawn.
		if (GameApp.promoMode == 1 && game.promoCount > 1) {
			// Strzałki przewijania
			g.drawImage(resources.images[22], 64, 160 - resources.images[22].getHeight() - 4, 17);
			g.drawImage(resources.images[21], 64, 160 - resources.images[21].getHeight() - 4 - 1, 33);
			g.drawImage(resources.images[24], 58, 160 - resources.images[21].getHeight() - 4 - 1, 10);
			g.drawImage(resources.images[25], 71, 160 - resources.images[21].getHeight() - 4 - 1, 6);
		} else if (GameApp.promoMode == 3) {
			if (infoLines * itemGap + (infoLines - 1) * 2 + infoScroll > 58) {
				g.drawImage(resources.images[22], 64, 160 - resources.images[22].getHeight() - 4, 17);
			}
			if (infoScroll < 0) {
				g.drawImage(resources.images[21], 64, 160 - resources.images[21].getHeight() - 4 - 1, 33);
			}
		}
	}

	/**
	 * One splash loading step per call, indexed by tick. Step 0 drops the game's image sets and
	 * asks for garbage collection before the later steps load the game resources, six skins (steps
	 * 2 to 7), the spectators and the preview; step 13 ends the splash.
	 */
	private static void handleCommand(int step) {
		if (step == 0) {
			SkiJumpScreen.background.imageSet = null;
			SkiJumpScreen.spectatorLayer.imageSet = null;
			SkiJumpScreen.skinLayer.imageSet = null;
			System.gc();
		}
		else if (step == 1) {
			game.jumpScreen.loadResources(1);
		}
		else if (step == 2) {
			game.jumpScreen.loadSkin(0);
			// After skin 0 is loaded it becomes the active skin layer, so the preview has a skin
			// to draw.
			SkiJumpScreen.skinLayer.imageSet = SkiJumpScreen.skinSets[0];
		}
		else if (step == 3) {
			game.jumpScreen.loadSkin(1);
		}
		else if (step == 4) {
			game.jumpScreen.loadSkin(2);
		}
		else if (step == 5) {
			game.jumpScreen.loadSkin(3);
		}
		else if (step == 6) {
			game.jumpScreen.loadSkin(4);
		}
		else if (step == 7) {
			game.jumpScreen.loadSkin(5);
		}
		else if (step == 8) {
			;
		}
		else if (step == 9) {
			;
		}
		else if (step == 10) {
			;
		}
		else if (step == 11) {
			game.jumpScreen.showSpectators(1);
		}
		else if (step == 12) {
			game.jumpScreen.startPreview();
		}
		else if (step == 13) {
			showingSplash = false;
		}
	}

	public final void onShow() { }
	public final void onHide() { }

	/**
	 * Must run before paint draws a player list that has unchecked rows.
	 */
	public static void loadFillImage() {
		fillImage = resources.images[20];
	}

	/** Draws the plain or the selected row image at x, y. */
	public static void drawRowBox(int x, int y, boolean focus, Graphics g) {
		// Image 7 is the highlighted row and image 6 the plain one, as in the list drawing in
		// paint.
		g.drawImage(resources.images[focus ? 7 : 6], x, y, 0);
	}
}
