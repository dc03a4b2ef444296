package bingo;

import engine.Config;
import engine.GameListener;
import engine.StepListener;
import neat.Key;
import neat.KeyBuilder;
import neat.Keys;
import neat.system.Pool;

/**
 * BingoTally - tracks statistics for the current entry and
 * publishes them to the board under the keys of its BingoReport.
 */
public class BingoTally extends TrackerBase implements GameListener, StepListener {

    private int count;
    private int peak;
    private boolean running;

    private Key indexKey = null;
    private int shiftValue;
    private int otherValue;
    private boolean pending;

    private Key cachedKey = null;
    private int hits;
    private int maxHit;
    private int duration;
    private int extraVal;
    private int startTime;

    private static Pool pool;
    private static Class cachedClass;

    private static String[] s;

    static {
        s = new String[] { decode(""), decode("") };
        pool = new Pool(cachedClass != null ? cachedClass : (cachedClass = BingoTally.class));
    }

    /**
     * Reverses the XOR applied to the stored strings.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Resets all tracking state.
     */
    public void reset() {
        clearState();
        running = false;
        count = 0;
        if (cachedKey != null) {
            cachedKey.release();
            cachedKey = null;
        }
        peak = 0;
    }

    /**
     * Clears all per-entry state. Called when a new entry
     * is loaded and by reset().
     */
    private void clearState() {
        pending = false;
        if (indexKey != null) {
            indexKey.release();
            indexKey = null;
        }
        shiftValue = 0;
        otherValue = 0;
        hits = 0;
        maxHit = 0;
        duration = 0;
        extraVal = 0;
        startTime = 0;
    }

    /**
     * Resets all state and enables peak tracking.
     */
    public void start() {
        reset();
        running = true;
    }

    /**
     * Loads the key and value for the given entry index.
     *
     * @param entryIndex the entry index to load
     */
    public void loadEntry(int entryIndex) {
        clearState();
        GameData data = getData();
        indexKey = data.getEntryKey(entryIndex);
        extraVal = data.getEntryValue(entryIndex);
    }

    /**
     * Starts tracking the current entry. Ignored if no entry
     * is present.
     */
    public void begin() {
        clearState();
        GameData data = getData();
        Entry entry = data.getCurrentEntry();
        if (entry == null)
            return;

        loadEntry(entry.getIndex());
        pending = true;
        startTime = data.getTime();
    }

    /**
     * Finishes tracking the entry started by begin().
     * Only fires if begin() captured a valid entry.
     */
    public void end() {
        if (!pending)
            return;
        pending = false;
        count++;

        if (cachedKey != null) {
            cachedKey.release();
            cachedKey = null;
        }

        GameData data = getData();
        duration = getData().getTime() - startTime;
        Stage stageRef = data.getStage();
        if (stageRef != null) {
            KeyBuilder builder = KeyBuilder.obtain();
            Key nameKey = stageRef.getNameKey();
            if (nameKey != null) {
                builder.append(nameKey);
            }
            int number = stageRef.getNumber();
            if (number >= 0) {
                builder.appendInt(number);
            }

            cachedKey = builder.toKey();
            shiftValue = stageRef.getValue();
        }
    }

    /**
     * Records a value and tracks the maxima.
     *
     * @param markCount the value to record
     */
    public void recordValue(int markCount) {
        // Values below 2 are ignored
        if (markCount < 2)
            return;
        if (pending) {
            hits++;
            if (markCount > maxHit) {
                maxHit = markCount;
            }
        }
        if (running && markCount > peak) {
            peak = markCount;
        }
    }

    /**
     * Writes the tracked values to the board under the keys
     * of the bound BingoReport.
     */
    public void publish() {
        Board board = getData().getBoard();
        if (board == null)
            return;
        BingoReport r = (BingoReport) getConfig();
        if (r.timestampValue != null) {
            Key v = Keys.fromInt(getData().getTime());
            board.put(r.timestampValue, v);
            v.release();
        }
        if (r.attemptCount != null) {
            Key v = Keys.fromInt(count);
            board.put(r.attemptCount, v);
            v.release();
        }
        if (cachedKey != null && r.cachedValue != null) {
            board.put(r.cachedValue, cachedKey);
        }
        if (r.peakValue != null) {
            int pv = peak;
            if (pv <= 1) pv = 0;
            Key v = Keys.fromInt(pv);
            board.put(r.peakValue, v);
            v.release();
        }
        if (indexKey != null && r.indexValue != null) {
            board.put(r.indexValue, indexKey);
        }
        if (r.shiftValue != null) {
            Key v = getData().getKey(shiftValue);
            board.put(r.shiftValue, v);
            v.release();
        }
        if (r.otherValue != null) {
            Key v = (otherValue > 0)
                ? getData().getKey(otherValue)
                : Key.of("");
            board.put(r.otherValue, v);
            v.release();
        }
        if (r.hitCount != null) {
            int rv = hits;
            if (rv <= 1) rv = 0;
            Key v = Keys.fromInt(rv);
            board.put(r.hitCount, v);
            v.release();
        }
        if (r.maxHitValue != null) {
            int sv = maxHit;
            if (sv <= 1) sv = 0;
            Key v = Keys.fromInt(sv);
            board.put(r.maxHitValue, v);
            v.release();
        }
        if (r.durationValue != null) {
            Key v = Keys.fromInt(duration);
            board.put(r.durationValue, v);
            v.release();
        }
        if (r.extraValue != null) {
            Key v = Keys.fromInt(extraVal);
            board.put(r.extraValue, v);
            v.release();
        }
    }

    /**
     * Binds the configuration; only a BingoReport is accepted.
     */
    protected void bind(Config config) {
        super.bind(config);
        if (!(config instanceof BingoReport))
            throw new RuntimeException(s[0] + config);
    }

    public void onInit() {}

    public void onTick(int ms) {}

    public void onReady() {}

    public void onEnd() {}

    /**
     * Takes an instance from the pool.
     */
    public static BingoTally obtain() {
        return (BingoTally)pool.acquire();
    }

    /**
     * Returns this instance to the pool.
     */
    public void recycle() {
        pool.release(this);
    }

    public void resetBase() {
        super.resetBase();
    }

    /**
     * Releases held keys, then cascades.
     */
    public void releaseHandles() {
        if (cachedKey != null) {
            cachedKey.release();
            cachedKey = null;
        }
        if (indexKey != null) {
            indexKey.release();
            indexKey = null;
        }
        super.releaseHandles();
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
