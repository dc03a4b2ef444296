/*
 * Loads and caches resources for an applet host, and queues its mouse and key input for handling
 * on the service's own idle pass. A single LoadTask runs at a time; commitLoad moves its finished
 * results into a shared cache, where later calls turn raw byte blobs into text, textures, assets
 * or audio clips on first request and often store the converted form back under the same key. AWT
 * listener callbacks add pooled events to a lock-guarded queue, which onIdle drains. Move and drag
 * events go through a throttle that is fed by tick deltas. Instances come from a pool through
 * obtain; init and destroy set up and tear down all per-instance state.
 */
package neat.system;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

import neat.system.graphics.renderer.RenderHandle;

public class AppletResourceLoader extends Service implements TickReceiver, EventReceiver, KeyListener, MouseListener, MouseMotionListener {
    /**
     * Transient, so the host is not written by default serialization; destroy sets it to null, and
     * isDestroyed and processPending treat null as closed.
     */
    private transient Host host;
    private boolean audioSupported;
    private boolean audioChecked;
    /**
     * Maps a resource key to a ByteBlob, a text ResourceKey, a RenderHandle or an Asset, depending
     * on how far the entry has been converted.
     */
    private neat.ObjectMap cache;
    private neat.ListenerList listeners;
    private LoadTask activeLoad;
    private neat.ResourceKey trustedDomain;
    private neat.ResourceKey fallbackHost;
    /**
     * Guards taskQueue, which AWT callbacks fill while onIdle drains it.
     */
    private Object lock = new Object();
    private neat.TaskQueue taskQueue;
    /**
     * Throttle counter, in tick delta units, that advanceCount raises toward limit and
     * dispatchPending resets to zero.
     */
    private int count;
    private int limit;
    /**
     * The most recent held move or drag event, a pooled copy owned by this loader.
     */
    private PointerEvent pendingEvent;
    private static neat.ResourceKey rootKey;
    private static neat.ResourceKey fallbackKey;
    private static ObjectPool instancePool;
    public static final Object poolClassToken;
    private static Class cachedClass;
    private static String[] strings;

    /**
     * Throws if the previous load has neither results nor a failure; otherwise it discards that
     * load before starting a new one.
     */
    public void startLoad(neat.ResourceKey request, boolean recursive) {
        if (activeLoad != null) {
            if (!activeLoad.hasResults() && !activeLoad.isFailed()) {
                throw new RuntimeException(strings[7]);
            }
            cancelLoad();
        }
        activeLoad = LoadTask.obtain();
        neat.ResourceKey domainKey = getBaseDomain();
        activeLoad.start(request, recursive, true, false, domainKey, host.getCodeBase(), host.getFlags());
        // The loader releases its own domain key once start has returned.
        domainKey.release();
        // Commits at once in case the task finished during start.
        commitLoad();
    }

    /**
     * Stays true for a failed load, because commitLoad only clears a task that has results;
     * callers use isLoadFailed to tell the two cases apart.
     */
    public boolean isLoading() {
        if (activeLoad == null) {
            return false;
        }
        if (activeLoad.hasResults()) {
            commitLoad();
            if (activeLoad == null) {
                return false;
            }
        }
        return true;
    }

    public boolean isLoadFailed() {
        if (activeLoad == null) {
            return false;
        }
        if (!activeLoad.isComplete()) {
            return false;
        }
        return activeLoad.isFailed();
    }

    /**
     * Reports 100 when no load is active, which includes the time after a successful commit.
     */
    public int getProgress() {
        if (activeLoad == null) {
            return 100;
        }
        return activeLoad.getPercent();
    }

    /**
     * Recycles the task to its pool, so no reference to it may be used afterwards.
     */
    private void cancelLoad() {
        if (activeLoad != null) {
            activeLoad.recycle();
            activeLoad = null;
        }
    }

    // Moves the results of a finished load into the cache.
    private void commitLoad() {
        // A task that is complete but has no results is kept, so that isLoadFailed can still
        // report the failure.
        if (activeLoad == null) {
            return;
        }
        if (!activeLoad.isComplete()) {
            return;
        }
        if (activeLoad.hasResults()) {
            neat.ObjectMap loadResults = activeLoad.getResults();
            neat.Cursor iter = loadResults.keys();
            while (iter.hasNext()) {
                // The result keys go into the cache as they are; only the results map and the
                // iterator are recycled.
                neat.ResourceKey resourceKey = (neat.ResourceKey) iter.next();
                Object obj = loadResults.get(resourceKey);
                cache.put(resourceKey, obj);
            }
            iter.recycle();
            loadResults.recycle();
            cancelLoad();
        }
    }

