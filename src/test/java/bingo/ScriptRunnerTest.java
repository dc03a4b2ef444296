package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import app.jobs.GameModule;
import core.Entity;
import neat.EntityBuilder;
import neat.system.Service;
import neat.system.graphics.renderer.FrameSprite;
import neat.system.graphics.renderer.Renderer;
import neat.system.graphics.renderer.Sprite;

/** A Counter's icon stepped through the frame script of its footer item, tick by tick, by its SceneNode. */
class ScriptRunnerTest {
    /** One frame on, hide, one on, show, twice one back, then on a draw of 0 (in 2) two on; 100 ms a frame. */
    private static final String ICON = "{ parts: [ bingo.Counter {"
        + " icon: { name: \"hand\" width: 20 height: 20 frames: 4 }"
        + " footerItem: { text: \"1:100,!v,1:100,!v,!l2[-1:100],!r2[2:100]\" } } ] }";

    /** The icon's frame (with "h" when hidden) after each of the ticks, the engine drawing the given number. */
    private static String run(int draw, int ticks) {
        return run(ICON, draw, ticks);
    }

    private static String run(String entity, int draw, int ticks) {
        Service root = new Service();
        Renderer renderer = Renderer.obtain(root, null);
        GameModule module = new GameModule() {
            public Object getService(Object token) {
                return root.getInstance(token);
            }

            public int random(int bound) {
                return draw;
            }
        };
        module.addEntity((Entity) EntityBuilder.make(entity), false);
        FrameSprite icon = null;
        for (Sprite s : renderer.getSprites()) {
            if (s instanceof FrameSprite) {
                icon = (FrameSprite) s;
            }
        }
        StringBuilder frames = new StringBuilder();
        for (int i = 0; i < ticks; i++) {
            module.tick(100);
            frames.append(icon.getFrame()).append(icon.isVisible() ? " " : "h ");
        }
        return frames.toString().trim();
    }

    @Test
    void stepsFramesTogglesVisibilityLoopsAndBranches() {
        // 1h: one on, hidden; 2: one on, shown, loop entered; 1 0: the loop twice (one back each);
        // the branch taken: 1 2; back to the start: 2 3h; the loop steps back from 0 to the last frame 3, then 2.
        assertEquals("1h 2 1 0 1 2 3h 0 3 2 3 0", run(0, 12));
        // The branch not taken: after the loop the script starts again at once.
        assertEquals("1h 2 1 0 1h 2", run(1, 6));
    }

    @Test
    void aStepWithoutADelayHoldsTheFrameReached() {
        String icon = ICON.replaceAll("text: \".*\"", "text: \"1:100,2\"");
        assertEquals("1 1", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> run(icon, 0, 2)));
    }
}
