/*
 * Works out a shape effect's values from its current ShapeState and, when the target field holds a
 * ShapeState, blends each value toward the target's through interpolate. The duration is scaled by
 * a timer looked up per key. The frame item is either a fixed fill or a pattern entry chosen by
 * elapsed time, and it must resolve to a Scene, whose id is reported to the owner. Padding values
 * fall back to 0, while border and margin values use -1 as "unset" and are blended only when both
 * sides are non-negative. Instances come from a pool through obtain and go back through release.
 */
package bingo;

import neat.Handle;
import neat.Key;
import neat.PooledObject;
import neat.system.ObjectPool;

public class Shape extends Effect {

   private static final ObjectPool pool;
   private static final String[] CPL_LITERALS = { new String(""), new String("") };
   private static final Class CPL_INSTANCE;

   // Duration scaled per mille by the timer found for the key, blended with the target state's value.
   public int getScaledDuration(Key key) {
      ShapeState state = (ShapeState)getState();
      int duration = state.duration;
      boolean timed = false;
      if(state.animation != null) {
         PooledTimer timer = (PooledTimer)state.animation.lookup(key);
         if(timer != null) {
            // The multiply happens in int before the divide, so the result truncates. For example,
            // duration 1000 with a timer duration of 400 gives 1000*400/1000 = 400. If the product
            // passes the int range, it wraps.
            duration = duration * timer.duration / 1000;
            timed = true;
         }
      }
      // A key with no timer counts as duration 0 even when state.duration is set, so only timed
      // keys carry a duration of their own.
      if(!timed) duration = 0;
      if(target instanceof ShapeState) {
         int targetDuration = ((ShapeState)target).duration;
         boolean targetTimed = false;
         if(((ShapeState)target).animation != null) {
            PooledTimer timer = (PooledTimer)((ShapeState)target).animation.lookup(key);
            if(timer != null) {
               targetDuration = targetDuration * timer.duration / 1000;
               targetTimed = true;
            }
         }
         // Blends when either side is timed, and an untimed side enters as its raw value (0 on the
         // own side). For example, own untimed 0 with target 1000*250/1000 = 250 gives
         // interpolate(0, 250). If neither side is timed, the result is 0.
         if(targetTimed || timed) duration = interpolate(duration, targetDuration);
         else duration = 0;
      }
      return duration;
   }

   // A fixed fill wins; otherwise the pattern entry is picked cyclically by time.
   static final Handle pickEntry(ShapeState st, int time) {
      // A non-null fill takes precedence, and any pattern is then ignored.
      if(st.fill   != null) return st.fill;
      if(st.pattern != null) {
         // The index wraps with modulo. For example, time 7 over a 3-entry pattern picks entry 1.
         // A negative time or an empty pattern gives null.
         if(time >= 0 && st.pattern.size() > 0)
            return (Handle)st.pattern.get(time % st.pattern.size());
         else return null;
      }
      return null;
   }

   public Scene getFrameItem() {
      // The value of getElapsed() is used directly as the pattern position passed to pickEntry.
      Handle entry = pickEntry((ShapeState)getState(), getElapsed());
      if(entry == null) return null;
      PooledObject payload = entry.resolve();
      if(payload instanceof Scene) {
         EffectOwner owner = getOwner();
         // The owner learns the entry id only when the payload is a Scene, and before that Scene
         // is returned.
         if(owner != null) owner.setCurrentFrame(entry.id);
         return (Scene)payload;
      } else {
         // Any payload that is not a Scene, including a null one, since instanceof is false for
         // null, throws with CPL_LITERALS[0] followed by the entry.
         throw new RuntimeException(CPL_LITERALS[0] + entry);
      }
   }

   /**
    * Gives 0 when there is no layout. The own value is blended only when the target is a
    * ShapeState whose layout is non-null, and the other three padding getters follow the same
    * rule.
    */
   public int getPaddingLeft() {
      ShapeState state = (ShapeState)getState();
      int value = 0;
      if(state.layout != null) {
         value = state.layout.paddingLeft;
         if(target instanceof ShapeState && ((ShapeState)target).layout != null)
            value = interpolate(value, ((ShapeState)target).layout.paddingLeft);
      }
      return value;
   }

   public int getPaddingTop() {
      ShapeState state = (ShapeState)getState();
      int value = 0;
      if(state.layout != null) {
         value = state.layout.paddingTop;
         if(target instanceof ShapeState && ((ShapeState)target).layout != null)
            value = interpolate(value, ((ShapeState)target).layout.paddingTop);
      }
      return value;
   }

   public int getPaddingRight() {
      ShapeState state = (ShapeState)getState();
      int value = 0;
      if(state.layout != null) {
         value = state.layout.paddingRight;
         if(target instanceof ShapeState && ((ShapeState)target).layout != null)
            value = interpolate(value, ((ShapeState)target).layout.paddingRight);
      }
      return value;
   }

   public int getPaddingBottom() {
      ShapeState state = (ShapeState)getState();
      int value = 0;
      if(state.layout != null) {
         value = state.layout.paddingBottom;
         if(target instanceof ShapeState && ((ShapeState)target).layout != null)
            value = interpolate(value, ((ShapeState)target).layout.paddingBottom);
      }
      return value;
   }

   public float getBorderWidth() {
      ShapeState state = (ShapeState)getState();
      float value = -1.0F;
      if(state.layout != null) {
         value = state.layout.borderWidth;
         // Negative values mean unset and pass through unblended. For example, own 2.0 with target
         // -1.0 returns 2.0, and own -1.0 always returns -1.0.
         if(value >= 0.0F && target instanceof ShapeState &&
            ((ShapeState)target).layout != null &&
            ((ShapeState)target).layout.borderWidth >= 0.0F)
            value = interpolate(value, ((ShapeState)target).layout.borderWidth);
      }
      return value;
   }

