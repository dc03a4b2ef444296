package neat.system;

/** A switch given to the game when it starts. */
public class Option {
    private boolean on;

    public Option(boolean on) {
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }

    public void set(boolean on) {
        this.on = on;
    }
}
