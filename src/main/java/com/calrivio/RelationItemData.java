/*
 * Reads one relation's target index and its side rules from a buffer.
 */
package com.calrivio;

class RelationItemData {
  public int targetIndex;
  public SideType[] sideTypes;
  public boolean[] usePercents;

  public void initWithBuffer(ByteBuffer buf) {
    targetIndex = buf.readShort();
    // The count is a signed byte; zero or less gives the width and height default below.
    byte size = buf.readByte();
    if (size > 0) {
      SideType[] types = SideType.values();
      sideTypes = new SideType[size];
      usePercents = new boolean[size];
      for (int i = 0; i < size; i++) {
        // Each byte indexes SideType.values(), so it depends on the enum's declaration order.
        sideTypes[i] = types[buf.readByte()];
        usePercents[i] = buf.readBool();
      }
    } else {
      sideTypes = new SideType[] {SideType.width_width, SideType.height_height};
      usePercents = new boolean[] {false, false};
    }
  }
}
