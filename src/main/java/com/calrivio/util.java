/*
 * Static helpers that find or move a GNode's edges and center from its position, pivot, size and
 * scale. Other helpers fit a node's scale to the stage and print debug logs when IsLog is true.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;

public class util {
    public static boolean IsLog = true;//是否打印log
    public static float  getCenterX(GNode item) {
        // Each edge helper adds (f - absPivot) times the scaled size to the position, with f set
        // to 0, 0.5 or 1. Example: x 100, pivot 0.5, width 40 and scaleX 1 give left 80, center
        // 100 and right 120.
        return item.getX() + (0.5f - item.getAbsPivotX()) * item.getWidth()*item.getScaleX();
    }

    public static float getCenterY(GNode item) {
        return item.getY() + (0.5f - item.getAbsPivotY()) * item.getHeight()*item.getScaleY();
    }

    public static float  getLeftX(GNode item) {
        return item.getX() + (0 - item.getAbsPivotX()) * item.getWidth()*item.getScaleX();
    }

    public static float getRightX(GNode item) {
        return item.getX() + (1f - item.getAbsPivotX()) * item.getWidth()*item.getScaleX();
    }

    public static float getBottomY(GNode item) {
        return item.getY() + (1f - item.getAbsPivotY()) * item.getHeight()*item.getScaleY();
    }

    public static float getTopY(GNode item) {
        // Uses fraction 0 for getTopY and 1 for getBottomY, matching setToCenterTop and
        // setToCenterBottom.
        return item.getY() + (0 - item.getAbsPivotY()) * item.getHeight()*item.getScaleY();
    }

    public static void setToCenter(GNode item,GNode target) {
        float x = getCenterX(item);
        float y = getCenterY(item);
        float dx = getCenterX(target) - x;
        float dy = getCenterY(target) - y;
        // Moves item by the difference between the two centers, so its size, scale and pivot stay
        // unchanged.
        item.addXY(dx,dy);
    }
    //将item的中心点设置到某一位置
    public static void setToCenter(GNode item,float x,float y) {
        float dx = (0.5f - item.getAbsPivotX()) * item.getWidth()*item.getScaleX();
        float dy = (0.5f - item.getAbsPivotY()) * item.getHeight()*item.getScaleY();

        // Subtracting the pivot-to-center offset puts the center at (x, y). Example: pivot 0,
        // width 40 and scale 1 give an offset of 20, so x 100 sets the position to 80.
        item.setXY(x-dx,y-dy);
    }

    /**
     * 将item的底部中心点（对象中心在底部的位置）设置到(x,y)
     * 例如：
     *    可以将对象底部中心，定位到某个角色脚底
     * */
    public static void setToCenterBottom(GNode item,float x,float y) {
        float dx = (0.5f - item.getAbsPivotX()) * item.getWidth()*item.getScaleX();
        float dy = (1f - item.getAbsPivotY()) * item.getHeight()*item.getScaleY();

        item.setXY(x-dx,y-dy);
    }

    /**
     * 将item的顶部中心点（对象中心在顶部的位置）设置到(x,y)
     * */
    public static void setToCenterTop(GNode item,float x,float y) {
        float dx = (0.5f - item.getAbsPivotX()) * item.getWidth()*item.getScaleX();
        float dy = (0f - item.getAbsPivotY()) * item.getHeight()*item.getScaleY();

        item.setXY(x-dx,y-dy);
    }

    /**
     * 将item的底部左点设置到(x,y)，
     * 例如：
     *    可以将对象左侧底部，定位到某个角色脚底
     * */
    public static void setToLeftBottom(GNode item,float x,float y) {
        float dx = (0f - item.getAbsPivotX()) * item.getWidth()*item.getScaleX();
        float dy = (1f - item.getAbsPivotY()) * item.getHeight()*item.getScaleY();

        item.setXY(x-dx,y-dy);
    }

    /**
     * 将item的左点设置到某个坐标上
     * 例如：
     *   可以将对象左侧，定位到控件左上角，之后增加控件位移量，就是对象在新控件上的位置
     * */
    public static void setToLeft(GNode item,float x) {
        float dx = (0f - item.getAbsPivotX()) * item.getWidth()*item.getScaleX();

        item.setXY(x-dx,item.getY());
    }

    /**
     * 将item的右点设置到某个坐标上
     * 例如：
     *   可以将对象右侧，定位到控件右上角，之后增加控件位移量，就是对象在新控件上的位置
     * */
    public static void setToRight(GNode item,float x) {
        float dx = (1f - item.getAbsPivotX()) * item.getWidth()*item.getScaleX();

        item.setXY(x-dx,item.getY());
    }

    /**
     * 根据场景宽高分别设置页面的缩放比例
     *
     * */
    public static void fitScaleToStageHeight(GNode item){
        //将正常的页面，设置缩放比例为场景像素
        float stageWidth = item.m_stage.getWidth();
        float stageHeight = item.m_stage.getHeight();

        float rawWidth = item.getRawWidth();
        float rawHeight = item.getRawHeight();

        // Each axis is scaled on its own, so the aspect ratio changes unless stage and raw size
        // share it. Example: a 1280x720 stage over a 640x480 raw size gives scales of 2 and 1.5.
        float scaleY = stageHeight/rawHeight;
        float scaleX = stageWidth/rawWidth;

        item.setScale(scaleX,scaleY);
    }

    public static void logDebug(String tag,Object ...objs){
        // Returns before building the string, so disabled logging does no concatenation.
        if(!IsLog)
            return;
        String line = "";
        for(int i=0;i<objs.length;i++){
            if(i>0)line+=", ";
            // Values are joined with ", ", and null arguments print as "null".
            if(objs[i] != null)
                line += objs[i].toString();
            else
                line += "null";
        }

        Gdx.app.log(tag,line);
    }
}
