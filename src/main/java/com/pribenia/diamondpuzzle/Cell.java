package com.pribenia.diamondpuzzle;

/** One square of the 8×8 grid; block is null while the square is empty. */
class Cell {
    final int x;
    final int y;
    Block block;

    Cell(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
