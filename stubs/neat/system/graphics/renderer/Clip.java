/* Stand-in for the engine's renderer: a sound clip the renderer plays. */
package neat.system.graphics.renderer;

public class Clip extends RenderHandle {
    final java.applet.AudioClip clip;

    Clip(java.applet.AudioClip clip) {
        this.clip = clip;
    }

    public void play() {
        clip.play();
    }
}
