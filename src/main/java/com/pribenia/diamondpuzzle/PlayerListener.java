/*
 * Callbacks fired by Player after rewarded actions and test-data updates.
 */
package com.pribenia.diamondpuzzle;

interface PlayerListener {
	public void onBackStepSuccess(Player.BackStepResult result);
	public void onRefreshPlaceSuccess();
	public void onABDataUpdate(int aBTestIndex);
}