    private void clearCache() {
        cache.clear();
    }

    public void flush() {
        ByteBlob.releaseAll();
    }

    private void releaseListeners() {
        neat.Cursor iter = listeners.iterator();
        while (iter.hasNext()) {
            removeListener((Listener) iter.next());
        }
        iter.recycle();
    }

    /**
     * Releases any keys held before and stores copies, so the caller keeps ownership of its
     * arguments; null clears that slot.
     */
    public final void setDomains(neat.ResourceKey trusted, neat.ResourceKey fallback) {
        if (trustedDomain != null) {
            trustedDomain.release();
            trustedDomain = null;
        }
        if (trusted != null) {
            trustedDomain = trusted.copy();
        }
        if (fallbackHost != null) {
            fallbackHost.release();
            fallbackHost = null;
        }
        if (fallback != null) {
            fallbackHost = fallback.copy();
        }
    }

    // Builds the key for the code base's host, dropping sub-domains unless the host is numeric.
    private neat.ResourceKey getBaseDomain() {
        // Example: host a.b.c gives lastDot 3, the tail c is not numeric, the previous dot is at
        // 1, so dot becomes 2 and the domain is b.c.
        neat.ResourceKey domain = null;
        URL codeBase = host.getCodeBase();
        if (codeBase != null) {
            String hostStr = codeBase.getHost();
            if (hostStr != null) {
                neat.ResourceKey rawHost = neat.ResourceKey.of(hostStr);
                neat.ResourceKey normHost = neat.Utils.normalize(rawHost);
                rawHost.release();
                int dot = 0;
                int lastDot = normHost.lastIndexOf('.', normHost.length());
                // With no dot, as in localhost, or a dot at index 0, the whole normalized host is
                // used.
                if (lastDot > 0) {
                    boolean numericTail = true;
                    int i = normHost.length() - 1;
                    while (true) {
                        if (i <= lastDot) {
                            break;
                        }
                        char c = normHost.charAt(i);
                        if ((c < '0' || c > '9') && c != ':') {
                            numericTail = false;
                            break;
                        }
                        i--;
                    }
                    if (!numericTail) {
                        dot = normHost.lastIndexOf('.', lastDot - 1);
                        // A two-part host such as b.c has no earlier dot, so dot stays 0 and the
                        // whole host is copied.
                        if (dot < 0) {
                            dot = 0;
                        } else {
                            dot++;
                        }
                    }
                }
                if (dot > 0) {
                    domain = normHost.substring(dot);
                } else {
                    domain = normHost.copy();
                }
                normHost.release();
                // The domain is replaced only when both keys are set: an empty domain counts as a
                // match, and any other mismatch swaps in a copy of fallbackHost.
                if (trustedDomain != null && fallbackHost != null) {
                    boolean matches = true;
                    if (domain.length() > 0) {
                        matches = trustedDomain.equals(domain);
                    }
                    if (!matches) {
                        domain.release();
                        domain = fallbackHost.copy();
                    }
                }
            }
        }
        // The result is rootKey followed by the domain, or rootKey alone when the code base or its
        // host is missing.
        neat.ResourceKey root = buildKey(domain);
        if (domain != null) {
            domain.release();
        }
        return root;
    }

    protected static neat.ResourceKey buildKey(neat.ResourceKey suffix) {
        neat.KeyBuilder builder = neat.KeyBuilder.create();
        builder.append(rootKey);
        if (suffix != null) {
            builder.append(suffix);
        }
        return builder.build();
    }

    public void loadResource(neat.ResourceKey path) {
        loadUrl(path, true);
    }

    /**
     * Resolves path against the document base and opens it in one of two targets chosen by blank;
     * any failure, or a missing context, falls through to logMissing.
     */
    public void loadUrl(neat.ResourceKey path, boolean blank) {
        neat.system.PageContext context = host.getContext();
        if (context != null) {
            try {
                URL resolved = new URL(context.getDocumentBase(), path.toString());
                neat.ResourceKey target;
                if (blank) {
                    target = neat.ResourceKey.of(strings[6]);
                } else {
                    target = neat.ResourceKey.of(strings[5]);
                }
                context.openUrl(resolved, target);
                target.release();
                return;
            } catch (Throwable th) {
            }
        }
        ((neat.system.graphics.renderer.Renderer) getInstance(neat.system.graphics.renderer.Renderer.TOKEN)).logMissing(path);
    }

