/*
 * Turns a string of direction digits and marker characters into a table of integer control points,
 * then answers queries in a finer index space where each point covers cellSize indexes. initialize
 * keeps a duplicate of the path and calls rebuild, which fills parallel arrays of coordinates,
 * offsets and kinds, sets the first and last anchors, and calls buildTable. xAt, yAt and offsetAt
 * round an index to its nearest point. isNear, isWithin and sweep interpolate between neighbouring
 * points and compare squared distances against a span radius. After setScale sets a positive
 * scale, buildTable caches the forward step that sweep finds at each index, and sweep reads that
 * cache when both spans equal the scale and the direction is positive. reset sets cellSize to 10
 * and obtains the IntList for the cache, so it must run before a table is built.
 */
package bingo;

import neat.IntList;
import neat.TextBuffer;
import neat.system.ObjectPool;
import neat.system.Poolable;

// 方向文字列から制御点列を組み立て、インデックス単位の座標補間と
// 範囲判定、前進量のキャッシュを提供する経路レイアウト
public class ContourLayout implements Poolable {
    private int originX;            // 開始 X
    private int originY;            // 開始 Y
    private TextBuffer source = null;             // 経路キャラクタ列
    private int startIndex;         // 開始インデックス
    private int leadCount;          // 先頭の延長点数
    private int trailCount;         // 末尾の延長点数
    private int cellSize;           // セルサイズ
    private int pointCount;         // 制御点総数
    /**
     * These are parallel per-point arrays that rebuild sizes together and only ever grows, so
     * their length can exceed pointCount; only slots 0..pointCount-1 hold current data.
     */
    private int[] xs = new int[0];
    private int[] ys = new int[0];
    private int[] offsets = new int[0];
    /**
     * Holds 'p' for ordinary points, 'd' where the first anchor marker was read, 'e' at the path
     * end, or any other non-digit character taken from the path.
     */
    private char[] kinds = new char[0];
    /**
     * Holds the step from this point to the next, each component in -1..1; it is zero for the end
     * point and for extension points.
     */
    private int[] dxs = new int[0];
    private int[] dys = new int[0];
    /**
     * Holds 0 for path points, 1 for lead extension points and -1 for trailing extension points;
     * when the trailing points are built, each one's offset is derived from the previous slot's
     * weight.
     */
    private int[] weights = new int[0];
    /**
     * Both anchors are control point numbers, not indexes, and are -1 until rebuild finishes.
     */
    private int firstAnchor;        // 先頭アンカー
    private int lastAnchor;   // 末尾アンカー
    // 前進量キャッシュ
    private boolean built;          // キャッシュ構築済み
    /**
     * Holds -1 after reset; setScale accepts only positive values, so -1 means no cache can be
     * built.
     */
    private int scale;          // キャッシュ済みスケール
    /**
     * For each index, holds the delta that moves that index clear of its own radius, or
     * -1000000000 where the target would fall outside the index space.
     */
    private IntList buffer = null;            // インデックス毎の前進量
    private static ObjectPool pool;
    /**
     * Entry 0 is used as the prefix of the setScale error message.
     */
    private static String[] strings;

    static {
        String[] decoded = new String[2];
        decoded[0] = unmask("");
        decoded[1] = unmask("");
        strings = decoded;
        // One pool is shared by every instance, and getShared and recycle both go through it.
        pool = new ObjectPool(ContourLayout.class);
    }

    // 経路を設定し、制御点テーブルを構築する
    public void initialize(int ox, int oy, TextBuffer path, int start, int lead, int trail) {
        // Any earlier path is released first so that its copy is recycled; a null path leaves the
        // layout released.
        release();
        if (path == null) return;
        this.originX = ox;
        this.originY = oy;
        // release later recycles this duplicate, not the caller's path.
        this.source = path.duplicate();
        this.startIndex = start;
        this.leadCount = lead;
        this.trailCount = trail;
        // cellSize is not set here, so it keeps the value that reset gave it.
        rebuild();
    }

