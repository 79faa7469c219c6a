package com.calrivio.tween;

// 缓动效果生成器
public class tw // 可用import static com.calrivio.tween.tw.*;简化访问
{
	/**
	 * 序列动作，多个动作前后执行。
	 * 
	 * @param actions 动作列表
	 */
	public static Action Sequence(Action... actions) {
		return new tSequence(actions);
	}

	/**
	 * 平行动作，多个动作同时执行。
	 * 
	 * @param actions 动作列表
	 */
	public static Action Spawn(Action... actions) {
		return new tSpawn(actions);
	}

	/**
	 * 缓动到指定的位置。
	 * 
	 * @param duration 动作周期
	 * @param tox      终点x
	 * @param toy      终点y
	 */
	public static Action MoveTo(float duration, float tox, float toy) {
		// When the action starts, the node is first put at the action's stored start, then moved
		// to (tox, toy).
		return new tMoveTo(duration, tox, toy);
	}

	public static Action MoveTo(float duration, float tox, float toy, String easeStr) {
		// The String and EaseType overloads only call setEasing on the new action. The tween
		// itself is the same.
		return new tMoveTo(duration, tox, toy).setEasing(easeStr);
	}

	public static Action MoveTo(float duration, float tox, float toy, EaseType easeType) {
		return new tMoveTo(duration, tox, toy).setEasing(easeType);
	}

	/**
	 * 缓动从指定的位置到指定的位置。
	 * 
	 * @param duration 动作周期
	 * @param startx   起点x
	 * @param starty   起点y
	 * @param tox      终点x
	 * @param toy      终点y
	 */
	public static Action MoveFromTo(float duration, float startx, float starty, float tox, float toy) {
		return new tMoveFromTo(duration, startx, starty, tox, toy);
	}

	public static Action MoveFromTo(float duration, float startx, float starty, float tox, float toy, String easeStr) {
		return new tMoveFromTo(duration, startx, starty, tox, toy).setEasing(easeStr);
	}

	public static Action MoveFromTo(float duration, float startx, float starty, float tox, float toy,
			EaseType easeType) {
		return new tMoveFromTo(duration, startx, starty, tox, toy).setEasing(easeType);
	}

	/**
	 * 缓动到指定的x位置。
	 * 
	 * @param duration 动作周期
	 * @param startx   起点x
	 * @param tox      终点x
	 */
	public static Action MoveXFromTo(float duration, float startx, float tox) {
		// Only x is set each frame and y is never touched, so this can run in parallel with a y
		// tween.
		return new tMoveXFromTo(duration, startx, tox);
	}

	public static Action MoveXFromTo(float duration, float startx, float tox, String easeStr) {
		return new tMoveXFromTo(duration, startx, tox).setEasing(easeStr);
	}

	public static Action MoveXFromTo(float duration, float startx, float tox, EaseType easeType) {
		return new tMoveXFromTo(duration, startx, tox).setEasing(easeType);
	}

	/**
	 * 缓动到指定的y位置。
	 * 
	 * @param duration 动作周期
	 * @param starty   起点y
	 * @param toy      终点y
	 */
	public static Action MoveYFromTo(float duration, float starty, float toy) {
		// Only y is set each frame and x is never touched, so this can run in parallel with an x
		// tween.
		return new tMoveYFromTo(duration, starty, toy);
	}

	public static Action MoveYFromTo(float duration, float starty, float toy, String easeStr) {
		return new tMoveYFromTo(duration, starty, toy).setEasing(easeStr);
	}

	public static Action MoveYFromTo(float duration, float starty, float toy, EaseType easeType) {
		return new tMoveYFromTo(duration, starty, toy).setEasing(easeType);
	}

	/**
	 * 渐变位移指定的距离。
	 * 
	 * @param duration  动作周期
	 * @param deltax 偏移距离x
	 * @param deltay 偏移距离y
	 */
	public static Action MoveBy(float duration, float deltax, float deltay) {
		return new tMoveBy(duration, deltax, deltay);
	}

	public static Action MoveBy(float duration, float deltax, float deltay, String easeStr) {
		return new tMoveBy(duration, deltax, deltay).setEasing(easeStr);
	}

	public static Action MoveBy(float duration, float deltax, float deltay, EaseType easeType) {
		return new tMoveBy(duration, deltax, deltay).setEasing(easeType);
	}

	/**
	 * 渐变位移指定的距离（起点为前一个位置的终点）。
	 * 
	 * @param duration  动作周期
	 * @param deltax 偏移距离x
	 * @param deltay 偏移距离y
	 */
	public static Action MoveByS(float duration, float deltax, float deltay) {
		// Each frame adds only its own difference to the position, so parallel MoveByS actions add
		// up: two moves of 10 end 20 away.
		return new tMoveByS(duration, deltax, deltay);
	}

