package engine;

/** Told by the game's round of every step of its time. */
public interface StepListener {
    void onTick(int ms);
}
