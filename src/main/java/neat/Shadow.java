package neat;

/**
 * Base of the engine's pooled objects. Its own pool sets an instance up with onObtain()
 * and tears it down with onRecycle(); returnToPool() gives it back.
 */
public class Shadow implements neat.system.Poolable {
    public void onObtain() {
    }

    public void onRecycle() {
    }

    public void returnToPool() {
    }
}