    // 経路を解放する
    public void release() {
        if (source != null) {
            source.recycle();
            source = null;
            startIndex = -1;
            // With source null, rebuild zeroes pointCount, sets both anchors to -1 and clears the
            // cache.
            rebuild();
        }
    }

    public int getStartIndex() { return startIndex; }

    // indexがインデックスの有効範囲内の場合にtrue
    public boolean isValidIndex(int index) {
        // For example, 4 points at cellSize 10 give valid indexes 0..39.
        return index >= 0 && index < pointCount * cellSize;
    }

    // インデックス位置の制御点の X 座標。無効な場合 -1
    public int xAt(int index) {
        // indexAt rounds to the nearest point, so at cellSize 10 index 14 maps to point 1 and
        // index 15 maps to point 2; the result is -1 when there is no path or the path has no
        // points.
        int point = indexAt(index);
        if (point < 0) return -1;
        return xs[point];
    }

    // xAt()のY座標
    public int yAt(int index) {
        int point = indexAt(index);
        if (point < 0) return -1;
        return ys[point];
    }

    // xAt()のオフセット
    public int offsetAt(int index) {
        int point = indexAt(index);
        if (point < 0) return -1;
        return offsets[point];
    }

    // 先頭アンカーのインデックス
    public int firstPos() { return clampedPos(firstAnchor); }

    // 末尾アンカーのインデックス
    public int lastPos() { return clampedPos(lastAnchor); }

    // インデックスの総数
    public int getLength() {
        return pointCount * cellSize;
    }

