/*
 * Holds a large set of cached resource references and integer counters in an object that is
 * recycled through one static pool. Callers get instances with obtain() and give them back with
 * release(). reset() only zeroes the integer counters, while dispose() recycles and nulls every
 * cached reference. The pool is built once in the static initializer and is bound to this class.
 */
package bingo;

/**
 * Pooled holder of cached objects. Instances are taken from and returned to a
 * shared pool; reset() clears the counters and dispose() recycles and drops
 * every cached object.
 */
public class PooledResources extends bingo.PooledBase {

	/**
	 * Shared by every instance. It is assigned only in the static initializer, so obtain(),
	 * newShadow() and release() need the class to be initialized first.
	 */
	private static neat.system.Pool pool;
	/**
	 * Each reference field starts null and stays null until outside code sets it; dispose() calls
	 * recycle() only on the fields that are non-null.
	 */
	public neat.Resource cachedHeader = null;
		
	public neat.ResourceGroup cachedBody = null;
		
	public neat.Resource cachedFooter = null;
		
	public neat.ResourceTable cachedIndex = null;
		
	public neat.ResourceTable cachedLookup = null;
		
	public neat.Resource cachedTextureA = null;
		
	public neat.Resource cachedTextureB = null;
		
	public neat.Resource cachedSpriteA = null;
		
	public neat.Resource cachedSpriteB = null;
		
	public neat.Resource cachedSoundA = null;
		
	public neat.Resource cachedSoundB = null;
		
	public neat.Resource cachedMaskA = null;
		
	public neat.Resource cachedMaskB = null;
		
	public neat.Resource cachedPathA = null;
		
	public neat.Resource cachedPathB = null;
		
	public neat.Resource cachedShaderA = null;
		
	public neat.Resource cachedShaderB = null;
		
	/**
	 * One of the seven int fields that reset() sets back to 0; none of the reference fields are
	 * touched there.
	 */
	public int frameCount;
		
	public neat.ResourceTable cachedTableA = null;
		
	public neat.ResourceTable cachedTableB = null;
		
	public neat.Resource cachedLabel = null;
		
	public int labelIndex;
		
	public neat.ResourceTable cachedGridA = null;
		
	public neat.Resource cachedGridB = null;
		
	public int gridIndex;
		
	public neat.ResourceTable cachedListA = null;
		
	public neat.ResourceTable cachedListB = null;
		
	public neat.ResourceTable cachedListC = null;
		
	public neat.ResourceTable cachedListD = null;
		
	public neat.ResourceTable cachedListE = null;
		
	public neat.Resource cachedItemA = null;
		
	public neat.ResourceTable cachedListF = null;
		
	public neat.Resource cachedItemC = null;
		
	public neat.Resource cachedItemD = null;
		
	public neat.Resource cachedItemE = null;
		
	public neat.Resource cachedItemF = null;
		
	public neat.Resource cachedItemG = null;
		
	public neat.Resource cachedItemH = null;
		
	public int itemIndex;
		
	public neat.Resource cachedExtraA = null;
		
	public neat.Resource cachedExtraB = null;
		
	public neat.Resource cachedExtraC = null;
		
	public neat.ResourceGroup cachedExtraD = null;
		
	public neat.ResourceGroup cachedExtraE = null;
		
	public neat.Resource cachedExtraF = null;
		
	public neat.Resource cachedExtraG = null;
		
	public neat.Resource cachedExtraH = null;
		
	public neat.Resource cachedExtraI = null;
		
	public neat.Resource cachedExtraJ = null;
		
	public neat.ResourceGroup cachedExtraK = null;
		
	public neat.Resource cachedExtraL = null;
		
	public neat.Resource cachedExtraM = null;
		
	public int extraIndexA;
		
	public int extraIndexB;
		
	public neat.ResourceTable cachedExtraN = null;
		
	public neat.ResourceTable cachedExtraO = null;
		
	public neat.ResourceTable cachedExtraP = null;
		
	public int extraIndexC;
		
	public neat.ResourceTable cachedExtraQ = null;

	/**
	 * Delegates entirely to ContextFactory, with no instance state involved.
	 */
	public app.jobs.Context createContext() {
		return ContextFactory.createResourcesContext();
	}

