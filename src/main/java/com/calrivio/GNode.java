/*
 * Maintains a tree of display nodes, each holding a Transform, alpha, packed color, z-order,
 * visibility and optional relations, transitions and listeners. Setters change the local
 * transform, bump its _localID and notify size or position listeners only when a value actually
 * changes. updateTransform then walks the tree top-down: it derives each node's world transform
 * and world alpha from its parent, repacks the color when needed, re-sorts children when their
 * z-order changed and recurses into visible children. render follows the same order.
 * initWithUIItem builds children from package data through the stage's factory, and dispose tears
 * down listeners, children, relations, transitions, actions and touch registration before
 * detaching from the parent.
 */
package com.calrivio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LongMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.calrivio.tween.Action;

import java.util.Comparator;

public class GNode {
    /**
     * Invoked from onSizeChange, after the node's relations have been told of the change, once per
     * registered listener in the order they were added.
     */
    public interface SizeListener{
        void onSizeChange(GNode node);
    }

    /**
     * Invoked from onXYChange, which setXY, setX, setY and addXY reach only when the position
     * really changes.
     */
    public interface XYListener {
        void onXYChange(GNode node);
    }

    /**
     * Invoked once per listener from onDispose, before any child is disposed.
     */
    public interface DisposeListener {
        void onNodeDispose(GNode node);
    }

    /**
     * dispose asks the stage action manager to drop this node's actions only when this map is
     * non-null.
     */
    public LongMap<Action> m_actionObj = null;


    /**
     * When non-null, dispose unregisters the node from the stage touch manager, and enableTouch
     * and disableTouch toggle it; while null both calls do nothing.
     */
    protected TouchEvent m_touchEvent = null;
    /**
     * Entry in the stage update list; created or revived by scheduleUpdate and released by
     * unscheduleUpdate.
     */
    protected EventNode m_updateEvent = null;

    /**
     * These three listener lists are created lazily by their add methods and set to null by
     * onDispose.
     */
    private  Array<XYListener> m_xyListeners;
    private  Array<SizeListener> m_sizeListeners;
    private   Array<DisposeListener> m_disposedListeners;

    protected String m_id;
    protected String m_name;
    /**
     * Name-to-child lookup filled by initWithUIItem; stays null when no child carries a
     * registrable name, and a duplicate name keeps the last child put.
     */
    public ObjectMap<String,GNode> m_objs;
    /**
     * 父节点
     */
    public GNode parent;
    /**
     * 子节点列表
     */
    protected Array<GNode> m_children = new Array<>(true,0,GNode.class);
    /**
     * 变换系数
     */
    public Transform m_transform = new Transform();

    /**
     * Told about size changes, and locked while initWithUIItem applies attributes to a new child.
     */
    protected Relations m_relations = null;
    protected Transitions m_transitions = null;



    /**
     * 颜色透明度系数
     */
    protected float m_alpha = 1.0f;
    /**
     * 世界颜色透明度系数
     */
    protected float m_worldAlpha = 1.0f;

    /**
     * A node with this false is skipped by its parent's updateTransform and render, so its whole
     * subtree neither refreshes nor draws.
     */
    public boolean m_visible = true;

    /**
     * 是否需要更新自身颜色
     */
    protected boolean m_colorDirty = true;

    /**
     * 是否需要更新子节点排列顺序
     */
    protected boolean m_zorderDirty = true;

    /**
     * 是否已经销毁
     */
    protected boolean m_disposed = false;

    /**
     * 颜色
     */
    protected int m_color = 0xffffff;
    /**
     * 变换ID
     */
    protected int m_transformID = 0;
    /**
     * 深度
     */
    protected int m_zorder = 0;
    /**
     * 原始宽度
     */
    public float m_rawWidth = 0;
    /**
     * Raw sizes come from package data and serve as the aspect ratio for setEqualWidth and
     * setEqualHeight and as the base for setSizeScale and getWorldPosition.
     */
    public float m_rawHeight = 0;
    /**
     * 含世界透明度的打包颜色值
     */
    protected int m_colorBit = 0xfeffffff;
    /**
     * 场景
     */
    public GStage m_stage = null;

