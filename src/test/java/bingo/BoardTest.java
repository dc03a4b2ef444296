/*
 * Builds a game entity that holds only board data from an inline string, opens one dialog page on
 * its board, and checks what the renderer shows and what pointer presses do to the page's
 * variables. Rows sit at the dialog area's origin, 100,50, plus each row's x and y, so a row at
 * area y 20n is at screen y 50 + 20n. The press helper and the move points rely on that
 * arithmetic. Later tests reopen with altered data to check sprite frame steps, an animation entry
 * without a time, button-style value rows that scroll, and a close row.
 */
package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.Page;
import app.jobs.GameModule;
import neat.EntityBuilder;
import neat.Text;
import neat.system.MouseDownEvent;
import neat.system.MouseMoveEvent;
import neat.system.Service;
import neat.system.graphics.renderer.Caption;
import neat.system.graphics.renderer.Renderer;
import neat.system.graphics.renderer.Sprite;

/** The dialog board: a dialog page from data, laid out as rows and changed by the pointer. */
class BoardTest {
    /** The board's configuration with one page (dialog area 100,50 400x300), as the game's data give it. */
    private static final String BOARD = "bingo.GameEntity { parts: [ bingo.BoardData {"
        + " iconA: { name: \"font\" }"
        + " panel: { children: [ neat.Layer { name: \"wheel\" image: { name: \"wheel\" width: 30 height: 30 frames: 4 } } ] }"
        + " background: { children: [ neat.Layer { name: \"options\" content: bingo.CommandSource {"
        + "   background: { name: \"page\" width: 640 height: 480 } x: 100 y: 50 width: 400 height: 300 } } ] }"
        + " } ] }";

    /** A dialog page: one row of each kind, each a text at its own line of the dialog area. */
    private static final String PAGE = "app.Page { pageSource: \"options\" header: \"Options\""
        + " values: { sound: \"false\" level: \"easy\" volume: \"9\" music: \"10\" }"
        + " closeActions: [ \"done\" ]"
        + " lines: ["
        + "  neat.Table { name: \"title\" type: \"text\" text: \"Settings\" x: \"10\" y: \"0\" }"
        + "  neat.Table { name: \"sound\" type: \"checkbox\" checkVariable: \"sound\" text: \"Sound \""
        + "    true: \"on\" false: \"off\" activeText: \"> \" x: \"10\" y: \"20\" }"
        + "  neat.Table { name: \"easy\" type: \"radio\" radioVariable: \"level\" text: \"Easy\" x: \"10\" y: \"40\" }"
        + "  neat.Table { name: \"hard\" type: \"radio\" radioVariable: \"level\" text: \"Hard\" x: \"10\" y: \"60\" }"
        + "  neat.Table { name: \"fast\" type: \"select\" selectVariable: \"speed\" selectValue: \"fast\" text: \"Fast\" x: \"10\" y: \"80\" }"
        + "  neat.Table { name: \"volume\" type: \"value\" valueVariable: \"volume\" step: \"3\" min: \"0\" max: \"10\""
        + "    loop: \"true\" prefix: \"Volume \" x: \"10\" y: \"100\" }"
        + "  neat.Table { name: \"music\" type: \"value\" valueVariable: \"music\" step: \"3\" min: \"0\" max: \"10\""
        + "    prefix: \"Music \" x: \"10\" y: \"120\" }"
        + "  neat.Table { name: \"shown\" type: \"variable\" showVariable: \"volume\" text: \"Now \" x: \"10\" y: \"140\" }"
        + "  neat.Table { name: \"done\" type: \"select\" selectVariable: \"done\" selectValue: \"true\" text: \"Close\" x: \"10\" y: \"160\" }"
        + "  neat.Table { name: \"spin\" type: \"text\" text: \"Wheel\" sprite: \"wheel\" spriteAnim: \"-1:100\" x: \"300\" y: \"0\" }"
        + " ] }";

    private Renderer renderer;
    private GameModule module;
    private Board board;

    @BeforeEach
    void openPage() {
        open(BOARD, PAGE);
    }

    /**
     * Each open builds a new service tree, renderer and module, so a reopen inside a test replaces
     * the one from openPage.
     */
    private void open(String boardData, String page) {
        // The running game's service tree holds the renderer the game module draws through.
        Service root = new Service();
        renderer = Renderer.obtain(root, null);
        // The module's service lookups go to this tree, so it draws through this renderer.
        module = new GameModule() {
            public Object getService(Object token) {
                return root.getInstance(token);
            }
        };
        GameEntity owner = (GameEntity) EntityBuilder.make(boardData);
        module.addEntity(owner, false);
        board = owner.getBoard();
        // The board is shown before the page opens, and commit runs before any test reads the
        // sprites.
        owner.showBoard();
        board.openDialog((Page) EntityBuilder.make(page));
        board.commit();
    }

    /** The texts on screen. */
    private List<String> texts() {
        List<String> texts = new ArrayList<String>();
        // Visible captions, in renderer order.
        for (Sprite s : renderer.getSprites()) {
            if (s instanceof Caption && s.isVisible()) {
                texts.add(((Caption) s).text);
            }
        }
        return texts;
    }

    /** Presses the row on the given line of the dialog area, at its text's left or right end. */
    private void press(int line, boolean right) {
        MouseDownEvent e = new MouseDownEvent();
        // x 111 hits the left end of a row's text at area x 10, and 150 its right end. Value rows
        // step down on the left and up on the right.
        e.x = 110 + (right ? 40 : 1);
        e.y = 50 + line * 20 + 1;
        board.onMouseDown(e);
    }

