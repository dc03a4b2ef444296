/*
 * Runs a job script page by page. Each page may preload a resource source, then spawn entities
 * built from its templates into the engine a few at a time, in an order set by its spawnFirst
 * flag. setState does the work for entering a state and may chain straight into the next state
 * through recursion. runState, driven by step, polls the loader and meters out spawns for the
 * states that last across steps. The two share the current page, page index, pending entity list
 * and repeat counter; start must be called from idle state 0, and reset returns the runner there.
 */
package app.jobs;

import neat.Entity;
import neat.EntityBuilder;
import neat.Template;
import neat.system.AppletResourceLoader;
import neat.system.ObjectPool;

public class JobRunner extends BaseJob implements Job 
{
    /**
     * Shared pool that obtain draws from and recycle returns to; it is created in the static
     * initializer.
     */
    private static ObjectPool pool;

    /**
     * Current state code: 0 is idle and 40 is finished, and isActive is true only between them.
     */
    private int state;
    /**
     * Entities built for the current page but not yet added to the engine; runState takes them
     * from the front.
     */
    private neat.PooledList pending = null;
    /**
     * Countdown of steps between single spawns when the page's spawn rate is negative.
     */
    private int repeatCount;
    /**
     * Index of the next page to take from the script; entering state 1 advances it and reset sets
     * it to zero.
     */
    private int pageIndex;
    private boolean paused;
    private JobPage currentPage = null;
    private neat.PooledList spare = null;
    private neat.Template cursor = null;

    private static Class cachedClass;
    private static String strings[] = {
    decode(""),
    decode(""),
    decode("")
    };