    /**
     * The stage singleton must exist before any node is built, since actions, touch, update
     * scheduling and child creation all go through m_stage.
     */
    public GNode()
    {
        m_stage = GStage.s_instance;
    }

    /**
     * 添加子节点,通常用于用户自定义
     *
     * @param node 节点
     * @return 自身
     */
    public GNode addChild(GNode node)
    {
        // A node may belong to only one parent; remove it from the old parent first. The child is
        // appended, and onEnter runs after parent is set so the hook can see it.
        if (node.parent != null)
        {
            throw new FuiException("add child failed: parent not null");
        }
        m_children.add(node);
        node.parent = this;
        node.onEnter();
        return this;
    }


    /**
     * Unlike addChild, this returns the created child rather than this node, so calls cannot be
     * chained on the parent.
     */
    public GNode addChildWithUrl(String url)
    {
        GNode node = m_stage.m_fairygui.createWithUrl(url);
        m_children.add(node);
        node.parent = this;
        node.onEnter();
        return node;
    }

    public GNode addChildAt(GNode node,int index)
    {
        if (node.parent != null)
        {
            throw new FuiException("add child failed: parent not null");
        }
        // The index must lie between 0 and the current child count, or the libGDX Array rejects
        // it.
        m_children.insert(index, node);
        node.parent = this;
        node.onEnter();
        return this;
    }



    /**
     * Detaches without disposing and without any exit hook, returning null when the node is not a
     * child; the caller owns the returned node.
     */
    protected GNode removeChild(GNode node)
    {
        if(m_children.size == 0)
        {
            return null;
        }
        int index = m_children.indexOf(node,false);
        if(index == -1)
        {
            return null;
        }

        node.parent = null;
        if(node.m_transform != null)
        {
            node.m_transform._parentID = -1;
        }
        m_children.removeIndex(index);
        return node;
    }

    public void disposeAllChildren()
    {
        if(m_children.size > 0)
        {
            // The list is copied and cleared before disposing, so each child's dispose, which
            // calls removeChild on this node, finds an empty list and returns early instead of
            // changing the list being walked.
            GNode[] items = m_children.toArray();
            m_children.clear();
            for(int i = 0;i < items.length;i++)
            {
                items[i].dispose();
            }
        }
    }

    public void dispose()
    {
        // The flag makes a second dispose a no-op. Order matters: onDispose runs first, then
        // action and touch cleanup that still need m_stage, then detaching, and m_stage is cleared
        // last, so stage-based methods must not be called afterwards.
        if(m_disposed)
        {
            return;
        }
        m_disposed = true;
        onDispose();
        if(m_stage != null)
        {
            if(m_actionObj != null)
            {
                m_stage.m_actionManager.removeTargetAllActions(this);
            }
            if(m_touchEvent != null)
            {
                m_stage.m_touchEventManager.removeListener(this);
            }
        }
        if(parent != null)
        {
            parent.removeChild(this);
            parent = null;
        }
        m_stage = null;
    }

    protected void onDispose()
    {
        if(m_disposedListeners != null)
        {
            // The field is nulled before the loop, so a listener calling removeDisposeListener
            // during its callback finds nothing to remove and cannot shift the loop's entries.
            Array<DisposeListener> lis = m_disposedListeners;
            m_disposedListeners = null;
            for (int i = 0; i < lis.size; i++) {
                lis.items[i].onNodeDispose(this);
                lis.items[i] = null;
            }
        }
        m_sizeListeners = null;
        m_xyListeners = null;
        if(m_children.size > 0)
        {
            GNode[] items = m_children.toArray();
            m_children.clear();
            for(int i = 0;i < items.length;i++)
            {
                items[i].dispose();
            }
        }
        if(m_relations != null)
        {
            m_relations.dispose();
            m_relations = null;
        }
        if(m_transitions != null)
        {
            m_transitions.dispose();
            m_transitions = null;
        }
    }

    /**
     * Hook run by the addChild methods right after the parent link is set.
     */
    protected void onEnter()
    {

    }

