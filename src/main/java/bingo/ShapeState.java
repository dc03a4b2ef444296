/*
 * Holds a shape's configuration: a fill handle, a pattern list, a base duration, a timer map, and
 * layout and timing parameter objects, all read by Shape. createEffect pairs the state with a
 * pooled Shape. Instances come from a pool through obtain or newShadow and go back through
 * recycle. reset sets the base duration, and clear releases every owned object.
 */
package bingo;

import neat.Handle;
import neat.ObjectList;
import neat.PooledObject;
import neat.system.ObjectPool;

public class ShapeState extends Layout {

   private static final ObjectPool pool;
   private static final String CPL_ARRAY;
   private static final Class CPL_INSTANCE;
   static {
      // decode the obfuscated class name
      char[] b0 = "".toCharArray();
      for(int i = 0, n = b0.length; i < n; i++) {
         char c = b0[i]; int mask;
         switch(i % 5) {
            case 0: mask = 0x0075; break;
            case 1: mask = 0x000d; break;
            case 2: mask = 0x0022; break;
            case 3: mask = 0x002e; break;
            default: mask = 0x000c; break;
         }
         b0[i] = (char)(c ^ mask);
      } CPL_ARRAY = new String(b0).intern();

      // resolve the pooled class and create its pool
      CPL_INSTANCE = ShapeState.class;
      pool = new ObjectPool(CPL_INSTANCE);
   }

   /**
    * Every state of this type drives a Shape taken from Shape's own pool.
    */
   public Effect createEffect() { return Shape.obtain(); }

   public Handle fill = null;
   public ObjectList pattern = null;
   public int duration;
   public TimerMap animation = null;
   public LayoutParams layout = null;
   public TimingParams timing = null;

   public void recycle() { pool.release(this); }

   public static PooledObject newShadow() {
      return (PooledObject)pool.acquire();
   }

   public static ShapeState obtain() { return (ShapeState)pool.acquire(); }

   public void reset() {
      super.reset();
      // The default of 1000 is what getScaledDuration multiplies by the timer duration. For
      // example, a timer duration of 400 gives 1000*400/1000 = 400.
      duration = 1000;
   }

   public void clear() {
      // Unlike Paint, super.clear runs first here. Each owned object is then released and nulled,
      // so a repeated clear releases nothing twice.
      super.clear();
      if(fill != null) {
         fill.release();
         fill = null;
      }
      if(pattern != null) {
         pattern.release();
         pattern = null;
      }
      if(animation != null) {
         animation.release();
         animation = null;
      }
      if(layout != null) {
         layout.release();
         layout = null;
      }
      if(timing != null) {
         timing.release();
         timing = null;
      }
   }

   /**
    * Uses the same name lookup as Paint and Shape, rethrowing a missing class as
    * NoClassDefFoundError with the same message.
    */
   static Class loadClass(String cpl) {
      try {
         return Class.forName(cpl);
      } catch(ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
