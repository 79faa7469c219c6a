/*
 * Keeps the player's saved progress and counters, loading them from the "DiamondPuzzle"
 * preferences in the constructor and writing them back through save. The setters raise m_isDirty
 * only when a value really changes, and checkAndSave turns that flag into a single flush, so
 * callers run several setters before it. Each placed group is added to a history list that
 * backStep replays into a World to undo the last move. A rewarded-video callback picks undo or
 * slot refresh from config and notifies PlayerListeners, and update advances the time counters and
 * the internal Timer each frame.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.pribenia.helper.ValueConfig;
import com.calrivio.Timer;
import com.calrivio.util;

import java.lang.reflect.Field;

public class Player {
	private final MainStage m_stage;
	private final Preferences m_prefs;
	private int m_enterGameCount = 0;
	public int m_guideStep = 0; // 新手引导步骤
	private int m_evaluateOpenCount = 0;
	private boolean m_isEvaluated = false;
	protected boolean m_isDirty = false; // 是否有数据变化
	protected int m_bestScore = 0; // 最好积分
	protected int m_roundScore = 0; // 本轮积分
	protected String m_roundCellsStr = ""; // 当前online数据
	protected String m_roundBlockGroupsStr = ""; // 当前待放格子组，格式b1|b2|b3，可能空位使用空字符串
	protected int m_roundState = ROUND_START; // 当前游戏轮次状态
	protected int m_roundStep = 0; // 当前游戏轮次步数
	protected int m_roundBackStep = 0; // 本轮撤回步数
	public static final int ROUND_INVALID = 0; // 游戏未真正开始
	public static final int ROUND_FINISH = 1; // 游戏完成未开始下一轮
	public static final int ROUND_START = 2; // 游戏正常
	protected int m_totalGameCount = 0; // 总游戏局数
	protected int m_openGameCount = 0; // 参与游戏局数
	protected boolean m_isNewScore = false; // 是否有创造历史新分
	/**
	 * Ordered placements this round. Its string form is entries "key,x,y,colorIndex,groupIndex"
	 * joined by "|", and backStep pops from its end.
	 */
	protected Array<BlockGroupPosition> m_roundHistoryPositions = new Array<>(BlockGroupPosition.class); // 前进棋步历史记录
	private String m_guideStage;
	private int m_tryEvaluateCount;
	protected Timer m_timer = new Timer();
	private Array<PlayerListener> m_listeners;
	/**
	 * Seconds since first install: reset from the wall clock on the 3-second timer and grown by
	 * frame deltas in update between resets.
	 */
	protected float m_installTime = 0; // 安装时长，需要每隔3秒更新一次
	protected float m_playTime = 0; // 游玩时长，单位秒
	protected float m_totalPlayTime = 0; // 总游玩时长，单位秒
	protected float m_roundTime = 0; // 本轮游玩时长，单位秒
	protected World m_world;

	/**
	 * One placement: group key, grid cell, colour index and the pending slot (0 to 2) it came
	 * from. backStep indexes a 3-element array with groupIndex to put the key back.
	 */
	static class BlockGroupPosition {
		public String key;
		public int x, y, colorIndex, groupIndex;

		public BlockGroupPosition(String key, int x, int y, int colorIndex, int groupIndex) {
			this.key = key;
			this.x = x;
			this.y = y;
			this.colorIndex = colorIndex;
			this.groupIndex = groupIndex;
		}

		@Override
		public String toString() {
			return key + "," + x + "," + y + "," + colorIndex + "," + groupIndex;
		}
	}

	/**
	 * Each stored value defaults to the field's initial value, so a fresh install keeps the
	 * initialisers. roundTime and totalPlayTime are stored as whole seconds, so fractions are lost
	 * across restarts. The history must be parsed before any round reset. A saved state other than
	 * ROUND_START starts a new round at once, which also saves.
	 */
	public Player(MainStage stage) {
		m_stage = stage;
		this.m_prefs = Gdx.app.getPreferences("DiamondPuzzle");
		this.m_roundScore = m_prefs.getInteger("roundScore", m_roundScore);
		this.m_bestScore = m_prefs.getInteger("bestScore", m_bestScore);
		this.m_roundCellsStr = m_prefs.getString("roundCells", m_roundCellsStr);
		this.m_roundState = m_prefs.getInteger("roundState", m_roundState);
		this.m_roundStep = m_prefs.getInteger("roundStep", m_roundStep);
		this.m_roundBackStep = m_prefs.getInteger("roundBackStep", m_roundBackStep);
		this.m_isEvaluated = m_prefs.getBoolean("evaluated", m_isEvaluated);
		this.m_totalGameCount = m_prefs.getInteger("totalGameCount", m_totalGameCount);
		this.m_enterGameCount = m_prefs.getInteger("enterGameCount", m_enterGameCount);
		this.m_evaluateOpenCount = m_prefs.getInteger("evaluateOpenCount", m_evaluateOpenCount);
		this.m_roundTime = m_prefs.getInteger("roundTime", (int) m_roundTime);
		this.m_guideStage = m_prefs.getString("guideStage", m_guideStage);
		this.m_totalPlayTime = m_prefs.getInteger("totalPlayTime", (int) m_totalPlayTime);
		this.m_guideStep = m_prefs.getInteger("guideStep", m_guideStep);
		this.m_tryEvaluateCount = m_prefs.getInteger("tryEvaluateCount", m_tryEvaluateCount);
		this.m_totalGameCount++; // 增加本次游戏
		this.m_roundBlockGroupsStr = m_prefs.getString("roundBlockGroups", m_roundBlockGroupsStr);
		generateRoundHistoryPositionsWithStr(m_prefs.getString("roundHistoryPositions", ""));
		util.logDebug("Player", m_roundCellsStr);
		m_world = new World((JsonMeta) m_stage.m_metadata);

		m_firstInstallTime = m_stage.m_sdk.getAppFirstInstallTime();

		if (this.m_roundState != ROUND_START) {
			startNewRound(); // 开启新轮
		}

		// Re-derives install time from the wall clock on a 3-second timer and reports it to the
		// tag helper.
		m_timer.setTimer(3, () -> {
			recalcInstallTime();
			m_stage.m_tagHelper.installTimeUpdate();
		}, "InstallTimeUpdate", -1);
	}

	private long m_firstInstallTime;

	/**
	 * Converts the millisecond gap to seconds; for example, 90000 ms gives 90.0.
	 */
	void recalcInstallTime() {
		m_installTime = (float) ((System.currentTimeMillis() - m_firstInstallTime) / 1000.0);
	}

	public void save() {
		m_prefs.putInteger("roundScore", m_roundScore);
		m_prefs.putInteger("bestScore", m_bestScore);
		m_prefs.putString("roundCells", m_roundCellsStr);
		m_prefs.putString("roundBlockGroups", m_roundBlockGroupsStr);
		m_prefs.putInteger("roundState", m_roundState);
		m_prefs.putInteger("roundStep", m_roundStep);
		m_prefs.putInteger("roundBackStep", m_roundBackStep);
		m_prefs.putBoolean("evaluated", m_isEvaluated);
		m_prefs.putInteger("totalGameCount", m_totalGameCount);
		m_prefs.putInteger("evaluateOpenCount", m_evaluateOpenCount);
		m_prefs.putInteger("roundTime", (int) m_roundTime);
		m_prefs.putInteger("totalPlayTime", (int) m_totalPlayTime);
		m_prefs.putInteger("guideStep", m_guideStep);
		m_prefs.putInteger("tryEvaluateCount", m_tryEvaluateCount);
		m_prefs.putInteger("enterGameCount", m_enterGameCount);
		m_prefs.putString("roundHistoryPositions", getRoundHistoryPositionsStr());
		m_prefs.flush();
	}

	/**
	 * For example, two moves give "b3,2,4,1,0|b7,0,0,2,1". An empty history gives "", which the
	 * parser reads as no moves.
	 */
	public String getRoundHistoryPositionsStr() {
		String s = "";
		for (int i = 0; i < m_roundHistoryPositions.size; i++) {
			BlockGroupPosition p = m_roundHistoryPositions.items[i];
			if (i > 0) {
				s += "|";
			}
			s += p.key + "," + p.x + "," + p.y + "," + p.colorIndex + "," + p.groupIndex;
		}
		return s;
	}

	/**
	 * Null or empty input leaves the history empty. Each entry needs five comma fields with
	 * integers in fields 1 to 4. Otherwise the split or parse throws, and the list keeps only the
	 * entries parsed before the bad one.
	 */
	public void generateRoundHistoryPositionsWithStr(String s) {
		m_roundHistoryPositions.clear();
		if (s == null || s.isEmpty()) {
			return;
		}
		String[] arr = s.split("\\|");
		if (arr.length == 1 && arr[0].isEmpty()) {
			return;
		}
		for (int i = 0; i < arr.length; i++) {
			String entry = arr[i];
			String[] fields = entry.split(",");
			m_roundHistoryPositions.add(new BlockGroupPosition(fields[0], Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
					Integer.parseInt(fields[3]), Integer.parseInt(fields[4])));
		}
	}

	public void setRoundCellsStr(String cellsStr) {
		if (!this.m_roundCellsStr.equals(cellsStr)) {
			this.m_roundCellsStr = cellsStr;
			m_isDirty = true;
		}
	}

	public void setRoundBlockGroupsStr(String blockGroupsStr) {
		if (!this.m_roundBlockGroupsStr.equals(blockGroupsStr)) {
			this.m_roundBlockGroupsStr = blockGroupsStr;
			m_isDirty = true;
		}
	}

	/**
	 * The flag is cleared before saving, so any number of changes between calls collapse into one
	 * flush.
	 */
	public void checkAndSave() {
		if (m_isDirty) {
			m_isDirty = false;
			save();
		}
	}

	/**
	 * A round score above the best also lifts the best and sets m_isNewScore until startNewRound
	 * or clearScore; for example, best 120 and score 130 makes best 130. Lowering the score, as
	 * backStep does, leaves the best unchanged.
	 */
	public void setScore(int score) {
		if (m_roundScore != score) {
			m_roundScore = score;
			if (m_roundScore > m_bestScore) {
				m_bestScore = m_roundScore;
				m_isNewScore = true;
			}
			m_isDirty = true;
		}
	}

	public void setRoundStep(int step) {
		if (this.m_roundStep != step) {
			this.m_roundStep = step;
			m_isDirty = true;
		}
	}

	public void setRoundState(int state) {
		if (this.m_roundState != state) {
			this.m_roundState = state;
			m_isDirty = true;
		}
	}

	/**
	 * Once the state is no longer ROUND_START, the next checkNewRound or restart begins a fresh
	 * round.
	 */
	public void finishTheRound() {
		setRoundState(ROUND_FINISH);
		setRoundBlockGroupsStr("");
		setRoundCellsStr("");
		checkAndSave();
		m_stage.m_tagHelper.finishTheRound();
	}

	public void setRoundBackStep(int step) {
		if (this.m_roundBackStep != step) {
			this.m_roundBackStep = step;
			m_isDirty = true;
		}
	}

	/**
	 * m_isDirty is forced because the counters are changed directly and the setters may see no
	 * change, so the save always runs.
	 */
	public void startNewRound() {
		m_tryEvaluateCount++;
		m_openGameCount++;
		m_totalGameCount++;
		setRoundState(ROUND_START);
		setRoundBlockGroupsStr("");
		setRoundCellsStr("");
		setScore(0);
		setRoundStep(0);
		setRoundBackStep(0);
		m_roundHistoryPositions.clear();
		m_isNewScore = false;
		m_roundTime = 0;
		m_isDirty = true;
		checkAndSave();
	}

	/**
	 * Adds g to the history that backStep replays, after storing the new board and slot strings,
	 * then saves.
	 */
	public void updateStep(String onlineStr, String blockGroupsStr, BlockGroup g) {
		setRoundCellsStr(onlineStr);
		setRoundBlockGroupsStr(blockGroupsStr);
		setRoundStep(m_roundStep + 1);
		m_roundHistoryPositions.add(new BlockGroupPosition(g.m_key, g.m_xIndex, g.m_yIndex, g.m_colorKey, g.m_groupIndex));
		checkAndSave();
		if (util.IsLog) {
			util.logDebug("updateStep, cellsStr", onlineStr);
			util.logDebug("updateStep, blockGroupsStr", blockGroupsStr);
			util.logDebug("updateStep, roundHistoryPositions", getRoundHistoryPositionsStr());
		}
	}

	public void updateNewBlockGroups(String blockGroupsStr) {
		setRoundBlockGroupsStr(blockGroupsStr);
		checkAndSave();
	}

	public void checkNewRound() {
		if (m_roundState != ROUND_START) {
			startNewRound(); // 开启新轮
		}
	}

	/**
	 * On desktop only, this reaches the application's private preferences map by reflection and
	 * empties it. Reflection failures are printed and ignored.
	 */
	public void dispose() {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			try {
				Field f = Gdx.app.getClass().getDeclaredField("preferences");
				f.setAccessible(true);
				ObjectMap<?, ?> value = (ObjectMap<?, ?>) f.get(Gdx.app);
				value.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Result of one undo: the board and score rebuilt from the remaining moves, the undone
	 * placement, and whether the slots were rebuilt around that group alone.
	 */
	static class BackStepResult {
		boolean needClearGroups;
		int score;
		String blocks;
		BlockGroupPosition groupPosition;
	}

	/**
	 * Returns null with no history. Otherwise it clears the World and replays every entry except
	 * the last, so the board and score come from the replay, not from saved values. It does not
	 * check allowBackStep itself.
	 */
	public BackStepResult backStep() {
		if (m_roundHistoryPositions.size <= 0) {
			return null;
		}
		BackStepResult r = new BackStepResult();
		m_roundBackStep++;
		m_world.clearAllBlocks();
		for (int i = 0; i < m_roundHistoryPositions.size - 1; i++) {
			BlockGroupPosition p = m_roundHistoryPositions.items[i];
			m_world.addGroup(p.key, p.x, p.y, p.colorIndex);
		}
		r.score = m_world.m_score;
		r.blocks = m_world.getBlocksString();
		if (util.IsLog) {
			util.logDebug("backStep", r.blocks);
		}
		// The check runs on the size before the pop. A multiple of 3 (for example 3 or 6) rebuilds
		// the slots from the undone key alone; otherwise the current slots are kept and the key is
		// put back.
		if (m_roundHistoryPositions.size % 3 == 0) {
			r.needClearGroups = true;
		} else {
			r.needClearGroups = false;
		}
		BlockGroupPosition p = m_roundHistoryPositions.items[m_roundHistoryPositions.size - 1];
		r.groupPosition = p;
		m_roundHistoryPositions.pop();
		m_isDirty = true;
		String nextGroupsStr = "";
		String[] oldArr = new String[3];
		// For example, slots "b2||b5" and key b7 from slot 1 become "b2|b7|b5"; in the clearing
		// case, key b4 from slot 2 becomes "||b4". split drops trailing empty slots, and the null
		// check in the join below restores them as empty text.
		if (r.needClearGroups) {
			oldArr[p.groupIndex] = p.key;
		} else {
			if (m_roundBlockGroupsStr != null && !m_roundBlockGroupsStr.isEmpty()) {
				String[] arr = m_roundBlockGroupsStr.split("\\|");
				for (int i = 0; i < arr.length; i++) {
					oldArr[i] = arr[i];
				}
			}
			oldArr[p.groupIndex] = p.key;
		}
		for (int i = 0; i < oldArr.length; i++) {
			if (i > 0) {
				nextGroupsStr += "|";
			}
			if (oldArr[i] != null) {
				nextGroupsStr += oldArr[i];
			}
		}
		setRoundCellsStr(r.blocks);
		setRoundBlockGroupsStr(nextGroupsStr);
		setScore(r.score);
		checkAndSave();
		return r;
	}

	/**
	 * Uses up the same back-step allowance as undo and fills all three slots with "b1".
	 */
	public boolean refreshPlace() {
		m_roundBackStep++;
		m_isDirty = true;
		setRoundBlockGroupsStr("b1|b1|b1");
		checkAndSave();
		return true;
	}

	public void resetEvaluateCount() {
		if (m_tryEvaluateCount != 0) {
			m_tryEvaluateCount = 0;
			m_isDirty = true;
			checkAndSave();
		}
	}

	/**
	 * Allows a prompt only after at least 5 round starts since the last reset, and while no
	 * "EvaluateOpen" cooldown is running.
	 */
	public boolean allowEvaluate() {
		if (util.IsLog) {
			util.logDebug("allowEvaluate", m_tryEvaluateCount, m_timer.hasTimer("EvaluateOpen"));
		}
		if (m_tryEvaluateCount < 5 || m_timer.hasTimer("EvaluateOpen")) {
			return false;
		}
		return true;
	}

	/**
	 * The 300-unit cooldown runs on the Timer that update advances.
	 */
	public void addEvaluateOpenCount() {
		if (util.IsLog) {
			util.logDebug("addEvaluateOpenCount", m_evaluateOpenCount);
		}
		m_evaluateOpenCount++;
		m_timer.setTimer(300, null, "EvaluateOpen");
	}

	/**
	 * Round time grows only in ROUND_START, and Timer callbacks fire from here.
	 */
	public void update(float delta) {
		m_installTime += delta;
		m_playTime += delta;
		if (m_roundState == ROUND_START) {
			m_roundTime += delta;
		}
		m_timer.update(delta);
	}

	/**
	 * The same counter is raised by backStep and refreshPlace, so both draw on one retreat_number
	 * allowance per round.
	 */
	public boolean allowBackStep() {
		if (m_roundHistoryPositions.size <= 0) {
			return false;
		}
		if (m_roundBackStep < m_stage.m_valueConfig.backvideo.retreat_number) {
			return true;
		}
		return false;
	}

	/**
	 * Ignores incomplete videos and ids other than 11. backvideo.function 1 undoes a move and 2
	 * refreshes the slots, and listeners hear only of a successful result.
	 */
	public void onVideoFinish(int id, boolean completed) {
		if (!completed) {
			if (util.IsLog) {
				util.logDebug("onVideoFinish", "pointId:" + id + ", not complete");
			}
			return;
		}
		if (util.IsLog) {
			util.logDebug("onVideoFinish", "pointId:" + id);
		}
		if (id == 11) {
			if (m_stage.m_valueConfig.backvideo.function == 1) {
				BackStepResult r = backStep();
				if (util.IsLog) {
					util.logDebug("backStep", "result:" + r);
				}
				if (r != null && m_listeners != null) {
					for (PlayerListener l : m_listeners) {
						l.onBackStepSuccess(r);
					}
				}
			} else if (m_stage.m_valueConfig.backvideo.function == 2) {
				boolean r = refreshPlace();
				if (util.IsLog) {
					util.logDebug("refreshPlace", "result:" + r);
				}
				if (r && m_listeners != null) {
					for (PlayerListener l : m_listeners) {
						l.onRefreshPlaceSuccess();
					}
				}
			}
		}
	}

	public void addListener(PlayerListener l) {
		if (m_listeners == null) {
			m_listeners = new Array<>(true, 4, PlayerListener.class);
		}
		m_listeners.add(l);
	}

	public void removeListener(PlayerListener l) {
		if (m_listeners != null) {
			for (int i = 0, size = m_listeners.size; i < size; i++) {
				if (m_listeners.items[i] == l) {
					m_listeners.removeIndex(i);
					break;
				}
			}
		}
	}

	public void onABDataUpdate(int aBTestIndex) {
		if (m_listeners != null) {
			for (PlayerListener l : m_listeners) {
				l.onABDataUpdate(aBTestIndex);
			}
		}
	}

	/**
	 * Install time is reported in whole hours, so 9000 s gives 2. A negative value, which arises
	 * when the clock is behind the install time, becomes 1000.
	 */
	public void updateConfigValue() {
		ValueConfig config = m_stage.m_valueConfig;
		Player player = m_stage.m_player;
		config.gameValue.installTime = (int) (player.m_installTime / 3600.0f);
		if (config.gameValue.installTime < 0) {
			config.gameValue.installTime = 1000;
		}
		config.gameValue.playTime = (int) (player.m_playTime);
		config.gameValue.totalGameCount = player.m_totalGameCount;
	}

	/**
	 * A changed guide step discards the history; steps up to 2 also zero the round and best scores
	 * before saving.
	 */
	public void setGuideStep(int step) {
		if (m_guideStep != step) {
			m_guideStep = step;
			m_roundHistoryPositions.clear();
			if (m_guideStep <= 2) {
				clearScore();
			}
			m_isDirty = true;
			checkAndSave();
		}
	}

	public void clearScore() {
		m_bestScore = 0;
		m_roundScore = 0;
		m_isNewScore = false;
	}

	public void setIsEvaluated(boolean b) {
		if (m_isEvaluated != b) {
			m_isEvaluated = b;
			m_isDirty = true;
			checkAndSave();
		}
	}
}
