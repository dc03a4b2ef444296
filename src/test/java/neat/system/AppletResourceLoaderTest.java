/*
 * Drives AppletResourceLoader against a temporary folder that serves as its code base. Each test
 * writes files there, asks startLoad for a key, polls until loading ends or fails, then reads what
 * was committed through getBinary, readText or loadImage. The input tests feed synthetic AWT
 * events to the loader and check that nothing reaches root until idle or tick runs. A receiver on
 * root then records each event as its class name plus coordinates or key code. Each test gets a
 * fresh root and loader from start and gives the loader back in stop.
 */
package neat.system;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import neat.ResourceKey;

/**
 * The resource loader: loads through startLoad from the code base and serves what it loaded;
 * a failed load shows through isLoadFailed, and JobRunner's preload throws on it; AWT input is
 * queued and dispatched through the service tree on idle, moves held back under a limit.
 */
class AppletResourceLoaderTest {
    /**
     * JUnit makes a new empty folder for each test, so files written by one test are never seen by
     * another.
     */
    @TempDir
    Path codeBase;

    /**
     * An empty Component that the host returns and that serves as the source of every synthetic
     * AWT event.
     */
    private final java.awt.Component window = new java.awt.Component() { };
    /**
     * Filled by the receiver added in start, in the order root delivers events; the tests compare
     * it as a whole list.
     */
    private final List<String> dispatched = new ArrayList<String>();
    private Service root;
    private AppletResourceLoader loader;

    /** A host with the temp folder as its code base; attach/detach are the applet's, not tested here. */
    private class TestHost implements Host {
        public URL getCodeBase() {
            try {
                // Path.toUri gives a file: URI, and for an existing directory it ends with a
                // slash, so file names resolve inside the folder.
                return codeBase.toUri().toURL();
            } catch (java.net.MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }

        public int getFlags() {
            return 0;
        }

        public PageContext getContext() {
            return null;
        }

        public java.awt.Component getComponent() {
            return window;
        }

        public boolean isClosed() {
            return false;
        }

        public void attach(AppletResourceLoader l) {
        }

        public void detach(AppletResourceLoader l) {
        }
    }

    @BeforeEach
    void start() {
        root = new Service();
        loader = AppletResourceLoader.obtain(root, new TestHost());
        // The receiver sits on the same root the loader was given; the input tests expect queued
        // events to arrive here.
        root.addReceiver(event -> dispatched.add(describe(event)));
    }

    @AfterEach
    void stop() {
        // JUnit runs this after every test, failed ones included, so each loader is destroyed and
        // then recycled before the next test begins.
        loader.destroy();
        loader.recycle();
    }

