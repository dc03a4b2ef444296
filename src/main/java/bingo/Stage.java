package bingo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

import app.jobs.ImageSource;
import neat.ImageRef;
import neat.Text;
import neat.system.AppletResourceLoader;
import neat.system.MouseDownEvent;
import neat.system.MouseMoveEvent;
import neat.system.ObjectPool;
import neat.system.graphics.renderer.Clip;
import neat.system.graphics.renderer.Layer;
import neat.system.graphics.renderer.RenderHandle;
import neat.system.graphics.renderer.Sprite;

/**
 * The bingo round, the behaviour its data (a CardSpec) names. It deals the cards of the page
 * the player selected, calls the balls 1..getBallCount() once each in a random order at the
 * data's interval, and keeps what the cards ask: the calls and bonus items, the score, streak,
 * multiplier and misses, which card holds a pattern, and the widgets, sprites, sounds and
 * effects they show. The engine drives it: step(ms) is its time, the pointer marks the cards.
 * A round ends when its last ball is called and its interval has run out, or when a card is
 * complete, once its cards are no longer busy; the next round starts at once. The round drives
 * the entity's BingoTally and shows the round's figures on the board's results page.
 */
public class Stage extends PooledBase implements app.Updatable, app.PointerHandler, app.Pausable {
    private static final ObjectPool pool = new ObjectPool(Stage.class);

    /** What the entity's listeners are told of. */
    private static final int SESSION_STARTS = 0;
    private static final int ROUND_READY = 1;
    private static final int ROUND_ENDS = 2;
    private static final int STEP = 3;

    private final ArrayList<BingoCard> cards = new ArrayList<BingoCard>();
    /** The round's draw order, how many balls are called, and the time since the last call. */
    private int[] order = new int[0];
    private int callCount;
    private int callTimer;
    /** The calls by number (null while not called), and in the order they were called. */
    private CallInfo[] calls = new CallInfo[0];
    private final ArrayList<CallInfo> called = new ArrayList<CallInfo>();
    /** The balls showing in the row, the newest first. */
    private final ArrayList<CallInfo> row = new ArrayList<CallInfo>();
    /** Bonus items waiting on a card's number. */
    private final HashMap<Integer, CallInfo> pending = new HashMap<Integer, CallInfo>();
    /** The card that holds each pattern reserved or won this round. */
    private final HashMap<Text, BingoCard> patternOwners = new HashMap<Text, BingoCard>();
    /** The text each widget shows. */
    private final IdentityHashMap<ImageSource, app.Sprite> widgets = new IdentityHashMap<ImageSource, app.Sprite>();
    private final ArrayList<Shown> popups = new ArrayList<Shown>();
    private final ArrayList<Shown> effects = new ArrayList<Shown>();
    private final HashMap<Integer, ContourLayout> layouts = new HashMap<Integer, ContourLayout>();
    private app.Sprite scoreText;
    private RowCursor rowCursor;

    private int score;
    private int streak;
    private int misses;
    private int linesWon;
    private int patternsWon;
    /** The time played this session, in ms. */
    private int time;
    /** The page and the pattern the round is played on. */
    private int page;
    private int pattern;
    private boolean started;
    private boolean playing;
    private boolean paused;
    private int pointerX;
    private int pointerY;

    /** A pop-up text or an effect sprite, shown after its delay for its time. */
    private static class Shown {
        app.Sprite text;
        Sprite sprite;
        int delay;
        int left;
    }

    public static Stage obtain() {
        return (Stage) pool.obtain();
    }

    public void release() {
        pool.release(this);
    }

    /** Pool set-up. */
    public void reset() {
        order = new int[0];
        calls = new CallInfo[0];
        callCount = 0;
        callTimer = 0;
        score = 0;
        streak = 0;
        misses = 0;
        linesWon = 0;
        patternsWon = 0;
        time = 0;
        page = -1;
        pattern = -1;
        started = false;
        playing = false;
        paused = false;
        pointerX = -1;
        pointerY = -1;
    }

