/*
 * Gives a fresh, empty KeyBuilder on each call; no builder is shared.
 */
package neat;

public class TextKeys {
    public static KeyBuilder builder() {
        return KeyBuilder.create();
    }
}
