/*
 * Shows a progress bar while GameScene assets load, then fades out and switches to GameScene. Two
 * events, the bar animation ending and a successful asset load, each call onFinishLoading once.
 * The switch happens only after both, in either order. The bar runs for 0.5 s on desktop and 3 s
 * elsewhere.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.calrivio.GNode;
import com.calrivio.GProgressBar;
import com.calrivio.UIPackageItem;
import com.calrivio.tween.Action;
import com.calrivio.tween.tw;

public class LoadingScene extends GNode{
    private int m_finishTag;
	private MainStage m_mainStage;
    @Override
	public void initWithUIItem(UIPackageItem item) {
		super.initWithUIItem(item);
		m_mainStage = (MainStage) m_stage;
		m_mainStage.m_tagHelper.loadingStart();

		m_bar = (GProgressBar) m_objs.get("m_bar");
		m_bar.setValue(0);
		
		// Counts the two completions still outstanding; only a successful load counts down.
		m_finishTag = 2;
		Action action = tw.PercentTo(Gdx.app.getType() == Application.ApplicationType.Desktop ? 0.5f : 3.0f, 1.0f, "quadOut");
		m_bar.runAction(tw.Sequence(action, tw.Callback((finished) -> onFinishLoading())));
		
		m_mainStage.loadSceneAsset("GameScene", (sceneName, success) -> {
			if (success) {
				onFinishLoading();
			}
		});
	}
	
	private GProgressBar m_bar;
	
	void onFinishLoading() {
		m_finishTag--;
		if (m_finishTag == 0) {
			runAction(tw.AlphaTo(0.3f, 0));
			// The 0.3 s delay matches the fade length, so the scene switches once the fade is
			// done.
			runAction(tw.Callback(0.3f, (finished) -> {
					m_mainStage.m_tagHelper.loadingFinish();
					m_mainStage.switchScene("main/GameScene", 0.2f, null); 
			}));	
		}
	}
}
