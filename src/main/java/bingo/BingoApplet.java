package bingo;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import neat.system.AppletResourceLoader;
import neat.system.BrowserContext;
import neat.system.Host;
import neat.system.Launcher;
import neat.system.Option;
import neat.system.PageContext;
import neat.system.Service;
import neat.system.TickEvent;
import neat.system.graphics.renderer.Renderer;

/**
 * The game's applet. It hosts the engine: it builds the service tree (the resource loader,
 * the renderer and the launcher under a root service), makes the game's root module, runs
 * a tick thread and paints what the renderer keeps. Its main shows it in a window and does
 * the browser's part (code base, a page context, audio clips).
 */
public class BingoApplet extends Applet implements Host {
    /** Milliseconds between ticks. */
    static final int TICK_MS = 33;

    private Service services;
    private final Option pause = new Option(false);
    private PageContext context;
    private volatile boolean closed;
    private Thread ticker;
    private Image buffer;
    /** How the game ends: in a window, by closing it; in a page, by stopping the applet. */
    private Runnable close = new Runnable() {
        public void run() {
            destroy();
        }
    };

    /**
     * Builds the service tree (under the root service) and the module tree on a host, and
     * starts the game's job script. The game ends through the close action.
     */
    public static BingoRoot startEngine(Service services, Host host, String jobScript, Option pause, Runnable close) {
        AppletResourceLoader.obtain(services, host);
        Renderer.obtain(services, host.getComponent());
        Launcher.obtain(services);
        GameEntity.Exit.obtain(services, close);
        BingoRoot root = BingoRoot.create(pause);
        root.start(services, neat.ResourceKey.of(jobScript));
        root.getGame().setRestricted((host.getFlags() & Host.RESTRICTED) != 0);
        services.start();
        return root;
    }

    /** One tick of the engine: the tick receivers, then the services' idle work (queued input). */
    public static void tick(Service services, long delta) {
        services.tick(new TickEvent(delta));
        services.idle();
    }

    public void start() {
        if (services != null) {
            return;
        }
        String script = getParameter("jobs");
        services = new Service();
        startEngine(services, this, script == null ? "jobs.txt" : script, pause, close);
        ticker = new Thread(new Runnable() {
            public void run() {
                long last = System.currentTimeMillis();
                while (!closed) {
                    try {
                        Thread.sleep(TICK_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    synchronized (BingoApplet.this) {
                        if (!closed) {
                            tick(services, now - last);
                        }
                    }
                    last = now;
                    repaint();
                }
            }
        }, "ticks");
        ticker.setDaemon(true);
        ticker.start();
    }

    /** Stops the ticks and destroys the services. */
    public synchronized void destroy() {
        closed = true;
        if (services != null) {
            services.destroy();
            services = null;
        }
    }

    public void update(Graphics g) {
        paint(g);
    }

    /** Paints the renderer's sprites through an offscreen buffer. */
    public void paint(Graphics g) {
        Service s = services;
        if (s == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (buffer == null || buffer.getWidth(null) != getWidth() || buffer.getHeight(null) != getHeight()) {
            buffer = createImage(getWidth(), getHeight());
        }
        Graphics bg = buffer.getGraphics();
        bg.setColor(getBackground());
        bg.fillRect(0, 0, getWidth(), getHeight());
        Renderer renderer = (Renderer) s.getInstance(Renderer.TOKEN);
        if (renderer != null) {
            renderer.paint(bg);
        }
        bg.dispose();
        g.drawImage(buffer, 0, 0, null);
    }

    // Host

    public int getFlags() {
        return "true".equals(getParameter("restricted")) ? Host.RESTRICTED : 0;
    }

    public PageContext getContext() {
        return context;
    }

    public java.awt.Component getComponent() {
        return this;
    }

    public boolean isClosed() {
        return closed;
    }

    public void attach(AppletResourceLoader loader) {
        addMouseListener(loader);
        addMouseMotionListener(loader);
        addKeyListener(loader);
    }

    public void detach(AppletResourceLoader loader) {
        removeMouseListener(loader);
        removeMouseMotionListener(loader);
        removeKeyListener(loader);
    }

    /** Shows the game in a window, doing the browser's part. */
    public static void main(String[] args) {
        final BingoApplet applet = new BingoApplet();
        URL codeBase = codeBase();
        final BrowserContext browser = new BrowserContext(codeBase);
        applet.context = browser;
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return !applet.closed;
            }

            public URL getDocumentBase() {
                return browser.getDocumentBase();
            }

            public URL getCodeBase() {
                return browser.getDocumentBase();
            }

            public String getParameter(String name) {
                return System.getProperty("bingo." + name);
            }

            public AppletContext getAppletContext() {
                return new Page(applet, browser);
            }

            public void appletResize(int width, int height) {
            }
        });
        final Frame frame = new Frame("Bingo");
        applet.close = new Runnable() {
            public void run() {
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                    }
                });
            }
        };
        frame.add(applet);
        frame.setSize(WIDTH, HEIGHT);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                frame.dispose();
            }

            public void windowIconified(WindowEvent e) {
                applet.pause.set(true);
            }

            public void windowDeiconified(WindowEvent e) {
                applet.pause.set(false);
            }
        });
        applet.init();
        frame.setVisible(true);
        applet.start();
        applet.requestFocus();
    }

    /** The size of the game's window. */
    static final int WIDTH = 800;
    static final int HEIGHT = 600;

    /** Where the game's data files are: the root of the class path. */
    static URL codeBase() {
        URL script = BingoApplet.class.getResource("/jobs.txt");
        try {
            return new URL(script, ".");
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The browser's page as the applet sees it: audio clips, and documents opened in the browser. */
    private static class Page implements AppletContext {
        private final Applet applet;
        private final BrowserContext browser;

        Page(Applet applet, BrowserContext browser) {
            this.applet = applet;
            this.browser = browser;
        }

        public AudioClip getAudioClip(URL url) {
            return Applet.newAudioClip(url);
        }

        public Image getImage(URL url) {
            return applet.getToolkit().getImage(url);
        }

        public Applet getApplet(String name) {
            return null;
        }

        public Enumeration<Applet> getApplets() {
            return Collections.enumeration(Collections.<Applet>singletonList(applet));
        }

        public void showDocument(URL url) {
            browser.openUrl(url, null);
        }

        public void showDocument(URL url, String target) {
            browser.openUrl(url, neat.ResourceKey.of(target));
        }

        public void showStatus(String status) {
        }

        public void setStream(String key, java.io.InputStream stream) {
        }

        public java.io.InputStream getStream(String key) {
            return null;
        }

        public Iterator<String> getStreamKeys() {
            return Collections.<String>emptyList().iterator();
        }
    }
}
