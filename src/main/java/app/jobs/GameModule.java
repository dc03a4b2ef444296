package app.jobs;

import java.util.ArrayList;
import java.util.Random;

import neat.system.Event;
import neat.system.KeyDownEvent;
import neat.system.KeyEvent;
import neat.system.KeyUpEvent;
import neat.system.MouseDownEvent;
import neat.system.MouseMoveEvent;
import neat.system.PointerEvent;
import neat.system.Service;
import neat.system.graphics.renderer.Renderer;

/**
 * The engine of the running game: its world of entities, the services it reaches by token,
 * the jobs it runs (a JobRunner over the job script in the game's data), and the renderer
 * its components draw through. Every tick it steps the jobs and updates the components of
 * its entities; it routes pointer and key events to the components that take them.
 */
public class GameModule extends neat.PooledObject {
    private Service services;
    private final neat.ObjectList world = neat.ObjectList.obtain();
    private final ArrayList<Job> jobs = new ArrayList<Job>();
    private final Random random = new Random();
    private final java.util.HashMap<neat.Value, app.Handle> handles = new java.util.HashMap<neat.Value, app.Handle>();
    private int restricted;

    /** Starts the game in the service tree: runs a job script of the game's data. */
    public void start(Service services, neat.ResourceKey jobScript) {
        this.services = services;
        neat.system.AppletResourceLoader loader = (neat.system.AppletResourceLoader) getService(neat.system.AppletResourceLoader.poolClassToken);
        Object script = neat.EntityBuilder.read(loader, jobScript);
        if (script instanceof JobScript) {
            JobRunner runner = JobRunner.obtain();
            runner.bind(this, (JobScript) script);
            runJob(runner);
        }
    }

    /** Starts a job; it is stepped every tick while it is active. */
    public void runJob(Job job) {
        jobs.add(job);
        job.start();
    }

    public Object getService(Object token) {
        return services == null ? null : services.getInstance(token);
    }

    public neat.ObjectList getWorld() {
        return world;
    }

    /** Adds an entity to the world; its components are mounted and entered. */
    public void addEntity(neat.Entity entity, boolean hidden) {
        world.add(entity);
        if (entity instanceof core.Entity) {
            ((core.Entity) entity).mount(this);
        }
    }

    public void removeEntity(neat.Entity entity) {
        if (world.remove(entity) && entity instanceof core.Entity) {
            ((core.Entity) entity).unmount();
        }
    }

    /** One tick of the game: steps the jobs and updates every component. */
    public void tick(int ms) {
        for (Job job : new ArrayList<Job>(jobs)) {
            if (job.isActive()) {
                job.step(ms);
            }
            job.onIdle();
        }
        for (Object part : parts()) {
            if (part instanceof app.Lifecycle) {
                ((app.Lifecycle) part).onUpdate(ms);
            }
            if (part instanceof app.Ticking) {
                ((app.Ticking) part).onMessage(ms);
            }
            if (part instanceof app.Resumable) {
                ((app.Resumable) part).onResume();
            }
            if (part instanceof app.Updatable) {
                ((app.Updatable) part).step(ms);
            }
        }
    }

    /** Pauses or resumes the components that take it. */
    public void setPaused(boolean paused) {
        for (Object part : parts()) {
            if (part instanceof app.Pausable) {
                if (paused) {
                    ((app.Pausable) part).onPause();
                } else {
                    ((app.Pausable) part).onResume();
                }
            }
        }
    }

    /** The components of the world, the last added entity's first. */
    private ArrayList<Object> parts() {
        ArrayList<Object> all = new ArrayList<Object>();
        for (int i = world.size() - 1; i >= 0; i--) {
            Object e = world.get(i);
            if (e instanceof core.Entity) {
                all.addAll(((core.Entity) e).getParts());
            }
        }
        return all;
    }

    /** Offers an input event to the components, topmost first, until one takes it. */
    public void receiveEvent(Event event) {
        for (Object part : parts()) {
            if (takes(part, event)) {
                return;
            }
        }
    }

    private static boolean takes(Object part, Event event) {
        if (event instanceof PointerEvent && part instanceof app.Poller
                && !((app.Poller) part).allowEvent((PointerEvent) event)) {
            return true;
        }
        if (part instanceof app.PointerHandler) {
            app.PointerHandler h = (app.PointerHandler) part;
            if (event instanceof MouseMoveEvent && h.onMouseMove((MouseMoveEvent) event)) {
                return true;
            }
            if (event instanceof MouseDownEvent && h.onMouseDown((MouseDownEvent) event)) {
                return true;
            }
        }
        if (part instanceof app.InputHandler) {
            app.InputHandler h = (app.InputHandler) part;
            if (event instanceof KeyDownEvent && h.onKeyDown((KeyDownEvent) event)) {
                return true;
            }
            if (event instanceof KeyUpEvent && h.onKeyUp((KeyUpEvent) event)) {
                return true;
            }
        }
        return event instanceof KeyDownEvent && part instanceof app.Input
            && ((app.Input) part).handleKeyEvent((KeyEvent) event);
    }

    public int random(int bound) {
        return random.nextInt(bound);
    }

    // The renderer, reached by token.

    public Renderer getRenderer() {
        return (Renderer) getService(Renderer.TOKEN);
    }

    public Renderer getRoot() {
        return getRenderer();
    }

    /** A sprite of the named art at its size (a blank placeholder in the stand-in). */
    public neat.system.graphics.renderer.Renderable createSprite(neat.Element art) {
        return getRenderer().createSprite(String.valueOf(art.name), art.width, art.height, art.frames);
    }

    /** A sprite of a layer's art. */
    public neat.system.graphics.renderer.Renderable createSprite(neat.Layer layer) {
        return layer.image == null ? null : createSprite(layer.image);
    }

    public void releaseSprite(neat.system.graphics.renderer.Sprite sprite) {
        sprite.dispose(true);
    }

    public void removeSprite(neat.system.graphics.renderer.Sprite sprite) {
        releaseSprite(sprite);
    }

    public neat.system.graphics.renderer.DrawList loadDrawList(neat.Text name) {
        return getRenderer().createDrawList(name.toString());
    }

    public void configureDrawList(neat.system.graphics.renderer.DrawList list, neat.Text style) {
        list.style = style.toString();
    }

    public void releaseDrawList(neat.system.graphics.renderer.DrawList list) {
        list.setVisible(false);
    }

    public ImageSource loadFont(neat.Element font) {
        if (font == null) {
            return null;
        }
        ImageSource source = new ImageSource();
        source.name = font.name;
        return source;
    }

    public void releaseFont(ImageSource font) {
    }

    // Resource handles: one per source, by the source's key.

    public Object openHandle(app.Source source) {
        app.Handle handle = handles.get(source.getKey());
        if (handle == null) {
            handle = app.Handle.open(source.getKey());
            handles.put(source.getKey(), handle);
        }
        return handle;
    }

    public Object findHandle(neat.Value id) {
        return handles.get(id);
    }

    public void closeHandle(app.Handle handle) {
        handles.remove(handle.getId());
        handle.close();
    }

    /** Whether the host runs the game restricted: no options and no pages of its own opened. */
    public boolean isRestricted() {
        return restricted != 0;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted ? 1 : 0;
    }

    public void clear() {
        for (int i = world.size() - 1; i >= 0; i--) {
            removeEntity((neat.Entity) world.get(i));
        }
        jobs.clear();
        handles.clear();
        services = null;
    }
}
