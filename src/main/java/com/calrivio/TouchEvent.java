/*
 * Carries one touch's target, position, drag delta and state flags for a listener.
 */
package com.calrivio;

/**
  触碰事件
 */
public class TouchEvent {
  public GNode target = null; // 触碰的控件
  public int priority = 0; // 越大权限越高
  public float x = 0; // 点击的x位置
  public float y = 0; // 点击的y位置
  public float deltaX = 0; // 拖动的距离X
  public float deltaY = 0; // 拖动的距离Y
  public int pointId = 0; // 多点Id
  public int buttonId = 0; // 按下哪个键
  public boolean enabled = true; // 是否生效监听
  public boolean isSingle = true; // 是否为单击，按下和放开都在有效区域之内
  public boolean isDown = false; // 是否按下，down时为true，up时为false
  public boolean isSwallow = false; // 是否吞噬，如果为true，则该event会阻止穿透
  public boolean disposed = false; // 是否取消监听，具有即时性
  TouchListener listener = null;

  @Override
  public String toString() {
    return "pointId=" + this.pointId + ", x="
      + this.x + ", y=" + this.y
      + ", deltaX=" + this.deltaX + ", deltaY=" + this.deltaY;
  }

  /**
   * Only a real change acts; disabling while pressed clears isDown and sends onTouchCancel, so the
   * listener sees the press end.
   */
  public void setEnabled(boolean sw) {
    if (enabled != sw) {
      enabled = sw;
      if (!enabled && isDown) {
        isDown = false;
        if (listener != null) {
          listener.onTouchCancel(this);
        }
      }
    }
  }
}
