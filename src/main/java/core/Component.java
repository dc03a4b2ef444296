package core;

import app.jobs.GameModule;

/**
 * A behaviour attached to an entity of the running game. It is bound to the data that
 * named it (setContent, attachScreen or attach, after the data's own factory) and reaches
 * the engine through renderer and resourceLoader.
 */
public class Component extends app.Screen implements app.jobs.View, app.Layout {
    /** The link to the entity this component is attached to. */
    public static class Attachment {
        Entity entity;

        public Entity getEntity() {
            return entity;
        }
    }

    protected final Attachment attachment = new Attachment();
    /** The engine that draws for this component. */
    protected GameModule renderer;
    /** The engine that loads and serves for this component. */
    protected GameModule resourceLoader;
    private neat.Node data;
    private boolean active;

    /** Attaches this component to its entity in the engine. */
    public void mount(Entity owner, GameModule engine) {
        attachment.entity = owner;
        renderer = engine;
        resourceLoader = engine;
    }

    protected void setContent(app.Screen content) {
        data = content;
    }

    protected app.Screen getContent() {
        return (app.Screen) data;
    }

    protected void attachScreen(app.Screen screen) {
        data = screen;
    }

    protected app.Screen getScreen() {
        return (app.Screen) data;
    }

    protected void attach(app.Entity entity) {
        data = (neat.Node) entity;
    }

    protected neat.Node getAttached() {
        return data;
    }

    protected neat.Node getState() {
        return data;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public void clear() {
        data = null;
        attachment.entity = null;
        renderer = null;
        resourceLoader = null;
        active = false;
    }

    public void release() {
        recycle();
    }

    /** The value a component drives, such as the one an effect's tween sets (bingo.Effect). */
    public static class Host {
        private int value;

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Host host = new Host();

    /** The value this component drives. */
    public Host getHost() {
        return host;
    }
}
