/*
 * Holds the board keys that a BingoTally writes its statistics under, as a tracker configuration
 * taken from and returned to a static pool. getTracker hands out a pooled BingoTally, whose bind
 * throws for any config that is not a BingoReport, so the two are used as a pair. When publishing,
 * the tally skips every key left null here. releaseHandles releases and nulls each key before
 * cascading to the superclass.
 */
package bingo;

import engine.Tracker;
import engine.TrackerConfig;
import neat.Key;
import neat.ShadowData;
import neat.system.Pool;

/**
 * BingoReport - holds the board keys under which BingoTally
 * publishes its values.
 */
public class BingoReport extends TrackerConfig {

    /**
     * Board key for the game time at publish; like every key field here, null means BingoTally
     * writes nothing for it.
     */
    public Key timestampValue = null;

    public Key attemptCount = null;

    public Key cachedValue = null;

    /**
     * Receives the highest value of 2 or more recorded since start(); BingoTally publishes 0 when
     * that peak is 1 or less.
     */
    public Key peakValue = null;

    public Key indexValue = null;

    public Key shiftValue = null;

    public Key otherValue = null;

    public Key durationValue = null;

    public Key extraValue = null;

    /**
     * Receives how many values of 2 or more were recorded while an entry was pending, published as
     * 0 when that count is at most 1.
     */
    public Key hitCount = null;

    public Key maxHitValue = null;

    /**
     * Provides a BingoTally stats tracker.
     */
    public Tracker getTracker() {
        // Each call takes an instance from BingoTally's own pool rather than constructing one.
        return BingoTally.obtain();
    }

    /**
     * Returns myself back into the recycler bin.
     */
    public void returnToPool() {
        // Instances come from, and go back to, the single pool built in the static block.
        pool.release(this);
    }

    /**
     * Returns a new shadow-data object from the pool.
     */
    public static ShadowData newShadow() {
        return (ShadowData) pool.acquire();
    }

    public static BingoReport obtain() {
        return (BingoReport) pool.acquire();
    }

    /**
     * Resets state for reuse from the pool.
     */
    public void reset() {
        // Key fields are not cleared here; releaseHandles is what releases and nulls them.
        super.reset();
    }

    /**
     * Releases held keys, then cascades.
     */
    public void releaseHandles() {
        // Each key is released once and then nulled, so a repeated call releases nothing twice and
        // the fields start empty on reuse.
        if (timestampValue != null) {
            timestampValue.release();
            timestampValue = null;
        }
        if (attemptCount != null) {
            attemptCount.release();
            attemptCount = null;
        }
        if (cachedValue != null) {
            cachedValue.release();
            cachedValue = null;
        }
        if (peakValue != null) {
            peakValue.release();
            peakValue = null;
        }
        if (indexValue != null) {
            indexValue.release();
            indexValue = null;
        }
        if (durationValue != null) {
            durationValue.release();
            durationValue = null;
        }
        if (extraValue != null) {
            extraValue.release();
            extraValue = null;
        }
        if (shiftValue != null) {
            shiftValue.release();
            shiftValue = null;
        }
        if (otherValue != null) {
            otherValue.release();
            otherValue = null;
        }
        if (hitCount != null) {
            hitCount.release();
            hitCount = null;
        }
        if (maxHitValue != null) {
            maxHitValue.release();
            maxHitValue = null;
        }
        super.releaseHandles();
    }

    private static Pool pool;
    private static Class cachedClass;
    private static String s;

    static {
        s = decode("");
        // The pool is built for this class at class load, before any obtain or newShadow call can
        // run.
        pool = new Pool(cachedClass != null ? cachedClass : (cachedClass = BingoReport.class));
    }

    /**
     * Reverses the XOR applied to the stored string.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
