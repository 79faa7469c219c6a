/*
 * Progress bar node whose value, maximum and percent drive the fill of its child sprite named
 * "bar"; updatePercent is the only place the sprite is changed, and only when the percent differs.
 */
package com.calrivio;

public class GProgressBar extends GNode{
	private float m_percent = 1.0f;
	private int m_value = 0;
	private int m_maxValue = 100;
	public GSprite bar;

	public void initWithUIItem(UIPackageItem packageItem) {
		super.initWithUIItem(packageItem);

		// Looked up after super builds the child objects, so super must run first.
		bar = (GSprite)m_objs.get("bar");
	}

	public void resetAttrWith(GNodeAttrItem attrItem) {
		super.resetAttrWith(attrItem);

		// Assumes the attributes carry a ProgressBarAttr; a maximum of 0 makes the float division
		// give NaN or infinity.
		GNodeAttrItem.ProgressBarAttr attr = (GNodeAttrItem.ProgressBarAttr)attrItem.extAttr;
		m_value = attr.value;
		m_maxValue = attr.maxValue;
		updatePercent((float)m_value / attr.maxValue);
	}

	public void setValue(int val) {
		if(m_value != val) {
			m_value = val;
			updatePercent(((float)m_value / m_maxValue));
		}
	}

	public void setPercent(float percent) {
		if(m_percent != percent) {
			// The value is truncated, for example 0.555 of 100 gives 55.
			m_value = (int)(m_maxValue * percent);
			updatePercent(percent);
		}
	}

	public float getPercent() {return m_percent;}

	public int getMaxValue() {return m_maxValue;}

	void updatePercent(float percent) {
		if(m_percent == percent)
			return;
		m_percent = percent;
		bar.setFillPercent(percent);
	}
}
