/*
 * Exercises GStage's per-frame machinery without rendering: timers advanced through stage.update,
 * the list of nodes scheduled for update, and touch dispatch through touchDown, touchDragged,
 * touchUp and the touch event manager. Each test gets a new stage after resetSize. Counting nodes
 * record how often update reached them.
 */
package com.calrivio;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The stage's timers, its per-frame update list and its touch dispatch. */
public class StageTest {
    private GStage stage;

    /**
     * Overrides update without calling super, so the counter reflects only whether the stage
     * called it.
     */
    static class Counting extends GNode {
        int updates = 0;

        @Override
        public void update(float dt) {
            updates++;
        }
    }

    @Before
    public void setUp() {
        HeadlessGdx.start();
        stage = new GStage();
        stage.resetSize();
    }

    @Test
    public void timerFiresItsCountThenGoes() {
        int[] fired = {0};
        // With an interval of 0.1, a count of 2 and steps of 0.05, three steps (0.15 s) give one
        // firing whichever way float rounding falls. Ten more steps pass the second firing, after
        // which the "tick" key is gone.
        stage.m_timer.setTimer(0.1f, () -> fired[0]++, "tick", 2);
        for (int i = 0; i < 3; i++)
            stage.update(0.05f);
        assertEquals(1, fired[0]);
        for (int i = 0; i < 10; i++)
            stage.update(0.05f);
        assertEquals(2, fired[0]);
        assertFalse(stage.m_timer.hasTimer("tick"));
    }

    @Test
    public void timerSetAndRemovedByAListenerLeavesTheOthersRunning() {
        int[] fired = {0};
        // With a count of 0 this fires on each of the three 0.1 updates. Each firing adds and
        // removes another timer while timers are being processed, and "tick" must keep firing.
        stage.m_timer.setTimer(0.1f, () -> {
            fired[0]++;
            stage.m_timer.setTimer(1, () -> {}, "late");
            stage.m_timer.removeTimerByKey("late");
        }, "tick", 0);
        for (int i = 0; i < 3; i++)
            stage.update(0.1f);
        assertEquals(3, fired[0]);
    }

    @Test
    public void updateListSkipsUnscheduledAndDisposedNodes() {
        Counting kept = new Counting(), unscheduled = new Counting(), disposed = new Counting();
        for (Counting node : new Counting[]{kept, unscheduled, disposed}) {
            stage.addChild(node);
            node.scheduleUpdate();
        }
        // All three run once. Then only kept runs in the next two updates, giving 3, 1 and 1, and
        // rescheduling brings unscheduled back for one more call.
        stage.update(0.1f);
        unscheduled.unscheduleUpdate();
        disposed.dispose();
        stage.update(0.1f);
        stage.update(0.1f);
        assertEquals(3, kept.updates);
        assertEquals(1, unscheduled.updates);
        assertEquals(1, disposed.updates);
        unscheduled.scheduleUpdate();
        stage.update(0.1f);
        assertEquals(2, unscheduled.updates);
    }

    @Test
    public void nodeScheduledDuringAPassRunsFromTheNextOne() {
        Counting late = new Counting();
        // first schedules late during a pass. late must not run in that same update, only from the
        // next one.
        Counting first = new Counting() {
            @Override
            public void update(float dt) {
                super.update(dt);
                late.scheduleUpdate();
            }
        };
        stage.addChild(first);
        stage.addChild(late);
        first.scheduleUpdate();
        stage.update(0.1f);
        assertEquals(0, late.updates);
        stage.update(0.1f);
        assertEquals(1, late.updates);
    }

    @Test
    public void touchesReachTheListenerOfTheNodeUnderThePointer() {
        List<String> seen = new ArrayList<>();
        GNode target = new GNode();
        target.setXY(100, 100);
        target.setSize(100, 100);
        stage.addChild(target);
        stage.updateTransform();
        target.setTouchListener(new TouchListener() {
            public boolean onTouchDown(TouchEvent event) {
                seen.add("down");
                return true;
            }

            public void onTouchMove(TouchEvent event) {
                seen.add("move");
            }

            public void onTouchUp(TouchEvent event) {
                seen.add("up");
            }

            public void onTouchCancel(TouchEvent event) {
                seen.add("cancel");
            }
        });
        // (20,20) misses the node spanning 100..200 and reaches no listener. The press at
        // (150,150) hits it, onTouchDown returns true, and the drag and release then reach the
        // same listener in order.
        stage.touchDown(20, 20, 0, 0);
        assertTrue(seen.isEmpty());
        stage.touchDown(150, 150, 0, 0);
        stage.touchDragged(160, 170, 0);
        stage.touchUp(160, 170, 0, 0);
        assertEquals(List.of("down", "move", "up"), seen);
    }

    @Test
    public void cancellingAllTouchesReachesEachPressedNodeWhileOneLeaves() {
        List<GNode> cancelled = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            GNode node = new GNode();
            // 100 + 200*i gives x 100 and 300, so the touches at 150 and 350 land on the two nodes
            // with pointers 0 and 1.
            node.setXY(100 + 200 * i, 100);
            node.setSize(100, 100);
            stage.addChild(node);
            node.setTouchListener(new TouchListener() {
                public boolean onTouchDown(TouchEvent event) {
                    return true;
                }

                public void onTouchMove(TouchEvent event) {
                }

                public void onTouchUp(TouchEvent event) {
                }

                // Each cancel disposes its own node, and disposing one node inside the callback
                // must not stop the manager from reaching the other, so the count must be 2.
                public void onTouchCancel(TouchEvent event) {
                    cancelled.add(node);
                    node.dispose();
                }
            });
        }
        stage.updateTransform();
        stage.touchDown(150, 150, 0, 0);
        stage.touchDown(350, 150, 1, 0);
        stage.m_touchEventManager.cancelAllTouch();
        assertEquals(2, cancelled.size());
    }
}