	public static Action MoveByS(float duration, float deltax, float deltay, String easeStr) {
		return new tMoveByS(duration, deltax, deltay).setEasing(easeStr);
	}

	public static Action MoveByS(float duration, float deltax, float deltay, EaseType easeType) {
		return new tMoveByS(duration, deltax, deltay).setEasing(easeType);
	}

	/**
	 * 渐变到指定的缩放。
	 * 
	 * @param duration 动作周期
	 * @param scale    终点缩放比例
	 */
	public static Action ScaleTo(float duration, float scale) {
		// The same value is used for both axes, so the scaling stays uniform.
		return new tScaleTo(duration, scale, scale);
	}

	public static Action ScaleTo(float duration, float scale, String easeStr) {
		return new tScaleTo(duration, scale, scale).setEasing(easeStr);
	}

	public static Action ScaleTo(float duration, float scale, EaseType easeType) {
		return new tScaleTo(duration, scale, scale).setEasing(easeType);
	}

	/**
	 * 渐变到指定的缩放。
	 * 
	 * @param duration 动作周期
	 * @param tox      终点缩放比例x
	 * @param toy      终点缩放比例y
	 */
	public static Action ScaleTo(float duration, float tox, float toy) {
		// The object snaps back to the scale read when the target was set, then tweens to (tox,
		// toy).
		return new tScaleTo(duration, tox, toy);
	}

	public static Action ScaleTo(float duration, float tox, float toy, String easeStr) {
		return new tScaleTo(duration, tox, toy).setEasing(easeStr);
	}

	/**
	 * 从指定的缩放渐变到指定的缩放。
	 * 
	 * @param duration 动作周期
	 * @param startx   起点缩放比例x
	 * @param starty   起点缩放比例y
	 * @param tox      终点缩放比例x
	 * @param toy      终点缩放比例y
	 */
	public static Action ScaleFromTo(float duration, float startx, float starty, float tox, float toy) {
		return new tScaleFromTo(duration, startx, starty, tox, toy);
	}

	public static Action ScaleFromTo(float duration, float startx, float starty, float tox, float toy, String easeStr) {
		return new tScaleFromTo(duration, startx, starty, tox, toy).setEasing(easeStr);
	}

	public static Action ScaleFromTo(float duration, float startx, float starty, float tox, float toy,
			EaseType easeType) {
		return new tScaleFromTo(duration, startx, starty, tox, toy).setEasing(easeType);
	}

	/**
	 * 渐变缩放指定的比例。
	 * 
	 * @param duration 动作周期
	 * @param scale    偏移的缩放比例
	 */
	public static Action ScaleBy(float duration, float scale) {
		// The value is added to the current scale, not multiplied: scale 1 with 0.5 ends at 1.5.
		return new tScaleBy(duration, scale, scale);
	}

	public static Action ScaleBy(float duration, float scale, String easeStr) {
		return new tScaleBy(duration, scale, scale).setEasing(easeStr);
	}

	public static Action ScaleBy(float duration, float scale, EaseType easeType) {
		return new tScaleBy(duration, scale, scale).setEasing(easeType);
	}

	/**
	 * 渐变缩放指定的比例。
	 * 
	 * @param duration 动作周期
	 * @param deltax   偏移的缩放比例x
	 * @param deltay   偏移的缩放比例y
	 */
	public static Action ScaleBy(float duration, float deltax, float deltay) {
		return new tScaleBy(duration, deltax, deltay);
	}

	public static Action ScaleBy(float duration, float deltax, float deltay, String easeStr) {
		return new tScaleBy(duration, deltax, deltay).setEasing(easeStr);
	}

	public static Action ScaleBy(float duration, float deltax, float deltay, EaseType easeType) {
		return new tScaleBy(duration, deltax, deltay).setEasing(easeType);
	}

	/**
	 * 渐变缩放指定的比例（起点为前一个位置的终点）。
	 * 
	 * @param duration 动作周期
	 * @param scale    偏移的缩放比例
	 */
	public static Action ScaleByS(float duration, float scale) {
		// Adds frame-to-frame differences to the live scale, so it combines with other scale
		// changes instead of resetting them.
		return new tScaleByS(duration, scale, scale);
	}

	public static Action ScaleByS(float duration, float scale, String easeStr) {
		return new tScaleByS(duration, scale, scale).setEasing(easeStr);
	}

	/**
	 * 渐变缩放指定的比例（起点为前一个位置的终点）。
	 * 
	 * @param duration 动作周期
	 * @param deltax   偏移的缩放比例x
	 * @param deltay   偏移的缩放比例y
	 */
	public static Action ScaleByS(float duration, float deltax, float deltay) {
		return new tScaleByS(duration, deltax, deltay);
	}

