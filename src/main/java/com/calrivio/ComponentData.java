/*
 * Reads a component's size, limits, pivot, margins, relations, child display list, custom JSON,
 * transitions, controllers and button or progress-bar extension data from a ByteBuffer split into
 * numbered sections. initWithBuffer reads sections 0, 3, 2, 4 and 5 in that order. It fills
 * children before reading transitions, and each transition is then given this object through
 * processTracks. initController reads section 1 and initWithExtension reads section 6; each is a
 * separate entry point. Count-prefixed lists with a count of zero leave their field null rather
 * than empty.
 */
package com.calrivio;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class ComponentData {

    public int width, height;
    public boolean anchor;
    public float pivotX, pivotY;
    public int minWidth, maxWidth, minHeight, maxHeight;
    public int marginTop, marginBottom, marginLeft, marginRight;

    public RelationItemData[] relationList;
    public GNodeAttrItem[] children;
    public TransitionData[] transitionList;
    public ControllerData[] controllerList;


    public ObjectType extType;
    public JsonValue customJson;
    public IExtData extData;



    /**
     * Consumes the overflow byte from section 0. When it is 2, it reads through section 7 without
     * keeping any values, then restores the saved position so the section-0 read continues at the
     * clipping flag.
     */
    private void initOverflow(ByteBuffer buffer) {
        byte v = buffer.readByte();
        if (v==2) {
            int pos = buffer.getPosition();
            buffer.seek(0, 7);

            buffer.readByte();
            buffer.readByte();

            buffer.readInt();
            if (buffer.readBool()) {
                buffer.readInt();
                buffer.readInt();
                buffer.readInt();
                buffer.readInt();
            }

            buffer.readS();
            buffer.readS();
            buffer.readS();
            buffer.readS();

            buffer.setPosition(pos);
        }
    }
    /**
     * Builds children from section 2: a ushort count, then for each child a short byte length and
     * a data block. The block's end is fixed by curPos + dataLen, so however much
     * GNodeAttrItem.initWithBuffer consumes, the next child starts at its own boundary.
     */
    private void initDisplayList(ByteBuffer buffer, UIPackage uip) {
        buffer.seek(0, 2);
        int cnt = buffer.readUshort();
        // A count of zero returns with children left null.
        if (cnt <= 0)
            return;
        ObjectType[] objectTypes = ObjectType.values();

        GNodeAttrItem[] cs = children = new GNodeAttrItem[cnt];
        GNodeAttrItem attr;
        for (int i = 0; i < cnt; i++) {
            cs[i] = attr = new GNodeAttrItem();
            short dataLen = buffer.readShort();
            int curPos = buffer.getPosition();

            // Seeks to sub-section 0 of this child's block, counted from the block start rather
            // than from the component.
            buffer.seek(curPos, 0);
            // The type byte indexes ObjectType.values() directly, so byte values must follow the
            // enum's declaration order.
            ObjectType type = objectTypes[buffer.readByte()];
            String src = buffer.readS();
            String pkgId = buffer.readS();

            UIPackageItem pi = null;
            // A null src leaves pitem null. A null pkgId means the item belongs to uip itself;
            // otherwise the package is looked up by that id.
            if(src != null) {
                UIPackage pkg;
                if(pkgId != null)
                    pkg = uip.m_uiPackages.get(pkgId);
                else
                    pkg = uip;
                pi = pkg.getItemByUrl(src);
            }
            attr.pitem = pi;
            attr.objType = type;
            attr.className = type.name();
            attr.initWithBuffer(buffer, curPos);
            buffer.setPosition(curPos + dataLen);
        }

    }
    /**
     * Reads section 1 into controllerList. Each entry is prefixed with a short length. With a
     * length of 40 and the position at 102 after reading it, nextPos is 142, and the loop jumps
     * there whatever ControllerData consumed.
     */
    void initController(ByteBuffer buffer) {
        buffer.seek(0, 1);
        short cnt = buffer.readShort();
        if (cnt <= 0)
            return;
        ControllerData[] cs = controllerList = new ControllerData[cnt];
        for (int i = 0; i < cnt; i++) {
            int nextPos = buffer.readShort() + buffer.getPosition();
            ControllerData ca = new ControllerData();
            ca.initWithBuffer(buffer);

            cs[i] = ca;
            //有些类型不需要跳出，但是如果当前扩展支持不了他也不会有影响
            buffer.setPosition(nextPos);
        }
    }

    /**
     * Section 0 holds width and height followed by three optional groups, each behind a bool flag:
     * limits, pivot with anchor, and margins. A false flag leaves that group's fields at their
     * defaults.
     */
    void initWithBuffer(ByteBuffer buffer, UIPackage uip) {
        buffer.seek(0, 0);

        width = buffer.readInt();
        height = buffer.readInt();
        if (buffer.readBool()) {
            minWidth = buffer.readInt();
            maxWidth = buffer.readInt();
            minHeight = buffer.readInt();
            maxHeight = buffer.readInt();
        }
        if (buffer.readBool()) {
            pivotX = buffer.readFloat();
            pivotY = buffer.readFloat();
            anchor = buffer.readBool();
        }
        if (buffer.readBool()) {
            marginTop = buffer.readInt();
            marginBottom = buffer.readInt();
            marginLeft = buffer.readInt();
            marginRight = buffer.readInt();
        }
        //overflow
        initOverflow(buffer);
        //clipingid
        if (buffer.readBool()) {
            // Clipping data is 8 bytes, skipped without being kept.
            buffer.skip(8);
        }

        //relations.
        buffer.seek(0, 3);
        // The relation count is a single byte; zero or less leaves relationList null.
        byte cnt = buffer.readByte();

        if (cnt > 0) {
            RelationItemData[] relations = relationList = new RelationItemData[cnt];
            for (int i = 0; i < cnt; i++) {
                relations[i] = new RelationItemData();
                relations[i].initWithBuffer(buffer);
            }
        }
        //subconponents 
        initDisplayList(buffer, uip);
        GNodeAttrItem[] items = children;


        //additional.
        buffer.seek(0, 4);
        // Section 4 starts with an optional custom string, parsed as JSON with libGDX JsonReader;
        // a null string leaves customJson unset.
        String szcustom = buffer.readS();
        if (szcustom != null) {
            customJson = new JsonReader().parse(szcustom);
        }
        // Re-seeks section 4, skips 2 bytes, and reads the following flag, page id and string only
        // to advance the position.
        buffer.seek(0, 4);
        buffer.skip(2);
        buffer.readBool();

        short pageId = buffer.readShort();
        // The extra bool is present only when pageId is not -1.
        if (pageId != -1)
            buffer.readBool();
        buffer.readS();

        //transitions.
        buffer.seek(0, 5);

        short tcnt = buffer.readShort();
        if (tcnt > 0) {
            TransitionData[] transitions = transitionList = new TransitionData[tcnt];
            for (int i = 0; i < tcnt; i++) {
                int nextPos = buffer.readShort() + buffer.getPosition();

                TransitionData transition = new TransitionData();
                transition.initWithBuffer(buffer);
                // By this point children has been filled, and processTracks receives this
                // component.
                transition.processTracks(this);
                transitions[i] = transition;
                buffer.setPosition(nextPos);
            }
        }
    }



    /**
     * A tpi of 0 clears both extension fields. Any other value indexes ObjectType.values(); only
     * Button and ProgressBar read section 6 and replace extData. Other types set extType and leave
     * extData as it was.
     */
    void initWithExtension(int tpi, ByteBuffer buffer) {
        if(tpi == 0) {
            extType = null;
            extData = null;
            return;
        }
        ObjectType type = ObjectType.values()[tpi];
        this.extType = type;
        if(type == ObjectType.Button) {
            buffer.seek(0, 6);
            extData = new ButtonData();
            extData.initWithBuffer(buffer);
        }
        else if(type == ObjectType.ProgressBar) {
            buffer.seek(0, 6);
            extData = new ProgressData();
            extData.initWithBuffer(buffer);
        }
    }

    public static interface IExtData  {
        public void initWithBuffer(ByteBuffer buffer);
    }
    public static class ButtonData implements IExtData {
        int mode;
        int downEffect;
        float downEffectValue;
        String sound;
        float soundVolumeScale;
        @Override
        public void initWithBuffer(ByteBuffer buffer) {
            // The read order is fixed by the byte layout and differs from the field declaration
            // order: mode, sound, volume scale, effect, effect value.
            mode = buffer.readByte();
            sound = buffer.readS();
            soundVolumeScale = buffer.readFloat();
            downEffect = buffer.readByte();

            downEffectValue = buffer.readFloat();
        }
    }
    public static class ProgressData implements IExtData {
        boolean reverse;
        ProgressTitleType titleType;

        @Override
        public void initWithBuffer(ByteBuffer buffer) {
            // The title type byte indexes ProgressTitleType.values() by ordinal.
            titleType = ProgressTitleType.values()[buffer.readByte()];
            reverse = buffer.readBool();
        }

    }
}