    /**
     * 更新,一般用于用户自定义需求
     *
     * @param dt 间隔
     */
    public void update(float dt)
    {

    }

    /**
     * 设置颜色
     *
     * @param color 颜色
     */
    public void setColor(int color)
    {
        // Only a real change marks the color dirty; the packed value is rebuilt on the next
        // updateTransform.
        if(m_color != color)
        {
            m_color = color;
            m_colorDirty = true;
        }
    }

    /**
     * 设置透明度,值范围为0-1.0
     *
     * @param alpha 值
     */
    public void setAlpha(float alpha)
    {
        // Values are clamped, e.g. 1.5 becomes 1.0 and -0.2 becomes 0. No dirty flag is set: the
        // next updateTransform spots the change by comparing 8-bit world alpha before and after.
        if(alpha < 0)
        {
            alpha = 0;
        }
        if(alpha > 1.0f)
        {
            alpha = 1.0f;
        }
        if(m_alpha != alpha)
        {
            m_alpha = alpha;
        }
    }

    /**
     * 获取透明度,值范围为0-1.0
     *
     * @return 值
     */
    public float getAlpha()
    {
        return m_alpha;
    }

    /**
     * Recurses to the root first so every ancestor's world transform is current before this one is
     * built from it; a node with no parent is left as it is, and alpha is not touched.
     */
    public void updateWorldTransform()
    {
        if(parent != null)
        {
            parent.updateWorldTransform();
            m_transform.updateTransform(parent.m_transform);
        }
    }

    /**
     * 更新变换
     */
    public void updateTransform()
    {
        // Byte form of the previous world alpha, e.g. 0.5 gives (int)127.5 = 127, kept to detect a
        // change after recomputing.
        int alpha = (int)(m_worldAlpha * 255) & 0xff;

        if(parent != null)
        {
            m_transform.updateTransform(parent.m_transform);
            // The parent was updated earlier in this same pass, so its world alpha is current;
            // e.g. alpha 0.5 under a parent at 0.8 gives 0.4, byte 102.
            m_worldAlpha = m_alpha * parent.m_worldAlpha;
        }else{
            m_transform.updateTransform(Transform.IDENTITY);
            m_worldAlpha = m_alpha;
        }

        int nextAlpha = (int)(m_worldAlpha * 255) & 0xff;

        if(alpha != nextAlpha || m_colorDirty)
        {
            // Stays true through onTransformUpdate so an override can see the color changed before
            // the base hook clears it. The packing gives 0xAABBGGRR with the lowest alpha bit
            // cleared, e.g. color 0xff8800 at alpha byte 255 becomes 0xfe0088ff.
            m_colorDirty = true;
            //颜色转换成RGBA格式
            m_colorBit = ((nextAlpha << 24) | ((m_color & 0xff) << 16) | (m_color & 0xff00) | ((m_color & 0xff0000) >> 16)) & 0xfeffffff;
        }
        onTransformUpdate();

        // Sorting only happens after setZorder flagged this parent; children then sit in ascending
        // z-order for the child updates and for render.
        if(m_zorderDirty)
        {
            m_zorderDirty = false;
            m_children.sort(zorderComparator);

        }

        GNode[] nodes = m_children.items;

        // The count is read once before the loop.
        int len = m_children.size;
        for(int i = 0;i < len;i++)
        {
            GNode node = nodes[i];
            if(node.m_visible)
            {
                node.updateTransform();
            }
        }
    }

    /**
     * 变换回调,由updateTransform调用
     */
    protected void onTransformUpdate()
    {
        // Runs before the z-order sort and the child updates; overrides that read m_colorDirty
        // must do so before calling this.
        m_colorDirty = false;
        m_transformID = m_transform._worldID;
    }



    /**
     * 用户自定义渲染更新
     *
     * @param renderer 渲染器
     */
    public  void render(GRenderer renderer)
    {
        // The node draws itself before its visible children, in the order left by the last z-order
        // sort, so higher z-order children are drawn later.
        onRender(renderer);
        GNode[] nodes = m_children.items;
        for(int i = 0;i < m_children.size;i++)
        {
            GNode node = nodes[i];
            if(node.m_visible)
            {
                node.render(renderer);
            }
        }
    }

