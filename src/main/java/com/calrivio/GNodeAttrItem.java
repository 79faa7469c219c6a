/*
 * Holds one display node's attributes decoded from a binary package buffer, plus optional
 * type-specific extras. initWithBuffer reads the common fields by seeking through numbered
 * sections relative to startPos. It then parses the optional JSON string into CustomData, builds
 * the relation entries, and picks one ExtAttr implementation whose init reads the rest. objType,
 * and pitem for components, must be set before initWithBuffer runs, since it reads them but never
 * assigns them. ButtonAttr and ProgressBarAttr read from wherever initWithBuffer left the buffer,
 * while TextAttr and ImageAttr seek to their own section first.
 */
package com.calrivio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class GNodeAttrItem {
	public String name;
	public ObjectType objType;
	public Vector2 size;
	/**
	 * Stays null unless the buffer's size-range flag is true.
	 */
	public SizeRange sizeRange;
	/**
	 * Null when no matching extended type was found or the type has no ExtAttr class.
	 */
	public ExtAttr extAttr;
	public String tooltips;
	public RelationItemData[] relationList;
	/**
	 * Raw JSON text; when non-null it is parsed into customData.
	 */
	public String data;
	public CustomData customData;
	public int groupId;
	public String id;
	/**
	 * Each stays null when its flag in the buffer is false.
	 */
	public Vector2 scale, skew, pivot;
	public boolean anchor;
	public float alpha, rotation;
	public float x, y;
	public boolean visible, touchable, grayed;
	public byte blendMode;
	public UIPackageItem pitem;
	/**
	 * Only assigned from the custom JSON's className key.
	 */
	public String className;
	public GearData[] gearList;

	public static class CustomData {
		/**
		 * Boxed so that null records that the JSON had no autoRemove key; GParticle applies it
		 * only when non-null.
		 */
		Boolean autoRemove;
		String className;
		String fileName;
	}

	/**
	 * Type-specific attributes read after the common ones; getters return null or a fixed color
	 * when a type has no such value.
	 */
	public interface ExtAttr {
		String getText();

		int getColor();

		void init(ByteBuffer byteBuffer, int startPos);

		String getIcon();
	}

	public static class TextAttr implements ExtAttr {
		ObjectType type;
		String font;
		short size;
		byte align;
		byte verticalAlign;
		int color;
		short lineSpacing;
		short letterSpacing;
		boolean ubbEnabled;
		byte autoSize;
		boolean underline;
		boolean italic;
		boolean bold;
		boolean singleLine;
		boolean showStroke;
		int strokeColor;
		float stroke;
		boolean showShadow;
		int shadowColor;
		float shadowOffsetX, shadowOffsetY;
		String text;
		boolean isTemplateVar;

		public String getText() {
			return text;
		}

		public int getColor() {
			return color;
		}

		/**
		 * Fields come from section 5 and the text from section 6. Stroke and shadow values are
		 * read only when their flags are true, otherwise they stay 0.
		 */
		public void init(ByteBuffer buff, int startPos) {
			buff.seek(startPos, 5);
			type = ObjectType.Text;
			font = buff.readS();
			size = buff.readShort();
			color = buff.readInt();
			align = buff.readByte();
			verticalAlign = buff.readByte();
			lineSpacing = buff.readShort();
			letterSpacing = buff.readShort();
			ubbEnabled = buff.readBool();
			autoSize = buff.readByte();
			underline = buff.readBool();
			italic = buff.readBool();
			bold = buff.readBool();
			singleLine = buff.readBool();
			showStroke = buff.readBool();
			if (showStroke) {
				strokeColor = buff.readInt();
				stroke = buff.readFloat();
			}
			showShadow = buff.readBool();
			if (showShadow) {
				shadowColor = buff.readInt();
				shadowOffsetX = buff.readFloat();
				shadowOffsetY = buff.readFloat();
			}
			isTemplateVar = buff.readBool();
			// The text is stored in a separate section, so the buffer is repositioned before
			// reading it.
			buff.seek(startPos, 6);
			text = buff.readS();
		}

		public String getIcon() {
			return null;
		}

	}

	public static class ButtonAttr implements ExtAttr {
		ObjectType type;
		String title;
		String selectedTitle;
		String icon;
		String selectedIcon;
		boolean hasTitleColor;
		int titleColor;
		int titleFontSize;
		int relatedController;
		String pageId;
		String sound;
		boolean isSoundVolumeScale;
		float soundVolumeScale;
		boolean selected;

		public String getIcon() {
			return icon;
		}

		public String getText() {
			return title;
		}

		public int getColor() {
			// Buttons always report white (0xFFFFFF) regardless of titleColor.
			return 0xFFFFFF;
		}

		/**
		 * No seek here: reading continues from the current position, which for a component is just
		 * after the type byte that initWithBuffer read from section 6.
		 */
		public void init(ByteBuffer buff, int startPos) {
			type = ObjectType.Button;
			title = buff.readS();
			selectedTitle = buff.readS();
			icon = buff.readS();
			selectedIcon = buff.readS();
			hasTitleColor = buff.readBool();
			// titleColor is present only when flagged, otherwise it stays 0.
			if (hasTitleColor)
				titleColor = buff.readInt();
			titleFontSize = buff.readInt();
			relatedController = buff.readShort();
			pageId = buff.readS();
			sound = buff.readS();
			isSoundVolumeScale = buff.readBool();
			if (isSoundVolumeScale)
				soundVolumeScale = buff.readFloat();
			selected = buff.readBool();
		}
	}

	public static class ImageAttr implements ExtAttr {
		ObjectType type;
		int color;
		byte flip;
		FillMethod fillMethod;
		byte fillOrigin;
		boolean fillClockwise;
		float fillAmount;

		public String getIcon() {
			return null;
		}

		public String getText() {
			return null;
		}

		public int getColor() {
			return color;
		}

		public void init(ByteBuffer buff, int startPos) {
			type = ObjectType.Image;
			buff.seek(startPos, 5);
			// Color is present only when the preceding flag is true; otherwise it stays 0.
			if (buff.readBool())
				color = buff.readInt();
			flip = buff.readByte();
			byte v = buff.readByte();
			// The byte is used directly as an ordinal, so 0 selects the first FillMethod constant.
			fillMethod = FillMethod.values()[v];
			// Origin, direction and amount exist in the buffer only for a fill method other than
			// None.
			if (fillMethod != FillMethod.None) {
				fillOrigin = buff.readByte();
				fillClockwise = buff.readBool();
				fillAmount = buff.readFloat();
			}
		}
	}

	public static class ProgressBarAttr implements ExtAttr {
		ObjectType type;
		int value;
		int maxValue;

		public String getIcon() {
			return null;
		}

		public String getText() {
			return null;
		}

		public int getColor() {
			return 0xFFFFFF;
		}

		/**
		 * Like ButtonAttr, reads from the current buffer position without seeking.
		 */
		public void init(ByteBuffer buff, int startPos) {
			type = ObjectType.ProgressBar;
			value = buff.readInt();
			maxValue = buff.readInt();
		}
	}

	/**
	 * x, y, alpha, rotation, visible, touchable, grayed and blendMode are always overwritten by
	 * initWithBuffer, while sizeRange and anchor keep these defaults unless their flags are set.
	 */
	public GNodeAttrItem() {
		x = 0.0f;
		y = 0.0f;
		sizeRange = null;
		anchor = false;
		alpha = 1.0f;
		rotation = 0.0f;
		visible = true;
		touchable = false;
		grayed = false;
		blendMode = 0;
	}

	void initWithBuffer(ByteBuffer buff, int startPos) {
		buff.seek(startPos, 0);
		buff.skip(5);

		id = buff.readS();
		name = buff.readS();
		// Positions are stored as ints and widened to float.
		x = buff.readInt();
		y = buff.readInt();
		// Each optional block is preceded by a boolean flag; when it is false nothing more is read
		// for that block.
		if (buff.readBool())
			size = new Vector2(buff.readInt(), buff.readInt());
		if (buff.readBool()) {
			sizeRange = new SizeRange();
			sizeRange.minWidth = buff.readInt();
			sizeRange.maxWidth = buff.readInt();
			sizeRange.minHeight = buff.readInt();
			sizeRange.maxHeight = buff.readInt();
		}
		if (buff.readBool())
			scale = new Vector2(buff.readFloat(), buff.readFloat());
		if (buff.readBool())
			skew = new Vector2(buff.readFloat(), buff.readFloat());
		if (buff.readBool()) {
			pivot = new Vector2(buff.readFloat(), buff.readFloat());
			// anchor is only stored alongside a pivot.
			anchor = buff.readBool();
		}
		alpha = buff.readFloat();
		rotation = buff.readFloat();
		visible = buff.readBool();
		touchable = buff.readBool();
		grayed = buff.readBool();
		blendMode = buff.readByte();

		//filter, its four values are skipped
		byte filterType = buff.readByte();
		// Any filter type other than 1 consumes only the type byte.
		if (filterType == 1) {
			buff.readFloat();
			buff.readFloat();
			buff.readFloat();
			buff.readFloat();
		}

		data = buff.readS();
		if (data != null) {
			JsonValue value = new JsonReader().parse(data);
			customData = new CustomData();
			// Keys other than these three are ignored.
			for (JsonValue child : value) {
				switch (child.name) {
					case "className": customData.className = child.asString(); break;
					case "fileName": customData.fileName = child.asString(); break;
					case "autoRemove": customData.autoRemove = child.asBoolean(); break;
				}
			}
			// An existing className is replaced only when the JSON supplies one.
			if (customData.className != null)
				className = customData.className;
		}

		// Section 1 holds the tooltip and group id.
		buff.seek(startPos, 1);

		tooltips = buff.readS();
		groupId = buff.readShort();

		buff.seek(startPos, 2);

		buff.readShort();//controller

		int cnt;

		buff.seek(startPos, 3);

		// A count of zero leaves relationList null; each RelationItemData reads its own entry
		// sequentially from the buffer.
		cnt = buff.readByte();
		if (cnt > 0) {
			relationList = new RelationItemData[cnt];
			for (int i = 0; i < cnt; i++) {
				relationList[i] = new RelationItemData();
				relationList[i].initWithBuffer(buff);
			}
		}

		// a component only gets extended attributes when the stored type matches its package item's ext type
		int attrType = objType.ordinal();
		// For a Component, a stored byte that matches the package item's extType selects that
		// type. A mismatch or missing extType gives -1. If the seek fails, attrType stays
		// Component's ordinal, which the switch's default leaves without an extAttr.
		// pitem.componentData must be non-null here.
		if (objType == ObjectType.Component && buff.seek(startPos, 6)) {
			attrType = buff.readByte();
			if (pitem.componentData.extType == null || pitem.componentData.extType.ordinal() != attrType)
				attrType = -1;
		}

		if (attrType != -1) {
			// Only Image, ProgressBar, Text and Button get an ExtAttr; every other type leaves
			// extAttr null and init is skipped.
			switch (ObjectType.values()[attrType]) {
				case Image:
					extAttr = new ImageAttr();
					break;
				case ProgressBar: extAttr = new ProgressBarAttr(); break;
				case Text:extAttr = new TextAttr(); break;
				case Button:extAttr = new ButtonAttr(); break;
				default:break;
			}
			if (extAttr != null)
				extAttr.init(buff, startPos);
		}

	}
}
