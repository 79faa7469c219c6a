package com.calrivio.tween;

/** tCallback 的回调, receives the running action. */
public interface IActionCall {
    void onActionCall(Action action);
}
