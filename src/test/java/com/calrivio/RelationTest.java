/*
 * Checks how relations move or resize a child when its parent's size changes. Each test builds
 * nodes under a fresh 100×100 parent, links them with RelationItemData, resizes the parent and
 * compares x, y and sizes with hand-computed values. One test goes through component item data and
 * initWithUIItem; the others build RelationItem directly.
 */
package com.calrivio;

import com.badlogic.gdx.math.Vector2;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** Relation rules, as the package data sets them between a child and its parent. */
public class RelationTest {
    private GNode parent;
    private GStage stage;

    @Before
    public void setUp() {
        HeadlessGdx.start();
        stage = new GStage();
        parent = new GNode();
        parent.setSize(100, 100);
    }

    /**
     * Builds a single rule with one side type and one percent flag; in these tests a targetIndex
     * of -1 targets the parent and 0 the component's first child.
     */
    private static RelationItemData relation(int targetIndex, SideType side, boolean percent) {
        RelationItemData data = new RelationItemData();
        data.targetIndex = targetIndex;
        data.sideTypes = new SideType[]{side};
        data.usePercents = new boolean[]{percent};
        return data;
    }

    /**
     * Builds a visible 10×10 child attribute at the given x. An empty relation list is stored as
     * null rather than as an empty array.
     */
    private static GNodeAttrItem attr(String name, float x, UIPackageItem pitem, RelationItemData... relations) {
        GNodeAttrItem attr = new GNodeAttrItem();
        attr.name = name;
        attr.className = "Component";
        attr.x = x;
        attr.size = new Vector2(10, 10);
        attr.alpha = 1;
        attr.visible = true;
        attr.pitem = pitem;
        attr.relationList = relations.length > 0 ? relations : null;
        return attr;
    }

    /**
     * Builds a 100×100 component item holding the one child. Its own relations become
     * componentData.relationList, again null when none are given.
     */
    private static UIPackageItem component(GNodeAttrItem child, RelationItemData... relations) {
        UIPackageItem item = new UIPackageItem();
        item.className = "Component";
        item.componentData = new ComponentData();
        item.componentData.width = item.componentData.height = 100;
        item.componentData.children = new GNodeAttrItem[]{child};
        item.componentData.relationList = relations.length > 0 ? relations : null;
        return item;
    }

    @Test
    public void childComponentWithItsOwnRelationsAlsoTakesItsParentsRelations() {
        stage.m_fairygui = new Fairygui(stage);
        // the child component's width follows its own child; the parent's data ties it to the right edge
        UIPackageItem inner = component(attr("n0", 0, null), relation(0, SideType.width_width, false));
        GNode outer = new GNode();
        outer.initWithUIItem(component(attr("n1", 80, inner, relation(-1, SideType.right_right, false))));
        GNode child = outer.getChildren().get(0);
        // Widening the inner child from 10 to 30 grows the child component by the same 20 through
        // width_width, from 10 to 30.
        child.getChildren().get(0).setSize(30, 10);
        assertEquals(30, child.getWidth(), 1e-4);
        // The outer component grows from 100 to 200 wide, and right_right moves the child by the
        // 100 gained: 80 + 100 = 180.
        outer.setSize(200, 100);
        assertEquals(180, child.getX(), 1e-4);
    }

    /**
     * Adds a node to parent and ties it to the parent with target -1. The RelationItem is not
     * kept, so the test expects its constructor alone to hook it up.
     */
    private GNode child(float x, float y, float width, float height, SideType side, boolean percent) {
        GNode node = new GNode();
        node.setXY(x, y);
        node.setSize(width, height);
        parent.addChild(node);
        new RelationItem(node, parent, relation(-1, side, percent));
        return node;
    }

    @Test
    public void positionRulesFollowTheNamedEdge() {
        GNode right = child(80, 0, 10, 10, SideType.right_right, false);
        GNode center = child(40, 0, 10, 10, SideType.center_center, false);
        GNode left = child(10, 0, 10, 10, SideType.left_left, false);
        GNode percent = child(50, 80, 10, 10, SideType.left_left, true);
        GNode bottom = child(0, 80, 10, 10, SideType.bottom_bottom, false);
        // The parent grows by 100 wide and 50 high. right: 80+100=180. center: 40+100/2=90. left
        // stays 10. percent: 50/100 of 200 = 100. bottom: 80+50=130.
        parent.setSize(200, 150);
        assertEquals(180, right.getX(), 1e-4);
        assertEquals(90, center.getX(), 1e-4);
        assertEquals(10, left.getX(), 1e-4);
        assertEquals(100, percent.getX(), 1e-4);
        assertEquals(130, bottom.getY(), 1e-4);
    }

    @Test
    public void extensionRulesMoveOneEdgeAndKeepTheOther() {
        GNode rightExt = child(10, 10, 80, 10, SideType.rightext_right, false);
        GNode bottomExt = child(10, 10, 10, 80, SideType.bottomext_bottom, false);
        GNode leftExt = child(0, 10, 100, 10, SideType.leftext_right, false);
        // The parent grows by 50 wide and 20 high. rightext keeps x at 10 and widens 80+50=130.
        // bottomext grows 80+20=100. leftext_right moves the left edge 0→50 and narrows 100→50,
        // keeping the right edge at 100.
        parent.setSize(150, 120);
        assertEquals(10, rightExt.getX(), 1e-4);
        assertEquals(130, rightExt.getWidth(), 1e-4);
        assertEquals(100, bottomExt.getHeight(), 1e-4);
        assertEquals(50, leftExt.getX(), 1e-4);
        assertEquals(50, leftExt.getWidth(), 1e-4);
    }
}
