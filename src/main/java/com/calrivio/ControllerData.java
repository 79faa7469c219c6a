/*
 * Parses one controller entry. It reads the name and flag from sub-section 0, id/name page pairs
 * from sub-section 1 and actions from sub-section 2, each located by seeking relative to the
 * entry's start. Each action is a length-prefixed block whose type byte selects which fields
 * follow.
 */
package com.calrivio;

class ControllerData {
    public String name;
    public boolean autoRadioGroupDepth;
    public String[] pageIds, pageNames;
    public ControllerAction[] actions;


    public void initWithBuffer(ByteBuffer buffer) {
        // beginPos is captured before any seek because all three sub-sections are offsets from the
        // entry start.
        int beginPos = buffer.getPosition();
        buffer.seek(beginPos, 0);
        name = buffer.readS();
        autoRadioGroupDepth = buffer.readBool();

        buffer.seek(beginPos, 1);
        short  i;
        short cnt = buffer.readShort();
        // Page arrays are always allocated, even for a count of zero.
        pageIds = new String[cnt];
        pageNames = new String[cnt];
        for (i = 0; i < cnt; i++) {
            pageIds[i] = buffer.readS();
            pageNames[i] = buffer.readS();
        }
        buffer.seek(beginPos, 2);
        short actionCount = buffer.readShort();
        short j;
        if (actionCount > 0) {
            actions = new ControllerAction[actionCount];
            for (i = 0; i < actionCount; i++) {
                // nextPos is taken after the length short is read, so setPosition(nextPos) skips
                // any trailing bytes this reader does not consume.
                int nextPos = buffer.readShort() + buffer.getPosition();

                byte type = buffer.readByte();

                ControllerAction ca = new ControllerAction();

                ca.type = type;
                actions[i] = ca;

                // cnt is reused for the from and to page counts; a count of zero leaves that array
                // null.
                cnt = buffer.readShort();
                if (cnt > 0) {
                    ca.fromPages = new String[cnt];
                    for (j = 0; j < cnt; j++) {
                        ca.fromPages[j] = buffer.readS();
                    }
                }

                cnt = buffer.readShort();
                if (cnt > 0) {
                    ca.toPages = new String[cnt];
                    for (j = 0; j < cnt; j++) {
                        ca.toPages[j] = buffer.readS();
                    }
                }
                // Type 1 reads a target object, controller and page. Every other type value is
                // read as a transition action.
                if (type == 1) {
                    ca.objectId = buffer.readS();
                    ca.controllerName = buffer.readS();
                    ca.targetPage = buffer.readS();
                } else {
                    ca.transitionName = buffer.readS();
                    ca.playTimes = buffer.readInt();
                    ca.delay = buffer.readFloat();
                    ca.stopOnExit = buffer.readBool();
                }
                buffer.setPosition(nextPos);

            }
        }

    }
	
	/**
	 * Holds one parsed action; only the fields belonging to its type are filled.
	 */
	public static class ControllerAction {
		public String fromPages[], toPages[];
		public int type;

		//type==0
		public String transitionName;
		public int playTimes;
		public float delay;
		public boolean stopOnExit;

		//type==1
		public String targetPage, objectId, controllerName;
	}
}
