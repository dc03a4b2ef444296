/*
 * Starts the engine through BingoApplet.startEngine with a stub host and drives it with ticks. The
 * first test runs a small job script from the test resources and counts the world's entities after
 * each tick to check each page's spawn rate, waiting through the second page's background preload.
 * The second runs the game's own job script and waits for the game entity. It lets balls be
 * called, then sends a press on a called number and an options key through the loader the host was
 * given. It checks the results on the renderer's sprites.
 */
package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;

import org.junit.jupiter.api.Test;

import neat.ObjectList;
import neat.system.AppletResourceLoader;
import neat.system.graphics.renderer.Caption;
import neat.system.graphics.renderer.Renderer;
import neat.system.graphics.renderer.Sprite;
import neat.system.BrowserContext;
import neat.system.Host;
import neat.system.Option;
import neat.system.PageContext;
import neat.system.Service;

/** Starts the game's engine with the start's own code on a small job script. */
class BingoAppletTest {
    /**
     * The host's component, named as the source of the AWT events the tests build.
     */
    private final java.awt.Component window = new java.awt.Component() { };
    private AppletResourceLoader loader;
    private URL codeBase;

    /**
     * Stub host: the code base the test sets, no flags, a browser context on that code base. It
     * keeps the loader that attaches to it.
     */
    private final Host host = new Host() {
        public URL getCodeBase() {
            return codeBase;
        }

        public int getFlags() {
            return 0;
        }

        public PageContext getContext() {
            return new BrowserContext(getCodeBase());
        }

        public java.awt.Component getComponent() {
            return window;
        }

        public boolean isClosed() {
            return false;
        }

        // Kept so the second test can call the loader's mousePressed and keyPressed directly.
        public void attach(AppletResourceLoader attached) {
            loader = attached;
        }

        public void detach(AppletResourceLoader loader) {
        }
    };

    @Test
    void spawnsTheEntitiesOfEachPageAtThePagesRate() throws Exception {
        // Resolving ".." against the script's URL gives the folder that holds spawn/, so
        // "spawn/jobs.txt" below is found from the code base.
        codeBase = new URL(BingoAppletTest.class.getResource("/spawn/jobs.txt"), "..");
        Service services = new Service();
        BingoRoot root = BingoApplet.startEngine(services, host, "spawn/jobs.txt", new Option(false), () -> { });
        ObjectList world = root.getGame().getWorld();

        BingoApplet.tick(services, 33);
        assertEquals(2, world.size(), "page 1: two a step");
        BingoApplet.tick(services, 33);
        assertEquals(3, world.size());

        // Page 2 preloads on a thread, so ticks go on, 5 ms apart, until a fourth entity appears
        // or five seconds pass.
        long deadline = System.currentTimeMillis() + 5000;
        while (world.size() == 3 && System.currentTimeMillis() < deadline) {
            BingoApplet.tick(services, 33);
            Thread.sleep(5);
        }
        assertEquals(4, world.size(), "page 2, after its preload: the first of its entities");
        // The next two ticks add none and the third adds the fifth: one entity every three steps.
        for (int step = 0; step < 2; step++) {
            BingoApplet.tick(services, 33);
            assertEquals(4, world.size(), "one every three steps");
        }
        BingoApplet.tick(services, 33);
        assertEquals(5, world.size());
        // Entities from this script carry no parts.
        for (int i = 0; i < world.size(); i++) {
            assertTrue(((core.Entity) world.get(i)).getParts().isEmpty());
        }
    }

    @Test
    void theGameSpawnsAndTakesTheWindowsKeysAndPresses() throws Exception {
        // Sets the settings property to a path under the JVM's temp directory before the game
        // starts.
        System.setProperty(GameEntity.SETTINGS_PROPERTY, System.getProperty("java.io.tmpdir") + "/bingo-start-test");
        codeBase = BingoApplet.codeBase();
        Service services = new Service();
        BingoRoot root = BingoApplet.startEngine(services, host, "jobs.txt", new Option(false), () -> { });
        long deadline = System.currentTimeMillis() + 5000;
        // The game entity arrives from a background load, so tick until the world has it or five
        // seconds pass.
        while (root.getGame().getWorld().isEmpty() && System.currentTimeMillis() < deadline) {
            BingoApplet.tick(services, 33);
            Thread.sleep(5);
        }
        for (int i = 0; i < 6; i++) {
            BingoApplet.tick(services, 2500); // balls are called; the help overlay has its time
        }
        GameEntity game = (GameEntity) root.getGame().getWorld().get(0);
        Stage stage = game.getPart(Stage.class);
        Renderer renderer = (Renderer) services.getInstance(Renderer.TOKEN);

        // Looks for a visible cell caption whose number, after its first character, is already
        // called; the last such caption found is used.
        Caption cell = null;
        for (Sprite s : renderer.getSprites()) {
            if (s instanceof Caption && "cell".equals(((Caption) s).font) && s.isVisible()
                    && stage.isCalled(Integer.parseInt(((Caption) s).text.substring(1)))) {
                cell = (Caption) s;
            }
        }
        String score = score(renderer);
        // A press one pixel inside the cell, sent through the loader as the window's AWT handler
        // would; the tick after it lets the game act on it.
        loader.mousePressed(new java.awt.event.MouseEvent(window, java.awt.event.MouseEvent.MOUSE_PRESSED, 0L, 0,
                cell.getX() + 1, cell.getY() + 1, 1, false));
        BingoApplet.tick(services, 33);
        assertFalse(cell.isVisible(), "the called number is marked");
        // The score captions before and after the press are compared as numbers.
        assertTrue(Integer.parseInt(score(renderer)) > Integer.parseInt(score), "and scored");

        loader.keyPressed(new java.awt.event.KeyEvent(window, java.awt.event.KeyEvent.KEY_PRESSED, 0L, 0,
                GameEntity.OPTIONS_KEY, 'o'));
        BingoApplet.tick(services, 33);
        assertTrue(game.getPart(BingoScreen.class).isRunning(), "O opens the options");
    }

    /**
     * Text of the first caption in the score font, or null if there is none.
     */
    private static String score(Renderer renderer) {
        for (Sprite s : renderer.getSprites()) {
            if (s instanceof Caption && "score".equals(((Caption) s).font)) {
                return ((Caption) s).text;
            }
        }
        return null;
    }
}
