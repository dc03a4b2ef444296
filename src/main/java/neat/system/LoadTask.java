package neat.system;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * One load of the game's resources from the code base: the requested resource and, for a
 * recursive load, every resource it lists (one name a line; blank lines and # comments are
 * skipped). Its results map each name (a ResourceKey) to its bytes (a ByteBlob).
 */
public class LoadTask extends neat.Shadow {
    /** The file ending of an asset's resource, appended to the asset's base name. */
    public static final neat.ResourceKey suffix = neat.ResourceKey.of(".txt");

    private static final ObjectPool pool = new ObjectPool(LoadTask.class);

    private Run run;

    public static LoadTask obtain() {
        return (LoadTask) pool.obtain();
    }

    public void recycle() {
        pool.recycle(this);
    }

    /**
     * Starts loading request from the code base (new URL(codeBase, name)): on a thread of its
     * own when background is set, else before returning. A missing or unreadable resource fails
     * the load, except a listed one when allowMissing is set (it is skipped). The domain (the
     * loader's key for the code base's host) and the host's flags come with the request; loading
     * from the code base alone needs neither.
     */
    public void start(neat.ResourceKey request, boolean recursive, boolean background, boolean allowMissing,
            neat.ResourceKey domain, URL codeBase, int flags) {
        run = new Run(request.toString(), recursive, allowMissing, codeBase);
        if (background) {
            Thread thread = new Thread(run, "load " + request);
            thread.setDaemon(true);
            thread.start();
        } else {
            run.run();
        }
    }

    /** Whether the load is over, with or without results. */
    public boolean isComplete() {
        return run != null && run.done;
    }

    /** Whether the load is over and every resource was loaded. */
    public boolean hasResults() {
        return isComplete() && run.results != null;
    }

    /** Whether the load is over and failed: a resource was missing or could not be read. */
    public boolean isFailed() {
        return isComplete() && run.results == null;
    }

    /** How far the load is, 0 to 100. */
    public int getPercent() {
        return run == null ? 0 : run.percent;
    }

    /** The loaded resources by name, once the load has them; else null. */
    public neat.ObjectMap getResults() {
        return hasResults() ? run.results : null;
    }

    /** Lets go of the load; one still running drops what it loads. */
    public void onRecycle() {
        if (run != null) {
            run.cancelled = true;
            run = null;
        }
    }

    /** One run of a load; its thread fills it in. */
    private static class Run implements Runnable {
        private final String name;
        private final boolean recursive;
        private final boolean allowMissing;
        private final URL codeBase;
        private neat.ObjectMap results;
        private volatile int percent;
        private volatile boolean done;
        private volatile boolean cancelled;

        Run(String name, boolean recursive, boolean allowMissing, URL codeBase) {
            this.name = name;
            this.recursive = recursive;
            this.allowMissing = allowMissing;
            this.codeBase = codeBase;
        }

        public void run() {
            neat.ObjectMap loaded = neat.ObjectMap.create();
            ArrayList<String> names = new ArrayList<String>();
            names.add(name);
            boolean ok = true;
            for (int i = 0; i < names.size() && ok && !cancelled; i++) {
                byte[] data = read(names.get(i));
                if (data != null) {
                    loaded.put(neat.ResourceKey.of(names.get(i)), ByteBlob.wrap(data, 0, data.length));
                    if (recursive && i == 0) {
                        addListed(new String(data), names);
                    }
                } else {
                    ok = i > 0 && allowMissing;
                }
                percent = (i + 1) * 100 / names.size();
            }
            if (!ok || cancelled) {
                neat.Cursor keys = loaded.keys();
                while (keys.hasNext()) {
                    ((ByteBlob) loaded.get(keys.next())).release();
                }
                loaded = null;
            }
            results = loaded;
            done = true;
        }

        private byte[] read(String file) {
            try (InputStream in = new URL(codeBase, file).openStream()) {
                return in.readAllBytes();
            } catch (IOException e) {
                return null;
            }
        }

        private static void addListed(String list, ArrayList<String> names) {
            for (String line : list.split("\r?\n")) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    names.add(line);
                }
            }
        }
    }
}