    protected void onRender(GRenderer renderer)
    {

    }

    /**
     * 设置同等宽度
     * @param width 目标宽度
     */
    public void setEqualWidth(float width)
    {
        // Keeps the raw aspect ratio: raw 200x100 with width 50 gives 50x25. A zero raw width
        // divides by zero and yields an infinite or NaN height.
        setSize(width,width * m_rawHeight / m_rawWidth);
    }

    /**
     * 设置同等高度
     * @param height 目标高度
     */
    public void setEqualHeight(float height)
    {
        // Raw 200x100 with height 50 gives 100x50; a zero raw height divides by zero.
        setSize(height * m_rawWidth / m_rawHeight,height);
    }
    /**
     * 设置尺寸缩放比例
     * @param scaleWH 比例
     */
    public void setSizeScale(float scaleWH)
    {
        // Scales the raw size, not the current size: raw 200x100 at 1.5 gives 300x150 however
        // often it is called.
        setSize(m_rawWidth * scaleWH,m_rawHeight * scaleWH);
    }

    /**
     * 设置尺寸屏幕,和scale不同,通常为设置在屏幕显示的大小
     * @param width 宽度
     * @param height 高度
     */
    public void setSize(float width,float height)
    {
        Transform transform = m_transform;
        // An unchanged size returns early, so listeners and relations fire only on a real change.
        if(transform.width == width
            && transform.height == height)
        {
            return;
        }
        transform.width = width;
        transform.height = height;
        transform._localID++;
        onSizeChange();
    }

    protected void onSizeChange()
    {
        // Relations react before any listener, in listener add order.
        if(m_relations != null)
        {
            m_relations.onSizeChange(this);
        }

        if(m_sizeListeners != null)
        {
            for(SizeListener listener:m_sizeListeners)
            {
                listener.onSizeChange(this);
            }
        }
    }

    /**
     * 设置缩放大小,和size不一样,通常用于动作特链的变换
     * @param scale XY大小缩放值
     */
    public void setScale(float scale)
    {
        setScale(scale,scale);
    }

    /**
     * Unlike setSize and setXY, scale changes notify no listener; only the local ID is bumped.
     */
    public void setScale(float x,float y)
    {
        Transform transform = m_transform;
        if(transform.scale.x == x
            && transform.scale.y == y)
        {
            return;
        }
        transform.scale.x = x;
        transform.scale.y = y;
        transform._localID++;

    }

    public float getScaleX()
    {
        return m_transform.scale.x;
    }

    public float getScaleY()
    {
        return m_transform.scale.y;
    }

    /**
     * setScaleX and setScaleY skip the equality check, so they always bump the local ID.
     */
    public void setScaleX(float x)
    {
        m_transform.scale.x = x;
        m_transform._localID++;
    }

    public void setScaleY(float y)
    {
        m_transform.scale.y = y;
        m_transform._localID++;
    }

    /**
     * 设置位置点
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void setXY(float x,float y)
    {
        Transform transform = m_transform;
        if(transform.position.x == x
            && transform.position.y == y)
        {
            return;
        }
        transform.position.x = x;
        transform.position.y = y;
        transform._localID++;
        onXYChange();
    }

    /**
     * Only the components are copied; the vector is not kept.
     */
    public void setPosition(Vector2 v)
    {
        setXY(v.x,v.y);
    }

    /**
     * 位置点变换回调
     */
    public void onXYChange()
    {
        // Public so callers can re-fire position listeners without moving the node.
        if(m_xyListeners != null)
        {
            for(XYListener listener:m_xyListeners)
            {
                listener.onXYChange(this);
            }
        }
    }

    public float getX()
    {
        return m_transform.position.x;
    }

    public float getY()
    {
        return m_transform.position.y;
    }

    public void setX(float x)
    {
        Transform transform = m_transform;
        if(transform.position.x != x)
        {
            transform.position.x = x;
            transform._localID++;
            onXYChange();
        }
    }