    // Retries a few times after collecting garbage, since image creation may fail on low memory.
    public Image createImage(int width, int height) {
        // Returns null without retrying when the host has no component.
        Image createdImage = null;
        int retries = 0;
        while (true) {
            try {
                Component component = host.getComponent();
                if (component != null) {
                    createdImage = component.createImage(width, height);
                }
                return createdImage;
            } catch (Throwable th) {
                retries++;
                // The third failure throws with the requested width, height and a description of
                // the cause; the first two each wait about one second with two garbage
                // collections.
                if (retries >= 3) {
                    throw new RuntimeException(new StringBuffer().append(strings[4]).append(width).append(strings[2]).append(height).append(strings[3]).append(neat.Utils.describe(th)).toString());
                }
                try {
                    System.gc();
                    Thread.yield();
                    Thread.sleep(500);
                    System.gc();
                    Thread.yield();
                    Thread.sleep(500);
                } catch (Throwable th2) {
                }
            }
        }
    }

    private void initTaskQueue() {
        synchronized (lock) {
            taskQueue = neat.TaskQueue.create();
        }
    }

    /**
     * After the queue is set to null, enqueueTask recycles any late event instead of queuing it.
     */
    private void drainTasks() {
        while (true) {
            Event pending = pollTask();
            if (pending == null) {
                break;
            }
            pending.recycle();
        }
        synchronized (lock) {
            taskQueue.recycle();
            taskQueue = null;
        }
    }

    private void enqueueTask(Event task) {
        synchronized (lock) {
            if (taskQueue == null) {
                task.recycle();
            } else {
                taskQueue.add(task);
            }
        }
    }

    private Event pollTask() {
        Event next = null;
        synchronized (lock) {
            if (taskQueue != null && taskQueue.size() > 0) {
                next = (Event) taskQueue.poll();
            }
        }
        return next;
    }

    /**
     * Runs on the idle pass: move and drag events go through the throttle, and every other event
     * is dispatched directly.
     */
    private void processPending() {
        if (host == null) {
            return;
        }
        if (host.isClosed()) {
            return;
        }
        while (true) {
            Event incoming = pollTask();
            if (incoming == null) {
                return;
            }
            if ((incoming instanceof MouseMoveEvent) || (incoming instanceof MouseDragEvent)) {
                dispatchPending((PointerEvent) incoming);
            } else {
                dispatch(incoming);
            }
        }
    }

    private void resetCounters() {
        count = 0;
        limit = 0;
    }

    /**
     * Called from destroy so that a held pooled copy is returned to its pool.
     */
    private void releasePending() {
        if (pendingEvent != null) {
            pendingEvent.recycle();
            pendingEvent = null;
        }
    }

    public void setLimit(int value) {
        limit = value;
    }

    // Throttles move and drag events: only the latest one is kept until the limit is reached.
    private void dispatchPending(PointerEvent incoming) {
        // Only the newest move or drag is kept, so any held event is dropped first.
        if (pendingEvent != null) {
            pendingEvent.recycle();
            pendingEvent = null;
        }
        // With limit at 0, the value after resetCounters, every move and drag is dispatched at
        // once.
        if (count >= limit) {
            dispatch(incoming);
            count = 0;
        } else {
            if (incoming instanceof MouseMoveEvent) {
                // A pooled copy is stored because the incoming event is recycled just below.
                pendingEvent = MouseMoveEvent.obtainCopy((MouseMoveEvent) incoming);
            } else {
                if (incoming instanceof MouseDragEvent) {
                    pendingEvent = MouseDragEvent.obtainCopy((MouseDragEvent) incoming);
                }
            }
            incoming.recycle();
        }
    }

    /**
     * Example: limit 30, one move held, ticks of 16 and 16 raise count to 32, clamp it to 30 and
     * dispatch the held move; count stays at limit, so the next move goes out at once and resets
     * count to 0.
     */
    private void advanceCount(int delta) {
        if (count < limit) {
            count += delta;
            if (count < limit) {
                return;
            }
            count = limit;
        }
        if (pendingEvent != null) {
            dispatch(pendingEvent);
            pendingEvent = null;
        }
    }

