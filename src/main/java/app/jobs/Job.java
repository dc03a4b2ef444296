package app.jobs;

/** A job the game module runs: started once, then stepped every tick while active. */
public interface Job {
    void start();

    boolean isActive();

    void step(int n);

    void onIdle();
}
