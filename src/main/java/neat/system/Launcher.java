package neat.system;

/**
 * The service that opens the game's targets (web pages): through the resource loader, which
 * opens them in the host's page context (the browser).
 */
public class Launcher extends Service {
    /** The token the launcher is bound under. */
    public static final Object SERVICE = Launcher.class;

    /** Makes a launcher and binds it under SERVICE. */
    public static Launcher obtain(Service parent) {
        Launcher launcher = new Launcher();
        launcher.bind(parent, SERVICE);
        return launcher;
    }

    /** Opens the target, a URL absolute or relative to the host's document, in a new window. */
    public void open(neat.ResourceKey target) {
        AppletResourceLoader loader = (AppletResourceLoader) getInstance(AppletResourceLoader.poolClassToken);
        loader.loadResource(target);
    }
}
