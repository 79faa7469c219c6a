/*
 * Cell coordinate carrying an integer tag. isNear is true for the same cell and for all eight
 * surrounding cells, because each coordinate difference only has to be at most 1.
 */
package com.pribenia.diamondpuzzle;

/** 带有 tag 标记的格子坐标 */
class BlockTagPoint {
    int x = 0;
    int y = 0;
    int tag = 0;

    BlockTagPoint() {
    }

    BlockTagPoint(int px, int py, int ptag) {
        x = px;
        y = py;
        tag = ptag;
    }

    @Override
    public String toString() {
        return "("+x+","+y+","+tag+")"; // 用括号显示
    }

    // 判断与指定坐标是否相邻
    public boolean isNear(int px, int py) {
        return Math.abs(x-px) <= 1 && Math.abs(y - py) <= 1;
    }

    // 判断与另个坐标是否相邻
    public boolean isNear(BlockTagPoint other) {
        return isNear(other.x, other.y);
    }
}
