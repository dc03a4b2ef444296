/*
 * Runs one on-screen bingo card: it fills a 5x5 grid of numbered cells from a CardSpec, marks
 * cells when the player taps called or pending numbers, and checks which winning patterns those
 * marks complete. A win queues score pop-ups, which are shown one per second. It also plays a
 * flash script that lights column-letter slices and queues a sweep that reveals and then hides the
 * won cells. update(elapsed) advances the pop-up queue, the flash, the sweep and the pointer hover
 * fade each frame, and isBusy reports whether the first three are still running. Cells, markers
 * and sweep sprites all share the index row + column * 5, and pattern texts are a kind digit
 * followed by column-letter/row-digit pairs. A card is taken from the pool with obtain, which
 * binds the Stage. SetCard loads a spec, buildCells and selectPattern then fill the grid and the
 * pattern list, and dispose frees it all.
 */
package bingo;

import app.jobs.ImageSource;

/**
 * A single bingo card on screen.
 * <p/>
 * Holds the 5x5 cell grid and everything drawn on top of it: the pattern
 * markers, the hover highlights under the pointer, the line flash, the sweep
 * animation over completed lines and the queue of score pop-ups for wins.
 * Cards are pooled; use {@link #obtain(Stage)} and
 * {@link #release()}.
 */
public class BingoCard implements neat.system.Poolable {
    public static final neat.Text PRIMARY_TEXT = neat.Text.of(decodeString(decodeChars("")));
    public static final neat.Text SECONDARY_TEXT = neat.Text.of(decodeString(decodeChars("")));

    /** Patterns that are always checked, added ahead of the selected one. */
    private static final neat.Text[] BASE_PATTERNS = {
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
        neat.Text.of(decodeString(decodeChars(""))),
    };

    /** Delays for the flash script; index 0 is '.', index n+1 is digit n. */
    private static final int[] DIGIT_WEIGHTS = {
    };

    /** Recycling pool for card instances. */
    private static neat.system.ObjectPool POOL;

    //--------------------------------------------------------------------//
    // Generic state
    //--------------------------------------------------------------------//

    private Stage stage = null;

    /** Card left position in stage coordinates. */
    private int x;

    /** Card top position in stage coordinates. */
    private int y;

    private int clock;

    /** Show/hide flag applied by {@link #SetShow(boolean)}. */
    private boolean visible;

    //--------------------------------------------------------------------//
    // Card size and layout
    //--------------------------------------------------------------------//

    /** Card background layer. */
    private neat.system.graphics.renderer.Layer background = null;

    /**
     * Card size from the spec; reset sets both to -1, and refreshLayout gives the background these
     * bounds only once both are positive.
     */
    private int width;
    private int height;

    /** The 25 cells, indexed by row + column * 5. */
    private neat.ObjectArray cells = null;

    /** Number of balls in play. */
    private int ballCount;

    //--------------------------------------------------------------------//
    // Cell layout
    //--------------------------------------------------------------------//

    /** Template each cell's number display is instantiated from. */
    private ImageSource cellTemplate = null;

    /** Inner grid origin X. */
    private int gridX;

    /** Inner grid origin Y. */
    private int gridY;

    /** Hit test width of a cell. */
    private int hitWidth;

    /** Hit test height of a cell. */
    private int hitHeight;

    /** Cell grid step X. */
    private int stepX;

    /** Cell grid step Y. */
    private int stepY;

    /** Number text offset X inside each cell. */
    private int numberOffsetX;

    /** Number text offset Y inside each cell. */
    private int numberOffsetY;

    /** Text put in front of every cell label. */
    private neat.Text numberPrefix = null;

    /**
     * Sound names passed to stage.playSound when a tap misses or hits; they stay null when the
     * spec has none.
     */
    private neat.Text missSound = null;
    private neat.Text hitSound = null;

    /** Column/row codes of cells that start out marked. */
    private neat.Text freeCells = null;

    //--------------------------------------------------------------------//
    // Scores and win effects
    //--------------------------------------------------------------------//

    /** Points for marking a called number. */
    private int hitPoints;

    /** Points for marking a pending bonus number. */
    private int bonusPoints;

    /** Win effect X (negative = centre of the won cells). */
    private int effectX;

    /** Win effect Y. */
    private int effectY;

    /**
     * Reward for a single completed line: points and label go into a queued pop-up, a positive
     * effect id is played through the stage, and the sound is played. queueLineWins also uses this
     * group when five or more lines complete in one tap.
     */
    private int linePoints;
    private int lineEffect;
    private neat.Text lineLabel = null;
    private neat.Text lineSound = null;

    /**
     * Reward used when exactly two line patterns complete in the same tap.
     */
    private int doubleLinePoints;
    private int doubleLineEffect;
    private neat.Text doubleLineLabel = null;
    private neat.Text doubleLineSound = null;

    /**
     * Reward used when exactly three line patterns complete in the same tap.
     */
    private int tripleLinePoints;
    private int tripleLineEffect;
    private neat.Text tripleLineLabel = null;
    private neat.Text tripleLineSound = null;

    /**
     * Reward used when exactly four line patterns complete in the same tap.
     */
    private int quadLinePoints;
    private int quadLineEffect;
    private neat.Text quadLineLabel = null;
    private neat.Text quadLineSound = null;

    /**
     * Reward given separately for each completed kind 3 pattern by queuePatternWins.
     */
    private int patternPoints;
    private int patternEffect;
    private neat.Text patternLabel = null;
    private neat.Text patternSound = null;

    private int extraSetting;
    private int extraSetting2;
    private neat.Text extraLabel = null;
    private neat.Text extraLabel2 = null;

    /** Text put in front of the score multiplier. */
    private neat.Text multiplierPrefix = null;

    /** Labels appended to a score, by call type. */
    private neat.Text labelType4 = null;
    private neat.Text labelType5 = null;
    private neat.Text labelType2 = null;
    private neat.Text labelType1 = null;
    private neat.Text labelType7 = null;
    private neat.Text labelType8 = null;
    private neat.Text labelType6 = null;

    //--------------------------------------------------------------------//
    // Winning patterns
    //--------------------------------------------------------------------//

    /**
     * Active winning patterns.
     * Each text starts with the pattern kind digit, followed by column/row pairs.
     */
    private neat.ObjectList patterns = null;

    //--------------------------------------------------------------------//
    // Overlay marker sprites
    //--------------------------------------------------------------------//

    /** All marker sprites, indexed by row + column * 5. */
    private neat.ObjectArray markerSprites = null;

    /** Marker sprites of the selected pattern. */
    private neat.ObjectArray shownMarkers = null;

    /**
     * Offset added to a cell's top-left corner when applyPattern places a marker sprite.
     */
    private int markerOffsetX;
    private int markerOffsetY;

    /** Selected pattern. */
    private neat.Text currentPattern = null;

    /** Pattern table used by {@link #selectPattern(int)}. */
    private neat.TextArray patternTable = null;

    //--------------------------------------------------------------------//
    // Pointer
    //--------------------------------------------------------------------//

    private boolean pointerMoved;
    /**
     * Last pointer position passed to setPos; updateHovers hit-tests it against the unmarked cells
     * on every frame.
     */
    private int pointerX;
    private int pointerY;

    //--------------------------------------------------------------------//
    // Hover highlight sprites
    //--------------------------------------------------------------------//

    /** Hover sprites currently attached to a cell. */
    private neat.ObjectList activeHovers = null;
    /** Hover sprites ready for use. */
    private neat.ObjectList freeHovers = null;

    /**
     * Origin of the hover image relative to the card; row r is placed r frame heights below it.
     */
    private int hoverX;
    private int hoverY;

    /** Left edge of each column inside the hover image, plus the right edge of the last. */
    private int[] hoverColumnX = new int[6];

    //--------------------------------------------------------------------//
    // Queued score pop-ups
    //--------------------------------------------------------------------//

    /** Pending win effects. */
    private neat.ObjectList winQueue = null;

    /** Time until the next win effect is shown. */
    private int winQueueTimer;

    //--------------------------------------------------------------------//
    // Line flash
    //--------------------------------------------------------------------//

    /** One flash sprite per column letter. */
    private neat.ObjectArray flashSprites = null;

    /**
     * Position of each flash slice relative to the card origin, set by loadFlash: the spec's flash
     * origin plus the summed widths of the earlier slices.
     */
    private int[] flashX = new int[5];
    private int[] flashY = new int[5];

    /** Lit states. */
    private boolean[] flashLit = new boolean[5];

    /** Current flash state: 0=off, 1=running. */
    private int flashState;

    /** Flash script being played. */
    private neat.Text flashScript = null;

    /** Read position in the flash script. */
    private int flashCursor;