    protected void onStart() {
        // The returned clip handle is not kept.
        loadAudioClip(Keys.ON_START);
    }

    protected void onIdle() {
        super.onIdle();
        processPending();
    }

    /**
     * Each tick checks the active load for completion and then advances the throttle by the tick
     * delta, cast to int.
     */
    public void receiveEvent(TickEvent evt) {
        commitLoad();
        advanceCount((int) evt.delta);
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    /**
     * Releases the listener as it is removed, and throws if it was never registered.
     */
    public void removeListener(Listener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
            l.release();
        } else {
            throw new RuntimeException(new StringBuffer(strings[13]).append(l).toString());
        }
    }

    /**
     * Returns null for a missing entry and for entries that have already been converted to another
     * type.
     */
    public ByteBlob getBinary(neat.ResourceKey key) {
        Object cached = cache.get(key);
        if (!(cached instanceof ByteBlob)) {
            return null;
        }
        return (ByteBlob) cached;
    }

    /**
     * On first call decodes the blob with the platform default charset, releases it and caches the
     * text in its place, so later calls return the cached text.
     */
    public neat.ResourceKey readText(neat.ResourceKey resource) {
        Object stored = cache.get(resource);
        if (stored instanceof neat.ResourceKey) {
            return (neat.ResourceKey) stored;
        }
        if (stored instanceof ByteBlob) {
            ByteBlob blob = (ByteBlob) stored;
            byte[] buffer = blob.getBytes();
            // Only the first length() bytes are read, since the backing array can be longer than
            // the valid data.
            java.io.InputStreamReader streamReader = new java.io.InputStreamReader(new java.io.ByteArrayInputStream(buffer, 0, blob.length()));
            java.io.BufferedReader reader = new java.io.BufferedReader(streamReader);
            neat.KeyBuilder builder = neat.TextKeys.builder();
            try {
                while (true) {
                    int next = reader.read();
                    if (next < 0) {
                        break;
                    }
                    builder.append((char) next);
                }
                reader.close();
            } catch (java.io.IOException e) {
            }
            blob.release();
            neat.ResourceKey parsed = builder.build();
            cache.remove(resource);
            cache.put(resource.copy(), parsed);
            return parsed;
        }
        return null;
    }

    /**
     * Only blobs whose path contains one of the two renderer extensions are converted; other
     * entries give null.
     */
    public RenderHandle loadImage(neat.ResourceKey path, int options, boolean persist) {
        Object cached = cache.get(path);
        if (cached instanceof RenderHandle) {
            return (RenderHandle) cached;
        }
        if (cached instanceof ByteBlob) {
            ByteBlob blob = (ByteBlob) cached;
            if (path.contains(neat.system.graphics.renderer.Renderer.EXT_A) || path.contains(neat.system.graphics.renderer.Renderer.EXT_B)) {
                RenderHandle handle = ((neat.system.graphics.renderer.Renderer) getInstance(neat.system.graphics.renderer.Renderer.TOKEN)).createTexture(path, blob.getBytes(), blob.length(), options);
                blob.release();
                // The blob entry is removed even when persist is false, so the caller then owns
                // the handle and later calls for this path return null.
                cache.remove(path);
                if (handle == null) {
                    throw new RuntimeException(new StringBuffer(strings[1]).append(path).toString());
                }
                if (persist) {
                    cache.put(path.copy(), handle);
                }
                return handle;
            }
        }
        return null;
    }

    /**
     * Mode -1 is passed where createEmptyImageFlags passes its mode.
     */
    public RenderHandle createEmptyImage(int width, int height) {
        Image nativeImage = createImage(width, height);
        return ((neat.system.graphics.renderer.Renderer) getInstance(neat.system.graphics.renderer.Renderer.TOKEN)).createFromImage(nativeImage, width, height, -1);
    }

    public RenderHandle createEmptyImageFlags(int width, int height, int mode) {
        Image nativeImage = createImage(width, height);
        return ((neat.system.graphics.renderer.Renderer) getInstance(neat.system.graphics.renderer.Renderer.TOKEN)).createFromImage(nativeImage, width, height, mode);
    }

