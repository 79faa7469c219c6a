/*
 * Shows the player's pending block groups before a slot refresh. The constructor reads Player's
 * saved slot string and draws each non-empty slot as a scaled-down grid of blocks built from
 * BlockGroup metadata. It also skins three sprites with the "b1" block image. The free button asks
 * the tag helper for the back-step video and leaves the dialog open.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.GButton;
import com.calrivio.GDialog;
import com.calrivio.GNode;
import com.calrivio.GSprite;

public class RefreshTipDialog extends GDialog {
	MainStage m_mainStage;
	private final GameScene m_scene;
	private Player m_player;

	public RefreshTipDialog(GameScene scene) {
		m_mainStage = (MainStage) m_stage;
		m_scene = scene;
		m_player = m_mainStage.m_player;
		initWithUIItem(m_stage.m_fairygui.getItem("main/刷新提示弹窗"));
		setSize(m_mainStage.getWidth(), m_mainStage.getHeight());

		String s = m_player.m_roundBlockGroupsStr;
		if (s != null) {
			updateBlockPlaceList(s);
		}

		// Drops the icon name's first six characters and parses the rest as an integer. A
		// non-numeric remainder throws NumberFormatException. Each sprite keeps its width and
		// becomes square.
		String blockIdNo = m_scene.m_blockIdImgs.get("b1").substring(6);
		int blockIdNoInt = Integer.parseInt(blockIdNo);
		for (int i = 0; i < 3; i++) {
			GSprite sprite = (GSprite) m_objs.get("m_block" + (i + 1));
			float w = sprite.getWidth();
			sprite.setTextureWithName("main/img/block_" + blockIdNoInt);
			sprite.setSize(w, w);
		}

		m_mainStage.m_tagHelper.openRefreshTipDialog();
	}

	/**
	 * Slot i goes under node "m_node" + (i + 1), and empty slots are skipped. A lone "" means no
	 * groups at all.
	 */
	void updateBlockPlaceList(String roundBlockGroups) {
		try {
			String[] arr = roundBlockGroups.split("\\|");
			if (arr.length == 1 && arr[0].isEmpty()) {
				return;
			}
			for (int i = 0; i < arr.length; i++) {
				String s = arr[i];
				if (s.isEmpty()) {
					continue;
				}
				GNode groupNode = createGroupNode(s);
				GNode parentNode = m_objs.get("m_node" + (i + 1));
				if (parentNode != null) {
					groupNode.setXY(25, 25);
					parentNode.addChild(groupNode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each non-space character in the metadata lines becomes a Block at its column and row, so
	 * spaces leave gaps in the shape.
	 */
	GNode createGroupNode(String groupKey) {
		GNode node = new GNode();
		node.setPivotXY(0.5f, 0.5f, true);
		JsonMeta.BlockGroupMeta meta = (JsonMeta.BlockGroupMeta) m_stage.m_metadata.get("BlockGroup", groupKey);
		String blockIcon = m_scene.m_blockIdImgs.get(groupKey);
		String blockIdNo = blockIcon.substring(6);
		int blockIdNoInt = Integer.parseInt(blockIdNo);

		// 读取图案
		int yLen = meta.lines.length;
		int yIndex = 0, xIndex, maxXLen = 0;
		for (String line : meta.lines) {
			xIndex = 0;
			for (int i = 0; i < line.length(); i++) {
				if (line.charAt(i) != ' ') {
					// 创建block
					Block block = new Block(blockIcon);
					node.addChild(block);
					block.setXYIndex(xIndex, yIndex);
				}
				xIndex++;
			}
			if (line.length() > maxXLen) {
				maxXLen = line.length();
			}
			yIndex++;
		}
		// 调整大小
		float w = 0, h = 0;
		for (GNode n : node.getChildren()) {
			Block block = (Block) n;
			int ix = block.getXIndex();
			int iy = block.getYIndex();
			// Cells are 128 wide with a 1-unit gap, so index 2 sits at 258. A 2x2 shape is 257
			// square, about 56.5 after the 0.22 scale.
			float x = ix * 128 + ix * 1;
			float y = iy * 128 + iy * 1;
			block.setXY(x, y);

			float right = x + 128;
			if (right > w) {
				w = right;
			}
			float top = y + 128;
			if (top > h) {
				h = top;
			}
		}
		node.setSize(w, h);
		node.setScale(0.22f);
		return node;
	}

	@Override
	protected void onShow() {
	}

	@Override
	protected void initTouchEvents() {
		GButton clickBtn = (GButton) m_objs.get("m_closeBtn");
		clickBtn.addClickListener((sender) -> {
			m_mainStage.m_tagHelper.clickRefreshCloseBtn();
			close();
		});
		clickBtn = (GButton) m_objs.get("m_freeBtn");
		clickBtn.addClickListener((sender) -> {
			m_mainStage.m_tagHelper.clickRefreshFreeBtn();
			m_mainStage.m_tagHelper.showBackStepVideo();
		});
	}
}