    /** Flash script timer. */
    private int flashTimer;

    /** Flash script from the card spec. */
    private neat.Text flashSource = null;

    //--------------------------------------------------------------------//
    // Sweep animation over completed lines
    //--------------------------------------------------------------------//

    /** Queued cell sequences to sweep over. */
    private neat.ObjectList sweepQueue = null;

    /** Sweep sprites, indexed by row + column * 5. */
    private neat.ObjectArray sweepSprites = null;

    /**
     * Sweep sprite offset relative to the card origin, and the width of one column's slice within
     * the sweep image.
     */
    private int sweepX;
    private int sweepY;
    private int sweepCellWidth;

    /** Collects the cells of the lines won in one batch. */
    private neat.TextBuilder sweepBuilder = null;

    /** Sequence currently swept. */
    private neat.Text sweepText = null;

    /** First shown cell of the sequence. */
    private int sweepStart;
    /** End of the shown cells of the sequence. */
    private int sweepEnd;
    /** 0=idle, 1=showing, 2=holding, 3=hiding. */
    private int sweepState;
    /**
     * Milliseconds accumulated in the current sweep state; each state change resets it to 0.
     */
    private int sweepTimer;

    //--------------------------------------------------------------------//
    // String table
    //--------------------------------------------------------------------//

    private static Class cardClass;

    /**
     * Message parts used by index: 0 and 2 begin exception messages, 1 goes into every cell label,
     * and 3 separates the multiplier part of a score label from the call type label.
     */
    private static String[] STRINGS = { decodeString(decodeChars("")),
                                        decodeString(decodeChars("")),
                                        decodeString(decodeChars("")),
                                        decodeString(decodeChars("")),
                                        decodeString(decodeChars(""))
    };

    static {
        // One pool serves every card; cardClass caches the Class object handed to it.
        POOL = new neat.system.ObjectPool(cardClass != null ? cardClass : (cardClass = BingoCard.class));
    }

    /**
     * Cell hit boxes and marker positions are computed from x and y when they are built and are
     * not moved here, whereas flash and sweep sprites read x and y each time they are drawn.
     */
    public void setOrigin(int x, int y) {
        this.x = x;
        this.y = y;
        refreshLayout();
    }

    /**
     * Each subsystem takes elapsed as milliseconds: the pop-up queue, the flash script and the
     * sweep timers count it directly, and the hover fade converts it to seconds.
     */
    public void update(int elapsed) {
        updateWinQueue(elapsed);
        updateFlash(elapsed);
        updateSweep(elapsed);
        updateHovers(elapsed);
    }

    /**
     * The hover fade is not counted, so a card can be idle while highlights are still fading.
     */
    public boolean isBusy() {
        if (!winQueue.isEmpty()) return true;
        if (isFlashing()) return true;
        if (isSweeping()) return true;
        return false;
    }

    /**
     * Mode 0 builds the background from the spec's book background and book skin; any other mode
     * uses the regular background and skin.
     */
    public void SetCard(CardSpec cdspec, int mode) {
        releaseSpec();
        SetSpec(cdspec, mode);
    }

    private void SetSpec(CardSpec cdspec, int mode) {
        releaseSpec();

        // The layer is created only when the spec names one, and the skin is applied only when
        // both the layer and the skin exist.
        if (mode == 0) {
            if (cdspec.bookBackground != null) {
                background = stage.createLayer(cdspec.bookBackground);
                if (background != null) {
                    if (cdspec.bookSkin != null) stage.applySkin(background, cdspec.bookSkin);
                    background.setVisible(visible);
                }
            }
        } else {
            if (cdspec.background != null) {
                background = stage.createLayer(cdspec.background);
                if (background != null) {
                    background.setVisible(visible);
                    if (cdspec.skin != null) stage.applySkin(background, cdspec.skin);
                }
            }
        }

        // Width and height are copied from the spec unchanged; refreshLayout applies them to the
        // background only when both are positive and the origin is not negative.
        width = cdspec.width;
        height = cdspec.height;

        // SetInfo must come first because buildColumn needs cellTemplate. Each loader clears its
        // own previous state, and refreshLayout runs last so the new layer and sprites take the
        // current position and visibility.
        SetInfo(cdspec);
        loadMarkers(cdspec);
        loadFlash(cdspec);
        loadSweep(cdspec);
        loadHovers(cdspec);
        refreshLayout();
    }

    /**
     * Releases everything from the currently used CardSpec.
     */
    private void releaseSpec() {
        // Drops the spec data, the overlay markers, the flash, the sweep and the hovers. The
        // background layer is only hidden and unreferenced here, not destroyed.
        clearAllVars();
        deleteOverlayData();
        clearFlashCells();
        clearSweep();
        clearHovers();
        if (background != null) {
            background.setVisible(false);
            background = null;
        }
    }

    /**
     * The early return skips a full refreshLayout pass when the flag does not change.
     */
    public void SetShow(boolean showing) {
        if (visible == showing) return;
        visible = showing;
        refreshLayout();
    }

    private void refreshLayout() {
        if (background != null) {
            // After reset the origin and size are -1, so until setOrigin and a spec supply real
            // values the layer keeps its own bounds and only its visibility changes.
            if (x >= 0 && y >= 0 && width > 0 && height > 0) background.setBounds(x, y, width, height);
            background.setVisible(visible);
        }
        SetCellShow();
        updateMarkerVisibility();
        updateFlashArea();
        updateSweepSprites();
    }

    /**
     * Texts are taken with copy() and released again in clearAllVars, so a card keeps no reference
     * into the spec after the spec is replaced.
     */
    private void SetInfo(CardSpec cdspec) {
        clearAllVars();

        // buildColumn divides this count by 5 to get each column's number range.
        ballCount = stage.getBallCount();
        // Every cell's number widget is instantiated from this template instance; without a
        // template buildColumn creates no cells.
        if (cdspec.cellTemplate != null) cellTemplate = stage.instantiate(cdspec.cellTemplate);
        gridX = cdspec.gridX;
        gridY = cdspec.gridY;
        hitWidth = cdspec.hitWidth;
        hitHeight = cdspec.hitHeight;
        stepX = cdspec.stepX;
        stepY = cdspec.stepY;
        numberOffsetX = cdspec.numberOffsetX;
        numberOffsetY = cdspec.numberOffsetY;
        if (cdspec.numberPrefix != null) numberPrefix = cdspec.numberPrefix.copy();
        if (cdspec.hitSound != null) hitSound = cdspec.hitSound.copy();
        if (cdspec.missSound != null) missSound = cdspec.missSound.copy();
        if (cdspec.freeCells != null) freeCells = cdspec.freeCells.copy();

        hitPoints = cdspec.hitPoints;
        bonusPoints = cdspec.bonusPoints;

        effectX = cdspec.effectX;
        effectY = cdspec.effectY;
        linePoints = cdspec.linePoints;
        lineEffect = cdspec.lineEffect;
        if (cdspec.lineLabel != null) lineLabel = cdspec.lineLabel.copy();
        if (cdspec.lineSound != null) lineSound = cdspec.lineSound.copy();
        doubleLinePoints = cdspec.doubleLinePoints;
        doubleLineEffect = cdspec.doubleLineEffect;
        if (cdspec.doubleLineLabel != null) doubleLineLabel = cdspec.doubleLineLabel.copy();
        if (cdspec.doubleLineSound != null) doubleLineSound = cdspec.doubleLineSound.copy();
        tripleLinePoints = cdspec.tripleLinePoints;
        tripleLineEffect = cdspec.tripleLineEffect;
        if (cdspec.tripleLineLabel != null) tripleLineLabel = cdspec.tripleLineLabel.copy();
        if (cdspec.tripleLineSound != null) tripleLineSound = cdspec.tripleLineSound.copy();
        quadLinePoints = cdspec.quadLinePoints;
        quadLineEffect = cdspec.quadLineEffect;
        if (cdspec.quadLineLabel != null) quadLineLabel = cdspec.quadLineLabel.copy();
        if (cdspec.quadLineSound != null) quadLineSound = cdspec.quadLineSound.copy();
        patternPoints = cdspec.patternPoints;
        patternEffect = cdspec.patternEffect;
        if (cdspec.patternLabel != null) patternLabel = cdspec.patternLabel.copy();
        if (cdspec.patternSound != null) patternSound = cdspec.patternSound.copy();
        extraSetting = cdspec.extraSetting;
        extraSetting2 = cdspec.extraSetting2;
        if (cdspec.extraLabel != null) extraLabel = cdspec.extraLabel.copy();
        if (cdspec.extraLabel2 != null) extraLabel2 = cdspec.extraLabel2.copy();
        if (cdspec.multiplierPrefix != null) multiplierPrefix = cdspec.multiplierPrefix.copy();
        if (cdspec.labelType4 != null) labelType4 = cdspec.labelType4.copy();
        if (cdspec.labelType5 != null) labelType5 = cdspec.labelType5.copy();
        if (cdspec.labelType2 != null) labelType2 = cdspec.labelType2.copy();
        if (cdspec.labelType1 != null) labelType1 = cdspec.labelType1.copy();
        if (cdspec.labelType7 != null) labelType7 = cdspec.labelType7.copy();
        if (cdspec.labelType8 != null) labelType8 = cdspec.labelType8.copy();
        if (cdspec.labelType6 != null) labelType6 = cdspec.labelType6.copy();
    }