    /**
     * Releases data after conversion, so the caller must not use it again.
     */
    public RenderHandle createImageFromBytes(ByteBlob data, int width, int height) {
        RenderHandle converted = ((neat.system.graphics.renderer.Renderer) getInstance(neat.system.graphics.renderer.Renderer.TOKEN)).createFromBytes(data.getBytes(), data.length(), width, height, -1);
        data.release();
        return converted;
    }

    /**
     * Looks up base followed by LoadTask.suffix; the built key is released on every path, and the
     * cache holds its own copy.
     */
    public Asset loadAsset(neat.ResourceKey base) {
        neat.ResourceKey assetKey;
        neat.KeyBuilder builder = neat.KeyBuilder.create();
        builder.append(base);
        builder.append(LoadTask.suffix);
        assetKey = builder.build();
        Object cached = cache.get(assetKey);
        if (cached instanceof Asset) {
            assetKey.release();
            return (Asset) cached;
        }
        if (cached instanceof ByteBlob) {
            Asset loaded = Asset.of(assetKey, (ByteBlob) cached);
            // The raw blob entry is replaced by the parsed Asset, so the blob is converted only
            // once.
            cache.discard(assetKey);
            cache.put(assetKey.copy(), loaded);
            assetKey.release();
            return loaded;
        }
        assetKey.release();
        return null;
    }

    public RenderHandle loadAudioClip(neat.ResourceKey file) {
        try {
            URL originUrl = host.getCodeBase();
            // audioSupported only ever changes from true to false in this loop, so each retry
            // leaves canFallBack false and the loop ends after at most a few passes.
            while (true) {
                String path = file.toString();
                boolean canFallBack = audioSupported;
                // Paths without this ending get a single attempt and no fallback.
                if (!path.endsWith(strings[10])) {
                    canFallBack = false;
                } else if (!audioSupported) {
                    // Swap the last four characters for the alternative extension.
                    path = new StringBuffer().append(path.substring(0, path.length() - 4)).append(strings[8]).toString();
                } else {
                    if (!audioChecked) {
                        audioChecked = true;
                        // Decide once from system properties whether the VM can play this format.
                        try {
                            String versionHint = System.getProperty(strings[12]);
                            if (versionHint.startsWith(strings[11])) {
                                audioSupported = false;
                            } else {
                                String ver = System.getProperty(strings[9]);
                                int len = ver.length();
                                // A missing character becomes 0, so a version string that is empty
                                // or starts with 0 marks audio as unsupported.
                                char c0 = len > 0 ? ver.charAt(0) : 0;
                                char c1 = len > 1 ? ver.charAt(1) : 0;
                                char c2 = len > 2 ? ver.charAt(2) : 0;
                                if (c0 == 0 || c0 == '0') {
                                    audioSupported = false;
                                } else if (c0 == '1' && c1 == '.' && (c2 < '2' || c2 > '9')) {
                                    audioSupported = false;
                                }
                            }
                        } catch (Throwable th) {
                            audioSupported = false;
                        }
                    }
                    if (!audioSupported) {
                        // Loops again so the path takes the extension-swap branch.
                        continue;
                    }
                    // A file whose bytes cannot be read also switches to the alternative
                    // extension.
                    if (neat.Utils.readBytes(file) == null) {
                        audioSupported = false;
                        continue;
                    }
                }
                URL clipUrl;
                if (originUrl == null) {
                    // Without a code base the path must already be an absolute URL.
                    clipUrl = new URL(path);
                } else {
                    clipUrl = new URL(originUrl, path);
                }
                Component component = host.getComponent();
                // Clips can only be fetched through an Applet component; any other host component
                // gives null.
                if (!(component instanceof Applet)) {
                    return null;
                }
                AudioClip clip = null;
                try {
                    clip = ((Applet) component).getAudioClip(clipUrl);
                } catch (Throwable th2) {
                }
                if (clip != null) {
                    return ((neat.system.graphics.renderer.Renderer) getInstance(neat.system.graphics.renderer.Renderer.TOKEN)).wrapClip(clip);
                }
                if (!canFallBack) {
                    return null;
                }
                // A failed clip with the original extension falls back once to the alternative
                // extension on the next pass.
                audioSupported = false;
            }
        } catch (Throwable th3) {
            // Any exception, including a malformed URL, gives null rather than propagating.
            return null;
        }
    }

