package app.jobs;

/** One page of a job script: what to preload, and the templates whose entities to spawn. */
public class JobPage extends neat.Node {
    /** The resource to load before spawning, or null. */
    public neat.Text preloadSource = null;
    /** Whether the entities spawn before the page switches, or after. */
    public boolean spawnFirst;
    /** The templates (neat.Template) whose entities the page spawns. */
    public neat.PooledList templates = null;
    /** Entities spawned per step; a negative rate spawns one every -rate steps. */
    public int spawnRate = 1;
}