    public void setY(float y)
    {
        Transform transform = m_transform;
        if(transform.position.y != y)
        {
            transform.position.y = y;
            transform._localID++;
            onXYChange();
        }
    }

    /**
     * 同上,增加位置
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void addXY(float x,float y)
    {
        Transform transform = m_transform;
        // A zero delta is ignored; (3,0) applied at position (10,5) gives (13,5) and one listener
        // call.
        if(x != 0 || y != 0)
        {
            transform.position.x += x;
            transform.position.y += y;
            transform._localID++;
            onXYChange();
        }
    }

    public void setWidth(float width)
    {
        Transform transform = m_transform;
        if(transform.width != width)
        {
            transform.width = width;
            transform._localID++;
            onSizeChange();
        }
    }

    public void setHeight(float height)
    {
        Transform transform = m_transform;
        if(transform.height != height)
        {
            transform.height = height;
            transform._localID++;
            onSizeChange();
        }
    }

    public float getWidth()
    {
        return m_transform.width;
    }

    public float getHeight()
    {
        return m_transform.height;
    }

    /**
     * 是否以锚点重置图像
     * @return boolean
     */
    public boolean getAsAnchor()
    {
        return m_transform.asAnchor;
    }

    /**
     * 设置是否以锚点重置图像
     * @param anchor 是否,默认为false
     */
    public void setAsAnchor(boolean anchor)
    {
        // Controls whether getAbsPivotX and getAbsPivotY return the pivot or 0.
        Transform transform = m_transform;
        if(transform.asAnchor != anchor)
        {
            transform.asAnchor = anchor;
            transform._localID++;
        }
    }

    /**
     * 返回图像的枢轴x位置,此值影响rotation,scale等变换,默认为锚点
     * @return 值
     */
    public float getPivotX()
    {
        return m_transform.pivot.x;
    }

    /**
     * 返回图像的枢轴y位置,此值影响rotation,scale等变换,默认为锚点
     * @return 值
     */
    public float getPivotY()
    {
        return m_transform.pivot.y;
    }

    /**
     * 设置枢轴点,用以影响影响rotation,scale等变换,默认为锚点
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void setPivotXY(float x,float y)
    {
        // No equality check, so the local ID is bumped even when the pivot is unchanged.
        m_transform.pivot.x = x;
        m_transform.pivot.y = y;
        m_transform._localID++;
    }

    public void setPivotXY(float x,float y,boolean anchor)
    {
        setPivotXY(x,y);
        setAsAnchor(anchor);
    }

    public float getRawHeight() {
        return m_rawHeight;
    }

    public float getRawWidth() {
        return m_rawWidth;
    }

    /**
     * 当前对象执行一个动作action
     * @param action 目标动作
     * @return 动作(链式)
     */
    public Action runAction(Action action)
    {
        // Returns whatever the stage action manager returns for the registration.
        return m_stage.m_actionManager.addAction(action,this);
    }


    /**
     * 停止当前对象的指定动作
     * @param action 动作
     */
    public void removeAction(Action action)
    {
        m_stage.m_actionManager.removeTargetAction(this,action);
    }

    /**
     * 停当前对象的所有动作列表
     */
    public void removeAllActions()
    {
        m_stage.m_actionManager.removeTargetAllActions(this);
    }


    /**
     * 获取当前对象的子对象列表
     * @return 子对象列表
     */
    public final Array<GNode> getChildren()
    {
        // Returns the live list; adding or removing through it skips the parent link, onEnter and
        // removeChild bookkeeping.
        return m_children;
    }

    public int getChildrenCount() {
        return m_children.size;
    }

    /**
     * 判断点(x,y)是否包含在当前对象中
     * @param x 横坐标
     * @param y 纵坐标
     */
    public boolean hitPoint(float x,float y)
    {
        // Uses the world transform as last computed, without refreshing ancestors. Width excludes
        // its right edge while height includes its bottom edge: with size 100x50, local (100,10)
        // misses and (10,50) hits.
        Vector2 out = m_transform.worldTransform.applyInverseTemp(x, y);
        x = out.x;
        y = out.y;
        return !(x < 0 || x >= m_transform.width ||
                y < 0 || y > m_transform.height);
    }
    /**
     * 设置触屏监听事件
     * @param listener 监听对象
     * @return 触屏事件
     */
    public TouchEvent setTouchListener(TouchListener listener)
    {
        // Registers with attenuation off; the overload below lets the caller choose.
        return m_stage.m_touchEventManager.addListener(this,listener,false);
    }