    /**
     * Cells are cleared first because their widgets were instantiated from cellTemplate, which is
     * destroyed next.
     */
    private void clearAllVars() {
        clearCells();
        if (cellTemplate != null) {
            stage.destroyWidget(cellTemplate);
            cellTemplate = null;
        }
        if (numberPrefix != null) {
            numberPrefix.release();
            numberPrefix = null;
        }
        if (hitSound != null) {
            hitSound.release();
            hitSound = null;
        }
        if (missSound != null) {
            missSound.release();
            missSound = null;
        }
        if (freeCells != null) {
            freeCells.release();
            freeCells = null;
        }
        if (lineLabel != null) {
            lineLabel.release();
            lineLabel = null;
        }
        if (lineSound != null) {
            lineSound.release();
            lineSound = null;
        }
        if (doubleLineLabel != null) {
            doubleLineLabel.release();
            doubleLineLabel = null;
        }
        if (doubleLineSound != null) {
            doubleLineSound.release();
            doubleLineSound = null;
        }
        if (tripleLineLabel != null) {
            tripleLineLabel.release();
            tripleLineLabel = null;
        }
        if (tripleLineSound != null) {
            tripleLineSound.release();
            tripleLineSound = null;
        }
        if (quadLineLabel != null) {
            quadLineLabel.release();
            quadLineLabel = null;
        }
        if (quadLineSound != null) {
            quadLineSound.release();
            quadLineSound = null;
        }
        if (patternLabel != null) {
            patternLabel.release();
            patternLabel = null;
        }
        if (patternSound != null) {
            patternSound.release();
            patternSound = null;
        }
        if (extraLabel != null) {
            extraLabel.release();
            extraLabel = null;
        }
        if (extraLabel2 != null) {
            extraLabel2.release();
            extraLabel2 = null;
        }
        if (multiplierPrefix != null) {
            multiplierPrefix.release();
            multiplierPrefix = null;
        }
        if (labelType4 != null) {
            labelType4.release();
            labelType4 = null;
        }
        if (labelType5 != null) {
            labelType5.release();
            labelType5 = null;
        }
        if (labelType2 != null) {
            labelType2.release();
            labelType2 = null;
        }
        if (labelType1 != null) {
            labelType1.release();
            labelType1 = null;
        }
        if (labelType7 != null) {
            labelType7.release();
            labelType7 = null;
        }
        if (labelType8 != null) {
            labelType8.release();
            labelType8 = null;
        }
        if (labelType6 != null) {
            labelType6.release();
            labelType6 = null;
        }
    }

    /**
     * Slots can be null when not all columns were built, so those are skipped. Each widget is
     * destroyed, and a hover sprite is unlinked from its cell before recycleHover moves it back to
     * the free list; the array is emptied afterwards.
     */
    private void clearCells() {
        neat.Cursor iterator = cells.iterator();
        while (iterator.hasNext()) {
            Cell cell = (Cell) iterator.next();
            if (cell == null) continue;
            if (cell.widget != null) {
                stage.destroyWidget(cell.widget);
                cell.widget = null;
            }
            if (cell.hover != null) {
                final neat.system.graphics.renderer.Sprite hover = cell.hover;
                cell.hover = null;
                recycleHover(hover);
            }
        }
        iterator.release();
        cells.removeAll();
    }

    /**
     * A sprite that no cell owns is left alone here; updateHovers recycles such orphans itself.
     */
    private void detachHover(neat.system.graphics.renderer.Sprite sprite) {
        final Cell onecell = findCellByHover(sprite);
        if (onecell != null) {
            onecell.hover = null;
            recycleHover(sprite);
        }
    }

    /**
     * Linear scan over the 25 slots comparing sprite identity; a null hover returns null right
     * away, so it never matches an empty cell.
     */
    private Cell findCellByHover(neat.system.graphics.renderer.Sprite hover) {
        if (hover == null) return null;
        final neat.Cursor iterator = cells.iterator();
        while (iterator.hasNext()) {
            Cell cell = (Cell) iterator.next();
            if (cell == null) continue;
            if (cell.hover == hover) {
                iterator.release();
                return cell;
            }
        }
        iterator.release();
        return null;
    }

    /**
     * The test is inclusive on all four edges, so with cell.x 100 and hitWidth 40 any px from 100
     * to 140 hits. A point on a shared border goes to the first matching cell in index order,
     * which is column-major.
     */
    private Cell findCellAt(int px, int py, boolean marked) {
        neat.Cursor iterator = cells.iterator();
        while (iterator.hasNext()) {
            Cell cell = (Cell) iterator.next();
            if (cell.marked != marked) continue;
            if (px >= cell.x && py >= cell.y && px <= cell.x + hitWidth && py <= cell.y + hitHeight) {
                iterator.release();
                return cell;
            }
        }
        iterator.release();
        return null;
    }

    /** Fills one column with shuffled numbers from its range and creates its cells. */
    public void buildColumn(int column) {
        if (cellTemplate == null) return;
        // With ballCount 75, dp is 15, so column 2 covers first = 31 to last = 45.
        final int dp = this.ballCount / 5;
        final int balltarget = stage.getTargetNumber();
        final char columnLetter = columnChar(column);
        final int first = column * dp + 1;
        final int last = first + dp - 1;

        neat.IntList coll = neat.IntList.obtain();
        for (int i = first; i <= last; i++) {
            coll.add(i);
        }

        final int count = coll.size();
        // The shuffle performs count * 3 random swaps, 45 for a 15-number range. When both picks
        // are equal, the first is moved by count / 2 + 1 (8 for 15) modulo count so that the swap
        // is not a no-op.
        for (int i = 0; i < count * 3; i++) {
            int index1 = stage.random(count);
            final int index2 = stage.random(count);
            if (index1 == index2) {
                index1 = (index1 + count / 2 + 1) % count;
            }
            final int swap = coll.get(index1);
            coll.set(index1, coll.get(index2));
            coll.set(index2, swap);
        }

        // The target number of this column goes into a cell that is not free.
        if (balltarget >= first && balltarget <= last) {
            // The stage's target number, when it falls in this column's range, is taken out of the
            // list and put back at a chosen row so that it is sure to be among the five numbers
            // used.
            for (int i = 0; i < coll.size(); i++) {
                if (coll.get(i) == balltarget) {
                    coll.removeRange(i, 1);
                    break;
                }
            }
            // Starting from a random row, the first row that is not a free cell wins, wrapping
            // from 4 back to 0. If all five rows are free, the number goes to row 0 after five
            // tries.
            int pos = stage.random(5);
            int tries = 0;
            while (true) {
                if (tries >= 5) {
                    coll.insert(0, balltarget);
                    break;
                }
                if (!isFreeCell(rowChar(pos), columnLetter)) {
                    coll.insert(pos, balltarget);
                    break;
                }
                if (++pos >= 5) {
                    pos = 0;
                }
                tries++;
            }
        }

        for (int i = 0; i < 5; i++) {
            final char rowLetter = rowChar(i);

            Cell cell = Cell.obtain();
            // Absolute stage position: column 1 with stepX 60, gridX 20 and card x 100 gives a
            // cell x of 180; the centre adds half a step in each direction.
            cell.x = column * stepX + gridX + x;
            cell.y = i * stepY + gridY + this.y;
            // The centres are averaged by queueLineWins and queuePatternWins when the spec's
            // effectX is negative.
            cell.centerX = cell.x + stepX / 2;
            cell.centerY = cell.y + stepY / 2;
            cell.row = i;
            cell.column = column;
            cell.number = coll.get(i);

            cell.widget = stage.instantiate(cellTemplate);
            final int textX = cell.x + numberOffsetX;
            final int textY = cell.y + numberOffsetY;
            stage.moveWidget(cell.widget, textX, textY);

            neat.TextBuilder label = neat.TextBuilder.obtain();
            if (numberPrefix != null) label.append(numberPrefix);
            label.appendString(STRINGS[1]);
            label.appendInt(column + 1);
            label.appendString("");
            // The shown value maps the ball number onto 15 per column: with dp 15 it is the number
            // itself, and with dp 18 ball 40 gives 39 % 18 + 39 / 18 * 15 + 1 = 3 + 30 + 1 = 34.
            label.appendInt((cell.number - 1) % dp + (cell.number - 1) / dp * 15 + 1);
            neat.Text msg = label.toText();
            stage.setWidgetText(cell.widget, msg);
            msg.release();

            // A new widget follows the card's current visibility, so cells built while the card is
            // hidden stay hidden.
            stage.showWidget(cell.widget, visible);

            cells.set(i + column * 5, cell);

            // Free cells are marked straight away, which destroys the widget just created, so they
            // show no number.
            if (isFreeCell(rowLetter, columnLetter)) {
                markCell(cell);
            }
        }
        coll.release();
    }

