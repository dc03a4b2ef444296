package engine;

/** The configuration of a tracker: data of the game that names its tracker through getTracker(). */
public class TrackerConfig extends engine.Config {
}