    public TouchEvent setTouchListener(TouchListener listener,boolean enableAttenuation)
    {
        return m_stage.m_touchEventManager.addListener(this,listener,enableAttenuation);
    }




    /**
     * 设置旋转角度
     * @param rotation 角度
     */
    public void setRotation(float rotation)
    {
        // Skew is recomputed from the new angle before the local ID is bumped.
        if(m_transform.rotation != rotation)
        {
            m_transform.rotation = rotation;
            m_transform.updateSkew();
            m_transform._localID++;
        }
    }

    /**
     * 获得旋转角度
     * @return 角度
     */
    public float getRotation()
    {
        return  m_transform.rotation;
    }

    /**
     * 停止当前对象的所有动作
     */
    public void stopAllActions()
    {
        m_stage.m_actionManager.stopTargetActions(this,-1);
    }

    /**
     * 停止指定tag的动作
     * @param tag 动作TAG
     */
    public void stopAllActions(int tag)
    {
        m_stage.m_actionManager.stopTargetActions(this,tag);
    }



    public float getAbsPivotX()
    {
        // The pivot acts as a fraction of the raw size only in anchor mode: pivot 0.5 with raw
        // width 200 puts the anchor at local x 100 in getWorldPosition; otherwise 0 is used.
        return m_transform.asAnchor ? m_transform.pivot.x : 0;
    }

    public float getAbsPivotY()
    {
        return m_transform.asAnchor ? m_transform.pivot.y : 0;
    }

    public void setVisible(boolean visible)
    {
        // No dirty flag is needed: hidden subtrees are merely skipped, and become current again on
        // the first pass after being shown.
        m_visible = visible;
    }

    public boolean getVisible()
    {
        return m_visible;
    }



    public Transform getTransform()
    {
        return m_transform;
    }


    public void setZorder(int zorder)
    {
        // Only the parent is flagged, since its child list is what gets sorted; a node with no
        // parent keeps the value and flags nothing.
        if(m_zorder != zorder)
        {
            m_zorder = zorder;
            if(parent != null)
            {
                parent.m_zorderDirty = true;
            }
        }
    }

    public int getZorder()
    {
        return  m_zorder;
    }


    public void disableTouch()
    {
        if(m_touchEvent != null)
        {
            m_touchEvent.setEnabled(false);
        }
    }

    public void enableTouch()
    {
        if(m_touchEvent != null)
        {
            m_touchEvent.setEnabled(true);
        }
    }

    public void scheduleUpdate()
    {
        // Repeated calls while the event is live add nothing. An event with m_disposed set is
        // reused: target, flag and list links are reset before it is added again.
        if(m_updateEvent == null)
        {
            m_updateEvent = new EventNode();
            m_updateEvent.m_target = this;
            m_stage.m_updateEventList.add(m_updateEvent);
        }else if(m_updateEvent.m_disposed)
        {
            m_updateEvent.m_target = this;
            m_updateEvent.m_disposed = false;
            m_updateEvent.m_next = null;
            m_updateEvent.m_prev = null;
            m_stage.m_updateEventList.add(m_updateEvent);
        }
    }

    public void unscheduleUpdate()
    {
        // The reference is dropped, so the next scheduleUpdate creates a fresh event.
        if(m_updateEvent != null)
        {
            m_stage.m_updateEventList.remove(m_updateEvent);
            m_updateEvent = null;
        }
    }

    /**
     * Orders children by ascending z-order.
     */
    private  final  static Comparator<GNode> zorderComparator = (GNode obj1, GNode obj2) -> {
        return obj1.m_zorder - obj2.m_zorder;
    };



