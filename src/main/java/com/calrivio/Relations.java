/*
 * Holds all RelationItems of one owner node and refreshes them together. initWith appends items
 * built from data, and refresh (run by onSizeChange) recomputes each unlocked item from the
 * owner's current geometry. beginLock and endLock bracket changes during which refresh is skipped;
 * after them, every item's owner snapshots are reset.
 */
package com.calrivio;

import java.util.Arrays;

public class Relations {
	private GNode m_owner;
	private RelationItem[] m_items;
	private boolean m_isLocked;

	public Relations(GNode owner) {
		m_owner = owner;
	}

	/**
	 * The items are added after any the owner already has.
	 */
	public void initWith(GNode owner, RelationItemData[] rdata) {
		int start = m_items == null ? 0 : m_items.length;
		m_items = m_items == null ? new RelationItem[rdata.length] : Arrays.copyOf(m_items, start + rdata.length);
		for (int i = 0; i < rdata.length; i++) {
			RelationItemData rdataItem = rdata[i];
			// A target index of -1 means the owner itself; any other value picks that child of
			// owner.
			GNode target = rdataItem.targetIndex != -1 ? owner.m_children.items[rdataItem.targetIndex] : owner;
			m_items[start + i] = new RelationItem(m_owner, target, rdata[i]);
		}
	}

	private void refresh() {
		if (m_items == null) {
			return;
		}
		if (!m_isLocked) {
			m_isLocked = true;
			for (RelationItem rt : m_items) {
				if (!rt.m_isLocked) {
					rt.m_isLocked = true;
					// Reloading the current snapshot first makes the sides start from the owner's
					// actual geometry rather than from what they last applied.
					rt.m_curAttr.set(rt.m_owner);
					rt.refresh();
					rt.m_isLocked = false;
				}
			}
			m_isLocked = false;
		}
	}

	public void dispose() {
		if (m_items != null) {
			for (RelationItem item : m_items) {
				item.dispose();
			}
			m_items = null;
		}
	}

	public void onSizeChange(GNode target) {
		this.refresh();
	}

	public void beginLock() {
		m_isLocked = true;
	}

	public void endLock() {
		m_isLocked = false;
		//reset
		if (m_items != null) {
			// Taking last and current from the owner makes changes made while locked the new
			// baseline rather than deltas.
			for (RelationItem relationItem : m_items) {
				relationItem.m_lastAttr.set(relationItem.m_owner);
				relationItem.m_curAttr.set(relationItem.m_owner);
			}
		}
	}
}