    // Strings are stored XOR-masked with a five-value rolling key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        // Each character is XORed with the key at position index mod 5, so index 7 uses the third
        // key; running the same pass again restores the input.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned so that equal decoded strings share one instance.
        return new String(chars).intern();
    }
    
    // States: 1 pick next page, 10 preload, 20 spawn, 30 switch phase, 40 page done
    private void setState(final int newState)
    {
        // Re-entering the current state is ignored, so entry work such as building entities runs
        // once per transition.
        if (newState == this.state) {
            return;
        }
        this.state = newState;
        // State 0 is idle and has no entry work.
        if (this.state == 0) {
            return;
        }    
        final AppletResourceLoader loader = (AppletResourceLoader)engine.getService(AppletResourceLoader.poolClassToken);
            switch (this.state) {
                case 1: {
                    final JobScript script = (JobScript)getData();
                    // With no pages, or none left, the runner goes straight to the finished state.
                    if (script.pages == null || this.pageIndex >= script.pages.size()) {
                        this.setState(40);
                        return;
                    }
                    this.currentPage = (JobPage)script.pages.get(this.pageIndex);
                    // Advanced before moving on, so state 40 can tell whether another page
                    // remains.
                    ++this.pageIndex;
                    this.setState(10);
                    return;
                }
                case 10: {
                    // With no preload, skips to spawning or the phase switch, the same branch
                    // runState takes once loading ends.
                    if (this.currentPage.preloadSource == null) {
                        if (this.currentPage.spawnFirst) {
                            this.setState(20);
                        }
                        else {
                            this.setState(30);
                        }
                        return;
                    }
                    // The template only starts the load and is released right away; runState then
                    // polls the loader for completion.
                    final neat.Template template = neat.Templates.create(this.currentPage.preloadSource, engine.getWorld());
                    loader.startLoad(template, false);
                    template.release();
                    break;
                }
                case 20: {
                    // A page with no templates skips spawning; state 30 follows when spawning goes
                    // first, otherwise the page ends.
                    if (this.currentPage.templates == null) {
                        if (this.currentPage.spawnFirst) {
                            this.setState(30);
                        }
                        else {
                            this.setState(40);
                        }
                        return;
                    }
                    // Reuses one pending list across pages, clearing any entities left from an
                    // earlier page.
                    if (this.pending != null) {
                        this.pending.clear();
                    }
                    else {
                        this.pending = neat.PooledList.obtain();
                    }
                    final EntityBuilder builder = EntityBuilder.obtain();
                    builder.setWorld(engine.getWorld());
                    final neat.PooledIterator templateIterator = this.currentPage.templates.iterator();
                    while (templateIterator.hasNext()) {
                        final Template template = (Template)templateIterator.next();
                        // One template may yield several entities; they are appended to pending in
                        // template order, and the temporary list and iterator go back to their
                        // pools.
                        final neat.PooledList spawned = builder.build((AppletResourceLoader)engine.getService(AppletResourceLoader.poolClassToken), engine.getWorld(), template);
                        if (spawned != null) {
                            final neat.PooledIterator entityIterator = spawned.iterator();
                            while (entityIterator.hasNext()) {
                                this.pending.add(entityIterator.next());
                            }
                            entityIterator.release();
                            spawned.release();
                        }
                    }
                    templateIterator.release();
                    builder.release();
                    // Zero makes a negative spawn rate release its first entity on the first step.
                    this.repeatCount = 0;
                    break;
                }
                case 30: {
                    // Phase 30 sits between preload and spawn: with spawnFirst the order is 10,
                    // 20, 30, 40, otherwise 10, 30, 20, 40.
                    if (this.currentPage.spawnFirst) {
                        this.setState(40);
                    }
                    else {
                        this.setState(20);
                    }
                    break;
                }
                case 40: {
                    // Drops the finished page; if pages remain, the cycle restarts at state 1 with
                    // the next index.
                    this.currentPage = null;
                    final JobScript script = (JobScript)getData();
                    if (script.pages != null && this.pageIndex < script.pages.size()) {
                        this.setState(1);
                        return;
                    }
                    break;
                }
            }
        }
    
    private void runState(final int n) {
        if (this.state == 0) {
            return;
        }
        final AppletResourceLoader loader = (AppletResourceLoader)engine.getService(AppletResourceLoader.poolClassToken);
        switch (this.state) {
            // Polls the loader each step: a failed load throws, and once loading stops the page
            // moves on as it does in setState.
            case 10: {
                loader.getProgress();
                if(loader.isLoadFailed()){
                    throw new RuntimeException(JobRunner.strings[0]);
                }
                if (!loader.isLoading()) {
                    if (this.currentPage.spawnFirst) {
                        this.setState(20);
                    }
                    else {
                        this.setState(30);
                    }
                    return;
                }
                break;
            }
            case 20: {
                if (this.pending == null) {
                    if (this.currentPage.spawnFirst) {
                        this.setState(30);
                    }
                    else {
                        this.setState(40);
                    }
                    return;
                }
                // A negative rate spawns one entity every -rate steps
                int spawnCount;
                if (this.currentPage.spawnRate < 0) {
                    // With a rate of -3, the first step takes the count from 0 to -1, spawns one
                    // entity and sets the count to 3; the next two steps take it to 2 and 1 and
                    // wait; the fourth reaches 0 and spawns again.
                    if (--this.repeatCount > 0) {
                        break;
                    }
                    this.repeatCount = -this.currentPage.spawnRate;
                    spawnCount = 1;
                }
                else {
                    // A non-negative rate adds that many entities on every step.
                    spawnCount = this.currentPage.spawnRate;
                }
                for (int spawnIndex = 0; spawnIndex < spawnCount; ++spawnIndex) {
                    // Running out of entities ends spawning mid-step, even if fewer than
                    // spawnCount were added.
                    if (this.pending.isEmpty()) {
                        if (this.currentPage.spawnFirst) {
                            this.setState(30);
                        }
                        else {
                            this.setState(40);
                        }
                        return;
                    }
                    final Entity entity = (Entity)this.pending.removeFirst();
                    engine.addEntity(entity, false);
                }
                break;
            }
            case 30: {
                // setState normally leaves state 30 at once; this applies the same switch if a
                // step finds it set.
                if (this.currentPage.spawnFirst) {
                    this.setState(40);
                }
                else {
                    this.setState(20);
                }
            }
            case 40: {
                break;
            }
        }
    }

    public void start() {
        // Starts only from idle; a call while running has no effect.
        if (this.state == 0) {
            this.setState(1);
        }
    }

    public boolean isActive() {
        // True from start until the last page finishes.
        return this.state != 0 && this.state != 40;
    }

    public void flush() {
        ((AppletResourceLoader)engine.getService(AppletResourceLoader.poolClassToken)).flush();
    }

    protected void onItem(final JobData data) {
        super.onItem(data);
        // Only JobScript data is accepted, since setState casts getData() to JobScript; anything
        // else throws an exception whose message includes the data.
        if (!(data instanceof JobScript)) {
            throw new RuntimeException(new StringBuffer(JobRunner.strings[1]).append(data).toString());
        }
    }

    public void onIdle() {
    }

    public void step(final int n) {
        this.runState(n);
    }

    /**
     * Turns a missing class into NoClassDefFoundError.
     */
    static Class loadClass(String name) { try { return Class.forName(name); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } };
    public static JobRunner obtain() { return (JobRunner)JobRunner.pool.obtain(); }

    public void recycle() {
        JobRunner.pool.recycle(this);
    }

    /**
     * Sets state directly to 0 rather than through setState, so no entry work runs; pageIndex 0
     * makes the next start begin at the first page.
     */
    public void reset() {
        super.reset();
        this.pageIndex = 0;
        this.state = 0;
        this.paused = false;
    }

    public void clearState() {
        this.currentPage = null;
        // Unspawned entities are dropped before the list goes back to its pool.
        if (this.pending != null) {
            this.pending.clear();
            this.pending.release();
            this.pending = null;
        }
        if (this.spare != null) {
            this.spare.release();
            this.spare = null;
        }
        super.clearState();
    }

    static {
        // Caches the class object in cachedClass and builds the pool for this type.
        JobRunner.pool = new ObjectPool((JobRunner.cachedClass != null) ? JobRunner.cachedClass : (JobRunner.cachedClass = JobRunner.class));
    }
}
