/*
 * Checks that EntityBuilder.make reads the game's text format into objects. A class name followed
 * by a { } block makes an instance of that class and sets the named fields. Parts listed in a
 * GameEntity become parts of the built entity. A field the class lacks is rejected, and the error
 * names the line it stands on.
 */
package neat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The game's data format, as the builder reads it. */
class EntityBuilderTest {
    @Test
    void makesAnEntityWithItsDataAndTheBehavioursTheDataNames() {
        // The text mixes its separators on purpose: fields split by commas or by spaces only, a #
        // comment running to the end of a line, a negative number, an untyped { } block for iconA,
        // and a quoted string given to a class by name (neat.Template).
        core.Entity entity = (core.Entity) EntityBuilder.make("bingo.GameEntity { parts: [\n"
            + "  bingo.BoardData { zoom: 2.5, iconA: { name: \"font\" width: 8 } }  # a comment\n"
            + "  app.jobs.JobPage { templates: [ neat.Template \"a.txt\" ] spawnRate: -2 }\n"
            + "  app.Page { properties: { index: 2 } key: \"page\" }\n"
            + "] }");
        bingo.BoardData ui = entity.getPart(bingo.BoardData.class);
        assertEquals(2.5f, ui.zoom);
        assertEquals(Text.of("font"), ui.iconA.name);
        // Board is never written in the text; the test expects it on the entity only because the
        // BoardData part names it.
        assertTrue(entity.getPart(bingo.Board.class) != null, "BoardData names the Board");
        app.jobs.JobPage page = entity.getPart(app.jobs.JobPage.class);
        assertEquals(-2, page.spawnRate);
        assertSame(Template.class, page.templates.get(0).getClass());
        app.Page p = entity.getPart(app.Page.class);
        // The properties table holds the number 2 as a Value, not as a number, and key receives a
        // Value even though the text gives a plain string.
        assertSame(Value.class, p.properties.get(Text.of("index")).getClass(), "table entries are values");
        assertSame(Value.class, p.getKey().getClass(), "a Value field gets a Value");
    }

    @Test
    void aFieldTheClassLacksIsAnErrorAtItsLine() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
            () -> EntityBuilder.make("bingo.BoardData {\n zoom: 1\n noSuchField: 2 }"));
        assertTrue(e.getMessage().endsWith("line 3"), e.getMessage());
    }
}
