/*
 * Runs tw actions on a node attached to a fresh stage and advances them only through stage.update
 * with fixed steps. Values are checked frame by frame for sequences, spawns, repeats, stopping,
 * removal, from-to tweens and shakes. An empty m_actionObj means every action has finished.
 */
package com.calrivio;

import com.calrivio.tween.Action;
import com.calrivio.tween.tw;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class TweenTest {
    private GStage stage;
    private GNode node;

    @Before
    public void setUp() {
        HeadlessGdx.start();
        stage = new GStage();
        node = new GNode();
        stage.addChild(node);
    }

    private void frames(int count, float dt) {
        for (int i = 0; i < count; i++)
            stage.update(dt);
    }

    @Test
    public void sequenceStartsEachStepFromWhereThePreviousEnded() {
        // Two steps of 0.1 s: after 0.1 s the scale is 2. One more 0.05 puts the second step
        // halfway, 2 + (0.5−2)×0.5 = 1.25, which proves it starts from 2 and not from the original
        // 1.
        node.runAction(tw.Sequence(tw.ScaleTo(0.1f, 2f), tw.ScaleTo(0.1f, 0.5f)));
        frames(2, 0.05f);
        assertEquals(2f, node.getScaleX(), 1e-4);
        stage.update(0.05f); // the second step started in the frame the first ended
        assertEquals(1.25f, node.getScaleX(), 1e-4);
        stage.update(0.05f);
        assertEquals(0.5f, node.getScaleY(), 1e-4);
        assertEquals(0, node.m_actionObj.size);
    }

    @Test
    public void spawnRunsItsChildrenTogetherWithTheirOwnDelays() {
        // MoveTo ends at 0.1 s while the fade is still in its 0.1 s delay, so alpha stays 1. Three
        // more frames reach 0.25 s, past the fade's end at 0.2.
        node.runAction(tw.Spawn(tw.MoveTo(0.1f, 10f, 20f), tw.AlphaTo(0.1f, 0f).delay(0.1f)));
        frames(2, 0.05f);
        assertEquals(10f, node.getX(), 1e-4);
        assertEquals(20f, node.getY(), 1e-4);
        assertEquals(1f, node.getAlpha(), 1e-4);
        frames(3, 0.05f);
        assertEquals(0f, node.getAlpha(), 1e-4);
        assertEquals(0, node.m_actionObj.size);
    }

    @Test
    public void repeatedSequenceCallsBackEveryRound() {
        int[] calls = {0};
        // repeat(-1) keeps repeating. Each round is a 0.1 s delay then the callback, so three 0.05
        // frames give one call and six give two.
        node.runAction(tw.Sequence(tw.Delay(0.1f), tw.Callback(action -> calls[0]++)).repeat(-1));
        frames(3, 0.05f);
        assertEquals(1, calls[0]);
        frames(3, 0.05f);
        assertEquals(2, calls[0]);
    }

    @Test
    public void stoppingMovesLeavesTheOtherActionsToAFullRemoval() {
        node.runAction(tw.MoveTo(0.2f, 100f, 0f));
        node.runAction(tw.ScaleTo(0.2f, 2f));
        // After 0.05 s of a 0.2 s move to x 100, x is 25. Stopping ACTION_XY freezes it there, and
        // removeAllActions also stops the scale, so neither changes over the next frames.
        stage.update(0.05f);
        node.stopAllActions(Action.ACTION_XY);
        node.removeAllActions();
        float scale = node.getScaleX();
        frames(4, 0.05f);
        assertEquals(scale, node.getScaleX(), 0);
        assertEquals(25f, node.getX(), 1e-4);
    }

    @Test
    public void removeSelfDisposesTheNodeAndEndsTheChain() {
        int[] calls = {0};
        // RemoveSelf disposes the node and takes it off the stage, and the Callback after it never
        // runs.
        node.runAction(tw.Sequence(tw.AlphaTo(0.05f, 0f), tw.RemoveSelf(), tw.Callback(action -> calls[0]++)));
        frames(5, 0.05f);
        assertTrue(node.m_disposed);
        assertEquals(0, stage.getChildrenCount());
        assertEquals(0, calls[0]);
    }

    @Test
    public void fromToTweensStartFromTheGivenValuesAndShakeComesBack() {
        node.setXY(5, 5);
        // Halfway through 0.1 s, x from 100 to 200 gives 150 and rotation from 90 to 180 gives
        // 135. The earlier position (5,5) is ignored because a from-to tween sets its own start.
        node.runAction(tw.MoveFromTo(0.1f, 100f, 0f, 200f, 0f));
        node.runAction(tw.RotateFromTo(0.1f, 90f, 180f));
        stage.update(0.05f);
        assertEquals(150f, node.getX(), 1e-3);
        assertEquals(135f, node.getRotation(), 1e-3);
        frames(2, 0.05f);
        // The shake must move x off 200 within its first quarter frame and leave the node back at
        // exactly (200,0) once it has ended.
        node.runAction(tw.Shake(0.2f, 3, 0.05f));
        stage.update(0.0125f);
        assertNotEquals(200f, node.getX(), 1e-3);
        frames(20, 0.05f);
        assertEquals(200f, node.getX(), 1e-4);
        assertEquals(0f, node.getY(), 1e-4);
    }
}
