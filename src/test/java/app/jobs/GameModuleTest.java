/*
 * Checks two things the game module does with entities. Removing an entity gives its parts back to
 * their pools, torn down, so the next obtain returns the same object with reset values. Pointer
 * input goes to the entity added last first, and stops once a handler takes it.
 */
package app.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import neat.EntityBuilder;
import neat.system.MouseDownEvent;
import neat.system.MouseMoveEvent;

class GameModuleTest {
    @Test
    void anEntityRemovedGivesItsPartsBackToTheirPoolsTornDown() {
        GameModule engine = new GameModule();
        core.Entity entity = (core.Entity) EntityBuilder.make(
            "core.Entity { parts: [ bingo.Slot { dropInterval: 5 hintText: \"hint\" } bingo.ShapeState { duration: 7 } ] }");
        engine.addEntity(entity, false);
        bingo.Slot slot = entity.getPart(bingo.Slot.class);
        bingo.Shape shape = entity.getPart(bingo.Shape.class);

        engine.removeEntity(entity);
        // The data set hintText; null here shows the part's teardown hook ran when the entity was
        // removed.
        assertNull(slot.hintText, "torn down");
        assertSame(slot, bingo.Slot.obtain(), "back in its pool");
        // The data gave 5; taking the part from its pool again runs the reset hook, which sets
        // 1000.
        assertEquals(1000, slot.dropInterval, "reset when taken again");
        assertSame(shape, bingo.Shape.obtain(), "the behaviour too");
    }

    /** A pointer handler part that records what it is offered and takes presses if told to. */
    private static class Part implements app.PointerHandler {
        final List<String> seen;
        final String name;
        final boolean takes;

        Part(List<String> seen, String name, boolean takes) {
            this.seen = seen;
            this.name = name;
            this.takes = takes;
        }

        public boolean onMouseMove(MouseMoveEvent event) {
            seen.add(name + " move");
            // Moves are never taken, so every handler is offered each one.
            return false;
        }

        public boolean onMouseDown(MouseDownEvent event) {
            seen.add(name + " press");
            // Whether the press stops here comes only from the flag given at construction.
            return takes;
        }
    }

    @Test
    void inputGoesToTheTopmostEntityFirstAndStopsWhereItIsTaken() {
        GameModule engine = new GameModule();
        List<String> seen = new ArrayList<String>();
        core.Entity below = new core.Entity();
        below.addPart(new Part(seen, "below", true));
        core.Entity above = new core.Entity();
        above.addPart(new Part(seen, "above", true));
        above.addPart(new Part(seen, "beside", false));
        engine.addEntity(below, false);
        engine.addEntity(above, false);

        engine.receiveEvent(new MouseMoveEvent());
        engine.receiveEvent(new MouseDownEvent());
        // The entity added last is offered input first. Its first part takes the press, so neither
        // beside nor below sees it. The move is taken by none, so it reaches all three.
        assertEquals(List.of("above move", "beside move", "below move", "above press"), seen);
    }
}
