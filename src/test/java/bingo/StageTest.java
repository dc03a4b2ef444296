/*
 * Drives the bingo round end to end. Each test builds a GameEntity from text or from the game.txt
 * resource and mounts it in a GameModule that draws on a fresh Service root holding a Renderer. It
 * then advances time with tick and sends MouseDownEvents. Results are read from the renderer's
 * captions, told apart by font name: "cell", "ball", "score" and "font". Helpers turn a card cell
 * into a press position and back, list a card's unmarked numbers and press the called ones.
 */
package bingo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import app.jobs.GameModule;
import neat.EntityBuilder;
import neat.Text;
import neat.system.MouseDownEvent;
import neat.system.Service;
import neat.system.graphics.renderer.Caption;
import neat.system.graphics.renderer.Renderer;
import neat.system.graphics.renderer.Sprite;

/** The bingo round: BingoCards dealt, called and scored by the Stage as the engine drives it. */
class StageTest {
    /** Two cards of 60x60 cells at x 0 and 400, a ball every 100 ms, no multiplier. */
    private static final String ROUND = "bingo.CardSpec { name: \"stage\""
        + " pages: [ bingo.Entry { name: \"line\" value: 0 } bingo.Entry { name: \"corners\" value: 1 } ]"
        + " callInterval: 100 cardCount: 2 cardStepX: 400 scoreFont: { name: \"score\" } missPenalty: 5"
        + " background: { name: \"card\" width: 300 height: 300 } width: 300 height: 300 cellTemplate: { name: \"cell\" }"
        + " stepX: 60 stepY: 60 hitWidth: 58 hitHeight: 58 numberOffsetX: 5 numberOffsetY: 5 freeCells: \"n2\""
        + " hitPoints: 10 linePoints: 100 patternPoints: 500 patternSet: { patterns: [ \"1n0n1n2n3n4\" \"3b0o0b4o4\" ] }"
        + " resultsPage: app.Page { pageSource: \"page\" closeActions: [ \"close\" ] lines: ["
        + " neat.Table { name: \"rounds\" type: \"variable\" showVariable: \"rounds\" text: \"Rounds \" x: \"0\" y: \"0\" }"
        + " neat.Table { name: \"close\" type: \"select\" selectVariable: \"close\" selectValue: \"true\" text: \"Close\" x: \"0\" y: \"40\" } ] } }";
    /**
     * Maps each tally the report keeps to a board value key, which figure() reads back: rounds,
     * hits, best, peak, time, entry and stage.
     */
    private static final String REPORT = "bingo.BingoReport { attemptCount: \"rounds\" hitCount: \"hits\""
        + " maxHitValue: \"best\" peakValue: \"peak\" durationValue: \"time\" indexValue: \"entry\" cachedValue: \"stage\" }";
    /**
     * Supplies the layer named "page" that ROUND's results page names as its pageSource, placed at
     * 100,50 with size 400x300. The results page's captions carry the font name "font", which
     * pageTexts filters on.
     */
    private static final String BOARD = "bingo.BoardData { iconA: { name: \"font\" } background: { children: ["
        + " neat.Layer { name: \"page\" content: bingo.CommandSource { background: { name: \"page\" width: 640 height: 480 }"
        + " x: 100 y: 50 width: 400 height: 300 } } ] } }";

    /**
     * Set by mount; each test mounts once, so these always describe the single entity under test.
     */
    private Renderer renderer;
    private GameModule module;
    private GameEntity owner;
    private Stage stage;

    /** Mounts an entity of the parts in the engine, as the running game does. */
    private void play(String parts) {
        // Wraps the parts in a GameEntity, so several part texts can be concatenated into one
        // entity.
        mount("bingo.GameEntity { parts: [ " + parts + " ] }");
    }