	/**
	 * Returns this instance to the shared pool, so a caller must not keep using it afterwards.
	 */
	public void release() {
		pool.release(this);
	}

	/**
	 * Takes the next object from the same pool that obtain() uses and casts it to neat.Shadow.
	 */
	public static neat.Shadow newShadow() {
		return (neat.Shadow) pool.obtain();
	}

	/**
	 * The cast holds for objects the pool creates for its bound class, PooledResources.class.
	 */
	public static PooledResources obtain() {
		return (PooledResources) pool.obtain();
	}
	
	/**
	 * Calls the superclass reset first, then zeroes every counter; cached references survive, so a
	 * reset instance can still hold objects until dispose() runs.
	 */
	public void reset() {
		super.reset();
		frameCount = 0;
		labelIndex = 0;
		gridIndex = 0;
		itemIndex = 0;
		extraIndexA = 0;
		extraIndexB = 0;
		extraIndexC = 0;
	}

	/**
	 * Runs the superclass dispose first, then releases every cached reference in a fixed order.
	 */
	public void dispose() {
		super.dispose();
		// Each block checks for null, so fields that were never filled are skipped, and sets the
		// field to null after recycle(), so a second dispose() does not recycle the same object
		// again.
		if(cachedHeader != null) {
			cachedHeader.recycle();
			cachedHeader = null;
		}
		if(cachedBody != null) {
			cachedBody.recycle();
			cachedBody = null;
		}
		if(cachedFooter != null) {
			cachedFooter.recycle();
			cachedFooter = null;
		}
		if(cachedIndex != null) {
			cachedIndex.recycle();
			cachedIndex = null;
		}
		if(cachedLookup != null) {
			cachedLookup.recycle();
			cachedLookup = null;
		}
		if(cachedTextureA != null) {
			cachedTextureA.recycle();
			cachedTextureA = null;
		}
		if(cachedTextureB != null) {
			cachedTextureB.recycle();
			cachedTextureB = null;
		}
		if(cachedSpriteA != null) {
			cachedSpriteA.recycle();
			cachedSpriteA = null;
		}
		if(cachedSpriteB != null) {
			cachedSpriteB.recycle();
			cachedSpriteB = null;
		}
		if(cachedSoundA != null) {
			cachedSoundA.recycle();
			cachedSoundA = null;
		}
		if(cachedSoundB != null) {
			cachedSoundB.recycle();
			cachedSoundB = null;
		}
		if(cachedMaskA != null) {
			cachedMaskA.recycle();
			cachedMaskA = null;
		}
		if(cachedMaskB != null) {
			cachedMaskB.recycle();
			cachedMaskB = null;
		}
		if(cachedPathA != null) {
			cachedPathA.recycle();
			cachedPathA = null;
		}
		if(cachedPathB != null) {
			cachedPathB.recycle();
			cachedPathB = null;
		}
		if(cachedShaderA != null) {
			cachedShaderA.recycle();
			cachedShaderA = null;
		}
		if(cachedShaderB != null) {
			cachedShaderB.recycle();
			cachedShaderB = null;
		}
		if(cachedTableA != null) {
			cachedTableA.recycle();
			cachedTableA = null;
		}
		if(cachedTableB != null) {
			cachedTableB.recycle();
			cachedTableB = null;
		}
		if(cachedLabel != null) {
			cachedLabel.recycle();
			cachedLabel = null;
		}
		if(cachedGridA != null) {
			cachedGridA.recycle();
			cachedGridA = null;
		}
		if(cachedGridB != null) {
			cachedGridB.recycle();
			cachedGridB = null;
		}
		if(cachedListA != null) {
			cachedListA.recycle();
			cachedListA = null;
		}
		if(cachedListB != null) {
			cachedListB.recycle();
			cachedListB = null;
		}
		if(cachedListC != null) {
			cachedListC.recycle();
			cachedListC = null;
		}
		if(cachedListD != null) {
			cachedListD.recycle();
			cachedListD = null;
		}
		if(cachedListE != null) {
			cachedListE.recycle();
			cachedListE = null;
		}
		if(cachedItemA != null) {
			cachedItemA.recycle();
			cachedItemA = null;
		}
		if(cachedListF != null) {
			cachedListF.recycle();
			cachedListF = null;
		}
		if(cachedItemC != null) {
			cachedItemC.recycle();
			cachedItemC = null;
		}
		if(cachedItemD != null) {
			cachedItemD.recycle();
			cachedItemD = null;
		}
		if(cachedItemE != null) {
			cachedItemE.recycle();
			cachedItemE = null;
		}
		if(cachedItemF != null) {
			cachedItemF.recycle();
			cachedItemF = null;
		}
		if(cachedItemG != null) {
			cachedItemG.recycle();
			cachedItemG = null;
		}
		if(cachedItemH != null) {
			cachedItemH.recycle();
			cachedItemH = null;
		}
		// cachedExtraB is released before cachedExtraA, and further down cachedExtraK before
		// cachedExtraJ; this is the only place the order differs from the declaration order.
		if(cachedExtraB != null) {
			cachedExtraB.recycle();
			cachedExtraB = null;
		}
		if(cachedExtraA != null) {
			cachedExtraA.recycle();
			cachedExtraA = null;
		}
		if(cachedExtraC != null) {
			cachedExtraC.recycle();
			cachedExtraC = null;
		}
		if(cachedExtraD != null) {
			cachedExtraD.recycle();
			cachedExtraD = null;
		}
		if(cachedExtraE != null) {
			cachedExtraE.recycle();
			cachedExtraE = null;
		}
		if(cachedExtraF != null) {
			cachedExtraF.recycle();
			cachedExtraF = null;
		}
		if(cachedExtraG != null) {
			cachedExtraG.recycle();
			cachedExtraG = null;
		}
		if(cachedExtraH != null) {
			cachedExtraH.recycle();
			cachedExtraH = null;
		}
		if(cachedExtraI != null) {
			cachedExtraI.recycle();
			cachedExtraI = null;
		}
		if(cachedExtraK != null) {
			cachedExtraK.recycle();
			cachedExtraK = null;
		}
		if(cachedExtraJ != null) {
			cachedExtraJ.recycle();
			cachedExtraJ = null;
		}
		if(cachedExtraL != null) {
			cachedExtraL.recycle();
			cachedExtraL = null;
		}
		if(cachedExtraM != null) {
			cachedExtraM.recycle();
			cachedExtraM = null;
		}
		if(cachedExtraN != null) {
			cachedExtraN.recycle();
			cachedExtraN = null;
		}
		if(cachedExtraO != null) {
			cachedExtraO.recycle();
			cachedExtraO = null;
		}
		if(cachedExtraP != null) {
			cachedExtraP.recycle();
			cachedExtraP = null;
		}
		if(cachedExtraQ != null) {
			cachedExtraQ.recycle();
			cachedExtraQ = null;
		}
	}
	