    private String value(String variable) {
        // Null when the variable is unset, as after the dialog closes.
        Text v = board.getDialogValue(Text.of(variable));
        return v == null ? null : v.toString();
    }

    @Test
    void laysOutThePageAndHighlightsTheRowUnderThePointer() {
        // The page background is found by its 640x480 size.
        assertTrue(renderer.getSprites().stream().anyMatch(s -> s.isVisible() && s.getWidth() == 640 && s.getHeight() == 480),
            "page background shown");
        // The header comes first, then each line's text. The checkbox shows its text plus its
        // false word, value rows show their prefix plus value, and the variable row shows volume's
        // current value.
        assertEquals(List.of("Options", "Settings", "Sound off", "Easy", "Hard", "Fast", "Volume 9", "Music 10", "Now 9", "Close", "Wheel"),
            texts());

        MouseMoveEvent over = new MouseMoveEvent();
        // 112,72 falls on the sound row at screen y 70; after a tick its activeText "> " is put in
        // front.
        over.x = 112;
        over.y = 72;
        board.onMouseMove(over);
        module.tick(16);
        assertTrue(texts().contains("> Sound off"));
        // x 600 is past the area's right edge at 500, so no row is under the pointer and the
        // prefix is dropped.
        over.x = 600;
        board.onMouseMove(over);
        module.tick(16);
        assertTrue(texts().contains("Sound off"));
    }

    @Test
    void pressingRowsChangesTheirVariables() {
        // Each press on the checkbox flips sound between true and false.
        press(1, false);
        assertEquals("true", value("sound"));
        press(1, false);
        assertEquals("false", value("sound"));

        // The radio row sets level to hard, and the select row sets speed to its selectValue,
        // fast.
        press(3, false);
        assertEquals("hard", value("level"));
        press(4, false);
        assertEquals("fast", value("speed"));

        // The right end adds 3 and the left end subtracts 3. With loop, 12 and -2 come back as 1
        // and 9, as if counted round the 11 values 0 to 10.
        press(5, true);
        assertEquals("1", value("volume"), "9 + 3 wraps past 10 to 1");
        press(5, false);
        assertEquals("9", value("volume"), "1 - 3 wraps below 0 to 9");
        press(6, true);
        assertEquals("10", value("music"), "without loop it stops at the maximum");

        // Volume goes from 9 to 1 again; the variable row's caption catches up only on the tick.
        press(5, true);
        module.tick(16);
        assertTrue(texts().contains("Now 1"), "a variable row shows the new value on the next tick");
    }

    @Test
    void aRowSpriteStepsBackFromItsFirstFrameToItsLast() {
        // With spriteAnim "-1:100" the wheel starts at frame 0, and one 100 ms tick moves it to 3,
        // the last of its 4 frames.
        Sprite wheel = renderer.getSprites().stream().filter(s -> "wheel".equals(s.name)).findFirst().get();
        assertEquals(0, wheel.getFrame());
        module.tick(100);
        assertEquals(3, wheel.getFrame());
    }

    @Test
    void aRowSpriteStopsAtAStepWithoutATime() {
        // The last animation entry now has no time; the preemptive timeout fails the test if the
        // tick does not return within five seconds.
        open(BOARD, PAGE.replace("-1:100", "1:100,2"));
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> module.tick(100));
    }

    /** A value row drawn as a button with its two markers and no end part; scrolling the board moves all of it. */
    @Test
    void aButtonRowsMarkersAndSecondTextMoveWithTheBoard() {
        // The board data gains a button image, a second font and two 8x8 marker images, and the
        // page has one value row with buttonSize 80.
        open(BOARD.replace(" iconA:", " grid: { name: \"button\" width: 80 height: 16 } fontC: { name: \"big\" }"
            + " titleLabel: { name: \"minus\" width: 8 height: 8 } subtitleLabel: { name: \"plus\" width: 8 height: 8 } iconA:"),
            "app.Page { pageSource: \"options\" values: { volume: \"5\" } lines: [ neat.Table { name: \"volume\" type: \"value\""
            + " valueVariable: \"volume\" step: \"1\" min: \"0\" max: \"9\" prefix: \"Volume \" buttonSize: \"80\" x: \"10\" y: \"100\" } ] }");
        List<Sprite> parts = new ArrayList<Sprite>();
        for (Sprite s : renderer.getSprites()) {
            if ("minus".equals(s.name) || "plus".equals(s.name) || s instanceof Caption && "big".equals(((Caption) s).font)) {
                parts.add(s);
            }
        }
        // The two markers and the big-font text are each found once.
        assertEquals(3, parts.size(), "both markers and the second text");
        List<String> moved = new ArrayList<String>();
        // Expected positions are each part's position plus the 5,7 scroll, checked in the same
        // order after scrolling.
        parts.forEach(s -> moved.add((s.getX() + 5) + "," + (s.getY() + 7)));
        board.scrollBy(5, 7);
        parts.forEach(s -> assertEquals(moved.remove(0), s.getX() + "," + s.getY()));
    }

    @Test
    void aCloseRowClosesTheDialog() {
        press(8, false);
        // Closing clears the dialog's variables and hides its texts and page background.
        assertNull(value("sound"));
        assertFalse(texts().contains("Close"));
        assertFalse(texts().contains("Settings"));
        assertFalse(renderer.getSprites().stream().anyMatch(s -> s.isVisible() && s.getWidth() == 640));
    }
}
