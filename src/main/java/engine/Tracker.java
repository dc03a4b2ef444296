package engine;

/** A behaviour that keeps figures of the running game, bound to its TrackerConfig. */
public interface Tracker {
}