    private void write(String name, String text) throws Exception {
        Files.write(codeBase.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    private void waitForLoad() throws InterruptedException {
        // Polls every 5 ms for at most 5 s. A failed load leaves isLoading true, so isLoadFailed
        // must also end the wait, or a failing test would spin until the deadline.
        long deadline = System.currentTimeMillis() + 5000;
        while (loader.isLoading() && !loader.isLoadFailed() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
    }

    @Test
    void loadsAListedSetFromTheCodeBaseAndServesIt() throws Exception {
        // The list has a comment line, a blank line, a CRLF ending and a name padded with spaces;
        // the loader is expected to skip or trim these so that card.txt and ball.bin are found.
        write("set.txt", "# the set\n\ncard.txt\r\n  ball.bin  \n");
        write("card.txt", "rows 5\ncols 5\n");
        Files.write(codeBase.resolve("ball.bin"), new byte[] {1, 2, 3});

        // In every call here, the flag is true when the key is a list of names and false when it
        // is a single file.
        loader.startLoad(ResourceKey.of("set.txt"), true);
        waitForLoad();

        assertFalse(loader.isLoading());
        assertFalse(loader.isLoadFailed());
        assertEquals(100, loader.getProgress());
        ByteBlob ball = loader.getBinary(ResourceKey.of("ball.bin"));
        // The blob's array may be longer than its data, so only its first length bytes are
        // compared.
        assertArrayEquals(new byte[] {1, 2, 3}, java.util.Arrays.copyOf(ball.getBytes(), ball.length()));
        // Before any text read, the same entry is still available as binary.
        assertNotNull(loader.getBinary(ResourceKey.of("card.txt")));
        assertEquals("rows 5\ncols 5\n", loader.readText(ResourceKey.of("card.txt")).toString());
        // read as text, the entry is text from then on
        assertNull(loader.getBinary(ResourceKey.of("card.txt")));
        assertEquals("rows 5\ncols 5\n", loader.readText(ResourceKey.of("card.txt")).toString());
    }

    @Test
    void aFailedLoadShowsThroughIsLoadReadyAndIsReplacedByTheNext() throws Exception {
        write("set.txt", "card.txt\nmissing.txt\n");
        write("card.txt", "rows 5\n");

        // one listed resource missing fails the whole load: nothing is committed
        loader.startLoad(ResourceKey.of("set.txt"), true);
        waitForLoad();
        assertTrue(loader.isLoadFailed());
        // After a failure isLoading stays true; only the successful load below turns it off.
        assertTrue(loader.isLoading());
        assertNull(loader.getBinary(ResourceKey.of("card.txt")));

        // a failed load is not busy: the next one replaces it
        loader.startLoad(ResourceKey.of("card.txt"), false);
        waitForLoad();
        assertFalse(loader.isLoading());
        assertEquals("rows 5\n", loader.readText(ResourceKey.of("card.txt")).toString());
    }

    @Test
    void jobRunnerPreloadsEachPageAndThrowsWhenAPreloadFails() throws Exception {
        write("card.txt", "rows 5\n");
        app.jobs.GameModule game = new app.jobs.GameModule();
        // The script key is never written to the folder; the runner is given a script built by
        // hand instead.
        game.start(root, ResourceKey.of("no-script.txt"));
        app.jobs.JobScript script = new app.jobs.JobScript();
        script.pages = neat.PooledList.obtain();
        // Two pages, each naming one file to preload: the first exists, the second does not.
        for (String source : new String[] {"card.txt", "missing.txt"}) {
            app.jobs.JobPage page = new app.jobs.JobPage();
            page.preloadSource = neat.Text.of(source);
            script.pages.add(page);
        }
        app.jobs.JobRunner runner = app.jobs.JobRunner.obtain();
        runner.bind(game, script);
        runner.start();

        // The steps go through page 1's preload, then stop on page 2's failed one.
        assertThrows(RuntimeException.class, () -> {
            // The loop can only end by throwing. Reaching the 5 s deadline returns normally, which
            // would make assertThrows fail.
            long deadline = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < deadline) {
                runner.step(1);
                Thread.sleep(5);
            }
        });
        assertNotNull(loader.getBinary(ResourceKey.of("card.txt")), "the first page's preload was committed");
    }

    @Test
    void anImageNotKeptLetsGoOfItsBytes() throws Exception {
        // A Renderer is bound under the same root before the image loads; its surface is null, so
        // nothing is ever repainted.
        neat.system.graphics.renderer.Renderer.obtain(root, null);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
                codeBase.resolve("face.png").toFile());
        loader.startLoad(ResourceKey.of("face.png"), false);
        waitForLoad();

        // The last argument is false, so the image is not kept. Making it drops the entry's bytes,
        // and a second loadImage of the same key finds nothing and gives null.
        assertNotNull(loader.loadImage(ResourceKey.of("face.png"), 0, false));
        assertNull(loader.getBinary(ResourceKey.of("face.png")), "the bytes it was made of are gone");
        assertNull(loader.loadImage(ResourceKey.of("face.png"), 0, false));
    }

    @Test
    void aListenerRemovedIsLetGoOnce() {
        int[] released = {0};
        // The one-element array lets the lambda change a count it shares with the test.
        Listener listener = () -> released[0]++;
        loader.addListener(listener);
        loader.removeListener(listener);
        // The first removal is expected to call the listener once; the second must throw without
        // calling it again, so the count stays 1.
        assertThrows(RuntimeException.class, () -> loader.removeListener(listener), "no longer held");
        assertEquals(1, released[0]);
    }

    /**
     * Builds the text the assertions compare: simple class name, then x,y for pointer events or
     * the key code for key events.
     */
    private static String describe(Event event) {
        if (event instanceof PointerEvent) {
            PointerEvent p = (PointerEvent) event;
            return event.getClass().getSimpleName() + " " + p.x + "," + p.y;
        }
        if (event instanceof KeyEvent) {
            return event.getClass().getSimpleName() + " " + ((KeyEvent) event).keyCode;
        }
        return event.getClass().getSimpleName();
    }

    private MouseEvent mouse(int id, int x, int y) {
        // The arguments are source, id, time 0, no modifiers, x, y, click count 1 and no popup
        // trigger.
        return new MouseEvent(window, id, 0L, 0, x, y, 1, false);
    }

    private java.awt.event.KeyEvent key(int id, int code) {
        // The arguments are source, id, time 0, no modifiers, key code and char 'a'.
        return new java.awt.event.KeyEvent(window, id, 0L, 0, code, 'a');
    }

    @Test
    void inputIsDispatchedOnIdleOnlyAsTheEventsTheGameTakes() {
        loader.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 5, 7));
        loader.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 6, 8));
        loader.keyPressed(key(java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_A));
        loader.keyReleased(key(java.awt.event.KeyEvent.KEY_RELEASED, java.awt.event.KeyEvent.VK_A));
        loader.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 9, 9));
        // Events are only queued while the AWT handlers run; the receiver has seen none yet.
        assertEquals(List.of(), dispatched);

        root.idle();
        // The events keep the order they came in, each AWT id mapped to the game's own event
        // class, with VK_A giving key code 65.
        assertEquals(List.of("MousePressEvent 5,7", "MouseMoveEvent 6,8", "KeyPressEvent 65", "KeyReleaseEvent 65",
                "MouseReleaseEvent 9,9"), dispatched);
    }

    @Test
    void movesAndDragsAreHeldBackUntilTicksAddUpToTheLimit() {
        // With a limit of 100, the two moves and the drag are held at idle, while the press goes
        // out at once.
        loader.setLimit(100);
        loader.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 1, 1));
        loader.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 2, 2));
        loader.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 3, 3));
        loader.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 3, 3));
        root.idle();
        assertEquals(List.of("MousePressEvent 3,3"), dispatched);

        root.tick(new TickEvent(60));
        // 60 of the 100 has built up, so the held events still wait.
        assertEquals(1, dispatched.size());
        root.tick(new TickEvent(40));
        // 60 + 40 reaches 100, so only the latest held event, the drag at 3,3, is sent; the moves
        // to 1,1 and 2,2 never appear.
        assertEquals(List.of("MousePressEvent 3,3", "MouseDragEvent 3,3"), dispatched);

        // the limit reached, the next move goes at once; the one after it waits again
        loader.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 4, 4));
        root.idle();
        // This move follows one that has just been sent, so it waits for a fresh 100 of ticks.
        loader.mouseMoved(mouse(MouseEvent.MOUSE_MOVED, 5, 5));
        root.idle();
        assertEquals(List.of("MousePressEvent 3,3", "MouseDragEvent 3,3", "MouseMoveEvent 4,4"), dispatched);
        // A single tick of 100 meets the limit by itself and releases 5,5 as the fourth event.
        root.tick(new TickEvent(100));
        assertEquals("MouseMoveEvent 5,5", dispatched.get(3));
    }
}