    // 経路キャラクタから制御点テーブルを再構築する。
    private void rebuild() {
        // キャッシュを破棄
        clearTable();
        // These are reset before the null check so that a released layout reports zero length.
        pointCount = 0;
        firstAnchor = -1;
        lastAnchor = -1;
        if (source == null) return;
        int sourceLength = source.length();

        // 制御点数を算出
        if (sourceLength == 0) return;
        // There is one point for the origin plus one for each direction digit, so the path "44d6"
        // gives 1 + 3 = 4 points.
        pointCount++;
        for (int i = 0; i < sourceLength; i++) {
            char action = source.charAt(i);
            if (action >= '0' && action <= '7') {
                pointCount++;
            }
        }
        // Reserves leadCount slots before and leadCount slots after the path points, so with lead
        // 2 the 4 points above become 8.
        pointCount += leadCount * 2;

        // 制御点配列の容量を確保
        if (xs.length < pointCount) {
            xs = new int[pointCount];
            ys = new int[pointCount];
            offsets = new int[pointCount];
            kinds = new char[pointCount];
            dxs = new int[pointCount];
            dys = new int[pointCount];
            weights = new int[pointCount];
        }

        // 種別 'p' から始めて、経路キャラクタを順に読む
        char kind = 'p';
        int previousX = originX;
        int previousY = originY;
        int previousOffset = 0;
        // Path points start after the lead slots, which are filled only once the end is reached.
        int storeIndex = leadCount;
        int currentAction = 0;
        // Each pass records the current position in slot storeIndex. A direction digit then fills
        // that slot's step and advances storeIndex, while a non-digit only changes kind, so the
        // next pass overwrites the same slot with that kind.
        while (true) {
            // 現在の値を保存
            xs[storeIndex] = previousX;
            ys[storeIndex] = previousY;
            offsets[storeIndex] = previousOffset;
            kinds[storeIndex] = kind;
            dxs[storeIndex] = 0;
            dys[storeIndex] = 0;
            weights[storeIndex] = 0;

            if (kind == 'd') {
                // 最初の 'd' の位置を先頭アンカーとする
                if (firstAnchor == -1) {
                    firstAnchor = storeIndex;
                }
                // Resetting kind to 'p' means only the slot where the marker was read carries 'd'.
                kind = 'p';
            } else if (kind == 'e') {
                // 経路終端の場合、処理終了
                lastAnchor = storeIndex;

                if (leadCount > 0) {
                    // 先頭側に延長点を追加
                    for (int i = leadCount - 1; i >= 0; i--) {
                        // Lead points copy the first path point's position and count their offsets
                        // down by 1 from it, so at lead 2 with path offset 0 the lead slots get
                        // offsets -2 and -1.
                        xs[i] = xs[i + 1];
                        ys[i] = ys[i + 1];
                        offsets[i] = offsets[i + 1] - 1;
                        kinds[i] = 'p';
                        dxs[i] = 0;
                        dys[i] = 0;
                        weights[i] = 1;
                    }
                    // 先頭アンカーが延長前の先頭だった場合、延長点の先頭に移す
                    firstAnchor = (firstAnchor == leadCount) ? 0 : firstAnchor;
                    // 末尾側に延長点を追加
                    for (int i = pointCount - leadCount; i < pointCount; i++) {
                        // Each trailing point adds the previous slot's weight: the first copies
                        // the end point's offset (weight 0) and later ones step by -1, so at lead
                        // 2 with end offset 0 the trailing slots get 0 and -1.
                        xs[i] = xs[i - 1];
                        ys[i] = ys[i - 1];
                        offsets[i] = offsets[i - 1] + weights[i - 1];
                        kinds[i] = 'p';
                        dxs[i] = 0;
                        dys[i] = 0;
                        weights[i] = -1;
                    }
                }
                // Without a 'd' marker, slot 0 becomes the first anchor, and that slot is an
                // extension point when lead is positive.
                firstAnchor = firstAnchor < 0 ? 0 : firstAnchor; // アンカー指定無しの場合
                lastAnchor = lastAnchor < 0 ? ((leadCount > 0) ? pointCount - leadCount - 1 : pointCount - 1) : lastAnchor; // アンカー指定無しの場合
                // The cache depends on the points, so it is rebuilt here; it stays empty until
                // setScale has given a positive scale.
                buildTable();
                return;
            }

            // The loop runs one pass past the last character so that an 'e' point is written for
            // the final position.
            if (currentAction >= sourceLength) {
                // 経路キャラクタの終端
                kind = 'e';
            } else {
                char action = source.charAt(currentAction);
                // Any non-digit, including a 'd' or 'e' in the text, becomes the kind of the
                // current slot; an 'e' read here ends the build on the next pass, and any later
                // characters are ignored.
                if (action < '0' || action > '7') {
                    // 方向以外のキャラクタは次の種別とする
                    kind = action;
                } else {
                    // 方向を算出し、次の制御点の X,Y 座標を更新
                    int actionDxs = 0;
                    int actionDys = 0;
                    // （0 〜 7）の方向
                    switch (action) {
                        case '0':
                            actionDxs = -1;
                            actionDys = -1;
                            break;
                        case '1':
                            actionDys = -1;
                            break;
                        case '2':
                            actionDxs = +1;
                            actionDys = -1;
                            break;
                        case '3':
                            actionDxs = -1;
                            actionDys = 0;
                            break;
                        case '4':
                            actionDxs = +1;
                            actionDys = 0;
                            break;
                        case '5':
                            actionDxs = -1;
                            actionDys = +1;
                            break;
                        case '6':
                            actionDxs = 0;
                            actionDys = +1;
                            break;
                        case '7':
                            actionDxs = +1;
                            actionDys = +1;
                            break;
                    }
                    dxs[storeIndex] = actionDxs;
                    dys[storeIndex] = actionDys;
                    weights[storeIndex] = 0;
                    previousX = previousX + actionDxs;
                    previousY = previousY + actionDys;
                    // Every path point gets offset 0; only the extension points receive nonzero
                    // offsets.
                    previousOffset = 0;
                    storeIndex++;
                }
            }
            currentAction++;
        }
    }

    // インデックスを制御点番号に変換する（四捨五入、末尾でクランプ）。
    public int indexAt(int index) {
        if (source == null) return -1;
        // A negative index clamps to point 0. At cellSize 10, index 34 gives (34 + 5) / 10 = 3,
        // and anything past the end gives pointCount - 1.
        if (index < 0) index = 0;
        int value = (index + cellSize / 2) / cellSize;
        if (value >= pointCount) return (pointCount - 1);
        return value;
    }