    private void mount(String entity) {
        // A fresh root per mount keeps sprites from earlier tests out of this renderer.
        // Renderer.obtain puts the renderer in the root, and getService hands the root's instances
        // to the entity's parts.
        Service root = new Service();
        renderer = Renderer.obtain(root, null);
        module = new GameModule() {
            public Object getService(Object token) {
                return root.getInstance(token);
            }
        };
        owner = (GameEntity) EntityBuilder.make(entity);
        module.addEntity(owner, false);
        // Null when the entity has no Stage part, which would fail the first use of stage.
        stage = owner.getPart(Stage.class);
    }

    /** The unmarked numbers of a card by cell (column * 5 + row), read off the cell widgets. */
    private TreeMap<Integer, Integer> cells(int card) {
        // Keys are cell indices, column * 5 + row, so the map iterates column by column from the
        // top left.
        TreeMap<Integer, Integer> cells = new TreeMap<Integer, Integer>();
        for (Sprite s : renderer.getSprites()) {
            // Only visible cell captions count, so a cell hidden by marking drops out. The card is
            // x / 400, giving card 0 for x below 400 and card 1 from 400.
            if (s instanceof Caption && "cell".equals(((Caption) s).font) && s.isVisible() && s.getX() / 400 == card) {
                String label = ((Caption) s).text;
                // For a caption at x 520, y 180: card 1, column (520 % 400) / 60 = 2, row 180 / 60
                // = 3, cell 13. The label is the column digit 1 to 5 followed by the number.
                cells.put((s.getX() % 400) / 60 * 5 + s.getY() / 60, Integer.parseInt(label.substring(1)));
                assertEquals(String.valueOf((s.getX() % 400) / 60 + 1), label.substring(0, 1), "column in the label");
            }
        }
        return cells;
    }

    private boolean press(int card, int cell) {
        MouseDownEvent e = new MouseDownEvent();
        // Presses one pixel inside the cell's top-left corner, inside the 58-wide hit area. Card
        // 1, cell 13 gives x = 400 + 2 * 60 + 1 = 521 and y = 3 * 60 + 1 = 181.
        e.x = card * 400 + cell / 5 * 60 + 1;
        e.y = cell % 5 * 60 + 1;
        return stage.onMouseDown(e);
    }

    /** Presses every called number of the card among the cells (null: all cells); returns how many. */
    private int pressCalled(int card, Set<Integer> among) {
        // Each press of a called number must be taken, or the assertion fails.
        int pressed = 0;
        for (Map.Entry<Integer, Integer> c : cells(card).entrySet()) {
            if ((among == null || among.contains(c.getKey())) && stage.isCalled(c.getValue())) {
                assertTrue(press(card, c.getKey()));
                pressed++;
            }
        }
        return pressed;
    }

    /**
     * Returns -1 when no score caption is shown.
     */
    private int score() {
        for (Sprite s : renderer.getSprites()) {
            if (s instanceof Caption && "score".equals(((Caption) s).font)) {
                return Integer.parseInt(((Caption) s).text);
            }
        }
        return -1;
    }

