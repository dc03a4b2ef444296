package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;

import org.junit.jupiter.api.Test;

import neat.ObjectList;
import neat.system.AppletResourceLoader;
import neat.system.BrowserContext;
import neat.system.Host;
import neat.system.Option;
import neat.system.PageContext;
import neat.system.Service;

/** Starts the game's engine with the start's own code on a small job script. */
class BingoAppletTest {
    private final java.awt.Component window = new java.awt.Component() { };

    private final Host host = new Host() {
        public URL getCodeBase() {
            try {
                return new URL(BingoAppletTest.class.getResource("/spawn/jobs.txt"), "..");
            } catch (java.net.MalformedURLException e) {
                throw new IllegalStateException(e);
            }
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

        public void attach(AppletResourceLoader loader) {
        }

        public void detach(AppletResourceLoader loader) {
        }
    };

    @Test
    void spawnsTheEntitiesOfEachPageAtThePagesRate() throws Exception {
        Service services = new Service();
        BingoRoot root = BingoApplet.startEngine(services, host, "spawn/jobs.txt", new Option(false), () -> { });
        ObjectList world = root.getGame().getWorld();

        BingoApplet.tick(services, 33);
        assertEquals(2, world.size(), "page 1: two a step");
        BingoApplet.tick(services, 33);
        assertEquals(3, world.size());

        long deadline = System.currentTimeMillis() + 5000;
        while (world.size() == 3 && System.currentTimeMillis() < deadline) {
            BingoApplet.tick(services, 33);
            Thread.sleep(5);
        }
        assertEquals(4, world.size(), "page 2, after its preload: the first of its entities");
        for (int step = 0; step < 2; step++) {
            BingoApplet.tick(services, 33);
            assertEquals(4, world.size(), "one every three steps");
        }
        BingoApplet.tick(services, 33);
        assertEquals(5, world.size());
        for (int i = 0; i < world.size(); i++) {
            assertTrue(((core.Entity) world.get(i)).getParts().isEmpty());
        }
    }
}