    /**
     * 将node的属性重置与当前节点,通常用于解析二进制文件时覆写属性
     * @param item 目标节点
     */
    public  void resetAttrWith(GNodeAttrItem item)
    {
        // Size, scale and pivot are applied only when the data has them, while id, name, position,
        // rotation, alpha and visibility are always overwritten. The raw size is stored before
        // setSize so size listeners and relations already see it.
        m_id = item.id;             //id
        m_name = item.name;         //名称

        setXY(item.x,item.y);       //位置属性
        if(item.size != null)
        {
            m_rawWidth = item.size.x;
            m_rawHeight = item.size.y;
            setSize(item.size.x,item.size.y);       //尺寸属性
        }

        if(item.scale != null)
        {
            setScale(item.scale.x,item.scale.y);    //变换属性
        }

        if(item.pivot != null)
        {
            setPivotXY(item.pivot.x,item.pivot.y,item.anchor);
        }

        setRotation(item.rotation);
        setAlpha(item.alpha);                       //精灵属性
        setVisible(item.visible);

    }

    /**
     *使用二进制数据初始化当前容器
     * @param item 二进制数据
     */
    public  void initWithUIItem(UIPackageItem item)
    {
        // Raw size is stored before setSize for the same reason as in resetAttrWith.
        ComponentData componentData = item.componentData;
        m_rawWidth = componentData.width;
        m_rawHeight = componentData.height;
        setSize(componentData.width,componentData.height);
        setPivotXY(componentData.pivotX,componentData.pivotY,componentData.anchor);

        if(componentData.children != null)
        {
            for(GNodeAttrItem node:componentData.children)
            {
                GNode child;
                // A class name in custom data takes priority over the package item; entries with
                // no package item are built from their own class name.
                if(node.pitem != null)
                {
                    if(node.customData != null && node.customData.className != null)
                    {
                        child = m_stage.m_fairygui.createWithName(node.customData.className);
                    }else{
                        child = m_stage.m_fairygui.createWithItem(node.pitem);
                    }
                }else{
                    child = m_stage.m_fairygui.createWithName(node.className);
                }

                // Only relations the factory already created can be locked here; relations from
                // the data are attached in the second loop.
                if(child.m_relations != null)
                {
                    child.m_relations.beginLock();
                }
                child.resetAttrWith(node);
                // The name test below reads two characters, so every child entry needs a name at
                // least that long. For example, "n12" is skipped while "name" and "btn" are
                // registered.
                addChild(child);
                // 形如 n0、n1 的自动命名不登记到 m_objs
                if(!(node.name.charAt(0) == 'n' && (node.name.charAt(1) >= '0' && node.name.charAt(1) <= '9')))
                {
                    if(m_objs == null)
                    {
                        m_objs = new ObjectMap<>();
                    }
                    m_objs.put(node.name,child);
                }
                if(child.m_relations != null)
                {
                    child.m_relations.endLock();
                }

            }

            // Runs after every child exists, so all siblings are present when relations are set
            // up. This assumes the node had no children before, so that child i matches data entry
            // i. A child that already has relations keeps them and gains these.
            for(int i = 0;i < componentData.children.length;i++)
            {
                GNode child = m_children.items[i];
                GNodeAttrItem node = componentData.children[i];
                if(node.relationList  != null)
                {
                    if(child.m_relations == null)
                    {
                        child.m_relations = new Relations(child);
                    }
                    child.m_relations.initWith(this,node.relationList);
                }
            }
        }
        // The node's own relations are set up last, after all children and their relations exist.
        if(componentData.relationList != null)
        {
            if(m_relations == null)
            {
                m_relations = new Relations(this);
            }

            m_relations.initWith(this,componentData.relationList);

        }
        // Transitions are added in data order, reusing an existing set if present.
        if(componentData.transitionList != null)
        {
            if(m_transitions == null)
            {
                m_transitions = new Transitions(this);
            }
            for(int i = 0;i < componentData.transitionList.length;i++)
            {
                m_transitions.addWithData(componentData.transitionList[i]);
            }
        }

    }

    /**
     * 当节点发生位置变换时调用此函数
     * @param item RelationItem数据
     */
    public void onRelationChange(RelationItem item)
    {

    }