	/**
	 * Filled lazily by the pool construction below, so the Class is looked up only once.
	 */
	private static Class boundClass;
	/**
	 * Interned copy of the character buffer once the initializer loop finishes.
	 */
	private static String className;
	static {
		// The loop below uses pos as the read position, end as the limit and state to choose
		// between transforming characters (0) and checking for completion (1).
		char[] chars = "".toCharArray();
		int len = chars.length;
		int pos = 0;
		int end = len;
		char[] source = chars;
		// Starts in state 0 only when the buffer has exactly one character, and in state 1
		// otherwise.
		for(int state = len == 1 ? 0 : 1; true;) {
			if(state == 0) {
				char[] buf = source;
				int k = pos;
				while(true) {
					char ch = buf[k];
					int key;
					// The XOR key repeats every five positions, for example pos 7 gives 7 % 5 = 2
					// and key 70.
					switch(pos % 5) {
					case 0: key = 61; break;
					case 1: key = 99; break;
					case 2: key = 70; break;
					case 3: key = 79; break;
					default: key = 27; break;
					}
					buf[k] = (char) (ch ^ key);
					pos++;
					// Leaves the inner loop after one character whenever end is non-zero, so each
					// pass of the outer loop advances pos by one.
					if((end = end) != 0) {
						break;
					}
					buf = source;
					k = end;
				}
				state = 1;
			} else if((end = end) <= pos) {
				className = new String(source).intern();
				int k = end;
				pool = new neat.system.Pool(boundClass != null ? boundClass : (boundClass = PooledResources.class));
				break;
			} else {
				state = 0;
			}
		}
	} static Class loadClass(String s) { try { return Class.forName(s); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
