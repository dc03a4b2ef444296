package engine;

/** Told by the game's round when the session starts, a round is ready, and a round ends. */
public interface GameListener {
    void onInit();

    void onReady();

    void onEnd();
}