    // 制御点番号をインデックスに変換する（範囲外はクランプ）。
    private int clampedPos(int refIndex) {
        if (source == null) return -1;
        if (refIndex < 0) refIndex = 0;
        else if (refIndex >= pointCount) refIndex = pointCount - 1;
        // Clamps the point number into 0..pointCount-1 before scaling it to an index.
        return refIndex * cellSize;
    }

    // セル単位の値をセルサイズ倍する。
    public int toPixels(int coordinate) {
        return coordinate * cellSize;
    }

    // インデックス位置の X 座標を隣接制御点間で線形補間する。
    private int interpolatedX(int index) {
        // Shifting back half a cell cancels indexAt's rounding and gives the floor: at cellSize
        // 10, index 9 maps to point 0, while indexes 10 and 14 map to point 1.
        int point = indexAt(index - cellSize / 2); // the point at or before the index
        if (point < 0) return 0;

        int baseX = xs[point] * cellSize;
        // 末尾の制御点の場合、そのまま返却
        if (point >= pointCount - 1) return baseX;
        int nextX = xs[point + 1] * cellSize;
        // The result is in pixel units. With x values 2 and 3 at cellSize 10, index 14 yields 20 +
        // 10 * 4 / 10 = 24.
        return baseX + (nextX - baseX) * (index % cellSize) / cellSize;
    }

    // インデックス位置の Y 座標を隣接制御点間で線形補間する。
    private int interpolatedY(int index) {
        // Works the same way as interpolatedX, applied to ys.
        int point = indexAt(index - cellSize / 2); // the point at or before the index
        if (point < 0) return 0;

        int baseY = ys[point] * cellSize;
        // 末尾の制御点の場合、そのまま返却
        if (point >= pointCount - 1) return baseY;
        int nextY = ys[point + 1] * cellSize;
        return baseY + (nextY - baseY) * (index % cellSize) / cellSize;
    }

    // インデックス位置のオフセット（Z）を隣接制御点間で線形補間する。
    private int interpolatedOffset(int index) {
        // Works the same way as interpolatedX, applied to offsets, so extension points slope in
        // the third axis.
        int point = indexAt(index - cellSize / 2); // the point at or before the index
        if (point < 0) return 0;

        int baseOffset = offsets[point] * cellSize;
        // 末尾の制御点の場合、そのまま返却
        if (point >= pointCount - 1) return baseOffset;
        int nextOffset = offsets[point + 1] * cellSize;
        return baseOffset + (nextOffset - baseOffset) * (index % cellSize) / cellSize;
    }

    // 二つのインデックス位置の距離とインデックス差が両スパンによる判定距離より小さい場合に真を返す。
    public boolean isNear(int index1, int spans1, int index2, int spans2) {
        if (!(isValidIndex(index1) && isValidIndex(index2))) {
            // 範囲外の場合は偽
            return false;
        }

        // X,Y,Z座標の差
        long dx = interpolatedX(index1) - interpolatedX(index2);
        long dy = interpolatedY(index1) - interpolatedY(index2);
        long dz = interpolatedOffset(index1) - interpolatedOffset(index2);

        // spans指定
        // 判定距離はセルサイズ*(spans1+spans2-1)
        long limit = toPixels(spans1 + spans2 - 1);
        int indexDelta = (index2 - index1);
        // Both tests are strict. The index gap is checked against the same limit, so two indexes
        // far apart along the path but close in space still count as apart.
        return (dx * dx + dy * dy + dz * dz < limit * limit && indexDelta * indexDelta < limit * limit);
    }

