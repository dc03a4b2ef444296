package neat;

public class BasicShadow extends Shadow {
    /** Lets go of this object: it goes back to its pool. */
    public void dispose() {
        returnToPool();
    }

    /** Its teardown when its pool takes it back (not dispose(), which gives it back). */
    public void onRecycle() {
        super.onRecycle();
    }
}
