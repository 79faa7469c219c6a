/*
 * Parses a binary UI package into memory and loads the assets of its items on demand. The
 * constructor trims the file name at ".fui" into m_assetPath and calls loadPackage, which checks
 * the header and reads id and name. It then reads index blocks 1 to 3 in order: items, atlas
 * sprites and pixel hit data. Items are indexed by id and by path-qualified name, and their
 * texture, sound and music file names are collected in relatedAsset. getItemByUrl and
 * getItemByName call loadItemAsset, which takes textures, sounds and music from m_assetManager, so
 * that manager must be assigned and must already hold those files.
 */
package com.calrivio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.UTFDataFormatException;

public class UIPackage {

    private final String m_fileName;
    public String m_name;
    public String m_id;
    public AssetManager m_assetManager;        //资源加载器
    public ObjectMap<String, UIPackage> m_uiPackages;
    public Array<UIPackageItem> m_items;
    /**
     * Keyed by item id. Atlas sprites, hit data and non-TTF font glyphs resolve ids through this
     * map. A repeated id replaces the earlier entry, while m_items keeps both.
     */
    public ObjectMap<String, UIPackageItem> m_itemsById;
    /**
     * Keys are the item name prefixed by its path without the leading slash, as built in
     * loadPackageItems.
     */
    public ObjectMap<String, UIPackageItem> m_itemsByName;
    /**
     * Keyed by the id of the image or font item that uses the sprite, not by the atlas id.
     */
    public ObjectMap<String, AtlasSprite> m_atlasSprites;
    public ObjectMap<String, ObjectMap<String, String>> m_strings;
    /**
     * File names gathered while items are read, split by the asset class that loadItemAsset later
     * requests for them.
     */
    RelatedAssets relatedAsset = new RelatedAssets();

    /**
     * The package file name up to the first ".fui", used as the prefix for atlas, sound and music
     * file names.
     */
    public String m_assetPath;

    //读取并初始化ui包
    public UIPackage(String fileName, FileHandle file) {
        this.m_uiPackages = new ObjectMap<String, UIPackage>(8);
        m_assetPath = "";
        this.m_items = new Array<UIPackageItem>(true, 128, UIPackageItem.class);
        this.m_itemsById = new ObjectMap<String, UIPackageItem>(128);
        this.m_itemsByName = new ObjectMap<String, UIPackageItem>(256);
        this.m_atlasSprites = new ObjectMap<String, AtlasSprite>(32);
        this.m_strings = new ObjectMap<String, ObjectMap<String, String>>();

        this.m_fileName = fileName;
        m_assetPath = fileName;
        // Example: "ui/main.fui" gives m_assetPath "ui/main"; a name without ".fui" is kept whole.
        int pos = m_assetPath.indexOf(".fui");
        if (pos != -1) {
            m_assetPath = m_assetPath.substring(0, pos);
        }
        //加载描述文件
        loadPackage(file);

    }

    public void loadPackage(FileHandle file) {
        byte[] data = file.readBytes();//将文件全部数据一次性读出
        ByteBuffer buffer = new ByteBuffer(data, 0, -1);
        try {
            int head = buffer.readInt();
            // A file with any other header throws FuiException, which is not caught here. Only
            // UTFDataFormatException is caught and printed, which leaves the package partly
            // filled.
            if (head != 0x46475549) {//FGUI
                throw new FuiException("FairyGUI: old package format found in");
            }
            buffer.version = buffer.readInt();
            buffer.readBoolean();//allowDelete;
            m_id = buffer.readUTF();//m_id
            m_name = buffer.readUTF();//m_name
            buffer.skip(20);

            // The 20 bytes before this point are passed over unread, and this position is the base
            // for every seek(indexTablePos, n) below. Items are read before sprites and hit data
            // because those look ids up in m_itemsById.
            int indexTablePos = buffer.getPosition();
            //加载文本资源
            buffer.readStringTable(indexTablePos);
            //加载导出资源信息
            loadPackageItems(buffer, indexTablePos);
            //加载图集精灵
            loadAtlasSprites(buffer, indexTablePos);
            //加载触碰测试像素
            loadPixelHitTestData(buffer, indexTablePos);
        } catch (UTFDataFormatException e) {
            e.printStackTrace();
        }
    }