    // index1 の spans1 の範囲が index2 の spans2 の範囲に含まれる場合に真を返す。
    public boolean isWithin(int index1, int spans1, int index2, int spans2) {
        // This check comes before the validity check, so a larger inner span is rejected even when
        // the indexes are invalid.
        if (spans1 > spans2) {
            return false;
        }
        if (!(isValidIndex(index1) && isValidIndex(index2))) {
            // 範囲外の場合は偽
            return false;
        }

        // X,Y,Z座標の差
        long dx = interpolatedX(index1) - interpolatedX(index2);
        long dy = interpolatedY(index1) - interpolatedY(index2);
        long dz = interpolatedOffset(index1) - interpolatedOffset(index2);

        // spans指定
        // 判定距離はセルサイズ*(spans2-spans1)
        long limit = toPixels(spans2 - spans1);
        return (dx * dx + dy * dy + dz * dz <= limit * limit);
    }

    // forwardIndex が fromIndex の範囲と重なっている場合、範囲の外へ出るまで
    // 進めるのに必要な移動量を返す。重なっていない場合は 0、
    // 移動先が見つからない場合は -1000000000 を返す。
    public int sweep(int forwardIndex, int forwardSpan, int fromIndex, int otherSpan, int forwardDirection) {
        // The cache is used only when both spans equal scale and the direction is positive; all
        // other calls scan.
        if (canUseTable(forwardSpan, otherSpan, forwardDirection)) {
            return advanceTo(forwardIndex, fromIndex);
        }
        // Invalid indexes count as no overlap, so no move is needed.
        if (!(isValidIndex(forwardIndex) && isValidIndex(fromIndex))) {
            return 0;
        }

        // X,Y,Z座標を取得
        int orgForwardIndex = forwardIndex;
        long forwardX = interpolatedX(forwardIndex);
        long forwardY = interpolatedY(forwardIndex);
        long forwardZ = interpolatedOffset(forwardIndex);
        long otherX = interpolatedX(fromIndex);
        long otherY = interpolatedY(fromIndex);
        long otherZ = interpolatedOffset(fromIndex);

        // spans指定
        long spanForward = toPixels(forwardSpan + otherSpan - 1);
        // インデックスの上限
        int indexLimit = toPixels(pointCount);

        // 重なっていない場合、なにもしない
        long dx = forwardX - otherX;
        long dy = forwardY - otherY;
        long dz = forwardZ - otherZ;

        // If the two positions are already clear in space or along the index line, no move is
        // needed.
        if (dx * dx + dy * dy + dz * dz >= spanForward * spanForward) {
            return 0;
        }
        int indexDelta = (fromIndex - forwardIndex);
        if (indexDelta * indexDelta >= spanForward * spanForward) {
            return 0;
        }

        // 方向指定無しの場合は両方向を試す
        for (long count = 0; count < 2; count++) {
            long forwardStep = 0;

            // 前方向の設定
            if (forwardDirection == 0) {
                // fromIndexから遠ざかる方向
                forwardStep = (forwardIndex < fromIndex) ? -1 : +1;
                if (count != 0) forwardStep *= -1;
            } else if (count != 0) {
                // 方向指定ありの場合は一方向のみ
                return -1000000000;
            } else {
                // 指定方向
                forwardStep = (forwardDirection < 0) ? -1 : +1;
            }

            // fromIndexの範囲の外側へ移動
            long nextStep = (forwardStep < 0) ? (fromIndex - spanForward) - forwardIndex : (fromIndex + spanForward) - forwardIndex;
            // A zero jump would make no progress, so the index moves by one step instead.
            if (nextStep == 0) nextStep = forwardStep;
            forwardIndex = (int) (forwardIndex + nextStep);
            if (forwardIndex < 0) {
                forwardIndex = 0;
            } else if (forwardIndex >= indexLimit) {
                forwardIndex = indexLimit - 1;
            }

            // 移動先が範囲内かどうかを判定
            forwardX = interpolatedX(forwardIndex);
            forwardY = interpolatedY(forwardIndex);
            forwardZ = interpolatedOffset(forwardIndex);

            dx = forwardX - otherX;
            dy = forwardY - otherY;
            dz = forwardZ - otherZ;
            int spanDelta = (fromIndex - forwardIndex);
            // Uses the same two strict tests as isNear to decide whether the new index still
            // overlaps.
            boolean inside = (dx * dx + dy * dy + dz * dz < spanForward * spanForward && spanDelta * spanDelta < spanForward * spanForward);

            // 範囲内なら前方へ、範囲外なら戻る方向へ走査
            long nextForwardStep = (inside) ? forwardStep : -forwardStep;
            boolean forward = inside;
            int lastForwardIndex = forwardIndex;

            // 範囲の内外が切り替わる境界まで走査
            while (true) {
                forwardIndex = (int) (forwardIndex + nextForwardStep);
                if (forwardIndex < 0 || forwardIndex >= indexLimit) break;

                forwardX = interpolatedX(forwardIndex);
                forwardY = interpolatedY(forwardIndex);
                forwardZ = interpolatedOffset(forwardIndex);

                spanDelta = (fromIndex - forwardIndex);
                forward = (forwardX - otherX) * (forwardX - otherX) + (forwardY - otherY) * (forwardY - otherY) + (forwardZ - otherZ) * (forwardZ - otherZ) < spanForward * spanForward && spanDelta * spanDelta < spanForward * spanForward;

                // The walk stops at the first index whose overlap state differs from the jump's,
                // or at either end of the index space.
                if (forward != inside) break;
                lastForwardIndex = forwardIndex;
            }
            // Walking back, lastForwardIndex is the last clear index before overlap resumes.
            // Walking outward, the index where the walk stopped is used if it is clear; if the
            // walk ran off the end while still overlapping, the other direction is tried.
            if (!inside) {
                // 範囲外側の最も近い位置
                forwardIndex = lastForwardIndex;
            } else if (forward) {
                // 範囲外へ出られなかった場合、逆方向を試す
                continue;
            }
            // The move is returned as a signed delta from the original index.
            return (forwardIndex - orgForwardIndex);
        }
        return -1000000000;
    }

