/*
 * Holds one set of pooled drawing parameters: a shader handle, offsets, opacity, two integer
 * scales, a count and a float scale. Instances come from one class-wide ObjectPool through obtain
 * or newShadow and go back through recycle. reset restores the numeric defaults, and clear gives
 * up the shader handle.
 */
package bingo;

import neat.Handle;
import neat.PooledObject;
import neat.system.ObjectPool;

public class Paint extends PooledObject {

   public Handle shader = null;
   public float offsetX;
   public float offsetY;
   public float opacity;
   public int widthScale;
   public int heightScale;
   public int count;
   public float scale;

   /**
    * Hands this instance back to the shared pool, so the caller must not keep using it afterwards.
    */
   public void recycle() { pool.release(this); }

   /**
    * Takes an instance from the same pool as obtain but returns it typed only as PooledObject.
    */
   public static PooledObject newShadow() {
      return (PooledObject)pool.acquire();
   }

   public static Paint obtain() { return (Paint)pool.acquire(); }

   /**
    * super.reset runs first so these defaults overwrite anything it sets: opacity 0.5, both
    * integer scales 1000, count 1, scale 1.0; shader is left alone here and is dropped in clear.
    */
   public void reset() {
      super.reset();
      offsetX = 0.0F;
      offsetY = 0.0F;
      opacity = 0.5F;
      widthScale  = 1000;
      heightScale = 1000;
      count = 1;
      scale = 1.0F;
   }

   public void clear() {
      // Releasing the shader and nulling it before super.clear means a second clear finds null and
      // does not release the handle twice.
      if(shader != null) {
         shader.release();
         shader = null;
      }
      super.clear();
   }

   /**
    * One pool for every Paint, built in the static initializer when the class loads.
    */
   private static final ObjectPool pool;
   private static final String CPL_ARRAY;
   private static final Class CPL_INSTANCE;
   static {
      // decode the obfuscated class name
      char[] b0 = "".toCharArray();
      for(int i = 0, n = b0.length; i < n; i++) {
         char c = b0[i]; int mask;
         switch(i % 5) {
            case 0: mask = 0x0028; break;
            case 1: mask = 0x001f; break;
            case 2: mask = 0x004e; break;
            case 3: mask = 0x004b; break;
            default: mask = 0x0057; break;
         }
         b0[i] = (char)(c ^ mask);
      } CPL_ARRAY = new String(b0).intern();

      // resolve the pooled class and create its pool
      CPL_INSTANCE = Paint.class;
      // The casts in obtain and newShadow depend on this pool being built for Paint.class.
      pool = new ObjectPool(CPL_INSTANCE);
   }

   /**
    * Looks a class up by name and turns the checked ClassNotFoundException into an unchecked
    * NoClassDefFoundError that carries the same message.
    */
   static Class loadClass(String cpl) {
      try {
         return Class.forName(cpl);
      } catch(ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