    public void loadPackageItems(ByteBuffer buffer, int indexTablePos) {
        //跳到导出资源信息块
        buffer.seek(indexTablePos, 1);
        int cnt = buffer.readUshort();
        PackageItemType[] types = PackageItemType.values();
        for (int i = 0; i < cnt; i++) {
            // Each entry starts with its byte length, counted from just after that int. Jumping to
            // nextPos at the end skips any fields the switch does not read, so the loop stays
            // aligned for every type.
            int nextPos = buffer.readInt();
            nextPos += buffer.getPosition();
            UIPackageItem item = new UIPackageItem();
            item.isLoaded = false;
            item.owner = this;
            // The type byte is an ordinal into PackageItemType, so the file's numbering must match
            // the enum's declaration order.
            item.type = types[buffer.readByte()];
            item.id = buffer.readS();
            item.name = buffer.readS();
            item.path = buffer.readS();
            item.file = buffer.readS();
            buffer.readBoolean();//exported
            item.width = buffer.readInt();
            item.height = buffer.readInt();

            switch (item.type) {
                case Image: {
                    // A value of 1 means a nine-grid rectangle and a tile index follow. A value of
                    // 2 means tile scaling with no extra data. Any other value means neither.
                    byte scaleOption = buffer.readByte();
                    if (scaleOption == 1) {
                        Scale9GridRect rect = new Scale9GridRect();
                        item.scale9Grid = rect;

                        rect.x = buffer.readInt();
                        rect.y = buffer.readInt();
                        rect.width = buffer.readInt();
                        rect.height = buffer.readInt();
                        rect.tileGridIndice = buffer.readInt();
                    } else if (scaleOption == 2)
                        item.scaleByTile = true;

                    buffer.readBool();//smoothing
                    break;
                }
                case MovieClip: {
                    buffer.readBool();//smoothing
                    item.rawData = buffer.readBuffer();
                    break;
                }
                case Font: {
                    item.rawData = buffer.readBuffer();
                    break;
                }
                case Component: {
                    item.extension = buffer.readByte();
                    item.rawData = buffer.readBuffer();
                    break;
                }
                case Atlas: {
                    // Example: m_assetPath "ui/main" and file "atlas0.png" give
                    // "ui/main_atlas0.png", the key later passed to m_assetManager.
                    item.file = m_assetPath + "_" + item.file;
                    relatedAsset.textures.add(item.file);
                    break;
                }
                case Sound://声音（音乐音效通用）
                case Misc: {
                    item.file = m_assetPath + "_" + item.file;
                    // Only items whose path is exactly "/music/" are retyped to Misc and listed as
                    // music, so loadItemAsset fetches them as Music; the others as Sound.
                    if (item.path.equals("/music/")) {//背景音乐
                        item.type = PackageItemType.Misc;
                        relatedAsset.musics.add(item.file);
                    } else {
                        item.type = PackageItemType.Sound;
                        relatedAsset.sounds.add(item.file);
                    }
                    break;
                }
            }

            buffer.setPosition(nextPos);
            this.m_items.add(item);
            this.m_itemsById.put(item.id, item);
            // Unnamed items can only be reached by id.
            if (item.name != null) {
                if (item.path != null && !item.path.equals("/")) {
                    String pathPrefix;
                    // Example: path "/ui/buttons/" and name "ok" give the key "ui/buttons/ok". A
                    // path with no slash is used as is, and a null path or "/" gives just the
                    // name. A path that yields an empty prefix, such as "", adds no name entry.
                    if (item.path.indexOf("/") == -1) {
                        pathPrefix = item.path;
                    } else {
                        pathPrefix = item.path.substring(1);
                    }
                    if (!pathPrefix.isEmpty())
                        this.m_itemsByName.put(pathPrefix + item.name, item);

                } else
                    this.m_itemsByName.put(item.name, item);

            }


        }
    }


    public void loadAtlasSprites(ByteBuffer buffer, int indexTablePos) {

        // Block 2 uses a short count and short entry lengths, unlike the int entry lengths of
        // block 1.
        buffer.seek(indexTablePos, 2);
        int cnt = buffer.readShort();
        for (int i = 0; i < cnt; i++) {
            int nextPos = buffer.readShort();
            nextPos += buffer.getPosition();

            String itemId = buffer.readS();
            String atlasId = buffer.readS();
            UIPackageItem atlas = this.m_itemsById.get(atlasId);
            AtlasSprite sprite = new AtlasSprite();
            sprite.atlas = atlas;
            sprite.x = buffer.readInt();
            sprite.y = buffer.readInt();
            sprite.width = buffer.readInt();
            sprite.height = buffer.readInt();

            sprite.rotated = buffer.readBool();

            this.m_atlasSprites.put(itemId, sprite);

            buffer.setPosition(nextPos);
        }

    }