    // 前進量キャッシュの構築に使用するスケールを設定する。
    public void setScale(int newScale) {
        // Zero or negative scales throw. Setting the same scale again keeps the current cache.
        if (newScale <= 0) throw new RuntimeException(strings[0] + newScale);
        if (this.scale == newScale) return;
        scale = newScale;
        buildTable();
    }

    // 各インデックスで自身と重ならなくなるまでの前進量を求め、キャッシュする。
    private void buildTable() {
        // Clearing first leaves built false, so the sweep calls below scan instead of reading the
        // partial table.
        clearTable();
        if (source == null) return;
        if (scale <= 0) return;

        int contourLength = toPixels(pointCount);

        buffer.resize(contourLength);

        {
            int lastCurr = -1;
            int currForward = 0;
            while (true) {
                // Passing equal indexes asks how far index currForward must move forward to clear
                // its own radius.
                int advance = sweep(currForward, scale, currForward, scale, 1);
                // The walk stops when no move is needed or when the end cannot be cleared.
                if (advance == 0) break;
                if (advance == -1000000000) break;
                int endAhead = currForward + advance;

                // The first sample has no predecessor, so filling starts at the second sample.
                if (lastCurr >= 0) {
                    // lastCurrからcurrForwardまでを分割して補間精度を上げる
                    int nsubdiv = 2;
                    int lastNormal = lastCurr;
                    int lastForward = currForward;
                    for (int i = 1; i <= nsubdiv; i++) {
                        // Each gap between successive samples is split in two. Each split point is
                        // swept again, and its target is clamped between the previous target and
                        // endAhead, so targets never decrease.
                        int subEnd = lastCurr + (currForward - lastCurr) * i / nsubdiv;
                        int subAdvance = sweep(subEnd, scale, subEnd, scale, 1);
                        if (subAdvance == -1000000000) break;
                        int subForward = subEnd + subAdvance;
                        subForward = (subForward < lastForward) ? lastForward : (subForward > endAhead) ? endAhead : subForward;
                        for (int x = lastNormal; x < subEnd; x++) {
                            // Targets are interpolated linearly: with lastNormal 0 at target 10
                            // and subEnd 5 at target 14, index 2 gets 10 + 2 * 4 / 5 = 11, which
                            // is stored as delta 9.
                            int forward = lastForward + (x - lastNormal) * (subForward - lastForward) / (subEnd - lastNormal);
                            if (forward >= 0 && forward < contourLength) {
                                buffer.set(x, forward - x);
                            } else {
                                buffer.set(x, -1000000000);
                            }
                        }
                        lastNormal = subEnd;
                        lastForward = subForward;
                    }
                }

                lastCurr = currForward;
                // The walk stops once a sample reaches the last index.
                if (lastCurr >= contourLength - 1) break;
                // The next sample is the current target, so each step jumps forward by one
                // clearance.
                currForward = endAhead;
                if (currForward > contourLength) currForward = contourLength - 1;
            }
            // The table is marked built even when the walk stopped at once, so later sweeps with
            // matching spans will read it.
            built = true;
        }
    }

