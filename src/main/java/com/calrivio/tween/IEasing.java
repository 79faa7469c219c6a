package com.calrivio.tween;

/** 缓动函数: maps time progress t (0..1) to value progress. */
public interface IEasing {
    double apply(double t);
}
