package com.pribenia.diamondpuzzle;

/** An integer cell coordinate: local to a shape's top-left, or absolute on the grid. */
public class CellPoint {
    public final int x;
    public final int y;

    public CellPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
