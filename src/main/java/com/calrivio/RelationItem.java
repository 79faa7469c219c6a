/*
 * Ties one node's position and size to another node through a list of side rules. The constructor
 * registers for the target's size, position and dispose events, and each of those events runs
 * refresh. Refresh hands owner and target snapshots, both last and current, to every side, then
 * applies the owner's new position and size. It then stores the current snapshots as the last
 * ones. A lock flag stops refresh from re-entering itself through the owner's own setXY or
 * setSize, and dispose detaches the listeners from the target.
 */
package com.calrivio;

class RelationItem implements GNode.SizeListener, GNode.XYListener, GNode.DisposeListener {
	public GNode m_owner;
	public GNode m_target;
	/**
	 * True when the target is the owner's parent; the target snapshots are then cleared with
	 * setZero on every refresh.
	 */
	public boolean m_targetIsParent;
	public SideItem[] m_sides;
	public RelationAttr m_lastAttr;
	public RelationAttr m_curAttr;
	public RelationAttr m_tlastAttr;
	public RelationAttr m_tcurAttr;
	/**
	 * Set while a refresh runs from a target event, so events raised by that refresh are ignored;
	 * Relations also sets it around its own refresh.
	 */
	public boolean m_isLocked;
	public boolean m_ignoreXY;
	/**
	 * Cleared before each onRelationChange call and checked right after it, so only a set made
	 * during that call skips setXY.
	 */
	public boolean m_ignoreUpdateXY;

	/**
	 * Maps each SideType to its own side class and copies the percent flag onto the new side.
	 */
	static SideItem createSideItem(SideType sideType, boolean usePercent) {
		SideItem side = null;
		switch (sideType) {
			case left_left:
				side = new LeftLeftSide();
				break;
			case left_center:
				side = new LeftCenterSide();
				break;
			case left_right:
				side = new LeftRightSide();
				break;
			case center_center:
				side = new CenterCenterSide();
				break;
			case right_left:
				side = new RightLeftSide();
				break;
			case right_center:
				side = new RightCenterSide();
				break;
			case right_right:
				side = new RightRightSide();
				break;
			case top_top:
				side = new TopTopSide();
				break;
			case top_middle:
				side = new TopMiddleSide();
				break;
			case top_bottom:
				side = new TopBottomSide();
				break;
			case middle_middle:
				side = new MiddleMiddleSide();
				break;
			case bottom_top:
				side = new BottomTopSide();
				break;
			case bottom_middle:
				side = new BottomMiddleSide();
				break;
			case bottom_bottom:
				side = new BottomBottomSide();
				break;
			case width_width:
				side = new WidthWidthSide();
				break;
			case height_height:
				side = new HeightHeightSide();
				break;
			//special
			case leftext_left:
				side = new LeftExtLeftSide();
				break;
			case leftext_right:
				side = new LeftExtRightSide();
				break;
			case rightext_left:
				side = new RightExtLeftSide();
				break;
			case rightext_right:
				side = new RightExtRightSide();
				break;
			case topext_top:
				side = new TopExtTopSide();
				break;
			case topext_bottom:
				side = new TopExtBottomSide();
				break;
			case bottomext_top:
				side = new BottomExtTopSide();
				break;
			case bottomext_bottom:
				side = new BottomExtBottomSide();
				break;
		}
		side.usePercent = usePercent;
		return side;
	}

	public RelationItem(GNode owner, GNode target, RelationItemData relationData) {
		m_owner = owner;
		m_target = target;

		m_curAttr = new RelationAttr().set(m_owner);
		m_lastAttr = new RelationAttr().set(m_owner);

		m_tcurAttr = new RelationAttr().set(m_target);
		m_tlastAttr = new RelationAttr().set(m_target);
		m_targetIsParent = (m_owner.parent == m_target);
		if (m_targetIsParent) {
			m_tcurAttr.setZero();
			m_tlastAttr.setZero();
		}

		m_isLocked = false;
		m_ignoreXY = false;

		// With no side types m_sides stays null and refresh does nothing; usePercents is read at
		// the same index, so both arrays must match in length.
		if (relationData.sideTypes != null) {
			m_sides = new SideItem[relationData.sideTypes.length];
			for (int i = 0; i < relationData.sideTypes.length; i++) {
				m_sides[i] = createSideItem(relationData.sideTypes[i], relationData.usePercents[i]);
			}
		}

		m_target.addSizeListener(this);
		m_target.addXYListener(this);
		m_target.addDisposeListener(this);
	}

	public void dispose() {
		if (m_target != null) {
        	m_target.removeSizeListener(this);
			m_target.removeXYListener(this);
			m_target.removeDisposeListener(this);
		}
        m_target = null;
        m_owner = null;
		m_sides = null;
	}

	public void refresh() {
		if (m_sides == null)
			return;

		m_tcurAttr.set(m_target);
		if (m_targetIsParent) {
			m_tcurAttr.setZero();
		}
		for (SideItem side : m_sides) {
			side.refresh(m_lastAttr, m_curAttr, m_tlastAttr, m_tcurAttr);
		}
		m_ignoreUpdateXY = false;
		m_owner.onRelationChange(this);
		if (!m_ignoreXY && !m_ignoreUpdateXY) {
			m_owner.setXY(m_curAttr.x, m_curAttr.y);
		}
		// Negative results are clamped, so a computed width of -5 is applied as 0 while m_curAttr
		// itself keeps -5.
		m_owner.setSize(Math.max(m_curAttr.width, 0), Math.max(m_curAttr.height, 0));
		// These snapshots become the last state for the next refresh, so sides see only changes
		// made since this one.
		m_lastAttr.set(m_curAttr);
		m_tlastAttr.set(m_tcurAttr);
	}

	@Override
	public void onSizeChange(GNode target) {
		// The lock stops refresh from running again when setXY or setSize inside it fires this
		// listener once more.
		if (!m_isLocked) {
			m_isLocked = true;
			refresh();
			m_isLocked = false;
		}
	}

	@Override
	public void onXYChange(GNode target) {
		if (!m_isLocked) {
			m_isLocked = true;
			refresh();
			m_isLocked = false;
		}
	}

	@Override
	public void onNodeDispose(GNode node) {
		dispose();
	}
}