   public float getBorderHeight() {
      ShapeState state = (ShapeState)getState();
      float value = -1.0F;
      if(state.layout != null) {
         value = state.layout.borderHeight;
         if(value >= 0.0F && target instanceof ShapeState &&
            ((ShapeState)target).layout != null &&
            ((ShapeState)target).layout.borderHeight >= 0.0F)
            value = interpolate(value, ((ShapeState)target).layout.borderHeight);
      }
      return value;
   }

   /**
    * Margins follow the border rule: -1 without a layout, and blending only when both the own and
    * the target margin are non-negative.
    */
   public float getMarginLeft() {
      ShapeState state = (ShapeState)getState();
      float value = -1.0F;
      if(state.layout != null) {
         value = state.layout.marginLeft;
         if(value >= 0.0F && target instanceof ShapeState &&
            ((ShapeState)target).layout != null &&
            ((ShapeState)target).layout.marginLeft >= 0.0F)
            value = interpolate(value, ((ShapeState)target).layout.marginLeft);
      }
      return value;
   }

   public float getMarginTop() {
      ShapeState state = (ShapeState)getState();
      float value = -1.0F;
      if(state.layout != null) {
         value = state.layout.marginTop;
         if(value >= 0.0F && target instanceof ShapeState &&
            ((ShapeState)target).layout != null &&
            ((ShapeState)target).layout.marginTop >= 0.0F)
            value = interpolate(value, ((ShapeState)target).layout.marginTop);
      }
      return value;
   }

   public float getMarginRight() {
      ShapeState state = (ShapeState)getState();
      float value = -1.0F;
      if(state.layout != null) {
         value = state.layout.marginRight;
         if(value >= 0.0F && target instanceof ShapeState &&
            ((ShapeState)target).layout != null &&
            ((ShapeState)target).layout.marginRight >= 0.0F)
            value = interpolate(value, ((ShapeState)target).layout.marginRight);
      }
      return value;
   }

   public float getMarginBottom() {
      ShapeState state = (ShapeState)getState();
      float value = -1.0F;
      if(state.layout != null) {
         value = state.layout.marginBottom;
         if(value >= 0.0F && target instanceof ShapeState &&
            ((ShapeState)target).layout != null &&
            ((ShapeState)target).layout.marginBottom >= 0.0F)
            value = interpolate(value, ((ShapeState)target).layout.marginBottom);
      }
      return value;
   }

   /**
    * Read from the current state only and never blended. It is null when either the layout or its
    * shadowColor is missing.
    */
   public Key getShadowColor() {
      ShapeState state = (ShapeState)getState();
      if(state.layout == null) return null;
      if(state.layout.shadowColor == null) return null;
      return state.layout.shadowColor.getKey();
   }

   /**
    * Frame index and duration come from the timing parameters without blending, and -1 means there
    * are no timing parameters.
    */
   public int getFrameIndex() {
      ShapeState state = (ShapeState)getState();
      if(state.timing == null) return -1;
      return state.timing.frameIndex;
   }

   public int getFrameDuration() {
      ShapeState state = (ShapeState)getState();
      if(state.timing == null) return -1;
      return state.timing.frameDuration;
   }

   /**
    * Frame color and tint are null when either the timing parameters or the field itself is
    * missing, and they are not blended.
    */
   public Key getFrameColor() {
      ShapeState state = (ShapeState)getState();
      if(state.timing == null) return null;
      if(state.timing.frameColor == null) return null;
      return state.timing.frameColor.getKey();
   }

   public Key getFrameTint() {
      ShapeState state = (ShapeState)getState();
      if(state.timing == null) return null;
      if(state.timing.frameTint == null) return null;
      return state.timing.frameTint.getKey();
   }

   protected void applyTween() {
      super.applyTween();
   }

   protected void onStart() {
      super.onStart();
   }

   /**
    * The cast depends on the pool being built for Shape.class in the static initializer.
    */
   public static Shape obtain() {
      return (Shape)pool.acquire();
   }

   static Class loadClass(String cpl) {
      try {
         return Class.forName(cpl);
      } catch(ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static {
      // decode the obfuscated string constants
      char[] b0 = "".toCharArray();
      for(int i = 0, n = b0.length; i < n; i++) {
         char c = b0[i]; int mask;
         switch(i % 5) {
            case 0: mask = 0x005f; break;
            case 1: mask = 0x0014; break;
            case 2: mask = 0x003b; break;
            case 3: mask = 0x005b; break;
            default: mask = 0x0002; break;
         }
         b0[i] = (char)(c ^ mask);
      } CPL_LITERALS[0] = new String(b0).intern();

      b0 = "".toCharArray();
      for(int i = 0, n = b0.length; i < n; i++) {
         char c = b0[i]; int mask;
         switch(i % 5) {
            case 0: mask = 0x005f; break;
            case 1: mask = 0x0014; break;
            case 2: mask = 0x003b; break;
            case 3: mask = 0x005b; break;
            default: mask = 0x0002; break;
         }
         b0[i] = (char)(c ^ mask);
      } CPL_LITERALS[1] = new String(b0).intern();

      // resolve the pooled class and create its pool
      CPL_INSTANCE = Shape.class;
      pool = new ObjectPool(CPL_INSTANCE);
   }

   /**
    * Shape hands itself back through release, whereas Paint and ShapeState use recycle.
    */
   public void release() {
       pool.release(this);
   }

   public void reset() {
      super.reset();
   }

   public void clear() {
      super.clear();
   }

}
