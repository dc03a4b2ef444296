/*
 * Stand-in for the publisher's data/advert helper, which is not part of this project. It keeps
 * what the game tells it (sound muted, loading finished) and reports it with a line on the
 * standard output when it changes; it shows no advert and calls no server.
 */
package zylom;

public class ZylomDataGather {
    private static ZylomDataGather helper;

    private boolean muted;
    private boolean finishedLoading;

    /** The helper of the running game. */
    public static synchronized ZylomDataGather GetHelper() {
        if (helper == null) {
            helper = new ZylomDataGather();
        }
        return helper;
    }

    public void setMuted(boolean muted) {
        if (muted != this.muted) {
            System.out.println("helper: muted " + muted);
        }
        this.muted = muted;
    }

    public void indicateFinishedLoading() {
        if (!finishedLoading) {
            System.out.println("helper: loading finished");
        }
        finishedLoading = true;
    }
}