    public void addXYListener(XYListener listener)
    {
        if(m_xyListeners == null)
        {
            m_xyListeners = new Array<XYListener>(true,4,XYListener.class);
        }
        // Duplicates are allowed, so a listener added twice is called twice.
        m_xyListeners.add(listener);
    }

    public void removeXYListener(XYListener listener)
    {
        // Only the first identical entry is removed, so a listener added twice needs two removals;
        // the same holds for the size and dispose lists below.
        if(m_xyListeners != null)
        {
            int i = 0;
            int size = m_xyListeners.size;
            for(;i < size;i++)
            {
                if(m_xyListeners.items[i] == listener)
                {
                    m_xyListeners.removeIndex(i);
                    break;
                }
            }
        }
    }

    public void addSizeListener(SizeListener listener)
    {
        if(m_sizeListeners == null)
        {
            m_sizeListeners = new Array<SizeListener>(true,4,SizeListener.class);
        }
        m_sizeListeners.add(listener);
    }


    public void removeSizeListener(SizeListener listener)
    {
        if(m_sizeListeners != null)
        {
            int i = 0;
            int size = m_sizeListeners.size;
            for(;i < size;i++)
            {
                if(m_sizeListeners.items[i] == listener)
                {
                    m_sizeListeners.removeIndex(i);
                    break;
                }
            }
        }
    }

    public void addDisposeListener(DisposeListener listener)
    {
        if(m_disposedListeners == null)
        {
            m_disposedListeners = new Array<DisposeListener>(true,4,DisposeListener.class);
        }
        m_disposedListeners.add(listener);
    }


    public void removeDisposeListener(DisposeListener listener)
    {
        if(m_disposedListeners != null)
        {
            int i = 0;
            int size = m_disposedListeners.size;
            for(;i < size;i++)
            {
                if(m_disposedListeners.items[i] == listener)
                {
                    m_disposedListeners.removeIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * 设置当前对象的名称
     * @param name 名称
     */
    public void setName(String name)
    {
        m_name = name;
    }


    /**
     * 获取当前对象的名称
     * @return 名称
     */
    public String getName()
    {
        return m_name;
    }


    /**
     * 转换世界坐标到当前节点的本地坐标系内
     * @param x 横坐标
     * @param y 纵坐标
     * @return 本地坐标(Vector2)
     */
    public Vector2 convertToLocal(float x,float y)
    {
        // Refreshes ancestors first, so the result is current even between frames; each call
        // allocates a new vector.
        updateWorldTransform();
        Vector2 temp = new Vector2();
        m_transform.worldTransform.applyInverse(x,y,temp);
        return temp;
    }

    /**
     * 转换相对于当前节点坐标点到世界坐标
     * @param bx 横坐标
     * @param by 纵坐标
     * @return 世界坐标(Vector2)
     */
    public Vector2 convertToWorldXY(float bx, float by) {
        updateWorldTransform();
        Vector2 temp = new Vector2();
        m_transform.worldTransform.apply(bx,by,temp);
        return temp;
    }

    public Vector2 getWorldPosition()
    {
        updateWorldTransform();
        Vector2 temp = new Vector2();
        // Maps the anchor point (raw size times pivot) to world space; outside anchor mode this is
        // local (0,0). Raw 200x100 with pivot 0.5, 0.5 maps local (100,50).
        m_transform.worldTransform.apply(m_rawWidth * getAbsPivotX(),
                m_rawHeight * getAbsPivotY(),temp);
        return  temp;
    }




    public  void setXY(GNode to)
    {
        // Copies the other node's local position, which matches on screen only when both share a
        // parent transform.
        setXY(to.getX(),to.getY());
    }



    /**
     * 判断自身在全局中是否可见(反向判断父节点是否可见),是否可用
     * @return true:可使用,false:不可使用
     */
    public boolean isRootVisible()
    {
        // Walks every ancestor: a visible node under a hidden grandparent returns false.
        if(!m_visible)
        {
            return false;
        }
        GNode temp = parent;
        while(temp != null)
        {
            if(!temp.m_visible)
            {
                return false;
            }
            temp = temp.parent;
        }
        return true;
    }








}