    /** Pool teardown: gives the cards back and takes everything the round shows off. */
    public void clear() {
        releaseCards();
        clearCalls();
        for (Shown s : popups) {
            hide(s);
        }
        popups.clear();
        for (Shown s : effects) {
            hide(s);
        }
        effects.clear();
        if (scoreText != null) {
            scoreText.release(renderer);
            scoreText = null;
        }
        for (app.Sprite s : widgets.values()) {
            s.release(renderer);
        }
        widgets.clear();
        if (rowCursor != null) {
            rowCursor.recycle();
            rowCursor = null;
        }
        for (ContourLayout layout : layouts.values()) {
            layout.recycle();
        }
        layouts.clear();
        super.clear();
    }

    /** Takes the round's data; its pages learn their index. */
    protected void attachScreen(app.Screen screen) {
        if (!(screen instanceof CardSpec)) {
            throw new IllegalArgumentException("not a CardSpec: " + screen);
        }
        super.attachScreen(screen);
        CardSpec spec = (CardSpec) screen;
        for (int i = 0; spec.pages != null && i < spec.pages.size(); i++) {
            ((Entry) spec.pages.get(i)).index = i;
        }
    }

    private CardSpec getSpec() {
        return (CardSpec) getScreen();
    }

    // The engine.

    /** Advances the round: calls the balls, ages what shows, updates the cards, ends the round. */
    public void step(int ms) {
        if (getScreen() == null) {
            return;
        }
        CardSpec spec = getSpec();
        if (!started) {
            started = true;
            BingoTally tally = getTally();
            if (tally != null) {
                tally.start();
            }
            tell(SESSION_STARTS, 0);
            refreshScore();
            startRound();
        }
        if (!paused) {
            time += ms;
            for (CallInfo item : new ArrayList<CallInfo>(pending.values())) {
                item.time -= ms;
                if (item.time <= 0) {
                    clearPending(item.number);
                    resetCallItem(item, 0, 0);
                }
            }
            if (playing) {
                callTimer += ms;
                while (callCount < order.length && callTimer >= spec.callInterval) {
                    callTimer -= spec.callInterval;
                    callNext();
                }
            }
        }
        age(popups, ms);
        age(effects, ms);
        for (BingoCard card : new ArrayList<BingoCard>(cards)) {
            card.setPos(pointerX, pointerY);
            card.update(ms);
        }
        tell(STEP, ms);
        if (playing && isRoundOver()) {
            endRound();
            startRound();
        }
    }

