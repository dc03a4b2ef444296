/*
 * Each test starts the game on a fresh service tree, with settings in a temporary folder and a
 * host whose page context records opened URLs. The exit callback counts exits. Input goes in as
 * key events to the game module, or as dialog values set directly on the board, each followed by a
 * 10 ms tick. Results are read from the board's dialog values, the renderer's visible captions and
 * the game entity.
 */
package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.jobs.GameModule;
import neat.EntityBuilder;
import neat.ObjectList;
import neat.ResourceKey;
import neat.Text;
import neat.Value;
import neat.system.AppletResourceLoader;
import neat.system.Host;
import neat.system.KeyDownEvent;
import neat.system.MouseDownEvent;
import neat.system.Launcher;
import neat.system.PageContext;
import neat.system.Service;
import neat.system.graphics.renderer.Caption;
import neat.system.graphics.renderer.Renderer;
import neat.system.graphics.renderer.Sprite;

/**
 * Drives BingoScreen through its dialogs on the real Board of the game's entity, built from
 * the game's data (its round has three pages) in a game module with the services the start
 * makes, and checks each result.
 */
class BingoScreenTest {
    /**
     * Values written to button variables and compared against dialog variables below.
     */
    static final Value TRUE = Variables.VARIABLE__BUTTON__TRUE;
    static final Value FALSE = Variables.VARIABLE__BUTTON__FALSE;

    /**
     * A fresh folder per test, so saved options carry across startGame within one test only.
     */
    @TempDir
    Path dir;

    /** The URLs the browser was asked to open. */
    final List<String> opened = new ArrayList<String>();
    /**
     * How many times the exit callback ran.
     */
    int exits;

    GameModule engine;
    Renderer renderer;
    GameEntity game;
    BingoScreen screen;
    Board board;

    @BeforeEach
    void start() {
        // Set before startGame so the game entity keeps its options under the temp folder.
        System.setProperty(GameEntity.SETTINGS_PROPERTY, dir.resolve("options").toString());
        startGame();
    }

    @AfterEach
    void end() {
        // Cleared so the property does not point at this test's folder afterwards.
        System.clearProperty(GameEntity.SETTINGS_PROPERTY);
    }

    /** Starts the game as the start does: services, game module, the screens' entity. */
    void startGame() {
        // A new service tree on each call, so what survives a restart comes through the settings
        // folder.
        Service services = new Service();
        AppletResourceLoader loader = AppletResourceLoader.obtain(services, new TestHost());
        renderer = Renderer.obtain(services, null);
        Launcher.obtain(services);
        GameEntity.Exit.obtain(services, () -> exits++);
        engine = new GameModule();
        // Starts the module on a job script name; the game entity is then built and added by hand
        // below.
        engine.start(services, ResourceKey.of("no-jobs.txt"));
        // Builds the game entity from game.txt through the loader bound above.
        game = (GameEntity) EntityBuilder.read(loader, ResourceKey.of("game.txt"));
        engine.addEntity(game, false);
        screen = game.getPart(BingoScreen.class);
        board = game.getBoard();
    }

    void key(int code) {
        // A bare key event with only its code set, handed straight to the module; no tick follows,
        // so callers tick when they need one.
        KeyDownEvent event = new KeyDownEvent();
        event.keyCode = code;
        engine.receiveEvent(event);
    }

    /** Presses a button (sets its variable as the board does on a click) and lets a tick pass. */
    void press(String variable, Value value) {
        // Writes the variable directly instead of clicking, then ticks so the screen acts on it.
        board.setDialogValue(Text.of(variable), value);
        engine.tick(10);
    }

    /** The text on screen that starts with the given one, or null. */
    Caption caption(String start) {
        for (Sprite s : renderer.getSprites()) {
            // Only visible captions count; the first match in renderer order wins.
            if (s instanceof Caption && s.isVisible() && ((Caption) s).text.startsWith(start)) {
                return (Caption) s;
            }
        }
        return null;
    }

    /** Clicks the row whose text starts with the given one, as a player does. */
    void click(String start) {
        MouseDownEvent event = new MouseDownEvent();
        // One pixel inside the caption's corner, so the press lands on its row; the tick after it
        // applies the change.
        event.x = caption(start).getX() + 1;
        event.y = caption(start).getY() + 1;
        engine.receiveEvent(event);
        engine.tick(10);
    }

    Value value(String variable) {
        return board.getDialogValue(Text.of(variable));
    }

