/*
 * A page number and an item index into that page's ContourLayout, obtained from pageStore, with
 * the item's x, y and offset cached. setPage resets the item to 0 and setItem clamps it into the
 * layout's length; both then call refresh, which reads the three values from the layout, and the
 * getters return the cached copies. pageStore must be set before any of these calls.
 */
package bingo;

import neat.system.Poolable;

// ページ単位で再利用するカーソル状態
public abstract class PageCursor implements Poolable {
    /**
     * Supplies one layout per page; dispose clears it.
     */
    protected Stage pageStore = null;
    public static int sharedCount = 0;

    private int pageIndex;      // 現在のページ
    private int itemIndex;      // ページ内の位置
    private int xPos;
    private int yPos;
    private int zPos;

    public void setPage(int page) {
        pageIndex = page;
        itemIndex = 0;
        // Refreshes even when the page number is unchanged.
        refresh();
    }

    public int getPage() {
        return pageIndex;
    }

    public ContourLayout currentLayout() {
        return pageStore.layoutAt(pageIndex);
    }

    public void setItem(int itemIndex) {
        if (itemIndex < 0) itemIndex = 0;
        int length = currentLayout().getLength();
        // With an empty layout the length is 0, so the index ends up -1.
        if (itemIndex >= length) itemIndex = length - 1;
        // An unchanged index skips the refresh.
        if (this.itemIndex == itemIndex) return;
        this.itemIndex = itemIndex;
        refresh();
    }

    public int getItem() {
        return itemIndex;
    }

    protected void refresh() {
        ContourLayout layout = pageStore.layoutAt(pageIndex);
        // xAt rounds the index to the nearest control point and gives -1 when the layout has no
        // path.
        xPos = layout.xAt(itemIndex);
        yPos = layout.yAt(itemIndex);
        zPos = layout.offsetAt(itemIndex);
    }

    // 現在位置のX座標（読み取り専用取得）。
    public int getXPos() {
        return xPos;
    }

    // 現在位置のY座標（読み取り専用取得）。
    public int getYPos() {
        return yPos;
    }

    // 現在位置のZ座標（読み取り専用取得）。
    public int getZPos() { return zPos; }

    public abstract void recycle();

    // pool管理:
    public void reset() {
        // Every field is set to -1 so that no page is selected until setPage runs.
        pageIndex = -1;
        itemIndex = -1;
        xPos = -1;
        yPos = -1;
        zPos = -1;
    }

    public void dispose() {
        pageStore = null;
    }
}