	public static Action ScaleByS(float duration, float deltax, float deltay, String easeStr) {
		return new tScaleByS(duration, deltax, deltay).setEasing(easeStr);
	}

	public static Action ScaleByS(float duration, float deltax, float deltay, EaseType easeType) {
		return new tScaleByS(duration, deltax, deltay).setEasing(easeType);
	}

	/**
	 * 渐变到指定的透明度。
	 * 
	 * @param duration 动作周期
	 * @param tov      终点透明度
	 */
	public static Action AlphaTo(float duration, float tov) {
		return new tAlphaTo(duration, tov);
	}

	public static Action AlphaTo(float duration, float tov, String easeStr) {
		return new tAlphaTo(duration, tov).setEasing(easeStr);
	}

	public static Action AlphaTo(float duration, float tov, EaseType easeType) {
		return new tAlphaTo(duration, tov).setEasing(easeType);
	}

	/**
	 * 从指定的透明度渐变到指定的透明度。
	 * 
	 * @param duration 动作周期
	 * @param startv   起点透明度
	 * @param tov      终点透明度
	 */
	public static Action AlphaFromTo(float duration, float startv, float tov) {
		return new tAlphaFromTo(duration, startv, tov);
	}

	public static Action AlphaFromTo(float duration, float startv, float tov, String easeStr) {
		return new tAlphaFromTo(duration, startv, tov).setEasing(easeStr);
	}

	public static Action AlphaFromTo(float duration, float startv, float tov, EaseType easeType) {
		return new tAlphaFromTo(duration, startv, tov).setEasing(easeType);
	}

	/**
	 * 渐变偏移指定的透明度。
	 * 
	 * @param duration 动作周期
	 * @param deltav   偏移的透明度
	 */
	public static Action AlphaBy(float duration, float deltav) {
		return new tAlphaBy(duration, deltav);
	}

	public static Action AlphaBy(float duration, float deltav, String easeStr) {
		return new tAlphaBy(duration, deltav).setEasing(easeStr);
	}

	public static Action AlphaBy(float duration, float deltav, EaseType easeType) {
		return new tAlphaBy(duration, deltav).setEasing(easeType);
	}

	/**
	 * 渐变到指定的角度。
	 * 
	 * @param duration 动作周期
	 * @param tov      终点角度
	 */
	public static Action RotateTo(float duration, float tov) {
		// The angle difference is not wrapped: going from 350 to 10 turns back by 340.
		return new tRotateTo(duration, tov);
	}

	public static Action RotateTo(float duration, float tov, String easeStr) {
		return new tRotateTo(duration, tov).setEasing(easeStr);
	}

	public static Action RotateTo(float duration, float tov, EaseType easeType) {
		return new tRotateTo(duration, tov).setEasing(easeType);
	}

	/**
	 * 渐变旋转指定的角度。
	 * 
	 * @param duration 动作周期
	 * @param startv   起点角度
	 * @param tov      终点角度
	 */
	public static Action RotateFromTo(float duration, float startv, float tov) {
		return new tRotateFromTo(duration, startv, tov);
	}

	public static Action RotateFromTo(float duration, float startv, float tov, String easeStr) {
		return new tRotateFromTo(duration, startv, tov).setEasing(easeStr);
	}

	public static Action RotateFromTo(float duration, float startv, float tov, EaseType easeType) {
		return new tRotateFromTo(duration, startv, tov).setEasing(easeType);
	}

	/**
	 * 渐变旋转指定的角度。
	 * 
	 * @param duration 动作周期
	 * @param deltav   偏移的角度
	 */
	public static Action RotateBy(float duration, float deltav) {
		// Counts from the rotation read when the action starts, not when the target is set.
		return new tRotateBy(duration, deltav);
	}

	public static Action RotateBy(float duration, float deltav, String easeStr) {
		return new tRotateBy(duration, deltav).setEasing(easeStr);
	}

	public static Action RotateBy(float duration, float deltav, EaseType easeType) {
		return new tRotateBy(duration, deltav).setEasing(easeType);
	}

	/**
	 * 渐变抖动。
	 * 
	 * @param duration  动作周期
	 * @param amplitude 振幅
	 * @param period    周期
	 */
	public static Action Shake(float duration, float amplitude, float period) {
		return new tShake(duration, amplitude, period);
	}

	public static Action Shake(float duration, float amplitude, float period, String easeStr) {
		return new tShake(duration, amplitude, period).setEasing(easeStr);
	}

	public static Action Shake(float duration, float amplitude, float period, EaseType easeType) {
		return new tShake(duration, amplitude, period).setEasing(easeType);
	}

	/**
	 * 删除自身。
	 */
	public static Action RemoveSelf() {
		return new tRemoveSelf(0);
	}

	// 删除自身。
	public static Action RemoveSelf(float delay) {
		return new tRemoveSelf(delay);
	}

