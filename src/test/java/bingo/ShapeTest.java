package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.jobs.GameModule;
import neat.EntityBuilder;
import neat.Key;

/** A ShapeState of the game's data names its effect, a Shape; the engine's ticks apply its tween toward a target state. */
class ShapeTest {
    /** Width 100, a tween of 1000 ms; its glow timer runs at 500 per mille; two frames in its pattern. */
    private static final String SHAPE = "bingo.GameEntity { parts: [ bingo.ShapeState {"
        + " width: 100 height: 1000 duration: 400"
        + " animation: { glow: bingo.PooledTimer { duration: 500 } }"
        + " layout: { paddingLeft: 4 }"
        + " pattern: [ neat.Handle { id: 7 target: bingo.Scene { stage: 1 } }"
        + "   neat.Handle { id: 8 target: bingo.Scene { stage: 2 } } ] } ] }";
    /** The state it moves to: width 300, padding 14, glow at full speed over 800. */
    private static final String TARGET = "bingo.ShapeState { width: 300 duration: 800"
        + " animation: { glow: bingo.PooledTimer { duration: 1000 } } layout: { paddingLeft: 14 } }";

    @Test
    void tweenMovesTheValueTowardTheTargetAsTimePasses() {
        GameModule module = new GameModule();
        GameEntity entity = (GameEntity) EntityBuilder.make(SHAPE);
        module.addEntity(entity, false);
        Shape shape = entity.getPart(Shape.class);

        module.tick(16);
        assertEquals(100, shape.getHost().getValue(), "no target: the state's own width");

        int[] expected = {100, 150, 200, 300};
        int[] elapsed = {0, 250, 500, 1000};
        for (int i = 0; i < elapsed.length; i++) {
            shape.setTween((ShapeState) EntityBuilder.make(TARGET), elapsed[i]);
            module.tick(16);
            assertEquals(expected[i], shape.getHost().getValue(), "at " + elapsed[i] + " ms");
        }

        shape.setTween((ShapeState) EntityBuilder.make(TARGET), 500);
        assertEquals(9, shape.getPaddingLeft(), "4 halfway to 14");
        assertEquals(500, shape.getScaledDuration(Key.of("glow")), "400 * 500/1000 halfway to 800 * 1000/1000");
        assertEquals(0, shape.getScaledDuration(Key.of("none")), "no timer on either side");
        assertEquals(1, shape.getFrameItem().stage, "the pattern entry at 500 % 2");
        shape.setTween(null, 501);
        assertEquals(2, shape.getFrameItem().stage);
    }
}