    /**
     * Clearing empties the array, so the length is set back to 25 before the columns are stored by
     * index.
     */
    public void buildCells() {
        clearCells();
        cells.setLength(25);

        for (int i = 0; i < 5; i++)
            buildColumn(i);
    }

    /** Adds the numbers of the cells whose marked state equals {@code marked}. */
    public void collectNumbers(neat.IntList numbers, boolean allowDuplicates, boolean marked) {
        final neat.Cursor iterator = cells.iterator();
        while (iterator.hasNext()) {
            Cell onecell = (Cell) iterator.next();

            if (onecell.marked == marked) {
                if (allowDuplicates) {
                    numbers.add(onecell.number);
                    continue;
                }
                if (!numbers.contains(onecell.number)) {
                    numbers.add(onecell.number);
                }
            }
        }
        iterator.release();
    }

    /**
     * Marking removes the number widget; the marked flag is what the pattern checks, the hit tests
     * and the hover logic read.
     */
    public void markCell(Cell cell) {
        cell.marked = true;

        if (cell.widget != null) {
            stage.destroyWidget(cell.widget);
            cell.widget = null;
        }
    }

    /**
     * True only when all 25 cells are marked.
     */
    public boolean isComplete() {
        final neat.Cursor iterator = cells.iterator();
        while (iterator.hasNext()) {
            Cell cell = (Cell) iterator.next();
            if (!cell.marked) {
                iterator.release();
                return false;
            }
        }
        iterator.release();
        return true;
    }

    /**
     * Only cells that still have a widget, meaning unmarked ones, need their visibility set.
     */
    private void SetCellShow() {
        neat.Cursor iterator = cells.iterator();
        while (iterator.hasNext()) {
            Cell cell = (Cell) iterator.next();
            if (cell.widget != null) {
                stage.showWidget(cell.widget, visible);
            }
        }
        iterator.release();
    }

    /** Whether the cell with the given row and column letters starts out marked. */
    private boolean isFreeCell(char row, char column) {
        if (freeCells == null) return false;
        neat.TextBuilder builder = neat.TextBuilder.obtain();
        builder.appendChar(column);
        builder.appendChar(row);
        neat.Text code = builder.toText();
        boolean free = freeCells.indexOf(code) >= 0;
        code.release();
        return free;
    }

    /**
     * Maps 0 to 4 onto '0' to '4'; any other value gives '-', which rowIndex rejects.
     */
    private final char rowChar(int xindex) {
        if (xindex >= 0 && xindex < 5) return (char) (48 + xindex);
        return '-';
    }

    /**
     * Inverse of columnIndex; an out-of-range index keeps 45, the same '-' that rowChar returns.
     */
    private final char columnChar(int xindex) {
        int xxcase = 45;
        switch (xindex) {
            case 0:
                xxcase = 98;
                break;
            case 1:
                xxcase = 105;
                break;
            case 2:
                xxcase = 110;
                break;
            case 3:
                xxcase = 103;
                break;
            case 4:
                xxcase = 111;
                break;
            default:
                break;
        }
        return (char) xxcase;
    }

    /**
     * Returns 0 to 4 for '0' to '4' and -1 otherwise; callers stop parsing on -1.
     */
    private final int rowIndex(char letter) {
        if (letter >= '0' && letter < '5') return letter - 48;
        return -1;
    }