	/**
	 * 调用回调函数。
	 * 
	 * @param callback 委托回调
	 */
	public static Action Callback(IActionCall callback) {
		return new tCallback(0, callback);
	}

	/**
	 * 调用回调函数。
	 * 
	 * @param delay    延时
	 * @param callback 委托回调
	 */
	public static Action Callback(float delay, IActionCall callback) {
		return new tCallback(delay, callback);
	}

	/**
	 * 延时指定的时间。
	 * 
	 * @param duration 动作周期
	 */
	public static Action Delay(float duration) {
		return new tDelay(duration);
	}

	/**
	 * 渐设进度条到指定的百分比。
	 * 
	 * @param duration 动作周期
	 * @param tov      终点百分比
	 */
	public static Action PercentTo(float duration, float tov) {
		// The target must be a GProgressBar, or setTarget throws ClassCastException.
		return new tPercentTo(duration, tov);
	}

	public static Action PercentTo(float duration, float tov, String easeStr) {
		return new tPercentTo(duration, tov).setEasing(easeStr);
	}

	public static Action PercentTo(float duration, float tov, EaseType easeType) {
		return new tPercentTo(duration, tov).setEasing(easeType);
	}

	/**
	 * 渐设进度条到指定的百分比。
	 * 
	 * @param duration 动作周期
	 * @param startv   起点百分比
	 * @param tov      终点百分比
	 */
	public static Action PercentFromTo(float duration, float startv, float tov) {
		// Starts from startv, not from the bar's current percent.
		return new tPercentFromTo(duration, startv, tov);
	}

	public static Action PercentFromTo(float duration, float startv, float tov, String easeStr) {
		return new tPercentFromTo(duration, startv, tov).setEasing(easeStr);
	}

	public static Action PercentFromTo(float duration, float startv, float tov, EaseType easeType) {
		return new tPercentFromTo(duration, startv, tov).setEasing(easeType);
	}

	/**
	 * 渐设进度条指定的百分比。
	 * 
	 * @param duration 动作周期
	 * @param deltav   偏移的百分比
	 */
	public static Action PercentBy(float duration, float deltav) {
		// Counts from the percent read when the target is set. Call setEndValue only after
		// setTarget.
		return new tPercentBy(duration, deltav);
	}

	public static Action PercentBy(float duration, float deltav, String easeStr) {
		return new tPercentBy(duration, deltav).setEasing(easeStr);
	}

	public static Action PercentBy(float duration, float deltav, EaseType easeType) {
		return new tPercentBy(duration, deltav).setEasing(easeType);
	}

	/**
	 * 将Int型的TextField渐设文本。
	 * 
	 * @param duration 动作周期
	 * @param tov      结束值
	 */
	public static Action TextIntTo(float duration, int tov) {
		// The target must be a GTextField whose text is empty (read as 0) or a valid int, or
		// setTarget throws.
		return new tTextIntTo(duration, tov);
	}

	public static Action TextIntTo(float duration, int tov, String easeStr) {
		return new tTextIntTo(duration, tov).setEasing(easeStr);
	}

	/**
	 * 将Int型的TextField渐设文本。
	 * 
	 * @param duration 动作周期
	 * @param startv   起始值
	 * @param tov      结束值
	 */
	public static Action TextIntFromTo(float duration, int startv, int tov) {
		// The field's text is not parsed. It is overwritten with startv when the action starts.
		return new tTextIntFromTo(duration, startv, tov);
	}

	public static Action TextIntFromTo(float duration, int startv, int tov, String easeStr) {
		return new tTextIntFromTo(duration, startv, tov).setEasing(easeStr);
	}

	/**
	 * 将Int型的TextField渐设文本。
	 * 
	 * @param duration 动作周期
	 * @param deltav   偏移值
	 */
	public static Action TextIntBy(float duration, int deltav) {
		// Each frame the shown value is truncated toward zero, so the text only changes when the
		// whole number changes.
		return new tTextIntBy(duration, deltav);
	}

	public static Action TextIntBy(float duration, int deltav, String easeStr) {
		return new tTextIntBy(duration, deltav).setEasing(easeStr);
	}

	/**
	 * 渐变可视。
	 * 
	 * @param duration  动作周期
	 * @param startv    是否起点可视
	 * @param endv      是否终点可视
	 */
	public static Action VisibleFromTo(float duration, boolean startv, boolean endv) {
		return new tVisibleFromTo(duration, startv, endv);
	}

	/**
	 * 延时显示出来。
	 */
	public static Action Show(float delay) {
		// The node becomes visible only once the full delay has passed. It is not hidden before
		// that.
		return new tShow(delay);
	}

	/**
	 * 延时隐藏起来。
	 */
	public static Action Hide(float delay) {
		return new tHide(delay);
	}
}
