package bingo;

/** The owner of an effect: it is told which frame of its effect is showing. */
public interface EffectOwner {
    /** The id of the frame (a handle's id) the effect shows now. */
    void setCurrentFrame(int id);
}