    public void loadPixelHitTestData(ByteBuffer buffer, int indexTablePos) {
        // Block 3 may be absent. In that case seek returns false and no item gets hit data.
        if (!buffer.seek(indexTablePos, 3))
            return;

        int cnt = buffer.readShort();
        for (int i = 0; i < cnt; i++) {
            int nextPos = buffer.readInt();
            nextPos += buffer.getPosition();

            String itemId = buffer.readS();

            UIPackageItem pi = this.m_itemsById.get(itemId);
            // Entries for non-image items are passed over through nextPos without reading their
            // payload.
            if (pi.type == PackageItemType.Image) {
                PixelHitTestData pt = new PixelHitTestData();
                pi.pixelHitData = pt;
                pt.version = buffer.readInt();
                pt.pixelWidth = buffer.readInt();
                // The byte is a divisor: a value of 2 gives a scale of 0.5.
                pt.scale = 1.0f / buffer.readByte();
                int ptData = buffer.readInt();
                pt.pixels = new byte[ptData];
                for (int j = 0; j < ptData; j++) {
                    pt.pixels[j] = buffer.readByte();
                }
            }

            buffer.setPosition(nextPos);
        }
    }

    public void loadItemAsset(UIPackageItem item) {
        // isLoaded is set before dispatch, so a nested call for the same item, such as an atlas
        // shared by many images, returns at once and each asset is fetched only once.
        if (item.isLoaded)
            return;

        item.isLoaded = true;
        item.className = item.type.name();
        //根据类型分别加载不同类型的资源
        switch (item.type) {
            case Image: {
                loadImage(item);
                break;
            }
            case Component: {
                loadComponent(item);
                break;
            }
            case Atlas: {
                // AssetManager.get throws if this file has not been loaded into the manager first.
                // The same holds for sounds and music.
                item.texture = this.m_assetManager.get(item.file, Texture.class);
                break;
            }
            case Sound: {
                loadSound(item);
                break;
            }
            case Font: {
                loadFont(item);
                break;
            }
            // Misc means background music here, because loadPackageItems retypes every Sound or
            // Misc item with path "/music/" to Misc and every other one to Sound.
            case Misc: {
                loadMusic(item);
                break;
            }

            // MovieClip and any other type without a case are marked loaded with nothing fetched.
            default: {
                //不支持类型
                break;
            }
        }
    }

    private void loadSound(UIPackageItem item) {
        item.sound = this.m_assetManager.get(item.file, Sound.class);
    }
    private void loadMusic(UIPackageItem item) {
        item.music = this.m_assetManager.get(item.file, Music.class);
    }

    public  void loadController(ByteBuffer buffer) {
        buffer.seek(0, 1);
        int count = buffer.readUshort();

        for(int i = 0; i < count; ++i) {
            int nextPos = buffer.readShort();
            int beginPos = buffer.getPosition();
            nextPos += beginPos;
            buffer.seek(beginPos, 0);
            buffer.readS();
            buffer.readBool();
            buffer.seek(beginPos, 1);
            int pageCount = buffer.readUshort();

            for(int j = 0; j < pageCount; ++j) {
                buffer.readS();
                buffer.readS();
            }

            buffer.seek(beginPos, 2);
            int actionCount = buffer.readUshort();
            if (actionCount > 0) {
                for(int j = 0; j < actionCount; ++j) {
                }
            }

            buffer.setPosition(nextPos);
        }
    }

    public void loadComponent(UIPackageItem item) {
        try {
            // Component data is parsed from rawData in two passes, and then rawData is dropped.
            // isLoaded keeps this method from running again on the null buffer.
            item.componentData = new ComponentData();
            item.componentData.initWithBuffer(item.rawData, this);
            item.componentData.initWithExtension(item.extension,item.rawData);
            item.className = item.type.name();
            // The class name is chosen in this order: a "className" in customJson, else the
            // ObjectType whose ordinal is the extension byte when that byte is above 0, else
            // Component.
            if(item.extension > 0){
                item.className = ObjectType.values()[item.extension].name();
            }else {
                item.className = ObjectType.Component.name();
            }
            if(item.componentData.customJson != null)
                item.className = item.componentData.customJson.getString("className", item.className);

            item.rawData = null;
        }catch (FuiException e){
            // The component name is appended to the exception, so a failure deep in parsing
            // reports which component it came from, and the exception is then rethrown.
            e.add("in Component:" + item.name);
            throw e;
        }
    }

    public void loadImage(UIPackageItem item) {
        // The sprite is keyed by the image's own id. Loading its atlas first makes
        // sprite.atlas.texture available, and the image shares that texture through a
        // sub-rectangle.
        AtlasSprite sprite = this.m_atlasSprites.get(item.id);

        loadItemAsset(sprite.atlas);

        int width = sprite.width;
        int height = sprite.height;

        item.texture = sprite.atlas.texture;
        item.textureRect = new TextureRect(sprite.atlas.texture,
                sprite.x,sprite.y,width,height,sprite.rotated);

    }

