/*
 * Reads one gear record from a ByteBuffer. The record holds a type byte, a controller index, a
 * page count and then, for each page, a page id string followed by a value when the id is
 * non-null. A flag then says whether a default value follows. The GearValue subclasses each read
 * their own fields in a fixed order that must match the stored data. createGearValue picks the
 * subclass from the gear type.
 */
package com.calrivio;

class GearData {
    private int controller;
    public String[] pageIdList;
    private GearType type;
    private GearValue[] valueList;
    private GearValue defaultValue;

    public static class GearValue {
        /**
         * The base reads nothing, and GearDisplay does not override it, so a Display value
         * consumes no bytes.
         */
        public void set(ByteBuffer buffer) {
        }
    }

    public static class GearDisplay extends GearValue {
    }

    public static class GearXY extends GearValue {
        public int x;
        public int y;

        @Override
        public void set(ByteBuffer buffer) {
            this.x = buffer.readInt();
            this.y = buffer.readInt();
        }
    }

    public static class GearSize extends GearValue {
        public int height;
        public float scaleX;
        public float scaleY;
        public int width;

        @Override
        public void set(ByteBuffer buffer) {
            this.width = buffer.readInt();
            this.height = buffer.readInt();
            this.scaleX = buffer.readFloat();
            this.scaleY = buffer.readFloat();
        }
    }

    public static class GearLook extends GearValue {
        public float alpha;
        public boolean grayed;
        public float rotation;
        public boolean touchable;

        @Override
        public void set(ByteBuffer buffer) {
            // The read order is alpha, rotation, grayed, touchable, which differs from the order
            // the fields are declared in.
            this.alpha = buffer.readFloat();
            this.rotation = buffer.readFloat();
            this.grayed = buffer.readBool();
            this.touchable = buffer.readBool();
        }
    }

    public static class GearColor extends GearValue {
        public int color;
        public int strokeColor;

        @Override
        public void set(ByteBuffer buffer) {
            this.color = buffer.readInt();
            this.strokeColor = buffer.readInt();
        }
    }

    public static class GearAnimation extends GearValue {
        public int frame;
        public boolean playing;

        @Override
        public void set(ByteBuffer buffer) {
            // playing is read before frame.
            this.playing = buffer.readBool();
            this.frame = buffer.readInt();
        }
    }

    public static class GearText extends GearValue {
        public String text;

        @Override
        public void set(ByteBuffer buffer) {
            this.text = buffer.readS();
        }
    }

    public static class GearIcon extends GearValue {
        public String icon;

        @Override
        public void set(ByteBuffer buffer) {
            this.icon = buffer.readS();
        }
    }

    static GearValue createGearValue(GearType type) {
        switch (type) {
            case XY:
                return new GearXY();
            case Size:
                return new GearSize();
            case Look:
                return new GearLook();
            case Color:
                return new GearColor();
            case Animation:
                return new GearAnimation();
            case Text:
                return new GearText();
            case Icon:
                return new GearIcon();
            case Display:
                return new GearDisplay();
            default:
                // Any type not listed returns null.
                return null;
        }
    }

    void initWithBuffer(ByteBuffer buffer, int version) {
        // The byte is used as an enum ordinal, so GearType's constant order must match the stored
        // numbers; a value outside the range throws ArrayIndexOutOfBoundsException.
        this.type = GearType.values()[buffer.readByte()];
        this.controller = buffer.readShort();
        int pageCp = buffer.readShort();
        // pageIdList and valueList are parallel arrays of equal length; a page whose id reads as
        // null keeps a null value slot and consumes no value bytes.
        this.pageIdList = new String[pageCp];
        this.valueList = new GearValue[pageCp];
        for (int i = 0; i < pageCp; i++) {
            String pageId = buffer.readS();
            this.pageIdList[i] = pageId;
            if (pageId != null) {
                GearValue value = createGearValue(this.type);
                value.set(buffer);
                this.valueList[i] = value;
            }
        }
        // The default value is optional and, when present, is read with the same layout as the
        // per-page values.
        if (buffer.readBool()) {
            this.defaultValue = createGearValue(this.type);
            this.defaultValue.set(buffer);
        }
    }
}
