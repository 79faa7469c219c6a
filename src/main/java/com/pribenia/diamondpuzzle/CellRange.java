/*
 * Holds an inclusive rectangle of integer cell coordinates that grows by merging points, moves by
 * addXY, and reports how far a coordinate lies outside it. The no-argument range is (0,0,0,0), so
 * merging points into it always keeps the origin inside.
 */
package com.pribenia.diamondpuzzle;

class CellRange{
    int minX = 0;
    int minY = 0;
    int maxX = 0;
    int maxY = 0;
    CellRange(){
    }
    CellRange(int minX, int minY, int maxX, int maxY){
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
    CellRange(CellRange o){
        minX = o.minX;
        minY = o.minY;
        maxX = o.maxX;
        maxY = o.maxY;
    }

    public void mergeX(int cellX) {
        minX = Math.min(cellX,minX);
        maxX = Math.max(cellX,maxX);
    }

    public void mergeY(int cellY) {
        minY = Math.min(cellY,minY);
        maxY = Math.max(cellY,maxY);
    }

    public void mergeXY(int cellX, int cellY) {
        mergeX(cellX);
        mergeY(cellY);
    }

    public void addXY(int addX, int addY) {
        minX += addX;
        maxX += addX;
        minY += addY;
        maxY += addY;
    }

    /**
     * Gives the signed distance past the nearest X edge, or 0 when inside. For example, with
     * minX=2 and maxX=5, cellX=0 gives -2, cellX=7 gives 2 and cellX=4 gives 0.
     */
    public int getDirectionX(int cellX){
        if(cellX < minX)
            return cellX-minX;
        if(cellX > maxX)
            return cellX-maxX;
        return 0;
    }

    /**
     * Same rule as getDirectionX, applied to minY and maxY.
     */
    public int getDirectionY(int cellY){
        if(cellY < minY)
            return cellY-minY;
        if(cellY > maxY)
            return cellY-maxY;
        return 0;
    }
    @Override
    public String toString(){
        return "("+this.minX+","+this.minY+","+this.maxX+","+this.maxY+")";
    }
}