    /** Brings the round up to date without time passing. */
    public void update() {
        step(0);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** Follows the pointer; the move is left to the other parts too. */
    public boolean onMouseMove(MouseMoveEvent event) {
        pointerX = event.x;
        pointerY = event.y;
        for (BingoCard card : cards) {
            card.setPos(pointerX, pointerY);
        }
        return false;
    }

    /** A press on a card marks it; the tally records the card's marks. Returns whether a card took it. */
    public boolean onMouseDown(MouseDownEvent event) {
        pointerX = event.x;
        pointerY = event.y;
        for (BingoCard card : new ArrayList<BingoCard>(cards)) {
            int before = marks(card);
            if (card.handleTap(event.x, event.y)) {
                int after = marks(card);
                BingoTally tally = getTally();
                if (after > before && tally != null) {
                    tally.recordValue(after);
                }
                return true;
            }
        }
        return false;
    }

    private static int marks(BingoCard card) {
        neat.IntList numbers = neat.IntList.obtain();
        card.collectNumbers(numbers, true, true);
        int n = numbers.size();
        numbers.release();
        return n;
    }

    // The round.

    private void startRound() {
        CardSpec spec = getSpec();
        page = getOwner().getSelectedPage();
        Entry entry = getEntry(page);
        pattern = entry != null ? entry.value : page;
        order = new int[spec.ballCount];
        for (int i = 0; i < order.length; i++) {
            order[i] = i + 1;
        }
        for (int i = order.length - 1; i > 0; i--) {
            int j = random(i + 1);
            int swap = order[i];
            order[i] = order[j];
            order[j] = swap;
        }
        calls = new CallInfo[spec.ballCount + 1];
        callCount = 0;
        callTimer = 0;
        streak = 0;
        playing = true;
        for (int k = 0; k < spec.cardCount; k++) {
            BingoCard card = BingoCard.obtain(this);
            card.SetCard(spec, spec.cardMode);
            card.setOrigin(spec.cardX + k * spec.cardStepX, spec.cardY + k * spec.cardStepY);
            card.SetShow(true);
            card.selectPattern(pattern);
            card.buildCells();
            cards.add(card);
        }
        BingoTally tally = getTally();
        if (tally != null) {
            tally.begin();
        }
        tell(ROUND_READY, 0);
    }

    private boolean isRoundOver() {
        boolean over = callCount >= order.length && callTimer >= getSpec().callInterval;
        for (BingoCard card : cards) {
            if (card.isBusy()) {
                return false;
            }
            over |= card.isComplete();
        }
        return over;
    }

    /** Ends the round: the tally publishes its figures on the results page, the cards go back. */
    private void endRound() {
        playing = false;
        BingoTally tally = getTally();
        if (tally != null) {
            tally.end();
        }
        Board board = getOwner().getBoard();
        if (getSpec().resultsPage != null && board != null) {
            getOwner().showBoard();
            board.openDialog(getSpec().resultsPage);
        }
        if (tally != null) {
            tally.publish();
        }
        if (getSpec().resultsPage != null && board != null) {
            board.commit();
        }
        tell(ROUND_ENDS, 0);
        releaseCards();
        clearCalls();
    }

    private void releaseCards() {
        for (BingoCard card : cards) {
            card.release();
        }
        cards.clear();
    }

    /** Calls the next ball: it shows in the row; a special call gives it a type or brings a bonus item. */
    private void callNext() {
        CardSpec spec = getSpec();
        CallInfo info = CallInfo.obtain();
        info.number = order[callCount++];
        info.sourceId = called.size();
        info.span = spec.ballCount / 5;
        calls[info.number] = info;
        called.add(info);
        CallInfo special = specialFor(callCount);
        if (special != null && (special.type == 1 || special.type == 2)) {
            offerItem(special, info);
        } else if (special != null) {
            info.type = special.type;
            info.bonus = special.bonus;
        }
        if (spec.callFont != null) {
            info.widget = instantiate(spec.callFont);
            Text label = neat.TextBuilder.obtain().appendInt(info.number).toText();
            setWidgetText(info.widget, label);
            showWidget(info.widget, true);
        }
        row.add(0, info);
        layoutRow();
        playSound(spec.callSound);
    }

    /** The special of the n-th call: the first whose every divides n. */
    private CallInfo specialFor(int n) {
        neat.ObjectList specials = getSpec().specials;
        for (int i = 0; specials != null && i < specials.size(); i++) {
            CallInfo special = (CallInfo) specials.get(i);
            if (special.every > 0 && n % special.every == 0) {
                return special;
            }
        }
        return null;
    }

    /** Puts a bonus item on the first card cell that takes it; it waits there for bonusTime. */
    private void offerItem(CallInfo special, CallInfo call) {
        CardSpec spec = getSpec();
        CallInfo item = CallInfo.obtain();
        item.type = special.type;
        item.bonus = special.bonus;
        item.number = call.number;
        item.span = call.span;
        item.sourceId = call.sourceId;
        item.time = spec.bonusTime;
        for (BingoCard card : cards) {
            Cell cell = card.findCellForItem(item);
            if (cell != null && !pending.containsKey(cell.number)) {
                item.number = cell.number;
                item.x = cell.centerX;
                item.y = cell.centerY;
                if (spec.bonusImage != null) {
                    item.sprite = createSprite(spec.bonusImage);
                    item.sprite.setPosition(cell.x, cell.y);
                }
                pending.put(cell.number, item);
                return;
            }
        }
        item.release();
    }

    /** The cursor the row of called balls follows: the page's path (layoutAt), a ball a point. */
    private static class RowCursor extends PageCursor {
        private static final ObjectPool pool = new ObjectPool(RowCursor.class);

        static RowCursor obtain(Stage stage) {
            RowCursor cursor = (RowCursor) pool.obtain();
            cursor.pageStore = stage;
            return cursor;
        }

        public void recycle() {
            pool.release(this);
        }
    }

    /**
     * Places the balls of the row in their slots, along the page's path when the data has paths
     * (a point a slot, callStepX apart), else in a line; the ones past the last slot leave it.
     */
    private void layoutRow() {
        CardSpec spec = getSpec();
        ContourLayout path = layoutAt(page);
        if (path != null && rowCursor == null) {
            rowCursor = RowCursor.obtain(this);
        }
        if (path != null) {
            rowCursor.setPage(page);
        }
        for (int i = 0; i < row.size(); i++) {
            CallInfo c = row.get(i);
            if (i >= spec.callSlots) {
                takeOffRow(c);
                i--;
                continue;
            }
            c.sourceIndex = i;
            if (path != null) {
                rowCursor.setItem(path.toPixels(i));
                c.x = spec.callX + rowCursor.getXPos() * spec.callStepX;
                c.y = spec.callY + rowCursor.getYPos() * spec.callStepX;
            } else {
                c.x = spec.callX + i * spec.callStepX;
                c.y = spec.callY;
            }
            if (c.widget != null) {
                moveWidget(c.widget, c.x, c.y);
            }
        }
    }

    private void takeOffRow(CallInfo c) {
        row.remove(c);
        c.sourceIndex = -1;
        if (c.widget != null) {
            destroyWidget(c.widget);
            c.widget = null;
        }
    }

    private void clearCalls() {
        for (CallInfo c : called) {
            if (c.widget != null) {
                destroyWidget(c.widget);
            }
            c.release();
        }
        called.clear();
        row.clear();
        for (CallInfo item : pending.values()) {
            destroySprite(item.sprite);
            item.release();
        }
        pending.clear();
        patternOwners.clear();
        calls = new CallInfo[0];
    }

    // What the cards ask: the balls and the calls.

    public int getBallCount() {
        return getSpec().ballCount;
    }

    /** The round's first ball: every card holds it. */
    public int getTargetNumber() {
        return order.length > 0 ? order[0] : 0;
    }

    public int random(int bound) {
        return renderer.random(bound);
    }

    public boolean isInputEnabled() {
        return playing && !paused;
    }

    public boolean isCalled(int number) {
        return number > 0 && number < calls.length && calls[number] != null;
    }

    public CallInfo getCallInfo(int number) {
        return isCalled(number) ? calls[number] : null;
    }

    /** A card marked the call: the streak grows. */
    public void consumeCall(int number, CallInfo info) {
        streak++;
    }

    /** Frees a marked ball's slot: it leaves the row and rests where it showed, moved by (dx, dy). */
    public void resetCallSlot(int number, int dx, int dy) {
        CallInfo c = getCallInfo(number);
        if (c == null) {
            return;
        }
        takeOffRow(c);
        c.x += dx;
        c.y += dy;
    }

    public CallInfo getPendingCall(int number) {
        return pending.get(number);
    }

    public void clearPending(int number) {
        pending.remove(number);
    }

    /** Done with a bonus item: its sprite goes, it is moved by (dx, dy) and goes back to its pool. */
    public void resetCallItem(CallInfo item, int dx, int dy) {
        destroySprite(item.sprite);
        item.sprite = null;
        item.x += dx;
        item.y += dy;
        item.release();
    }

    // The score.

    /** The multiplier: one more every streakStep hits in a row, up to maxMultiplier. */
    public int getMultiplier() {
        CardSpec spec = getSpec();
        if (spec.streakStep <= 0) {
            return 1;
        }
        return Math.min(1 + streak / spec.streakStep, Math.max(1, spec.maxMultiplier));
    }

    /** Scores the points and pops them up at (x, y). */
    public void showScore(int points, int x, int y) {
        addScore(points);
        popup(neat.TextBuilder.obtain().appendInt(points).toText(), x, y);
    }

    public void showLabeledScore(int points, Text label, int x, int y) {
        addScore(points);
        popup(neat.TextBuilder.obtain().append(label).appendChar(' ').appendInt(points).toText(), x, y);
    }

    public void registerMiss(int number) {
        misses++;
    }

    public void resetStreak() {
        streak = 0;
    }

    /** Takes the miss penalty off the score, popping it up at the pointer. */
    public void applyMissPenalty() {
        int penalty = getSpec().missPenalty;
        if (penalty != 0) {
            addScore(-penalty);
            popup(neat.TextBuilder.obtain().appendInt(-penalty).toText(), pointerX, pointerY - 20);
        }
    }

    private void addScore(int points) {
        score += points;
        refreshScore();
    }

    private void refreshScore() {
        CardSpec spec = getSpec();
        if (scoreText == null) {
            if (spec.scoreFont == null) {
                return;
            }
            scoreText = spec.scoreFont.createText(renderer);
            scoreText.setPriority(renderer, PRIORITY);
            scoreText.setPosition(renderer, spec.scoreX, spec.scoreY);
        }
        scoreText.setText(renderer, neat.TextBuilder.obtain().appendInt(score).toText());
        scoreText.refresh(renderer);
    }

    private void popup(Text text, int x, int y) {
        CardSpec spec = getSpec();
        if (spec.popupFont == null) {
            return;
        }
        Shown s = new Shown();
        s.text = spec.popupFont.createText(renderer);
        s.text.setPriority(renderer, PRIORITY);
        s.text.setText(renderer, text);
        s.text.setPosition(renderer, x, y);
        s.text.refresh(renderer);
        s.left = spec.popupTime;
        popups.add(s);
    }

    /** Shows what is due after its delay, takes off what has had its time. */
    private void age(ArrayList<Shown> shown, int ms) {
        for (Shown s : new ArrayList<Shown>(shown)) {
            if (s.delay > 0) {
                s.delay -= ms;
                if (s.delay <= 0 && s.sprite != null) {
                    s.sprite.setVisible(true);
                }
                continue;
            }
            s.left -= ms;
            if (s.left <= 0) {
                hide(s);
                shown.remove(s);
            }
        }
    }

    private void hide(Shown s) {
        if (s.text != null) {
            s.text.release(renderer);
        }
        destroySprite(s.sprite);
    }

    // Patterns and wins.

    /** Whether no other card holds the pattern this round. */
    public boolean isPatternAvailable(BingoCard card, Text pattern) {
        BingoCard holder = patternOwners.get(pattern);
        return holder == null || holder == card;
    }

    public void reservePattern(BingoCard card, Text pattern) {
        patternOwners.put(pattern.copy(), card);
    }

    /** The pattern is the card's for the rest of the round. */
    public void awardPattern(BingoCard card, Text pattern) {
        patternOwners.put(pattern.copy(), card);
    }

    public void onLineWin(int x, int y) {
        linesWon++;
    }

    public void onPatternWin(int x, int y) {
        patternsWon++;
    }

    /**
     * Plays effect number {@code effect} of the data, scaled (scaleX, scaleY percent), after
     * {@code delay} ms, centred on its source: the call with that id, else that slot of the row.
     */
    public void playEffect(int effect, int scaleX, int scaleY, int delay, int sourceId, int sourceIndex) {
        CardSpec spec = getSpec();
        if (spec.effects == null || effect < 1 || effect > spec.effects.size()) {
            return;
        }
        ImageRef art = (ImageRef) spec.effects.get(effect - 1);
        int x = pointerX;
        int y = pointerY;
        if (sourceId >= 0 && sourceId < called.size()) {
            x = called.get(sourceId).x;
            y = called.get(sourceId).y;
        } else if (sourceIndex >= 0) {
            x = spec.callX + sourceIndex * spec.callStepX;
            y = spec.callY;
        }
        Shown s = new Shown();
        s.sprite = createSprite(art);
        int w = art.width * scaleX / 100;
        int h = art.height * scaleY / 100;
        s.sprite.setSize(w, h);
        s.sprite.setPosition(x - w / 2, y - h / 2);
        s.sprite.setVisible(delay <= 0);
        s.delay = delay;
        s.left = spec.effectTime;
        effects.add(s);
    }

    /** Whether the round holds still: paused, or an effect is playing. */
    public boolean isHolding() {
        return paused || !effects.isEmpty();
    }

    // Layers, widgets, sprites and sounds: the round's are drawn below the board's pages.

    private static final int PRIORITY = -1;

    public Layer createLayer(ImageRef art) {
        Layer layer = renderer.getRenderer().createLayer(String.valueOf(art.name), art.width, art.height);
        layer.setPriority(PRIORITY);
        return layer;
    }

    public void applySkin(Layer layer, Text skin) {
        layer.skin = skin.toString();
    }

    /** A text widget in the template's font, hidden until shown. */
    public ImageSource instantiate(ImageSource template) {
        ImageSource widget = new ImageSource();
        widget.name = template.name;
        app.Sprite text = template.createText(renderer);
        text.setPriority(renderer, PRIORITY);
        text.setVisible(renderer, false);
        widgets.put(widget, text);
        return widget;
    }

    public void moveWidget(ImageSource widget, int x, int y) {
        widgets.get(widget).setPosition(renderer, x, y);
    }

    public void setWidgetText(ImageSource widget, Text text) {
        app.Sprite s = widgets.get(widget);
        s.setText(renderer, text.copy());
        s.refresh(renderer);
    }

    public void showWidget(ImageSource widget, boolean show) {
        widgets.get(widget).setVisible(renderer, show);
    }

    public void destroyWidget(ImageSource widget) {
        app.Sprite s = widgets.remove(widget);
        if (s != null) {
            s.release(renderer);
        }
    }

    public Sprite createSprite(ImageRef art) {
        Sprite sprite = renderer.createSprite(art);
        sprite.setPriority(PRIORITY);
        return sprite;
    }

    public void destroySprite(Sprite sprite) {
        if (sprite != null) {
            renderer.releaseSprite(sprite);
        }
    }

    /** Plays the named sound through the loader, unless the player turned sound off. */
    public void playSound(Text name) {
        if (name == null) {
            return;
        }
        ScreenState state = getOwner().getScreenState();
        if (state != null && !state.soundOn) {
            return;
        }
        AppletResourceLoader loader = (AppletResourceLoader) renderer.getService(AppletResourceLoader.poolClassToken);
        if (loader == null) {
            return;
        }
        RenderHandle clip = loader.loadAudioClip(neat.ResourceKey.of(name.toString()));
        if (clip instanceof Clip) {
            ((Clip) clip).play();
        }
    }

    // What the tally and the page cursors read.

    public neat.Key getNameKey() {
        return getSpec().name;
    }

    /** The page the round is played on; -1 before the first. */
    public int getNumber() {
        return page;
    }

    /** The pattern the round is played on. */
    public int getValue() {
        return pattern;
    }

    public int getTime() {
        return time;
    }

    /** The page (entry) of the round being played; null between rounds or if the data has none for it. */
    public Entry getCurrentEntry() {
        return playing ? getEntry(page) : null;
    }

    public Entry getEntry(int index) {
        neat.ObjectList pages = getSpec().pages;
        return pages != null && index >= 0 && index < pages.size() ? (Entry) pages.get(index) : null;
    }

    /** The layout of the page's path (the data's paths, in turn), made once. */
    public ContourLayout layoutAt(int page) {
        CardSpec spec = getSpec();
        if (spec.paths == null || spec.paths.size() == 0) {
            return null;
        }
        int index = Math.floorMod(page, spec.paths.size());
        ContourLayout layout = layouts.get(index);
        if (layout == null) {
            layout = ContourLayout.getShared();
            layout.initialize(spec.pathX, spec.pathY, neat.TextBuffer.of(spec.paths.get(index).toString()),
                spec.pathStart, spec.pathLead, spec.pathTrail);
            if (spec.pathScale > 0) {
                layout.setScale(spec.pathScale);
            }
            layouts.put(index, layout);
        }
        return layout;
    }

    // The entity's tally and listeners.

    private BingoTally getTally() {
        return getOwner().getPart(BingoTally.class);
    }

    /** Tells the entity's listeners (engine.GameListener, engine.StepListener) what happens. */
    private void tell(int what, int ms) {
        for (Object part : new ArrayList<Object>(getOwner().getParts())) {
            if (what == STEP && part instanceof engine.StepListener) {
                ((engine.StepListener) part).onTick(ms);
            } else if (what != STEP && part instanceof engine.GameListener) {
                engine.GameListener listener = (engine.GameListener) part;
                if (what == SESSION_STARTS) {
                    listener.onInit();
                } else if (what == ROUND_READY) {
                    listener.onReady();
                } else {
                    listener.onEnd();
                }
            }
        }
    }
}