    // 前進量キャッシュを破棄する。
    // rebuild()から自動的に呼ばれる。
    private void clearTable() {
        // Before the first build there is nothing to clear; the buffer itself is kept for reuse.
        if (!built) return;
        built = false;
        buffer.clear();
    }

    // キャッシュを利用できる条件（構築済み、スケール一致、正方向）
    private boolean canUseTable(int forwardSpan, int otherSpan, int forwardDirection) {
        if (!built) return false;
        return (forwardSpan == scale &&
                otherSpan == scale &&
                forwardDirection > 0);
    }

    // キャッシュから前進量を求める。
    private int advanceTo(int forwardIndex, int fromIndex) {
        if (!built) {
            return -1000000000;
        }
        if (!(isValidIndex(forwardIndex) && isValidIndex(fromIndex))) {
            return 0;
        }
        int orgForwardIndex = forwardIndex;
        // A fromIndex beyond the cached size counts as no move.
        if (!(fromIndex >= 0 && fromIndex < buffer.size())) {
            return 0;
        }

        int result = buffer.get(fromIndex);
        if (result == -1000000000) return -1000000000;
        int end = (fromIndex + result);
        // The cached delta gives fromIndex's clear target; forwardIndex moves only if that target
        // lies ahead of it.
        forwardIndex = (end > forwardIndex) ? end : forwardIndex;
        // A final index of 0 is reported as no move.
        return (forwardIndex == 0) ? 0 : (forwardIndex - orgForwardIndex);
    }

    // プールから取得
    public static ContourLayout getShared() { return (ContourLayout) pool.obtain(); }

    // pool管理
    public void recycle() {
        // Returns this instance to the pool that getShared draws from.
        pool.release(this);
    }

    public void reset() {
        // Puts every field back to its empty state. The per-point arrays are kept so they can be
        // reused.
        originX = 0;
        originY = 0;
        startIndex = -1;
        leadCount = 0;
        trailCount = 0;
        // cellSize is assigned only here, so every layout uses 10 indexes per control point.
        cellSize = 10;
        pointCount = 0;
        firstAnchor = -1;
        lastAnchor = -1;
        built = false;
        scale = -1;
        // A fresh IntList is obtained here because dispose recycles the previous one and sets it
        // to null.
        buffer = IntList.obtain();
    }

    public void dispose() {
        // Releases the path, clears the cache and recycles the buffer; reset must run again before
        // the instance is reused.
        release();
        clearTable();

        buffer.recycle();
        buffer = null;
    }

    // 埋め込み文字列を復元する
    private static String unmask(String masked) {
        // Each character is XORed with a key that cycles through five values by position, and the
        // result is interned.
        char[] chars = masked.toCharArray();
        if (chars.length == 0) return masked;
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static Class classFor(String name) {
        // Turns a missing class into NoClassDefFoundError so that callers need not catch a checked
        // exception.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