    public void loadFont(UIPackageItem item){
        GBitmapFont font = new GBitmapFont(item);
        item.font = font;

        ByteBuffer buffer = item.rawData;
        // Block 0 of rawData holds the font header, and block 1 holds the glyph list.
        buffer.seek(0, 0);

        boolean ttf = buffer.readBool();
        font.colorEnabled = buffer.readBool();
        font.scaleEnabled = buffer.readBool();
        buffer.readBool();
        font.size = buffer.readInt();
        font.xadvance = buffer.readInt();
        font.lineHeight = buffer.readInt();

        Texture font_texture = null;
        AtlasSprite mainSprite = null;
        // A TTF font draws every glyph from one sprite stored under the font's own id.
        if(ttf){
            mainSprite = this.m_atlasSprites.get(item.id);

            loadItemAsset(mainSprite.atlas);
            font_texture = mainSprite.atlas.texture;
        }

        buffer.seek(0, 1);
        int bitmapFont_size = buffer.readInt();
        int minHeight = 0;
        for(int i=0;i<bitmapFont_size;i++){
            // Like atlas sprites, glyph entries use a short length measured from the position
            // after it.
            int nextPos = buffer.readShort();
            nextPos += buffer.getPosition();
            GFontGlyph glyph = new GFontGlyph();
            char ch = buffer.readChar();
            font.glyphs.put(ch,glyph);
            String itemId = buffer.readS();
            int sx = buffer.readInt();
            int sy = buffer.readInt();
            glyph.code = ch;
            glyph.offsetX = buffer.readInt();
            glyph.offsetY = buffer.readInt();
            glyph.width = buffer.readInt();
            glyph.height = buffer.readInt();
            glyph.advance = buffer.readInt();
            glyph.channel = buffer.readByte();

            if (ttf) {
                glyph.lineHeight = font.lineHeight;

                // sx and sy are relative to the font's sprite: sx 10 with mainSprite.x 256 gives
                // texture x 266.
                glyph.textureRect = new TextureRect(font_texture, sx + mainSprite.x, sy + mainSprite.y,
                    glyph.width, glyph.height,mainSprite.rotated);
                font.setMainTexture(font_texture);
            } else {
                // Otherwise each glyph is its own image item, loaded here, and its size replaces
                // the width and height read above.
                UIPackageItem charImg = this.m_itemsById.get(itemId);
                loadItemAsset(charImg);
                glyph.textureRect = charImg.textureRect;
                glyph.width = charImg.width;
                glyph.height = charImg.height;
                font.setMainTexture(charImg.texture);
                // Example: advance 0 with xadvance 0 and width 24 gives an advance of 24.
                if (glyph.advance == 0)
                    glyph.advance = font.xadvance != 0 ? font.xadvance : glyph.width;
                if (minHeight == 0 || minHeight > glyph.height)
                    minHeight = glyph.height;
                // Line height is the larger of the glyph height and the font size as read, before
                // the size fallback below.
                glyph.lineHeight = glyph.height < font.size ? font.size : glyph.height;
            }

            buffer.setPosition(nextPos);
        }

        // Example: size 0 with glyph heights 20 and 18 gives size 18, and a lineHeight of 0 then
        // becomes 18. For TTF fonts minHeight stays 0, so a zero size stays 0.
        font.size = font.size !=0?font.size:minHeight;
        if(font.lineHeight == 0)
            font.lineHeight = font.size;
        font.checkSpaceChar();
    }

    /**
     * Lists of asset file names, one per asset class, filled by loadPackageItems.
     */
    public static class RelatedAssets{
        Array<String> musics = new Array<String>(String.class);
        Array<String> sounds = new Array<String>(String.class);
        Array<String> textures = new Array<String>(String.class);
    }


    /**
     * Looks the argument up as an item id, not a name, and throws FuiException naming the package
     * when it is absent. A found item is loaded before it is returned.
     */
    public UIPackageItem getItemByUrl(String url) {
        UIPackageItem item = this.m_itemsById.get(url);
        if (item == null) {
            throw new FuiException("getItemByUrl not found item:" + url + ", in pkg:" + this.m_name);
        } else {
            if (!item.isLoaded) {
                loadItemAsset(item);
            }
        }
        return item;
    }

    /**
     * Uses the same keys as getItemByName, so callers can test a name without getting the
     * exception.
     */
    public boolean hasItemName(String name){return this.m_itemsByName.containsKey(name);}

    public UIPackageItem getItemByName(String name) {
        UIPackageItem item = this.m_itemsByName.get(name);
        if (item == null) {
            throw new FuiException("getItemByName failed:" + name);
        } else {
            if (!item.isLoaded) {
                loadItemAsset(item);
            }
        }

        return item;
    }
}