    /**
     * Only lower-case letters are recognised; stepTextScroll lowercases its letters before calling
     * this.
     */
    private final int columnIndex(char letter) {
        int result = -1;
        switch (letter) {
            case 'b':
                result = 0;
                break;
            case 'g':
                result = 3;
                break;
            case 'i':
                result = 1;
                break;
            case 'n':
                result = 2;
                break;
            case 'o':
                result = 4;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Five hidden marker sprites are made per column from that column's image, stored at h + i *
     * 5, so h is the row. If creating a sprite fails, the rest of that column stays null. A
     * pattern set that does not load as a TextArray throws, with the set in the message.
     */
    private void loadMarkers(CardSpec cdspec) {
        deleteOverlayData();

        markerSprites.setLength(25);
        shownMarkers.setLength(25);

        for (int i = 0; i < 5; i++) {
            neat.ImageRef image = null;
            switch (i) {
                case 0:
                    image = cdspec.markerB;
                    break;
                case 1:
                    image = cdspec.markerI;
                    break;
                case 2:
                    image = cdspec.markerN;
                    break;
                case 3:
                    image = cdspec.markerG;
                    break;
                case 4:
                    image = cdspec.markerO;
                    break;
                default:
                    break;
            }
            if (image != null) {
                for (int h = 0; h < 5; h++) {
                    final neat.system.graphics.renderer.Sprite sprite = stage.createSprite(image);
                    if (sprite == null) break;
                    sprite.setVisible(false);
                    markerSprites.set(h + i * 5, sprite);
                }
            }
        }

        markerOffsetX = cdspec.markerOffsetX;
        markerOffsetY = cdspec.markerOffsetY;

        if (cdspec.patternSet != null) {
            final neat.Resource loadData = cdspec.patternSet.load();
            if (!(loadData instanceof neat.TextArray)) {
                throw new RuntimeException(STRINGS[2] + cdspec.patternSet);
            }
            patternTable = (neat.TextArray) loadData;
        }
    }

    /**
     * Destroys every marker sprite, empties both marker arrays and releases the loaded pattern
     * table, so selectPattern keeps no table until loadMarkers runs again.
     */
    private void deleteOverlayData() {
        neat.Cursor iterator = markerSprites.iterator();
        while (iterator.hasNext()) {
            final neat.system.graphics.renderer.Sprite sprite = (neat.system.graphics.renderer.Sprite) iterator.next();
            stage.destroySprite(sprite);
        }
        iterator.release();
        markerSprites.clear();
        shownMarkers.clear();

        if (patternTable != null) {
            patternTable.release();
            patternTable = null;
        }
    }

    /** Selects the winning pattern from the pattern table. */
    public void selectPattern(int i) {
        if (currentPattern != null) {
            currentPattern.release();
            currentPattern = null;
        }

        if (patternTable != null) currentPattern = patternTable.get(i % patternTable.size()).copy();
        applyPattern();
    }

    /**
     * The active list is rebuilt from scratch: copies of all base patterns, then a copy of the
     * selected one. Markers are placed only for the selected pattern's cells, and parsing stops at
     * the first invalid pair or out-of-range index.
     */
    private void applyPattern() {
        clearMarks();

        for (int i = 0; i < BASE_PATTERNS.length; i++) {
            patterns.add(BASE_PATTERNS[i].copy());
        }

        if (currentPattern != null) {
            patterns.add(currentPattern.copy());

            shownMarkers.clear();
            int pos = 1;
            while (pos + 1 < currentPattern.length()) {
                final int column = columnIndex(currentPattern.charAt(pos));
                if (column < 0) break;
                final int row = rowIndex(currentPattern.charAt(pos + 1));
                if (row < 0 || row >= 5) break;
                pos += 2;

                final int index = row + column * 5;
                if (index < 0 || index >= markerSprites.count()) break;
                final neat.system.graphics.renderer.Sprite marker = (neat.system.graphics.renderer.Sprite) markerSprites.get(index);
                if (marker == null) continue;

                final int cellX = column * stepX;
                final int cellY = row * stepY;
                // The marker is one cell tall and clipped to its row's band of the image: row 2
                // with stepY 40 shows image y 80 to 120.
                marker.setPosition(cellX + gridX + x + markerOffsetX, cellY + gridY + y + markerOffsetY);
                marker.setSize(marker.getWidth(), stepY);
                marker.setClip(0, cellY, marker.getWidth(), stepY);

                shownMarkers.set(index, marker);
            }
        }

        updateMarkerVisibility();
    }

    /**
     * Drops the active pattern texts and the shown markers, then hides every marker sprite.
     */
    private void clearMarks() {
        patterns.releaseAll();
        shownMarkers.clear();
        updateMarkerVisibility();
    }

    /**
     * Every entry equal to target is removed and released, not only the first.
     */
    public void removePattern(neat.Text target) {
        neat.Cursor iterator = patterns.iterator();
        while (iterator.hasNext()) {
            final neat.Text pattern = (neat.Text) iterator.next();
            if (pattern.equals(target)) {
                iterator.remove();
                pattern.release();
            }
        }
        iterator.release();
    }

    /** Whether every cell of the pattern is marked. */
    public boolean isPatternComplete(neat.Text pattern) {
        int i = 0;
        Cell cell = null;
        while ((cell = patternCell(pattern, i++)) != null) {
            if (!cell.marked) return false;
        }
        return true;
    }

    /**
     * Takes the next completed pattern out of the active list.
     *
     * @return the pattern, caller releases it; null if none
     */
    private neat.Text nextCompletedPattern() {
        neat.Text found = null;

        final neat.Cursor iterator = patterns.iterator();
        while (iterator.hasNext()) {
            final neat.Text kb = (neat.Text) iterator.next();
            final int kind = patternKind(kb);
            if (kind == -1 || !isPatternComplete(kb)) continue;

            if (kind == 3) {
                if (!stage.isPatternAvailable(this, kb)) continue;
                stage.reservePattern(this, kb);
            }

            iterator.remove();
            found = kb;
            break;
        }
        iterator.release();
        return found;
    }

    /** Pattern kind from the leading digit; -1 if there is none. */
    private int patternKind(neat.Text kb) {
        if (kb == null) return -1;
        if (kb.length() <= 0) return -1;
        return kb.charAt(0) - 48;
    }

    /**
     * Pair count starts at position count * 2 + 1, after the kind digit. For "1b0i1" and count 1
     * the pair is 'i','1', which is column 1, row 1 and index 6.
     */
    private Cell patternCell(neat.Text pattern, int count) {
        if (pattern == null) return null;
        if (count < 0) return null;
        int pos = count * 2 + 1;
        if (pos + 1 >= pattern.length()) return null;

        final int column = columnIndex(pattern.charAt(pos));
        if (column < 0) return null;
        int row = rowIndex(pattern.charAt(pos + 1));
        if (row < 0 || row >= 5) return null;

        final int index = row + column * 5;
        if (index < 0 || index >= cells.length()) return null;

        return (Cell) cells.get(index);
    }

    /**
     * All markers are hidden first, then those of the selected pattern are shown with the card's
     * visibility flag, so hiding the card hides them as well.
     */
    private void updateMarkerVisibility() {
        {
            final neat.Cursor iterator = markerSprites.iterator();
            while (iterator.hasNext()) {
                ((neat.system.graphics.renderer.Sprite) iterator.next()).setVisible(false);
            }
            iterator.release();
        }
        {
            final neat.Cursor iterator = shownMarkers.iterator();
            while (iterator.hasNext()) {
                ((neat.system.graphics.renderer.Sprite) iterator.next()).setVisible(visible);
            }
            iterator.release();
        }
    }

    /**
     * Only records the position; the hover state changes on the next updateHovers.
     */
    public void setPos(int px, int py) {
        if (pointerX != px || pointerY != py) {
            pointerX = px;
            pointerY = py;
            pointerMoved = true;
        }
    }

    /** Handles a tap; returns whether the card took it. */
    public boolean handleTap(int px, int py) {

        if (!stage.isInputEnabled()) return false;

        boolean handled = false;

        if (background != null) {
            final neat.system.graphics.renderer.Rect bounds = background.getBounds();
            // The bounds are half-open: x from bounds.x up to but not including bounds.x +
            // bounds.width.
            if (px < bounds.x || py < bounds.y || px >= bounds.x + bounds.width || py >= bounds.y + bounds.height) return false;
            handled = true;
        }

        // Only unmarked cells react, so tapping a marked cell changes nothing.
        final Cell cell = findCellAt(px, py, false);
        if (cell != null) {
            boolean hit = false;
            int sourceId = -1;
            int sourceIndex = -1;
            int points = 0;
            int popupX = 0;
            int popupY = 0;
            boolean useMultiplier = true;
            int callType = 0;
            int from = cell.number;

            // A called number is marked and scores hitPoints, except call type 6, which scores the
            // call's own bonus and skips the multiplier.
            if (stage.isCalled(from)) {
                hit = true;
                markCell(cell);

                CallInfo call = stage.getCallInfo(from);
                if (call != null) {
                    sourceId = call.getSourceId();
                    sourceIndex = call.getSourceIndex();
                    if (call.getType() == 6) {
                        points = call.getBonus();
                        useMultiplier = false;
                    } else {
                        points = hitPoints;
                    }
                    popupX = call.getX();
                    // The pop-up appears 20 pixels above the call's position.
                    popupY = call.getY() - 20;
                    callType = call.getType();
                }
                // The call is consumed first, then its slot is reset with zeros.
                stage.consumeCall(from, call);
                stage.resetCallSlot(from, 0, 0);
            } else {
                // A number not yet called can still be marked when a pending call holds it; it
                // scores bonusPoints and the pending call is consumed, cleared and reset.
                final CallInfo pending = stage.getPendingCall(from);
                if (pending != null) {
                    hit = true;
                    markCell(cell);

                    points = bonusPoints;
                    popupX = pending.getX();
                    popupY = pending.getY() - 20;
                    callType = pending.getType();

                    sourceId = pending.getSourceId();
                    sourceIndex = pending.getSourceIndex();

                    stage.consumeCall(from, pending);
                    stage.clearPending(from);
                    stage.resetCallItem(pending, 0, 0);
                }
            }

            // A miss registers the number with the stage and plays the miss sound; the streak
            // reset and the penalty follow after any scoring.
            if (hit) {
                stage.playSound(hitSound);
            } else {
                stage.registerMiss(from);
                stage.playSound(missSound);
            }

            // The points are multiplied even when no prefix is set. With multiplier 3 and
            // hitPoints 10 the pop-up shows 30, labelled with the prefix and 3 when a prefix
            // exists.
            if (points > 0) {
                int multiplier = stage.getMultiplier();
                if (!useMultiplier) multiplier = 1;
                neat.TextBuilder label = neat.TextBuilder.obtain();
                if (multiplier > 1) {
                    if (multiplierPrefix != null) {
                        label.append(multiplierPrefix);
                        label.appendInt(multiplier);
                    }
                    points *= multiplier;
                }
                // Call types 1, 2 and 4 to 8 each have their own label. Type 3, any other type,
                // and a missing label add nothing.
                if (callType != 0) {
                    neat.Text typeLabel = null;
                    switch (callType) {
                        case 1:
                            typeLabel = labelType1;
                            break;
                        case 2:
                            typeLabel = labelType2;
                            break;
                        case 4:
                            typeLabel = labelType4;
                            break;
                        case 5:
                            typeLabel = labelType5;
                            break;
                        case 6:
                            typeLabel = labelType6;
                            break;
                        case 7:
                            typeLabel = labelType7;
                            break;
                        case 8:
                            typeLabel = labelType8;
                            break;
                        default:
                            break;
                    }
                    if (typeLabel != null) {
                        // The separator is added only when the multiplier part already wrote text.
                        if (label.length() > 0) label.appendString(STRINGS[3]);
                        label.append(typeLabel);
                    }
                }

                neat.Text text = label.toText();

                // An empty label means a plain score pop-up.
                if (text.length() == 0) {
                    stage.showScore(points, popupX, popupY);
                } else {
                    stage.showLabeledScore(points, text, popupX, popupY);
                }

                text.release();
            }
            // Win checks run only after a hit, so a miss can never complete a pattern.
            if (hit) {
                checkWins(sourceId, sourceIndex);
            } else {
                stage.resetStreak();
                stage.applyMissPenalty();
            }

            handled = true;
        }
        return handled;
    }

    /**
     * Type 9 never matches. Types 1 and 2 look only at unmarked cells whose number is not yet
     * called: type 1 needs target.matches and type 2 takes the first such cell. Other types need
     * an unmarked cell with exactly the target's number. The first match in column-major order
     * wins.
     */
    public Cell findCellForItem(final CallInfo target) {
        if (target.getType() == 9) return null;
        final boolean uncalledOnly = target.getType() == 1 || target.getType() == 2;
        Cell found = null;
        final neat.Cursor iterator = cells.iterator();
        while (iterator.hasNext()) {
            Cell newcell = (Cell) iterator.next();
            if (newcell.marked) continue;

            final boolean called = stage.isCalled(newcell.number);
            if (uncalledOnly) {
                if (called) continue;
                if (target.getType() == 1) {
                    if (target.matches(newcell.number)) {
                        found = newcell;
                        break;
                    }
                } else if (target.getType() == 2) {
                    found = newcell;
                    break;
                }
            } else {
                if (target.getNumber() == newcell.number) {
                    found = newcell;
                    break;
                }
            }
        }
        iterator.release();
        return found;
    }

    /** Creates the hover highlight sprites. */
    private void loadHovers(CardSpec cdspec) {
        clearHovers();

        activeHovers = neat.ObjectList.obtain();
        freeHovers = neat.ObjectList.obtain();

        if (cdspec.hoverImage != null) {
            for (int i = 0; i < 5; i++) {
                final neat.system.graphics.renderer.Sprite img = stage.createSprite(cdspec.hoverImage);
                if (img == null) throw new RuntimeException(STRINGS[0] + cdspec.hoverImage);
                img.setVisible(false);
                freeHovers.add(img);
            }
        }

        hoverX = cdspec.hoverX;
        hoverY = cdspec.hoverY;
        hoverColumnX[0] = 0;
        hoverColumnX[1] = hoverColumnX[0] + cdspec.hoverWidthB;
        hoverColumnX[2] = hoverColumnX[1] + cdspec.hoverWidthI;
        hoverColumnX[3] = hoverColumnX[2] + cdspec.hoverWidthN;
        hoverColumnX[4] = hoverColumnX[3] + cdspec.hoverWidthG;
        hoverColumnX[5] = hoverColumnX[4] + cdspec.hoverWidthO;
    }

    /**
     * Active sprites are first handed back through detachHover, then every free sprite is
     * destroyed and both lists are released and set to null.
     */
    private void clearHovers() {
        if (activeHovers != null) {
            final neat.Cursor iterator = activeHovers.iterator();
            while (iterator.hasNext()) {
                detachHover((neat.system.graphics.renderer.Sprite) iterator.next());
            }
            iterator.release();

            activeHovers.clear();
            activeHovers.release();
            activeHovers = null;
        }

        if (freeHovers != null) {
            final neat.Cursor iterator = freeHovers.iterator();
            while (iterator.hasNext()) {
                final neat.system.graphics.renderer.Sprite sprite = (neat.system.graphics.renderer.Sprite) iterator.next();
                stage.destroySprite(sprite);
            }
            iterator.release();

            freeHovers.clear();
            freeHovers.release();
            freeHovers = null;
        }
    }

    /**
     * The sprite moves to the free list only if it was really in the active list, so recycling it
     * twice does not add it twice.
     */
    private void recycleHover(neat.system.graphics.renderer.Sprite sprite) {
        if (sprite == null) return;

        sprite.setVisible(false);

        if (activeHovers.remove(sprite)) {
            freeHovers.add(sprite);
        }
    }

    /** Fades the hover highlight in on the cell under the pointer and out elsewhere. */
    private void updateHovers(int elapsed) {
        if (activeHovers == null || freeHovers == null) return;

        final Cell cell = findCellAt(pointerX, pointerY, false);
        if (cell != null && cell.hover == null && !freeHovers.isEmpty()) {
            cell.hover = (neat.system.graphics.renderer.Sprite) freeHovers.pop();
            activeHovers.add(cell.hover);

            final int begin = hoverColumnX[cell.column];
            final int twidth = hoverColumnX[cell.column + 1] - begin;
            final int hoverLeft = x + hoverX + begin;
            final int frameHeight = cell.hover.getHeight();
            // Rows are spaced by the hover frame height, not by stepY.
            final int hoverTop = y + hoverY + frameHeight * cell.row;

            cell.hover.setPosition(hoverLeft, hoverTop);
            cell.hover.setClip(begin, 0, twidth, frameHeight);
            cell.hover.setSize(twidth, frameHeight);
            cell.hover.setBlend(0.0f, 1.0f);
            cell.hover.setVisible(true);

            cell.hoverAlpha = 0.0f;
        }

        final float deltaTime = elapsed / 1000.0f;

        final neat.Cursor iterator = activeHovers.iterator();
        while (iterator.hasNext()) {
            final neat.system.graphics.renderer.Sprite sprite = (neat.system.graphics.renderer.Sprite) iterator.next();
            final Cell owner = findCellByHover(sprite);
            // A sprite whose cell was cleared is put back into the free pool.
            if (owner == null) {
                recycleHover(sprite);
                continue;
            }

            if (owner == cell) {
                // in
                owner.hoverAlpha += deltaTime * 5.0f;
                if (owner.hoverAlpha > 1.0f) owner.hoverAlpha = 1.0f;
            } else {
                // out
                owner.hoverAlpha -= deltaTime * 2.0f;

                if (owner.hoverAlpha < 0.0f) {
                    detachHover(sprite);
                    continue;
                }
            }

            // Drawn alpha is capped at 0.4 of the sprite, since hoverAlpha never exceeds 1.
            sprite.setBlend(owner.hoverAlpha * 0.4f, 1.0f);
        }
        iterator.release();
    }

    /** Collects the completed patterns and queues their win effects. */
    private void checkWins(int sourceId, int sourceIndex) {
        neat.ObjectList completed = neat.ObjectList.obtain();
        while (true) {
            neat.Text pattern = nextCompletedPattern();
            if (pattern == null) break;

            if (patternKind(pattern) == -1) {
                pattern.release();
                break;
            }

            completed.add(pattern);
        }

        boolean won = false;

        won |= queuePatternWins(completed, !won, sourceId, sourceIndex);
        if (!won) won |= queueLineWins(completed, !won, sourceId, sourceIndex);

        completed.releaseAll();
        completed.release();
    }

    /** Queues the effect for the line patterns (kinds 0 to 2) in the list. */
    private boolean queueLineWins(neat.ObjectList list, boolean mark, int sourceId, int sourceIndex) {
        int j = 0;
        int cx = 0;
        int cy = 0;
        int cellCount = 0;

        if (mark) beginMarkerBatch();

        final neat.Cursor iterator = list.iterator();
        while (iterator.hasNext()) {
            final neat.Text pattern = (neat.Text) iterator.next();

            final int kind = patternKind(pattern);
            if (kind != 1 && kind != 0 && kind != 2) continue;

            if (mark) addToMarkerBatch(pattern);

            j++;

            // Every cell of the line adds its centre; when the cells run out, the pattern is
            // released and removed from the list.
            for (int i = 0;;) {
                final Cell cell = patternCell(pattern, i);
                if (cell == null) {
                    pattern.release();
                    iterator.remove();
                    break;
                }

                cx += cell.centerX;
                cy += cell.centerY;
                cellCount++;

                i++;
            }
        }

        iterator.release();
        if (mark) endMarkerBatch();

        if (j == 0) return false;

        int ex;
        int ey;
        if (effectX >= 0) {
            ex = x + effectX;
            ey = y + effectY;
        } else {
            // Example: a row of five cells whose centres sit at x 50, 110, 170, 230 and 290
            // averages to ex 170.
            ex = cx / cellCount;
            ey = cy / cellCount;
        }

        int effect;
        neat.Text sound;

        switch (j) {
            case 2:
                QueueWinObj(ex, ey, doubleLinePoints, doubleLineLabel);
                effect = doubleLineEffect;
                sound = doubleLineSound;
                break;
            case 3:
                QueueWinObj(ex, ey, tripleLinePoints, tripleLineLabel);
                effect = tripleLineEffect;
                sound = tripleLineSound;
                break;
            case 4:
                QueueWinObj(ex, ey, quadLinePoints, quadLineLabel);
                effect = quadLineEffect;
                sound = quadLineSound;
                break;
            default:
                QueueWinObj(ex, ey, linePoints, lineLabel);
                effect = lineEffect;
                sound = lineSound;
                break;
        }

        // Only a positive effect id is sent to the stage, with the same fixed arguments and the
        // source of the call that caused the win.
        if (effect > 0) stage.playEffect(effect, 100, 100, 0, sourceId, sourceIndex);

        stage.playSound(sound);
        startFlash();
        stage.onLineWin(ex, ey);

        return true;
    }

    /** Queues the effect for every kind 3 pattern in the list. */
    private boolean queuePatternWins(neat.ObjectList list, boolean mark, int sourceId, int sourceIndex) {

        boolean winok = false;

        final neat.Cursor iterator = list.iterator();
        while (iterator.hasNext()) {
            final neat.Text pattern = (neat.Text) iterator.next();

            if (patternKind(pattern) != 3) continue;

            if (mark) {
                queueSweep(pattern);
                stage.awardPattern(this, pattern);
            }

            int cx = 0, cy = 0;

            for (int i = 0;;) {
                final Cell cell = patternCell(pattern, i);

                if (cell == null) {
                    int ex;
                    int ey;
                    if (effectX >= 0) {
                        ex = x + effectX;
                        ey = y + effectY;
                    } else {
                        // i equals the pattern's cell count here, so four corner cells with
                        // centres (50,50), (290,50), (50,290) and (290,290) give (170,170).
                        ex = cx / i;
                        ey = cy / i;
                    }

                    QueueWinObj(ex, ey, patternPoints, patternLabel);
                    if (patternEffect > 0) stage.playEffect(patternEffect, 100, 100, 0, sourceId, sourceIndex);
                    stage.playSound(patternSound);

                    winok = true;
                    startFlash();
                    stage.onPatternWin(ex, ey);

                    pattern.release();
                    iterator.remove();
                    break;
                }

                cx += cell.centerX;
                cy += cell.centerY;

                i++;
            }
        }

        iterator.release();

        return winok;
    }

    /**
     * Enqueues one score pop-up.
     *
     * @param x position x
     * @param y position y
     * @param points points shown; nothing is queued if not positive
     * @param label text shown with the points, may be null
     */
    private void QueueWinObj(int x, int y, int points, neat.Text label) {

        if (points <= 0) return;

        final ScorePopup eff = ScorePopup.obtain();
        eff.x = x;
        eff.y = y;
        eff.points = points;

        if (label != null) {
            eff.label = label.copy();
        }
        winQueue.add(eff);
    }

    /**
     * Per-frame update of the queued score pop-ups.
     * Shows one pop-up every 1000 ms.
     */
    public void updateWinQueue(int elapsed) {
        if (winQueueTimer > 0) {
            winQueueTimer -= elapsed;
            if (winQueueTimer > 0) return;

            winQueueTimer = 0;
        }

        if (winQueue.isEmpty()) return;

        winQueueTimer = 1000;

        ScorePopup eff = (ScorePopup) winQueue.removeAt(0);

        if (eff.label != null) {
            stage.showLabeledScore(eff.points, eff.label, eff.x, eff.y);
        } else {
            stage.showScore(eff.points, eff.x, eff.y);
        }

        eff.release();
    }

    /**
     * Loads the line flash sprites, one slice of the flash image per column letter.
     */
    private void loadFlash(CardSpec cdspec) {
        clearFlashCells();

        if (cdspec.flashImage == null) return;

        flashSprites = neat.ObjectArray.obtain();
        // One slot per entry of flashLit, which is five, one for each column letter.
        flashSprites.setLength(flashLit.length);

        int sep = 0;
        for (int i = 0; i < flashSprites.length(); i++) {
            flashLit[i] = false;

            final neat.system.graphics.renderer.Sprite cell = stage.createSprite(cdspec.flashImage);
            if (cell != null) {
                int th = 0;
                switch (i) {
                    case 0:
                        th = cdspec.flashWidthB;
                        break;
                    case 1:
                        th = cdspec.flashWidthI;
                        break;
                    case 2:
                        th = cdspec.flashWidthN;
                        break;
                    case 3:
                        th = cdspec.flashWidthG;
                        break;
                    case 4:
                        th = cdspec.flashWidthO;
                        break;
                    default:
                        break;
                }
                if (th > 0) {
                    final int frameHeight = cell.getHeight();

                    flashX[i] = cdspec.flashX + sep;
                    flashY[i] = cdspec.flashY;

                    cell.setSize(th, frameHeight);
                    cell.setClip(sep, 0, th, frameHeight);
                    cell.setVisible(false);

                    flashSprites.set(i, cell);

                    sep += th;
                } else {
                    stage.destroySprite(cell);
                }
            }
        }

        // The script is kept in flashSource so every startFlash can replay it from the start.
        if (cdspec.flashScript != null) {
            flashSource = cdspec.flashScript.copy();
        }
    }

    /**
     * Resetting flashState stops any flash in progress before its sprites and scripts are
     * released.
     */
    private void clearFlashCells() {
        flashState = 0;

        if (flashSprites != null) {
            final neat.Cursor iterator = flashSprites.iterator();
            while (iterator.hasNext()) {
                final neat.system.graphics.renderer.Sprite cell = (neat.system.graphics.renderer.Sprite) iterator.next();
                if (cell == null) continue;

                stage.destroySprite(cell);
            }
            iterator.release();

            flashSprites.clear();
            flashSprites.release();
            flashSprites = null;
        }

        if (flashScript != null) {
            flashScript.release();
            flashScript = null;
        }

        if (flashSource != null) {
            flashSource.release();
            flashSource = null;
        }
    }

    /** Shows the lit flash sprites. */
    private void updateFlashArea() {
        if (flashSprites == null) return;

        for (int i = 0; i < flashSprites.length(); i++) {
            final neat.system.graphics.renderer.Sprite cell = (neat.system.graphics.renderer.Sprite) flashSprites.get(i);
            if (cell == null) continue;

            if (visible && flashLit[i]) {
                cell.setPosition(x + flashX[i], y + flashY[i]);
                cell.setVisible(true);
            } else {
                cell.setVisible(false);
            }
        }
    }

    /** Starts playing the flash script. */
    private void startFlash() {
        if (flashSprites == null) return;

        if (flashSprites.count() != 0 && flashSource != null) {
            flashState = 1;
            startTextScroll(flashSource);
        }
    }

    /**
     * When the script reports its end, the played copy is released and the state goes back to 0,
     * which ends isBusy for the flash.
     */
    private void updateFlash(int elapsed) {
        switch (flashState) {
            case 0:
                return;
            case 1:
                if (!stepTextScroll(elapsed)) {
                    stopTextScroll();
                    flashState = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The script is copied so that the stored flashSource stays intact; the cursor and the timer
     * restart at 0.
     */
    private void startTextScroll(neat.Text kb) {
        stopTextScroll();
        if (kb == null) return;

        if (flashScript != null) flashScript.release();
        flashScript = kb.copy();

        flashCursor = 0;
        flashTimer = 0;
    }

    private void stopTextScroll() {
        if (flashScript != null) {
            flashScript.release();
            flashScript = null;
        }
    }

    /**
     * Advances the flash script. The script is a list of pairs: a delay digit
     * (or '.') and a column letter, upper case to light it, lower case to
     * put it out.
     *
     * @return false once the script has ended
     */
    private boolean stepTextScroll(int elapsed) {
        if (flashScript == null) return false;

        boolean updateDraw = false;

        flashTimer += elapsed;
        while (flashCursor + 1 < flashScript.length()) {
            final char ch = flashScript.charAt(flashCursor);
            int weightIndex = -1;
            if (ch >= '0' && ch <= '9') {
                weightIndex = ch - 48 + 1;
            } else if (ch == '.') {
                weightIndex = 0;
            }
            if (weightIndex < 0 || weightIndex >= DIGIT_WEIGHTS.length) break;
            final int deltaMs = DIGIT_WEIGHTS[weightIndex];
            // Not enough time has passed for the next pair; the slices are redrawn only if a lit
            // state changed during this call.
            if (flashTimer < deltaMs) {
                if (updateDraw) updateFlashArea();
                return true;
            }

            flashTimer -= deltaMs;

            final char inputch = flashScript.charAt(flashCursor + 1);
            final boolean isUp = Character.isUpperCase(inputch);

            final int index = columnIndex(Character.toLowerCase(inputch));
            // A letter outside b, i, n, g and o ends the script, just as an unknown delay
            // character does.
            if (index < 0 || index >= flashSprites.length()) break;

            if (flashLit[index] != isUp) {
                flashLit[index] = isUp;
                updateDraw = true;
            }

            flashCursor += 2;
        }

        // On reaching the end, slices keep whatever lit state the last pairs gave them, and
        // updateFlashArea draws that final state.
        stopTextScroll();
        updateFlashArea();
        return false;
    }

    private boolean isFlashing() {
        return flashState != 0;
    }

    /** Loads one sweep sprite per cell. */
    private void loadSweep(CardSpec cdspec) {
        clearSweep();

        if (cdspec.sweepImage == null) return;

        sweepX = cdspec.sweepX;
        sweepY = cdspec.sweepY;
        sweepCellWidth = cdspec.sweepCellWidth;

        sweepSprites.setLength(25);
        for (int column = 0; column < 5; column++) {
            for (int row = 0; row < 5; row++) {
                final neat.system.graphics.renderer.Sprite sprite = stage.createSprite(cdspec.sweepImage);
                if (sprite == null) break;

                final int frameHeight = sprite.getHeight();
                sprite.setSize(sweepCellWidth, frameHeight);
                sprite.setClip(column * sweepCellWidth, 0, sweepCellWidth, frameHeight);
                sprite.setVisible(false);
                sweepSprites.set(row + column * 5, sprite);
            }
        }

        sweepState = 0;
    }

    /**
     * Drops the current and queued sweeps, destroys all sweep sprites and sets the state to idle.
     */
    private void clearSweep() {
        clearSweepText();

        if (sweepBuilder != null) {
            sweepBuilder.release();
            sweepBuilder = null;
        }

        sweepQueue.releaseAll();

        final neat.Cursor iterator = sweepSprites.iterator();
        while (iterator.hasNext()) {
            final neat.system.graphics.renderer.Sprite sprite = (neat.system.graphics.renderer.Sprite) iterator.next();
            stage.destroySprite(sprite);
        }
        iterator.release();

        sweepSprites.clear();
        sweepState = 0;
    }

    /**
     * A batch left open is released, so only one batch is collected at a time.
     */
    private void beginMarkerBatch() {
        if (sweepBuilder != null) sweepBuilder.release();
        sweepBuilder = neat.TextBuilder.obtain();
    }

    /** Adds the cells of a pattern, without its kind digit, to the batch. */
    private void addToMarkerBatch(neat.Text kb) {
        if (sweepBuilder == null) return;
        if (kb == null) return;
        if (kb.length() < 3) return;

        final neat.Text cellCodes = kb.substring(1);
        sweepBuilder.append(cellCodes);
        cellCodes.release();
    }

    /**
     * The collected cells become one queued sweep; an empty batch queues nothing.
     */
    private void endMarkerBatch() {
        if (sweepBuilder == null) return;
        if (sweepBuilder.length() == 0) return;

        sweepQueue.add(sweepBuilder.toText());
        sweepBuilder = null;
    }

    /** Queues a sweep over the cells of one pattern. */
    public void queueSweep(neat.Text pattern) {
        beginMarkerBatch();
        addToMarkerBatch(pattern);
        endMarkerBatch();
    }

    /**
     * Idle takes the next queued sweep. Showing adds one cell every 60 ms, or 25 ms when more
     * sweeps wait; five cells take 300 ms at 60 ms. Holding waits 500 ms (250 ms when more wait),
     * and longer while the stage is holding. Hiding then removes cells from the front at the same
     * rate until the sweep is empty.
     */
    private void updateSweep(int elapsed) {
        final boolean hasQueued = !sweepQueue.isEmpty();
        switch (sweepState) {
            case 0:
                if (sweepQueue.isEmpty()) return;
                if (!nextSweep()) return;

                // nextSweep set the end to the full length, and it is reset to 0 here so the cells
                // appear one by one.
                sweepState = 1;
                sweepTimer = 0;
                sweepStart = 0;
                sweepEnd = 0;
                updateSweepSprites();
                break;
            case 1: {
                final int step = hasQueued ? 25 : 60;
                sweepTimer += elapsed;
                while (sweepTimer >= step) {
                    sweepTimer -= step;
                    sweepEnd++;
                    if (sweepEnd >= sweepLength()) {
                        sweepState = 2;
                        sweepTimer = 0;
                        break;
                    }
                }
                updateSweepSprites();
                break;
            }
            case 2: {
                final int hold = hasQueued ? 250 : 500;
                sweepTimer += elapsed;
                if (stage.isHolding() || sweepTimer < hold) break;

                sweepState = 3;
                sweepTimer = 0;
                break;
            }
            case 3: {
                final int step = hasQueued ? 25 : 60;
                sweepTimer += elapsed;
                while (sweepTimer >= step) {
                    sweepTimer -= step;
                    sweepStart++;
                    if (sweepStart >= sweepLength()) {
                        clearSweepText();
                        sweepState = 0;
                        break;
                    }
                }
                updateSweepSprites();
                break;
            }
            default:
                break;
        }
    }

    private void clearSweepText() {
        if (sweepText != null) {
            sweepText.release();
            sweepText = null;
        }
        updateSweepSprites();
    }

    /**
     * Sets the range to cover every cell; updateSweep then resets it for the reveal.
     */
    private boolean nextSweep() {
        clearSweepText();
        if (sweepQueue.isEmpty()) return false;

        sweepText = (neat.Text) sweepQueue.removeAt(0);
        sweepStart = 0;
        sweepEnd = sweepLength();
        return true;
    }

    /** Number of cells in the current sweep. */
    private int sweepLength() {
        if (sweepText == null) return 0;
        return sweepText.length() / 2;
    }

    /**
     * All sweep sprites are hidden, then the cells from sweepStart to sweepEnd are shown in
     * sequence order. A cell listed twice shares one sprite, and parsing stops at the first
     * invalid pair.
     */
    private void updateSweepSprites() {
        final neat.Cursor iterator = sweepSprites.iterator();
        while (iterator.hasNext()) {
            ((neat.system.graphics.renderer.Sprite) iterator.next()).setVisible(false);
        }
        iterator.release();

        if (sweepText != null && visible) {
            int pos = sweepStart * 2;
            int end = sweepEnd * 2;
            if (end > sweepText.length()) end = sweepText.length();

            while (pos + 1 < end) {
                final int column = columnIndex(sweepText.charAt(pos));
                if (column < 0) break;
                final int row = rowIndex(sweepText.charAt(pos + 1));
                if (row < 0 || row >= 5) break;
                pos += 2;

                final int index = row + column * 5;
                if (index < 0 || index >= sweepSprites.count()) break;
                final neat.system.graphics.renderer.Sprite sprite = (neat.system.graphics.renderer.Sprite) sweepSprites.get(index);
                if (sprite == null) continue;

                sprite.setPosition(column * stepX + sweepX + x, row * stepY + sweepY + y);
                sprite.setVisible(true);
            }
        }
    }

    private boolean isSweeping() {
        return sweepState != 0;
    }

    /**
     * Every other method uses the stage, so a card has to come from here before anything else is
     * called on it.
     */
    public static BingoCard obtain(Stage stage) {
        BingoCard card = (BingoCard) POOL.obtain();
        card.stage = stage;
        return card;
    }

    public void release() {
        POOL.recycle(this);
    }

    /**
     * Allocates the containers that the other methods use without null checks. The origin and size
     * are set to -1 so refreshLayout leaves the background bounds alone until real values arrive,
     * and the ball count defaults to 75.
     */
    public void reset() {
        x = -1;
        y = -1;
        clock = 0;
        width = -1;
        height = -1;
        cells = neat.ObjectArray.obtain();
        ballCount = 75;
        gridX = 0;
        gridY = 0;
        stepX = 0;
        stepY = 0;
        patterns = neat.ObjectList.obtain();
        markerSprites = neat.ObjectArray.obtain();
        shownMarkers = neat.ObjectArray.obtain();
        hitPoints = 0;
        bonusPoints = 0;
        linePoints = 0;
        lineEffect = 0;
        patternPoints = 0;
        patternEffect = 0;
        extraSetting = 0;
        extraSetting2 = 0;
        winQueue = neat.ObjectList.obtain();
        winQueueTimer = 0;
        sweepQueue = neat.ObjectList.obtain();
        sweepSprites = neat.ObjectArray.obtain();
    }

    /**
     * The containers are released only after clearCells and releaseSpec have used them and the
     * stage, and the stage reference is dropped last, so the card needs a new obtain before reuse.
     */
    public void dispose() {
        clearCells();
        releaseSpec();

        cells.release();
        cells = null;

        patterns.releaseAll();
        patterns.release();
        patterns = null;

        if (currentPattern != null) {
            currentPattern.release();
            currentPattern = null;
        }

        markerSprites.release();
        markerSprites = null;

        shownMarkers.release();
        shownMarkers = null;

        winQueue.releaseAll();
        winQueue.release();
        winQueue = null;

        sweepQueue.release();
        sweepQueue = null;

        sweepSprites.release();
        sweepSprites = null;

        stage = null;
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError carrying the same message.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static char[] decodeChars(String text) {
        if (text.length() == 0) return text.toCharArray();
        char[] chars = text.toCharArray();
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            if (length >= 2) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x38;
        return result;
    }

    private static String decodeString(char[] chars) {
        if (chars.length == 0) return "";
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] source = chars;
        int check;
        if (length <= 1) {
            check = 0;
        } else {
            check = 1;
        }
        while (true) {
            if (check != 0) {
                if (limit <= index) {
                    return new String(source).intern();
                }
                check = 0;
                continue;
            }
            char[] target = source;
            int position = index;
            while (true) {
                char ch = target[position];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 66;
                        break;
                    default:
                        key = 56;
                        break;
                }
                target[position] = (char) (ch ^ key);
                index++;
                if (limit != 0) {
                    check = 1;
                    break;
                }
                target = source;
                position = limit;
            }
        }
    }
}
