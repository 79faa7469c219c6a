/*
 * Draws one texture region as a single quad through the renderer's sprite batch, optionally
 * clipped horizontally or vertically by a fill percentage. initWithUIItem or setTextureWithName
 * picks the region, records its native size and writes its UVs into a shared 20-float vertex
 * array. onTransformUpdate runs after the node's transform changes and writes the packed color and
 * world-space corner positions into that same array. onRender then submits the array with the
 * sprite's shader and blend factors. setFillPercent changes the UVs at once and flags the
 * positions, so the next transform update shrinks the quad to match.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class GSprite extends GNode {
    private TextureRect m_textureRect;
    private ShaderProgram m_shader;
    private FillMethod m_fillMethod;
    /**
     * Four vertices of five floats each: positions sit at offsets 0-1 and the packed color at
     * offset 2 of each vertex (indices 0/5/10/15, 1/6/11/16, 2/7/12/17); the texture rect's UV
     * setters fill the remaining slots.
     */
    private float[] m_vertices = new float[20];
    private String m_shaderId;
    /**
     * Source and destination blend factors, applied to the batch on every render; the defaults
     * give ordinary alpha blending.
     */
    private int m_srcFunc = GL20.GL_SRC_ALPHA; //混合模式
    private int m_dstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;

    private int m_fillOrigin =0; //填充起点, 0从起始端开始, 其他从末端开始
    private float m_fillPercent =1;//填充百分比
    /**
     * Set by setFillPercent so that onTransformUpdate rebuilds positions even when the world
     * transform has not changed.
     */
    private boolean m_fillDirty =false;

    public GSprite() {
    }

    public GSprite(String name) {
        setTextureWithName(name);
    }

    @Override
    public void initWithUIItem(UIPackageItem item) {
        // The item's size becomes both the raw size and the current transform size;
        // onTransformUpdate later divides the transform size by the raw size to get the scale.
        m_textureRect = item.textureRect;

        m_rawWidth = item.width;
        m_rawHeight = item.height;
        m_transform.width = item.width;
        m_transform.height = item.height;

        // Only UVs are written here; positions wait for onTransformUpdate.
        m_textureRect.setVerticesUV(m_vertices, 0);
    }

    @Override
    public void resetAttrWith(GNodeAttrItem attr) {
        super.resetAttrWith(attr);
        //图片特殊属性
        if (attr.extAttr != null) {
            GNodeAttrItem.ImageAttr imageAttr = (GNodeAttrItem.ImageAttr) attr.extAttr;
            m_fillMethod = imageAttr.fillMethod;
            m_fillOrigin = imageAttr.fillOrigin;
        }
    }

    /**
     * 通过图片名称设置图片
     */
    public void setTextureWithName(String imgName) {
        // Looks the name up as a UI package item first; when that fails, it treats the name as a
        // texture already loaded in the asset manager and uses the whole texture.
        UIPackageItem item = m_stage.m_fairygui.getItem(imgName);
        if (item != null){
            m_textureRect = item.textureRect;
            m_rawWidth = item.width;
            m_rawHeight = item.height;

            m_transform.width = item.width;
            m_transform.height = item.height;

            item.textureRect.setVerticesUV(m_vertices, 0);
        } else {
            Texture texture = m_stage.m_assetManager.get(imgName, Texture.class);
            m_textureRect = new TextureRect(texture, 0, 0, texture.getWidth(), texture.getHeight(), false);
            m_rawWidth = m_textureRect.width;
            m_rawHeight = m_textureRect.height;
            m_transform.width = m_rawWidth;
            m_transform.height = m_rawHeight;
            m_textureRect.setVerticesUV(m_vertices, 0);
        }
        // Clears the cached world id that onTransformUpdate compares against, so the new size
        // reaches the vertices at the next transform update.
        m_transformID = 0; //重新计算顶点位置
    }




    //每次自身变换更新后调用, 刷新顶点颜色和位置
    @Override
    public void onTransformUpdate(){

        //如果颜色改变了, 需要刷新顶点的颜色值
        if (m_colorDirty){
            m_colorDirty = true;
            // One packed color float is shared by all four vertices.
            float colorFloat = Float.intBitsToFloat(m_colorBit);
            m_vertices[2] = colorFloat;
            m_vertices[7] = colorFloat;
            m_vertices[12] = colorFloat;
            m_vertices[17] = colorFloat;
        }

        if (m_transformID != m_transform._worldID || m_fillDirty){
            m_transformID = m_transform._worldID;
            //当值当位置已经改变后, 需要根据世界坐标和四个点的实际像素去重新计算四个点的位置, 传递给渲染
            m_fillDirty = false;
            float[] vertices = m_vertices;

            // The size change is expressed as a scale of the raw size; a 100-pixel-wide image with
            // transform width 200 gives scaleX 2.
            float scaleX = m_transform.width/m_rawWidth;
            float scaleY = m_transform.height/m_rawHeight;

            //计算4个顶点的坐标
            final Matrix wt = m_transform.worldTransform;
            // Folding scaleX into the x column (a, b) and scaleY into the y column (c, d) lets the
            // corners below use raw pixel coordinates.
            float a = wt.a * scaleX;
            float b = wt.b * scaleX;
            float c = wt.c * scaleY;
            float d = wt.d * scaleY;
            float tx = wt.tx;
            float ty = wt.ty;

            float width = m_rawWidth;
            float height = m_rawHeight;


            float x1 = 0;
            float y1 = 0;
            float x2 = x1 + width;
            float y2 = y1 + height;

            // Clips the local rectangle. With width 100 and percent 0.3, origin 0 keeps x 0..30
            // and any other origin keeps x 70..100; the vertical branch works the same way on y.
            if (m_fillMethod == FillMethod.Horizontal){
                //水平裁剪
                if (m_fillOrigin == 0){
                    x2 = x1 + (width * m_fillPercent);
                }else {
                    x1 = x2 - (width * m_fillPercent);
                }
            }else if (m_fillMethod == FillMethod.Vertical){
                //垂直裁剪
                if (m_fillOrigin != 0){
                    y1 = y2 - (height * m_fillPercent);
                }else {
                    y2 = y1 + (height * m_fillPercent);
                }
            }

            // These products are precomputed because each one is shared by two corners.
            final float x1a = x1 * a;
            final float y1d = y1 * d;
            final float x2a = x2 * a;
            final float y2d = y2 * d;
            final float x1b = x1 * b;
            final float y1c = y1 * c;
            final float x2b = x2 * b;
            final float y2c = y2 * c;

            //设置四个顶点的坐标
            vertices[0] = x1a + y1c + tx;
            vertices[1] = x1b + y1d + ty;

            vertices[5] = x2a + y1c + tx;
            vertices[6] = x2b + y1d + ty;

            vertices[10] = x2a + y2c + tx;
            vertices[11] = x2b + y2d + ty;

            vertices[15] = x1a + y2c + tx;
            vertices[16] = x1b + y2d + ty;

        }
    }

    @Override
    protected void onRender(GRenderer renderer){
        if (m_textureRect == null) return;

        // The renderer remembers the last shader set, so the batch only switches shaders when
        // consecutive sprites differ.
        if (m_shader != renderer.lastShader){
            renderer.lastShader = m_shader;
            renderer.spriteBatch.setShader(m_shader);
        }
        // Set on every draw because other sprites may have changed the batch's blend factors.
        renderer.spriteBatch.setBlendFunction(m_srcFunc, m_dstFunc);
        // The 20 floats make exactly one quad.
        renderer.spriteBatch.draw(m_textureRect.texture, m_vertices, 0, 20);
    }

    public void setBlendFunc(int srcFunc, int dstFunc){
        m_srcFunc = srcFunc;
        m_dstFunc = dstFunc;
    }

    //设置shaderid并记录
    public void setShaderId(String shaderId){
        // Returns early when given the same String reference as the current id; otherwise it
        // resolves the shader through the stage's renderer.
        if (m_shaderId == shaderId) return;
        m_shaderId = shaderId;
        m_shader = m_stage.m_renderer.getShaderById(shaderId);
    }

    /**
     * Only the Horizontal and Vertical fill methods react; any other method leaves the percent and
     * vertices untouched. The UVs change now, and the positions change at the next transform
     * update.
     */
    void setFillPercent(float val){
        if (m_fillMethod == FillMethod.Horizontal){
            m_fillPercent = val;
            m_textureRect.setUPercent(m_vertices, m_fillOrigin, 0, val);
            m_fillDirty = true;
        }else if (m_fillMethod == FillMethod.Vertical){
            m_fillPercent = val;
            m_textureRect.setVPercent(m_vertices, m_fillOrigin, 0, val);
            m_fillDirty = true;
        }
    }
}
