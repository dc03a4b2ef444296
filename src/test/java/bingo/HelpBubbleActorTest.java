/*
 * Builds a Counter entity whose header item holds a help script and mounts it in a GameModule that
 * draws on a fresh Service root holding a Renderer. It then drives the entity with 100 ms ticks
 * and direct mouse-downs and reads the results off the renderer's captions. By the asserts, the
 * script shows a Serif caption and opens a bubble at 40,300 of width 100. It waits 500 ms, then
 * waits for a click inside the bubble, fades over 200 ms, scrolls out over 300 ms and turns
 * everything off.
 */
package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import app.jobs.GameModule;
import core.Entity;
import neat.EntityBuilder;
import neat.system.MouseDownEvent;
import neat.system.Service;
import neat.system.graphics.renderer.Caption;
import neat.system.graphics.renderer.Renderer;
import neat.system.graphics.renderer.Sprite;

/** The help script of a Counter's header item, run by the HelpBubbleActor of its SceneNode as the engine ticks and clicks. */
class HelpBubbleActorTest {
    /**
     * The bubble text sits in escaped quotes so its spaces stay in one value; "wait -1" is the
     * step that, by the asserts, holds until a click lands inside the bubble.
     */
    private static final String HELP = "{ parts: [ bingo.Counter {"
        + " font: { name: \"Dialog\" } sprite: { name: \"board\" }"
        + " headerItem: { text: \"font Serif\n"
        + "show on Pick a card\n"
        + "help bubble=\\\"Click a called number\\\" x=40 y=300 size=100\n"
        + "wait 500\n"
        + "show interact_inside; wait -1\n"
        + "fade type=fadeout time=200\n"
        + "scroll direction=out speed=300\n"
        + "help; show off\" } } ] }";

    private Renderer renderer;
    private GameModule module;

    /**
     * Returns the first sprite that is a Caption with exactly this text, or null when none
     * matches.
     */
    private Caption caption(String text) {
        for (Sprite s : renderer.getSprites()) {
            if (s instanceof Caption && ((Caption) s).text.equals(text)) {
                return (Caption) s;
            }
        }
        return null;
    }

    /**
     * Sends the mouse-down to the node itself rather than through the module, and reports whether
     * the node took it.
     */
    private boolean click(SceneNode node, int x, int y) {
        MouseDownEvent e = new MouseDownEvent();
        e.x = x;
        e.y = y;
        return node.onMouseDown(e);
    }

    @Test
    void showsTheBubbleWaitsForTicksAndAClickThenFadesAndScrolls() {
        Service root = new Service();
        renderer = Renderer.obtain(root, null);
        module = new GameModule() {
            public Object getService(Object token) {
                return root.getInstance(token);
            }
        };
        Entity entity = (Entity) EntityBuilder.make(HELP);
        module.addEntity(entity, false);
        SceneNode node = entity.getPart(SceneNode.class);

        module.tick(100);
        Caption shown = caption("Pick a card");
        Caption bubble = caption("Click a called number");
        assertTrue(shown.isVisible());
        assertEquals("Serif", shown.font);
        assertTrue(bubble.isVisible());
        assertEquals(40, bubble.getX());
        assertEquals(300, bubble.getY());
        assertEquals(100, bubble.getWidth());

        // These four ticks bring the bubble's wait to 400 of its 500 ms, as the message counts, so
        // one more tick is needed before a click can count.
        for (int i = 0; i < 4; i++) {
            module.tick(100);
        }
        assertFalse(click(node, 50, 310), "waiting its 500 ms (400 gone), it takes no click");
        module.tick(100);
        assertFalse(click(node, 10, 10), "now it waits for a click inside the bubble");
        assertTrue(click(node, 50, 310));

        // After the click the fade runs over the next three ticks: alpha 1 as it starts, 0.5 after
        // 100 ms, 0 after 200 ms, and then the 300 ms scroll begins.
        module.tick(100);
        assertEquals(1f, bubble.getAlpha(), 1e-6, "the fade out starts");
        module.tick(100);
        assertEquals(0.5f, bubble.getAlpha(), 1e-6);
        module.tick(100);
        assertEquals(0f, bubble.getAlpha(), 1e-6, "faded out; the scroll starts");
        // At 200 ms into the 300 ms scroll the bubble still shows; one more 100 ms tick ends the
        // scroll and the script.
        module.tick(200);
        assertTrue(bubble.isVisible(), "scrolling 300 ms (200 gone)");
        module.tick(100);
        assertFalse(bubble.isVisible(), "scrolled out: the help and the show are off");
        assertFalse(shown.isVisible());
        assertFalse(click(node, 50, 310), "the script has ended");
    }
}
