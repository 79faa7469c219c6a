/*
 * Keeps the loaded UI packages, a cache of resolved items and a map from class name to node
 * factory, and builds nodes from package items. addPackage registers each package under its name,
 * its id and the path given. getItem turns a URL or "pkg/name" string into an item and caches it.
 * createWithItem picks a factory by the item's className, sets the stage and initialises the node.
 * getParticle loads particle options from the shared asset manager and fills in their texture
 * region on first use.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class Fairygui {

    /**
     * The same package can appear here under up to three keys: name, id and load path.
     */
    public ObjectMap<String, UIPackage> m_uiPackages = new ObjectMap<>(8);
    public Array<UIPackage> m_uiPackageList = new Array<>(UIPackage.class);
    public ObjectMap<String, UIPackageItem> m_packageItems = new ObjectMap<>(256);
    public ObjectMap<String, IFactory> m_classes = new ObjectMap<>(64);
    public GAssetManager m_assetManager;
    private GStage m_stage;

    public Fairygui(GStage stage) {
        m_stage = stage;

        // Built-in factories; addClass can replace any of these, since put overwrites an existing
        // key.
        m_classes.put("Component", GNode::new);
        m_classes.put("Image", GSprite::new);
        m_classes.put("Text", GTextField::new);
        m_classes.put("Button", GButton::new);
        m_classes.put("ProgressBar", GProgressBar::new);
        m_classes.put("Particle", GParticle::new);

        m_assetManager = new GAssetManager();
    }

    public void addClass(String className, IFactory factory) {
        m_classes.put(className, factory);
    }

    public void dispose() {
        m_stage = null;
        if (m_assetManager != null) {
            m_assetManager.dispose();
            m_assetManager = null;
        }

    }
    /**
     * Returns the registered package when packageName already matches any of its keys.
     */
    public UIPackage addPackage(String packageName) {
        UIPackage pkg = m_uiPackages.get(packageName);
        if(pkg != null) {
            return pkg;
        }

        pkg = new UIPackage(packageName, Gdx.files.internal(packageName));
        m_uiPackages.put(pkg.m_name, pkg);
        m_uiPackages.put(pkg.m_id, pkg);
        m_uiPackages.put(packageName, pkg);
        m_uiPackageList.add(pkg);
        pkg.m_assetManager = m_assetManager;
        return pkg;
    }

    /**
     * The cache is checked first, and only successful lookups are stored. An unresolved name
     * throws FuiException every time.
     */
    public UIPackageItem getItem(String fuiName) {
        UIPackageItem item = m_packageItems.get(fuiName);
        if (item != null) {
            return item;
        }

        //fuiName forms:
        //ui://[pkgId][itemId]
        //ui://[pkg]/[itemName]
        //[pkg]/[itemName]
        UIPackage pkg;

        int i = fuiName.indexOf("//");
        if (i == -1) {
            // This branch expects a '/' separating package name from item name.
            int j = fuiName.indexOf('/');

            String pkgName = fuiName.substring(0, j);
            pkg = m_uiPackages.get(pkgName);
            if (pkg != null) {
                item = pkg.getItemByName(fuiName.substring(j + 1));
            }
        } else {
            int j = fuiName.indexOf('/', i + 2);
            if (j == -1) {
                if (fuiName.length() > 13) {
                    String pkgId = fuiName.substring(5, 13);
                    pkg = m_uiPackages.get(pkgId);
                    if (pkg != null) {
                        item = pkg.getItemByUrl(fuiName.substring(13));
                    }
                }
            } else {
                String pkgName = fuiName.substring(i + 2, j);
                pkg = m_uiPackages.get(pkgName);
                if (pkg != null) {
                    item = pkg.getItemByName(fuiName.substring(j + 1));
                }
            }
        }
        if (item == null) {
            throw new FuiException("could not found item:" + fuiName);
        }
        m_packageItems.put(fuiName, item);
        return item;
    }

    public GNode createWithUrl(String url) {
        return createWithItem(getItem(url));
    }
    public GNode createWithName(String name) {
        // Only calls the factory; unlike createWithItem, it neither sets m_stage nor calls
        // initWithUIItem.
        return m_classes.get(name).create();
    }
    public GNode createWithItem(UIPackageItem pitem) {
        IFactory factory = m_classes.get(pitem.className);
        if(factory == null)
            throw new FuiException("not found className:" + pitem.className + ", in item:" + pitem.name);
        GNode obj = factory.create();
        // The stage is assigned before initWithUIItem runs.
        obj.m_stage = m_stage;
        obj.initWithUIItem(pitem);
        return obj;
    }

    /**
     * Resolves the texture only while textureRect is null. For url "fx/boom.json" with texture
     * "star.png", it checks whether "fx/star.png" is loaded. If so, the whole texture becomes the
     * region; if not, the item name "fx/star" (with "res/", ".png" and ".jpg" removed) is looked
     * up in the packages.
     */
    public GParticleOption getParticle(String url) {
        GParticleOption ps = m_assetManager.get(url, GParticleOption.class);
        if(ps != null && ps.textureRect == null) {
            String res = ps.textureFileName;
            int slash = url.lastIndexOf('/');
            if(slash != -1) {
                res = url.substring(0, slash+1) + ps.textureFileName;
            } else {
                res = "res/" + ps.textureFileName;
            }
            if(!m_assetManager.isLoaded(res, Texture.class)) {
                String itemName;
                if(slash != -1) {
                    itemName = url.substring(0, slash+1)+ ps.textureFileName;
                } else {
                    itemName = ps.textureFileName;
                }
                itemName = itemName.replace("res/", "").replace(".png", "").replace(".jpg","");
                // The first package holding that name supplies the region. If none does,
                // textureRect stays null and the search repeats on the next call.
                for(UIPackage pkg : m_uiPackageList) {
                    if(pkg.hasItemName(itemName)) {
                        ps.textureRect = pkg.getItemByName(itemName).textureRect;
                        break;
                    }
                }
            }
            else {
                Texture texture = m_assetManager.get(res);
                ps.textureRect = new TextureRect(texture, 0, 0, texture.getWidth(), texture.getHeight(), false);
            }

        }

        return ps;
    }

    public static interface IFactory {
        public GNode create();
    }
}