    @Test
    void theGamesDataDealsItsCardsAndCallsItsBalls() throws Exception {
        // Reads the whole resource as UTF-8 text and mounts it as one entity; the file must be at
        // the root of the test classpath.
        try (InputStream in = StageTest.class.getResourceAsStream("/game.txt")) {
            mount(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // One long tick of 2500 ms; by the assertion below, one ball caption shows afterwards.
        module.tick(2500);
        int cells = 0;
        int balls = 0;
        for (Sprite s : renderer.getSprites()) {
            // Non-captions and hidden captions get a null font, so they match neither branch.
            String font = s instanceof Caption && s.isVisible() ? ((Caption) s).font : null;
            String text = font == null ? null : ((Caption) s).text;
            if ("cell".equals(font)) {
                // Column c, counted from 0, holds c * 15 + 1 to c * 15 + 15. Label 3 with 41 is
                // column 2, so its range is 31 to 45.
                int column = Integer.parseInt(text.substring(0, 1)) - 1;
                int number = Integer.parseInt(text.substring(1));
                assertTrue(number > column * 15 && number <= column * 15 + 15, "a column's fifth of 1..75");
                cells++;
            } else if ("ball".equals(font)) {
                assertTrue(stage.isCalled(Integer.parseInt(text)));
                balls++;
            }
        }
        assertEquals(2 * 24, cells, "two 5x5 cards with a free centre");
        assertEquals(1, balls);
    }

    @Test
    void theCalledBallsFollowTheSelectedPagesPath() throws Exception {
        try (InputStream in = StageTest.class.getResourceAsStream("/game.txt")) {
            mount(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Selects page 1 before any tick, so the balls follow that page's path.
        owner.select(1, false);
        module.tick(3 * 2500);
        TreeMap<Integer, Integer> ys = new TreeMap<Integer, Integer>();
        for (Sprite s : renderer.getSprites()) {
            if (s instanceof Caption && "ball".equals(((Caption) s).font) && s.isVisible()) {
                // Keyed by x, so the map lists the ball positions left to right.
                ys.put(s.getX(), s.getY());
            }
        }
        assertEquals("{60=40, 120=100, 180=40}", ys.toString(), "page 1's path zigzags: 72727272");
    }

    @Test
    void dealsCardsAndScoresAMarkedCallAndAMiss() {
        play(ROUND);
        // One tick of exactly callInterval calls one ball.
        module.tick(100);
        TreeMap<Integer, Integer> card = cells(0);
        // The set drops duplicates, so 24 distinct numbers are required.
        assertEquals(24, new HashSet<Integer>(card.values()).size(), "24 numbers and a free centre");
        int first = stage.getTargetNumber();
        assertTrue(stage.isCalled(first) && card.containsValue(first) && cells(1).containsValue(first), "first ball on every card");

        // Only the one called number can be pressed; hitPoints gives 10.
        assertEquals(1, pressCalled(0, null));
        assertEquals(10, score());
        assertFalse(cells(0).containsValue(first), "marked");

        // With the only called number marked, any remaining cell is uncalled. Pressing it is a
        // miss that missPenalty takes the score from 10 to 5 for.
        int cell = cells(0).firstKey();
        assertTrue(press(0, cell), "a miss is taken");
        assertEquals(5, score());
        assertTrue(cells(0).containsKey(cell), "not marked");
        MouseDownEvent outside = new MouseDownEvent();
        // The first card spans x 0 to 299 and the second starts at 400, so x 350 falls in the gap.
        outside.x = 350;
        outside.y = 10;
        assertFalse(stage.onMouseDown(outside), "between the cards");
    }

    @Test
    void scoresACompletedLineOnce() {
        play(ROUND);
        int hits = 0;
        // Ticks and marks until every cell of card 0 is gone, pressing each number as soon as it
        // is called.
        do {
            module.tick(100);
            hits += pressCalled(0, null);
        } while (!cells(0).isEmpty());
        module.tick(100);
        assertEquals(24, hits);
        // 24 marks at 10 each, plus linePoints 100 counted once though many lines complete.
        assertEquals(24 * 10 + 100, score(), "every mark, and the line once");
    }

    @Test
    void scoresAPatternForTheFirstCardThatCompletesIt() {
        play(ROUND);
        // Selects page 1, the corners entry.
        owner.select(1, true);
        // The four corners of a 5x5 card by column * 5 + row.
        Set<Integer> corners = Set.of(0, 4, 20, 24);
        int hits = 0;
        // Only corner cells on both cards are pressed, until all eight are marked.
        while (hits < 8) {
            module.tick(100);
            hits += pressCalled(0, corners) + pressCalled(1, corners);
        }
        module.tick(100);
        // Eight hits at 10 and patternPoints 500 once, though both cards complete the pattern.
        assertEquals(8 * 10 + 500, score(), "both cards' corners, the pattern once");
    }

    /**
     * Counts the called numbers among 1 to 75.
     */
    private int called() {
        int n = 0;
        for (int i = 1; i <= 75; i++) {
            n += stage.isCalled(i) ? 1 : 0;
        }
        return n;
    }

    /** With and without a text shown before the multiplier. */
    @ParameterizedTest
    @ValueSource(strings = {" multiplierPrefix: \"x\"", ""})
    void aStreakRaisesTheMultiplierAMissResetsItAndAPauseHoldsTheRound(String prefix) {
        // Inserts the streak settings after missPenalty; prefix adds a multiplierPrefix in one run
        // and nothing in the other.
        play(ROUND.replace("missPenalty: 5", "missPenalty: 5 streakStep: 2 maxMultiplier: 3" + prefix));
        List<Integer> hits = new ArrayList<Integer>();
        // Repeats ticks until at least six called numbers of card 0 lie outside column 2. The list
        // is rebuilt on each pass from the current cells.
        while (hits.size() < 6) {
            module.tick(100);
            hits.clear();
            cells(0).forEach((cell, number) -> {
                if (cell / 5 != 2 && stage.isCalled(number)) {
                    hits.add(cell);
                }
            });
        }
        // With streakStep 2 and maxMultiplier 3 the five hits score 10, 20, 20, 30 and 30, a
        // running total of 110.
        int[] points = {10, 20, 20, 30, 30};
        int expected = 0;
        for (int i = 0; i < 5; i++) {
            assertTrue(press(0, hits.get(i)));
            assertEquals(expected += points[i], score(), "hit " + (i + 1));
        }
        // The first unmarked cell whose number is not yet called; get throws if every number is
        // called.
        Map.Entry<Integer, Integer> uncalled = cells(0).entrySet().stream()
            .filter(c -> !stage.isCalled(c.getValue())).findFirst().get();
        assertTrue(press(0, uncalled.getKey()));
        assertTrue(press(0, hits.get(5)));
        // The miss takes 5 and resets the multiplier, so the next hit scores 10: 110 - 5 + 10 =
        // 115.
        assertEquals(expected - 5 + 10, score(), "the miss and a hit at x1");

        int calls = called();
        module.setPaused(true);
        // A paused tick of 1000 ms would call ten balls if unpaused; none may be called.
        module.tick(1000);
        assertEquals(calls, called());
        assertFalse(press(0, uncalled.getKey()), "no input while paused");
        module.setPaused(false);
        // After unpausing, one callInterval tick calls exactly one more ball.
        module.tick(100);
        assertEquals(calls + 1, called());
    }

    @Test
    void specialBallsAndBonusItems() {
        // Adds bonusPoints 25 and bonusTime 200, plus two CallInfo specials whose behaviour the
        // asserts below pin down.
        play(ROUND.replace("missPenalty: 5", "missPenalty: 5 bonusPoints: 25 bonusTime: 200"
            + " specials: [ bingo.CallInfo { type: 2 every: 3 } bingo.CallInfo { type: 6 bonus: 30 every: 1 } ]"));
        module.tick(100);
        assertEquals(1, pressCalled(0, null));
        // The first ball scores its bonus of 30 instead of hitPoints 10.
        assertEquals(30, score(), "the first ball is a bonus ball");
        // Two more calls bring the third ball, which by the assertion brings one pending item.
        module.tick(200);
        Integer item = null;
        for (Map.Entry<Integer, Integer> c : cells(0).entrySet()) {
            // A non-null pending call marks a number that holds an item but is not yet called.
            if (stage.getPendingCall(c.getValue()) != null) {
                assertNull(item, "one item");
                item = c.getKey();
                assertFalse(stage.isCalled(c.getValue()));
            }
        }
        assertNotNull(item, "the third ball brings an item");
        int number = cells(0).get(item);
        assertTrue(press(0, item));
        // Taking the item adds bonusPoints: 30 + 25 = 55.
        assertEquals(30 + 25, score());
        assertNull(stage.getPendingCall(number), "taken");

        // Three more calls reach the sixth ball; the last number with a pending call is kept.
        module.tick(300);
        int waiting = -1;
        for (int n : cells(0).values()) {
            waiting = stage.getPendingCall(n) != null ? n : waiting;
        }
        assertTrue(waiting > 0, "the sixth ball brings one");
        // The item lasts bonusTime 200: pending after 100 ms, gone after 200.
        module.tick(100);
        assertNotNull(stage.getPendingCall(waiting));
        module.tick(100);
        assertNull(stage.getPendingCall(waiting), "gone after its time");
    }

    private String figure(String key) {
        // Reads a board dialog value by key; null when the board holds none.
        Text v = owner.getBoard().getDialogValue(Text.of(key));
        return v == null ? null : v.toString();
    }

    /** The texts on the results page's area. */
    private List<String> pageTexts() {
        List<String> texts = new ArrayList<String>();
        for (Sprite s : renderer.getSprites()) {
            if (s instanceof Caption && s.isVisible() && "font".equals(((Caption) s).font)) {
                texts.add(((Caption) s).text);
            }
        }
        return texts;
    }

    /** Plays a round, marking the first called numbers of card 0 (after its free centre: 2, 3... marks). */
    private void playRound(int marks, String rounds) {
        // Ticks until the rounds figure reads the given text. Up to marks called numbers of card 0
        // are pressed, each counted only when the press is taken.
        int pressed = 0;
        do {
            module.tick(100);
            for (Map.Entry<Integer, Integer> c : cells(0).entrySet()) {
                if (pressed < marks && stage.isCalled(c.getValue()) && press(0, c.getKey())) {
                    pressed++;
                }
            }
        } while (!rounds.equals(figure("rounds")));
        assertEquals(marks, pressed);
    }

    @Test
    void talliesTwoRoundsOntoTheBoardsResultsPage() {
        // Three part texts concatenated into one parts list: the board, the round and the report.
        play(BOARD + ROUND + REPORT);
        module.tick(0);
        // The zero tick has already started round one on page 0, so this selection shows only in
        // round two's figures, corners and stage1.
        owner.select(1, true);
        playRound(3, "1");
        assertEquals("3", figure("hits"));
        assertEquals("4", figure("best"));
        assertEquals("4", figure("peak"));
        // 75 balls at 100 ms each plus the last one's interval: 75 * 100 + 100 = 7600.
        assertEquals("7600", figure("time"), "75 balls and the last one's interval");
        assertEquals("line", figure("entry"));
        assertEquals("stage0", figure("stage"), "the round's page, chosen when it started");
        assertEquals(List.of("Rounds 1", "Close"), pageTexts(), "the results page is laid out");
        List<Sprite> painted = renderer.getSprites();
        Caption close = (Caption) painted.stream().filter(s -> s instanceof Caption && "Close".equals(((Caption) s).text)).findFirst().get();
        // Close must come after the last sprite named card in paint order, so it is drawn on top.
        assertTrue(painted.indexOf(close) > painted.lastIndexOf(painted.stream().filter(s -> "card".equals(s.name)).reduce((a, b) -> b).get()),
            "painted over the next round's cards");
        // Clicks one pixel inside Close through module.receiveEvent rather than the stage, so the
        // results page receives it.
        MouseDownEvent click = new MouseDownEvent();
        click.x = close.getX() + 1;
        click.y = close.getY() + 1;
        module.receiveEvent(click);
        assertEquals(List.of(), pageTexts(), "Close takes it away");

        // Hits, best, time, entry and stage are per round; peak keeps the session's highest, 4.
        playRound(2, "2");
        assertEquals("2", figure("hits"));
        assertEquals("3", figure("best"));
        assertEquals("4", figure("peak"), "the session's");
        assertEquals("7600", figure("time"));
        assertEquals("corners", figure("entry"));
        assertEquals("stage1", figure("stage"), "the page selected during the first round");
    }
}
