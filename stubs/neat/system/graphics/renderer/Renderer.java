/*
 * Stand-in for the engine's renderer, which is not part of this project. It creates and keeps
 * sprites, layers, captions, textures and draw lists with the state the game sets and reads,
 * and paints the visible ones plainly (filled rectangles, outlines and text) on the applet.
 * Art it has no picture for is a blank placeholder of the requested size.
 */
package neat.system.graphics.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Comparator;

public class Renderer extends neat.system.Service {
    public static final Object TOKEN = Renderer.class;
    /** File endings of the pictures the renderer can make textures of. */
    public static final neat.Text EXT_A = neat.Text.of(".png");
    public static final neat.Text EXT_B = neat.Text.of(".jpg");

    private final ArrayList<Sprite> sprites = new ArrayList<Sprite>();
    private java.awt.Component surface;

    public static Renderer obtain(neat.system.Service parent, java.awt.Component surface) {
        Renderer r = new Renderer();
        r.surface = surface;
        r.bind(parent, TOKEN);
        return r;
    }

    public void logMissing(neat.ResourceKey path) {
        System.err.println("missing: " + path);
    }

    public RenderHandle createTexture(neat.ResourceKey path, byte[] data, int length, int options) {
        Texture t = new Texture();
        t.name = String.valueOf(path);
        try {
            t.image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data, 0, length));
        } catch (java.io.IOException e) {
            t.image = null;
        }
        if (t.image != null) {
            t.width = t.image.getWidth(null);
            t.height = t.image.getHeight(null);
        }
        return t;
    }

    public RenderHandle createFromImage(Image image, int width, int height, int mode) {
        Texture t = new Texture();
        t.image = image;
        t.width = width;
        t.height = height;
        return t;
    }

    public RenderHandle createFromBytes(byte[] data, int length, int width, int height, int mode) {
        Texture t = (Texture) createTexture(null, data, length, mode);
        t.width = width;
        t.height = height;
        return t;
    }

    public RenderHandle wrapClip(java.applet.AudioClip clip) {
        return new Clip(clip);
    }

    private <T extends Sprite> T add(T s, String name, int width, int height, int frames) {
        s.owner = this;
        s.name = name;
        s.width = width;
        s.height = height;
        s.frameCount = Math.max(1, frames);
        synchronized (sprites) {
            sprites.add(s);
        }
        return s;
    }

    /** A sprite of the named art, a blank placeholder of the given size. */
    public Renderable createSprite(String name, int width, int height, int frames) {
        return add(new Renderable(), name, width, height, frames);
    }

    public FrameSprite createFrameSprite(String name, int width, int height, int frames) {
        return add(new FrameSprite(), name, width, height, frames);
    }

    public Layer createLayer(String name, int width, int height) {
        return add(new Layer(), name, width, height, 1);
    }

    public Caption createCaption(String font) {
        Caption c = add(new Caption(), font, 0, 0, 1);
        c.font = font;
        return c;
    }

    public DrawList createDrawList(String name) {
        DrawList d = new DrawList();
        d.name = name;
        return d;
    }

    public void remove(Sprite s) {
        synchronized (sprites) {
            sprites.remove(s);
        }
    }

    /** The sprites the renderer keeps, in painting order. */
    public java.util.List<Sprite> getSprites() {
        synchronized (sprites) {
            ArrayList<Sprite> list = new ArrayList<Sprite>(sprites);
            list.sort(Comparator.comparingInt(Sprite::getPriority));
            return list;
        }
    }

    /** Asks for the surface to be painted again. */
    public void invalidate() {
        if (surface != null) {
            surface.repaint();
        }
    }

    /** Paints the visible sprites plainly: art as a tinted rectangle, captions as text. */
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        for (Sprite s : getSprites()) {
            if (!s.isVisible() || s.alpha <= 0f) {
                continue;
            }
            Graphics2D sg = (Graphics2D) g2.create();
            sg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.min(1f, s.alpha)));
            if (s.clip != null && s instanceof Caption) {
                // a caption is clipped to an area of the screen, given relative to it
                sg.clipRect(s.x + s.clip.x, s.y + s.clip.y, s.clip.width, s.clip.height);
            } else if (s.clip != null) {
                // art shows the clipped part of itself at its position
                sg.clipRect(s.x, s.y, s.clip.width, s.clip.height);
            }
            if (s instanceof Caption) {
                Caption c = (Caption) s;
                sg.setColor(Color.BLACK);
                sg.drawString(c.text, s.x, s.y + sg.getFontMetrics().getAscent());
            } else if (s.width > 0 && s.height > 0) {
                int hue = s.name == null ? 0 : s.name.hashCode();
                sg.setColor(new Color(0x808080 | (hue & 0x7f7f7f)));
                sg.fillRect(s.x, s.y, s.width, s.height);
                sg.setColor(Color.DARK_GRAY);
                sg.drawRect(s.x, s.y, s.width - 1, s.height - 1);
                if (s.frame != 0) {
                    sg.drawString(Integer.toString(s.frame), s.x + 2, s.y + 12);
                }
            }
            sg.dispose();
        }
        g2.dispose();
    }
}
