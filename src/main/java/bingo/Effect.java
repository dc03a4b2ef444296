/*
 * Tweens a value of the Layout the effect is attached to. On the next update or step after it is
 * armed, it takes that layout's width, moves it toward the target Layout's width by the fraction
 * elapsed over the layout's height, and passes the result to the host's setValue. setTween, attach
 * and reset arm it, and applyTween disarms it, so each arming applies one value. The effect owns
 * its target and releases it when the target is replaced or the effect is cleared.
 */
package bingo;

import app.Entity;
import app.Pausable;
import app.Updatable;

public abstract class Effect extends PooledBase implements Updatable, Pausable {
    private int elapsed;
    protected Layout target = null;  //補間の終点となる Layout
    private boolean started;  //true の間は次の update/step で値を適用する
    private static String errorMessage;

    public Effect() {
        super();
    }

    /**
     * Releases any previous target before taking the new one. With a null target there is none, so
     * applyTween passes the width on unchanged.
     */
    void setTween(final Layout target, final int elapsed) {
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }
        if (target != null) {
            this.target = target;
        }
        this.elapsed = elapsed;
        this.started = true;
    }

    protected void onStart() {
    }

    protected int getElapsed() {
        return this.elapsed;
    }

    //elapsed / height の割合で from から to へ線形補間する
    protected int interpolate(final int from, final int to) {
        if (this.target == null) {
            return from;
        }
        // Multiplies before dividing, in int arithmetic: from 100, to 200, elapsed 30 and height
        // 60 give 100 + 100*30/60 = 150.
        return from + (to - from) * this.elapsed / ((Layout)this.getAttached()).height;
    }

    protected float interpolate(final float from, final float to) {
        if (this.target == null) {
            return from;
        }
        return from + (to - from) * this.elapsed / ((Layout)this.getAttached()).height;
    }

    protected void attach(final Entity entity) {
        // The entity is attached before the type check, so a non-Layout entity is still attached
        // when the exception is thrown.
        super.attach(entity);
        if (!(entity instanceof Layout)) {
            throw new RuntimeException(Effect.errorMessage + entity);
        }
        this.started = true;
    }

    public void update() {
        if (this.started) {
            this.applyTween();
        }
    }

    public void step(final int n) {
        if (this.started) {
            this.applyTween();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    protected void applyTween() {
        this.onStart();
        // Cleared here, so later update and step calls do nothing until setTween, attach or reset
        // arms the effect again.
        this.started = false;
        int value = ((Layout)this.getAttached()).width;
        if (this.target != null) {
            value = this.interpolate(value, this.target.width);
        }
        // Negative results never reach the host.
        if (value >= 0) {
            this.getHost().setValue(value);
        }
    }

    public void reset() {
        super.reset();
        this.started = true;
        this.elapsed = 0;
    }

    public void clear() {
        this.onStart();
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }
        super.clear();
    }

    public abstract void release();

    //XOR で難読化された文字列を復号する
    private static String decode(final String s) {
        // XORs each character with one of five keys, chosen by its index mod 5, and interns the
        // resulting string.
        final char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        Effect.errorMessage = decode("");
    }
}