    /**
     * On a miss, reads the bytes directly and caches them under a copy of the key; a cached entry
     * of any other type gives null.
     */
    public ByteBlob fetchBinary(neat.ResourceKey key) {
        Object cached = cache.get(key);
        if (cached == null) {
            byte[] data = neat.Utils.readBytes(key);
            if (data == null) {
                return null;
            }
            ByteBlob blob = ByteBlob.wrap(data, 0, data.length);
            cache.put(key.copy(), blob);
            return blob;
        }
        if (!(cached instanceof ByteBlob)) {
            return null;
        }
        return (ByteBlob) cached;
    }

    public boolean isDestroyed() {
        if (host == null) {
            return true;
        }
        return host.isClosed();
    }

    public void receiveEvent(Event event) {
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    public void validateObject() throws InvalidObjectException {
    }

    public void mouseClicked(MouseEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
        enqueueTask(MousePressEvent.obtain(evt));
    }

    public void mouseReleased(MouseEvent evt) {
        enqueueTask(MouseReleaseEvent.obtain(evt));
    }

    public void mouseDragged(MouseEvent evt) {
        enqueueTask(MouseDragEvent.obtain(evt));
    }

    public void mouseMoved(MouseEvent evt) {
        enqueueTask(MouseMoveEvent.obtain(evt));
    }

    public void keyPressed(KeyEvent evt) {
        enqueueTask(KeyPressEvent.obtain(evt));
    }

    public void keyReleased(KeyEvent evt) {
        enqueueTask(KeyReleaseEvent.obtain(evt));
    }

    public void keyTyped(KeyEvent evt) {
    }

    /**
     * The host is assigned before bind, and the loader is attached to the host last.
     */
    public static AppletResourceLoader obtain(Service parent, Host host) {
        AppletResourceLoader loader = (AppletResourceLoader) instancePool.take();
        loader.host = host;
        loader.bind(parent, poolClassToken);
        host.attach(loader);
        return loader;
    }

    /**
     * Only returns this instance to the pool; destroy does the teardown.
     */
    public void recycle() {
        instancePool.give(this);
    }

    /**
     * Resets every per-instance field, so a loader reused from the pool starts with audio support
     * assumed, an empty cache and queue, and the throttle off.
     */
    public void init() {
        super.init();
        audioSupported = true;
        audioChecked = false;
        cache = neat.ObjectMap.create();
        listeners = neat.ListenerList.create();
        initTaskQueue();
        resetCounters();
    }

    public void destroy() {
        // The queue is drained and set to null before the host detaches, so late input events are
        // recycled rather than queued.
        releasePending();
        drainTasks();
        if (host != null) {
            host.detach(this);
            host = null;
        }
        releaseListeners();
        listeners.recycle();
        listeners = null;
        cancelLoad();
        clearCache();
        cache.recycle();
        cache = null;
        super.destroy();
    }

    /**
     * A ClassNotFoundException is rethrown as a NoClassDefFoundError with the same message.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // First stage of the string constant decoding: a single character is masked on its own.
    private static char[] xorChars(String str) {
        // Strings longer than one character are returned unchanged, to be handled by decodeString.
        char[] buf = str.toCharArray();
        if (buf.length == 1) {
            buf[0] = (char) (buf[0] ^ 67);
        }
        return buf;
    }

    // Second stage of the string constant decoding: a repeating five-value XOR key.
    private static String decodeString(char[] buf) {
        int idx = 0;
        while (idx < buf.length) {
            char key;
            switch (idx % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 67;
                    break;
            }
            buf[idx] = (char) (buf[idx] ^ key);
            idx++;
        }
        // Interning makes equal decoded constants share one instance.
        return new String(buf).intern();
    }

    static {
        String[] encoded = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
        // strings must be set before the lines below, because loadClass reads strings[14].
        strings = encoded;
        rootKey = neat.ResourceKey.of(decodeString(xorChars("")));
        fallbackKey = neat.ResourceKey.of(decodeString(xorChars("")));
        Class type = cachedClass;
        if (type == null) {
            type = AppletResourceLoader.class;
            cachedClass = type;
        }
        instancePool = new ObjectPool(type);
        // cachedClass is already set by the step above, so poolClassToken takes that same class
        // and loadClass is not called.
        Class token = cachedClass;
        if (token == null) {
            token = loadClass(strings[14]);
            cachedClass = token;
        }
        poolClassToken = token;
    }
}