    @Test
    void optionsKeepSoundOffAcrossRestartAndCancelDropsChanges() {
        key(GameEntity.OPTIONS_KEY);
        engine.tick(10);
        assertTrue(screen.isRunning());
        // Sound starts on, and its row reads "Sound on".
        assertEquals(TRUE, value("sound"));
        assertEquals("Sound on", caption("Sound").text);

        // A click flips the checkbox variable and its caption text at once.
        click("Sound");
        assertEquals(FALSE, value("sound"));
        assertEquals("Sound off", caption("Sound").text);
        // OK closes the dialog and clears its variables; the next block shows the off setting was
        // saved.
        press("ok", TRUE);
        assertFalse(screen.isRunning());
        assertNull(value("sound"));

        // After a restart, sound stays off and the options dialog opens showing it.
        startGame();
        assertFalse(game.getScreenState().soundOn);
        key(GameEntity.OPTIONS_KEY);
        engine.tick(10);
        assertEquals(FALSE, value("sound"));
        assertEquals("Sound off", caption("Sound").text);

        // Cancel after a change leaves the saved setting as it was.
        press("sound", TRUE);
        press("cancel", TRUE);
        assertFalse(screen.isRunning());
        assertFalse(game.getScreenState().soundOn);
    }

    @Test
    void linkButtonsAndTheWebsiteActionOpenTheirTargets() {
        // Each link button opens its page at once; the dialog stays open until close.
        key(GameEntity.LINKS_KEY);
        press("link2", TRUE);
        press("link3", TRUE);
        press("link1", TRUE);
        assertTrue(screen.isRunning());
        press("close", TRUE);
        assertFalse(screen.isRunning());

        key(GameEntity.OPTIONS_KEY);
        // The expected list shows link2 opening help.html, link3 more-games.html, and link1 and
        // the website action both the site root.
        press("action", Value.fromString("website"));
        assertEquals(List.of("https://example.com/bingo/help.html", "https://example.com/bingo/more-games.html",
                "https://example.com/bingo/", "https://example.com/bingo/"), opened);
    }

    @Test
    void pageDialogSelectsThePageOnlyWhenConfirmed() {
        key(GameEntity.PAGE_KEY);
        // The page dialog opens with status 0 and confirm false.
        assertEquals(Value.fromString("0"), value("status"));
        assertEquals(FALSE, value("confirm"));
        // Choosing index 2 and closing without confirm leaves page 0 selected.
        press("index", Value.fromString("2"));
        press("close", TRUE);
        assertFalse(screen.isRunning());
        assertEquals(0, game.getSelectedPage());

        key(GameEntity.PAGE_KEY);
        // With confirm set before close, page 2 is selected.
        press("index", Value.fromString("2"));
        press("confirm", TRUE);
        press("close", TRUE);
        assertFalse(screen.isRunning());
        assertEquals(2, game.getSelectedPage());

        key(GameEntity.PAGE_KEY);
        // Index 3 confirmed still leaves page 2: the round has three pages, 0 to 2.
        press("index", Value.fromString("3"));
        press("confirm", TRUE);
        press("close", TRUE);
        assertEquals(2, game.getSelectedPage());
    }

    @Test
    void quitShowsTheExitConfirmationWhoseCancelClosesAndOkEnds() {
        key(GameEntity.OPTIONS_KEY);
        // Quit replaces the options with the exit confirmation: the screen stays running and the
        // options' sound variable is gone.
        press("action", Value.fromString("quit"));
        assertTrue(screen.isRunning());
        assertNull(value("sound"));
        // Cancel closes without calling the exit callback.
        press("cancel", TRUE);
        assertFalse(screen.isRunning());
        assertEquals(0, exits);

        key(GameEntity.OPTIONS_KEY);
        press("action", Value.fromString("quit"));
        // OK on the confirmation calls the exit callback once.
        press("ok", TRUE);
        assertEquals(1, exits);
    }

    @Test
    void escapeClosesAnOpenDialog() {
        key(GameEntity.LINKS_KEY);
        assertTrue(screen.isRunning());
        // 27 is the Escape key code; with no tick it closes the dialog and clears its close
        // variable.
        key(27);
        assertFalse(screen.isRunning());
        assertNull(value("close"));
    }

    /** The host: its page context keeps the URLs it is asked to open. */
    class TestHost implements Host, PageContext {
        /**
         * No document base; of the page context, only openUrl is used, recording each URL in
         * order.
         */
        public URL getDocumentBase() {
            return null;
        }

        public void openUrl(URL url, ResourceKey target) {
            opened.add(url.toString());
        }

        /**
         * The host is its own page context, so opened URLs land in the test's list.
         */
        public PageContext getContext() {
            return this;
        }

        public URL getCodeBase() {
            return null;
        }

        public int getFlags() {
            return 0;
        }

        public java.awt.Component getComponent() {
            return null;
        }

        public boolean isClosed() {
            return false;
        }

        public void attach(AppletResourceLoader loader) {
        }

        public void detach(AppletResourceLoader loader) {
        }
    }
}
