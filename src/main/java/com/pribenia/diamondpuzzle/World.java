/*
 * Holds the score and an 8 by 8 board of block keys, where 0 means empty. addGroup stamps a
 * JsonMeta shape onto the board and scores its cells. processFullLine then clears full rows and
 * columns, and addGroup adds a bonus based on how many were cleared. The board is saved and
 * restored as text.
 */
package com.pribenia.diamondpuzzle;

public class World {
	public static final int MAX_X = 8;
	public static final int MAX_Y = 8;
	/**
	 * Indexed [x][y]; each cell object lasts as long as the board, and only its blockKey changes.
	 */
	private final BlockPoint[][] m_blocks;
	private JsonMeta m_jsonMeta;
	protected int m_score;

	public World(JsonMeta jsonMeta) {
		m_blocks = new BlockPoint[MAX_X][MAX_Y];
		m_score = 0;
		m_jsonMeta = jsonMeta;
		for(int x = 0; x < MAX_X; x++) {
			for(int y = 0; y < MAX_Y; y++) {
				m_blocks[x][y] = new BlockPoint(x, y, 0);
			}
		}
	}

	public boolean isLineXFull(int linex) {
		for(int y=0;y<MAX_Y;y++) {
			BlockPoint bp = m_blocks[linex][y];
			if(bp.blockKey == 0) {
				return false;
			}
		}
		return true;
	}

	public boolean isLineYFull(int liney) {
		for(int x=0;x<MAX_X;x++) {
			BlockPoint bp = m_blocks[x][liney];
			if(bp.blockKey == 0) {
				return false;
			}
		}
		return true;
	}

	int[] fullxList = new int[MAX_X];
	int[] fullyList = new int[MAX_Y];
	/**
	 * Every full line in both directions is found before any is cleared, so a cell shared by a
	 * full column and a full row counts toward both. Filling the last cell of column 2 and row 5
	 * at once returns 2.
	 */
	public int processFullLine() {
		int fullcnt = 0;
		int fullxcnt = 0;
		for(int x = 0; x < MAX_X; x++) {
			fullxList[x] = 0;
			if(isLineXFull(x)) {
				fullcnt++;
				fullxcnt++;
				fullxList[x] = 1;
			}
		}
		int fullycnt = 0;
		for(int y = 0; y < MAX_Y; y++) {
			fullyList[y] = 0;
			if(isLineYFull(y)) {
				fullcnt++;
				fullycnt++;
				fullyList[y] = 1;
			}
		}
		if(fullxcnt > 0) {
			for(int x = 0; x < fullxList.length; x++) {
				if(fullxList[x] != 0) {
					for(int y = 0; y < MAX_Y; y++) {
						m_blocks[x][y].blockKey = 0;
					}
				}
			}
		}
		if(fullycnt > 0) {
			for(int y = 0; y < fullyList.length; y++) {
				if(fullyList[y] != 0) {
					for(int x = 0; x < MAX_X; x++) {
						m_blocks[x][y].blockKey = 0;
					}
				}
			}
		}
		return fullcnt;
	}

	/**
	 * Each point offset is added to baseX and baseY. The score grows by cell count times
	 * scorePerBlock, then by lineScores entry lineCnt-1. For example, a 4-cell shape that clears 2
	 * lines adds 4*scorePerBlock plus lineScores.get(1).
	 */
	public void addGroup(String groupName, int baseX, int baseY, int blockKey) {
		JsonMeta.BlockGroupMeta blockMeta = m_jsonMeta.m_blockGroupMetas.get(groupName);
		for(CellPoint point : blockMeta.points) {
			int toX = point.x + baseX;
			int toY = point.y + baseY;
			m_blocks[toX][toY].blockKey = blockKey;
		}
		m_score += blockMeta.points.length * m_jsonMeta.m_scoreMeta.scorePerBlock;

		int lineCnt = processFullLine();
		if(lineCnt > 0) {
			m_score += m_jsonMeta.m_scoreMeta.lineScores.get(lineCnt-1);
		}
	}

	/**
	 * Only nonempty cells are written, as x,y,key joined by |, in x-major order; an empty board
	 * gives an empty string.
	 */
	public String getBlocksString() {
		String blockStr = "";
		for(int i = 0; i < MAX_X; i++) {
			for(int j = 0; j < MAX_Y; j++) {
				BlockPoint blockPoint = m_blocks[i][j];
				if(blockPoint.blockKey != 0) {
					if(!blockStr.isEmpty()) {
						blockStr += "|";
					}
					blockStr += i + "," + j + "," + blockPoint.blockKey;
				}
			}
		}
		return blockStr;
	}

	/**
	 * Sets only the listed cells and leaves the others unchanged. If an entry is malformed, the
	 * stack trace is printed and the entries before it stay applied.
	 */
	public void generateCellsWithStr(String blockStr) {
		if(blockStr == null || blockStr.isEmpty()) {
			return;
		}
		try {
			String[] blocks = blockStr.split("\\|");
			if(blocks.length == 1 && blocks[0].isEmpty()) {
				return;
			}
			for(int i = 0; i < blocks.length; i++) {
				String[] blockinfo = blocks[i].split(",");
				int cx = Integer.parseInt(blockinfo[0]);
				int cy = Integer.parseInt(blockinfo[1]);
				int blockKey = Integer.parseInt(blockinfo[2]);
				m_blocks[cx][cy].blockKey = blockKey;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the score as well.
	 */
	public void clearAllBlocks() {
		m_score = 0;
		for(int i = 0; i < World.MAX_X; i++) {
			for(int j = 0; j < World.MAX_Y; j++) {
				BlockPoint bp = m_blocks[i][j];
				bp.blockKey = 0;
			}
		}
	}

	public static class BlockPoint{
		int x, y, blockKey;

		public BlockPoint(int x, int y, int blockKey) {
			this.x = x;
			this.y = y;
			this.blockKey = blockKey;
		}
	}
}
