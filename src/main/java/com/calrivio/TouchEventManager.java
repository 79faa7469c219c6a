/*
 * Routes pointer input from a viewport to the touch listeners attached to scene nodes. Each node
 * holds at most one TouchEvent, which addListener registers and removeListener drops. The event
 * list is kept sorted by a priority that checkDirty rebuilds from a depth-first walk of the node
 * tree whenever the registrations change. touchDown, touchUp, touchDragged and cancelAllTouch set
 * a lock while they dispatch, so a listener that adds or removes handlers inside a callback goes
 * into deferred state that is applied after the loop. A per-pointer TouchState records whether
 * each pointer is pressed and its last screen and stage positions, and touchDragged uses these to
 * compute movement.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Comparator;

public class TouchEventManager {

    /**
     * Sorts in descending priority, so higher numbers are dispatched first; priorities 1, 2, 3 are
     * visited as 3, 2, 1.
     */
    private static final Comparator<TouchEvent> listComparator = (o1, o2) -> o2.priority - o1.priority;
    /**
     * Indexed directly by the pointer id, so a pointer outside 0..19 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final TouchState[] m_touchStates = new TouchState[20];//最多20个手指同时触摸
    /**
     * One scratch vector is shared by every unproject call, and each result is copied into locals
     * straight away because the next unproject overwrites it.
     */
    private final Vector2 m_tempCoords = new Vector2();

    /**
     * Next priority to hand out during generatePriority; checkDirty resets it to 1 before each
     * walk.
     */
    private int m_priority;
    /**
     * Set whenever the set of listeners changes, so that priorities and sort order are rebuilt
     * lazily on the next dispatch rather than on every add.
     */
    private boolean m_isDirty = false;
    private final Array<TouchEvent> m_events = new Array<>(true, 16, TouchEvent.class);
    /**
     * Events registered while a dispatch holds the lock; they are merged into m_events only after
     * the loop has finished.
     */
    private final Array<TouchEvent> m_delayAddList = new Array<>(true, 4, TouchEvent.class);

    /**
     * Signals that disposed events may still sit in m_events because they were removed under the
     * lock and still need sweeping.
     */
    private boolean m_hasDelayRemove = true;
    /**
     * True only while a dispatch loop runs; it decides whether add and remove change m_events at
     * once or defer the change.
     */
    private boolean m_isLocked = false;

    TouchEventManager() {
        for (int i = 0; i < m_touchStates.length; i++) {
            m_touchStates[i] = new TouchState();
        }
    }

    /**
     * Screen input counts y downward from the top, while the viewport's screen bounds count from
     * the bottom-left, so y is flipped before the half-open bounds test; with a window height of
     * 600, screenY 0 becomes touchY 599, the top row.
     */
    protected boolean isInsideViewport(Viewport viewport, int screenX, int screenY) {
        int left = viewport.getScreenX();
        int right = left + viewport.getScreenWidth();
        int top = viewport.getScreenY();
        int bottom = top + viewport.getScreenHeight();
        int touchX = screenX;
        int touchY = Gdx.graphics.getHeight() - 1 - screenY;
        return (touchX >= left && touchX < right) &&
            (touchY >= top && touchY < bottom);
    }

    /**
     * The owner's own event is given priority 0, the lowest, so it receives touches only after all
     * of its descendants. Its children are then numbered from 1, and the list is re-sorted.
     */
    private void checkDirty(GNode owner) {
        if (!m_isDirty) return;
        m_isDirty = false;
        if (owner.m_touchEvent != null) {
            owner.m_touchEvent.priority = 0;
        }
        m_priority = 1;
        generatePriority(owner);
        m_events.sort(listComparator);
    }

    //优先级 树 从下-》上 右-》左
    private void generatePriority(GNode owner) {
        // Pre-order walk: a node is numbered before its subtree, and later siblings come after
        // earlier siblings' subtrees. With children A and B, where A has child C, the numbers are
        // A=1, C=2, B=3, giving the dispatch order B, C, A.
        GNode[] childs = owner.m_children.items;
        for (int t = 0; t < owner.m_children.size; t++) {
            GNode node = childs[t];
            // Disposed events get no new number, so they keep their old priority until the sweep
            // removes them.
            if (node.m_touchEvent != null && !node.m_touchEvent.disposed) {
                node.m_touchEvent.priority = m_priority;
                m_priority++;
            }
            // Recursion happens even when the node has no event, so descendants of listener-less
            // nodes are still numbered.
            generatePriority(node);
        }
    }

    /**
     * Hit-tests events in priority order; only button 0 can start a press. A listener that returns
     * true claims the pointer by setting isDown, which is what later touchUp and touchDragged
     * match on. A swallowing claim hides the press from all lower-priority events. The return
     * value is false on every path.
     */
    public boolean touchDown(Viewport viewport, GNode owner, int screenX, int screenY, int pointer, int button) {
        // A touch outside the viewport is dropped before any TouchState is updated.
        if (!isInsideViewport(viewport, screenX, screenY)) return false;
        viewport.unproject(m_tempCoords.set(screenX, screenY));
        float touchX = m_tempCoords.x;
        float touchY = m_tempCoords.y;
        // 更新touchs map
        TouchState touchState = m_touchStates[pointer];
        touchState.touched = true;
        touchState.pointer = pointer;
        touchState.button = button;
        touchState.screenX = screenX;
        touchState.screenY = screenY;
        touchState.stageX = touchX;
        touchState.stageY = touchY;
        // 检测是否存在优先级更新
        checkDirty(owner);
        TouchEvent[] items = m_events.items;
        m_isLocked = true;
        for (int i = 0; i < m_events.size; i++) {
            TouchEvent node = items[i];
            if (!node.enabled || node.disposed) continue;
            // A single-touch event already held by one pointer ignores presses from other pointers
            // until it is released.
            if (node.isSingle && node.isDown) continue;
            // Events whose target is not visible up to the root are not hit-tested.
            if (!node.target.isRootVisible()) continue;
            // The hit test runs first and only button 0 counts, so right or middle clicks on a
            // target never reach onTouchDown.
            if (node.target.hitPoint(touchX, touchY) && button == 0) {
                node.x = touchX;
                node.y = touchY;
                node.pointId = pointer;
                node.buttonId = button;
                // 响应事件
                if (node.listener.onTouchDown(node)) {
                    node.isDown = true;
                    // 如果是 swallow 事件, 那么不在接收 touch 事件
                    if (node.isSwallow) break;
                }
            }
        }
        m_isLocked = false;
        // Once unlocked, callbacks' queued adds and removals are applied, and a second checkDirty
        // re-sorts so that the next event sees them.
        checkDelayAdd();
        checkDelayRemove();
        checkDirty(owner);
        return false;
    }

    /**
     * Moves events queued during dispatch into the live list, skipping any that were removed
     * before they could be merged; the dirty flag is raised only when one is actually added.
     */
    private void checkDelayAdd() {
        if (m_delayAddList.size > 0) {
            for (TouchEvent event : m_delayAddList) {
                if (!event.disposed) {
                    m_isDirty = true;
                    m_events.add(event);
                }
            }
            m_delayAddList.clear();
        }
    }

    /**
     * Also drains any queued adds, marking dirty even if every one was disposed, and then, if
     * flagged, sweeps disposed events out of the list.
     */
    private void checkDelayRemove() {
        if (m_delayAddList.size > 0) {
            for (TouchEvent event : m_delayAddList) {
                if (!event.disposed) {
                    m_events.add(event);
                }
            }
            m_isDirty = true;
            m_delayAddList.clear();
        }
        if (m_hasDelayRemove) {
            m_hasDelayRemove = false;
            // Walks backward so that removeIndex only shifts entries that have already been
            // checked.
            for (int i = m_events.size - 1; i >= 0; i--) {
                if (m_events.items[i].disposed) {
                    m_events.removeIndex(i);
                }
            }
        }
    }

    /**
     * Releases every event held by this pointer, without a viewport check, so a release outside
     * the viewport still reaches its holders. An event gets onTouchUp if the release point still
     * hits its target and onTouchCancel otherwise. isDown is cleared before the callback.
     */
    public boolean touchUp(Viewport viewport, GNode owner, int screenX, int screenY, int pointer, int button) {
        viewport.unproject(m_tempCoords.set(screenX, screenY));
        float touchX = m_tempCoords.x;
        float touchY = m_tempCoords.y;
        TouchState touchState = m_touchStates[pointer];
        touchState.touched = false;
        touchState.screenX = screenX;
        touchState.screenY = screenY;
        touchState.stageX = touchX;
        touchState.stageY = touchY;
        checkDirty(owner);
        TouchEvent[] items = m_events.items;
        m_isLocked = true;
        for (int i = 0; i < m_events.size; i++) {
            TouchEvent node = items[i];
            // Matching is by pointer only; the button reported on release is stored but not
            // compared with the button that pressed.
            if (node.isDown && !node.disposed && (node.pointId == pointer)) {
                node.isDown = false;
                node.x = touchX;
                node.y = touchY;
                node.buttonId = button;
                if (node.target.hitPoint(touchX, touchY)) {
                    node.listener.onTouchUp(node);
                } else {
                    node.listener.onTouchCancel(node);
                }
            }
        }
        m_isLocked = false;
        checkDelayRemove();
        checkDelayAdd();
        checkDirty(owner);
        return false;
    }

    /**
     * Sends move deltas in stage units to every event held by this pointer and returns whether any
     * event received one.
     */
    public boolean touchDragged(Viewport viewport, GNode owner, int screenX, int screenY, int pointer) {
        TouchState touchState = m_touchStates[pointer];
        // A move with no press, such as mouse hover, only updates the last screen position, so a
        // later drag measures its delta from there.
        if (!touchState.touched) {
            touchState.screenX = screenX;
            touchState.screenY = screenY;
            return false;
        }//鼠标移动中 不touch的 丢弃

        int deltaX = screenX - touchState.screenX;
        int deltaY = screenY - touchState.screenY;
        // A move with no change in screen position reports nothing and returns false.
        if (deltaX == 0 && deltaY == 0) return false;

        // The previous screen position is unprojected before being overwritten, so the delta is
        // measured in stage units; with a viewport that maps one pixel to two world units, a
        // 10-pixel move in x gives moveX 20.
        viewport.unproject(m_tempCoords.set(touchState.screenX, touchState.screenY));
        float oldTouchX = m_tempCoords.x;
        float oldTouchY = m_tempCoords.y;

        if (deltaX != 0) touchState.screenX = screenX;
        if (deltaY != 0) touchState.screenY = screenY;

        viewport.unproject(m_tempCoords.set(screenX, screenY));
        float touchX = m_tempCoords.x;
        float touchY = m_tempCoords.y;
        touchState.stageX = touchX;
        touchState.stageY = touchY;

        float moveX = touchX - oldTouchX;
        float moveY = touchY - oldTouchY;
        boolean hasRet = false;

        // 检测是否存在优先级更新
        checkDirty(owner);

        TouchEvent[] items = m_events.items;
        m_isLocked = true;
        for (int i = 0; i < m_events.size; i++) {
            TouchEvent node = items[i];
            if (node.isDown && !node.disposed && (node.pointId == pointer)) {
                node.x = touchX;
                node.y = touchY;
                node.deltaX = moveX;
                node.deltaY = moveY;
                node.listener.onTouchMove(node);
                hasRet = true;
            }
        }
        m_isLocked = false;
        checkDelayRemove();
        checkDelayAdd();
        checkDirty(owner);
        return hasRet;
    }

    /**
     * Force-releases every held event across all pointers with onTouchCancel. The TouchState
     * entries are left unchanged, and no priority refresh is done here.
     */
    public void cancelAllTouch() {
        m_isLocked = true;
        for (int i = 0; i < m_events.size; i++) {
            TouchEvent node = m_events.items[i];
            if (node.isDown && !node.disposed) {
                node.isDown = false;
                node.listener.onTouchCancel(node);
            }
        }
        m_isLocked = false;
        checkDelayRemove();
        checkDelayAdd();
    }

    /**
     * One event per node: a second registration logs an error and returns null, leaving the
     * existing event in place. A new event has priority 0 until the next checkDirty, and it is
     * queued instead of added when a dispatch holds the lock.
     */
    public TouchEvent addListener(GNode owner, TouchListener touchListener, boolean isSwallow) {
        if (owner.m_touchEvent != null) {
            Gdx.app.error("TouchEventManager", "touchEvent has already in:" + owner.m_name);
            return null;
        }
        TouchEvent node = new TouchEvent();
        node.target = owner;
        node.priority = 0;
        node.isSwallow = isSwallow;
        m_isDirty = true;
        node.listener = touchListener;
        owner.m_touchEvent = node;
        if (m_isLocked) {
            m_delayAddList.add(node);
        }
        else {
            m_events.add(node);
        }
        return node;
    }

    /**
     * Marks the node's event disposed so that dispatch loops skip it at once, even while it is
     * still in the list. Outside dispatch it is removed immediately by an identity scan; during
     * dispatch the removal waits for the checkDelayRemove sweep. A node with no event is a no-op.
     */
    public void removeListener(GNode node) {
        TouchEvent touchEvent = node.m_touchEvent;
        if (touchEvent == null) {
            return;
        }
        node.m_touchEvent = null;
        touchEvent.target = null;
        touchEvent.disposed = true;
        if (!m_isLocked) {
            //直接删除
            for (int i = 0; i < m_events.size; i++) {
                if (m_events.items[i] == touchEvent) {
                    m_events.removeIndex(i);
                    break;
                }
            }
        } else {
            m_hasDelayRemove = true;
        }
    }
}
