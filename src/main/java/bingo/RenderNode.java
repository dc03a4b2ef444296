/*
 * Holds per-node layout indices, an alpha value and references to source data and a renderer.
 * Instances come from and go back to one static pool. reset() and clearReferences() clear the
 * scalar fields and the references separately.
 */
package bingo;

/**
 * Pooled node. reset() sets the indices back to -1, clearReferences() drops
 * the held data and renderer.
 */
public class RenderNode implements neat.system.Poolable {

	/**
	 * Created once by the static initializer for RenderNode.class and shared by obtain() and
	 * recycle().
	 */
	private static neat.system.Pool pool;
	public boolean active;
		
	public int layerIndex;
		
	public int rowIndex;
		
	public int columnIndex;
		
	public int frameIndex;
		
	public int tileIndex;
		
	public int slotIndex;
		
	public int zOrder;
		
	public app.jobs.SourceData sourceData = null;
		
	public neat.system.graphics.renderer.Renderer renderer;
		
	public float alpha;

	public static RenderNode obtain() {
		return (RenderNode) pool.obtain();
	}

	public void recycle() {
		pool.release(this);
	}
	
	/**
	 * Uses -1 rather than 0 for the indices and zOrder, so 0 stays a valid index, and also sets
	 * active to false and alpha to 0.
	 */
	public void reset() {
		active = false;
		layerIndex = -1;
		rowIndex = -1;
		columnIndex = -1;
		frameIndex = -1;
		tileIndex = -1;
		slotIndex = -1;
		zOrder = -1;
		alpha = 0F;
	}

	/**
	 * Kept apart from reset(), so callers can drop the data and renderer without touching the
	 * indices.
	 */
	public void clearReferences() {
		sourceData = null;
		renderer = null;
	}
	
	private static Class boundClass;
	private static String className;
	static {
		char[] chars = "".toCharArray();
		int len = chars.length;
		int pos = 0;
		int end = len;
		char[] source = chars;
		for(int state = len == 1 ? 0 : 1; true;) {
			if(state == 0) {
				char[] buf = source;
				int k = pos;
				while(true) {
					char ch = buf[k];
					int key;
					switch(pos % 5) {
					// The XOR key cycles through five values chosen by pos % 5, for example pos 3
					// gives key 67.
					case 0: key = 126; break;
					case 1: key = 44; break;
					case 2: key = 121; break;
					case 3: key = 67; break;
					default: key = 38; break;
					}
					buf[k] = (char) (ch ^ key);
					pos++;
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
				// boundClass is assigned only on first use, so the pool is always bound to
				// RenderNode.class.
				pool = new neat.system.Pool(boundClass != null ? boundClass : (boundClass = RenderNode.class));
				break;
			} else {
				state = 0;
			}
		}
	} static Class loadClass(String s) { try { return Class.forName(s); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
