/*
 * Renders one bitmap-font string as one textured quad per visible character. The quads are packed
 * into a float array that uses the per-vertex layout libGDX SpriteBatch.draw(texture, vertices,
 * offset, count) expects. setText maps each character to a glyph, counts visible characters and
 * lines, and sizes the node. The vertex data itself is built later in onTransformUpdate: UVs are
 * refilled after a text change, colors after a text or color change, and positions after a text or
 * world-transform change. onRender then submits the first m_drawLength quads. Font size acts as a
 * scale of m_fontSize over the font's native size, applied to the node size and to the vertex
 * matrix.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.IntArray;

public class GTextField extends GNode
{
	/**
	 * Four vertices per quad times five floats each (x, y, packed color, u, v), so the color float
	 * sits at offsets 2, 7, 12 and 17 of every quad.
	 */
	static final int VERTEX_SIZE = 20;

	private Texture     m_texture;
	private float[]       m_vertices = new float[0];//x,y,color,u,v	
	private IntArray      m_lineHeights=new IntArray();
	private GBitmapFont m_font;
	/**
	 * One glyph per character of m_text, spaces and newlines included; the array can be longer
	 * than the text because it is kept until the text outgrows it or leaves more than 16 slots
	 * spare.
	 */
	private GFontGlyph[] m_glyphs = new GFontGlyph[0];
	private String m_text = "";
	private boolean m_isTextDirty = false;
	private int   m_length = 0;

	private int   m_drawLength = 0; //除去换行和空格的长度


	private int   m_lineSpace = 3;
	private int   m_fontSize = 24;


	public GTextField()
	{

	}

	public GTextField(String path, String text)
	{
		UIPackageItem item = m_stage.m_fairygui.getItem(path);
		initWithUIItem(item);
		setText(text);
	}

	@Override
	public   void initWithUIItem(UIPackageItem item)
	{
		m_font = item.font;
		m_fontSize = m_font.size;
		m_texture = m_font.mainTexture;	
		m_transform.width = 10;
		m_transform.height = m_font.lineHeight;
	}

	@Override
	public void resetAttrWith(GNodeAttrItem attrItem)
	{
		super.resetAttrWith(attrItem);
		if (attrItem.extAttr == null)
		{
			return;
		}
		GNodeAttrItem.TextAttr extAttr = (GNodeAttrItem.TextAttr)attrItem.extAttr;

		m_font = m_stage.m_fairygui.getItem(extAttr.font).font;
		m_fontSize = extAttr.size;
		m_texture = m_font.mainTexture;
		setText(extAttr.text);
	}

	public boolean isTextEqual(String str)
	{
		if (m_text != null&&str!=null)
		{
			return m_text.equals(str);
		}
		else
		{
			return m_text == str;
		}
	}

	public String getText()
	{
		return m_text;
	}

	public boolean isTextEmpty()
	{
		return m_text==null||m_text.isEmpty();
	}
	
	public void setText(String text)
	{
		if(text==null)
			text="";
		
		if (m_text.equals(text))
			return;

		m_text = text;
		m_length = m_text.length();
		m_isTextDirty = true;
		// Counts the characters that will get a quad, e.g. "ab c\nd" has length 6 and draw length
		// 4.
		m_drawLength = 0;
		for (int i = 0; i < m_length; i++)
		{
			char ch = m_text.charAt(i);
			if (ch != ' '&&ch != '\n')
				m_drawLength++;
		}
		// checkGlyphsSize must run first: it fills m_glyphs and sizes m_lineHeights, and recalcSize
		// reads both.
		checkGlyphsSize();
		recalcSize();
	}

	private void checkGlyphsSize()
	{
		int diff = m_length - m_glyphs.length;				

		// The array is reused when it is long enough and replaced only when the text is longer or
		// at least 17 slots shorter: 10 characters keep an array of 20 (diff -10), but an array of
		// 30 (diff -20) is replaced by one of 10.
		if (diff >0||diff<-16)
		{		
			m_glyphs = new GFontGlyph[m_length];		
		}

		int lineCount=1;
		for(int i=0;i<m_length;++i){
			// A character missing from the font falls back to the font's defaultGlyph.
			m_glyphs[i]=m_font.glyphs.get(m_text.charAt(i));
			if(m_glyphs[i]==null){				
				m_glyphs[i]=m_font.defaultGlyph;
			}
			// Each '\n' adds one entry to m_lineHeights.
			if(m_glyphs[i].code=='\n'){				
				++lineCount;
			}
		}
		m_lineHeights.setSize(lineCount);
	}

	private void recalcSize()
	{
		int height=0;	
		int offset=4;

		int lineIndex=0;
		int lineHeight=0;		
		int width=0;
		int lineWidth=offset;
		
		for(int i=0;i<m_length;++i)
		{
			GFontGlyph glyph=m_glyphs[i];
			if(glyph.code=='\n'){				
				if(lineHeight==0){
					lineHeight=m_font.lineHeight;					
				}				
				m_lineHeights.items[lineIndex]=lineHeight;	
				++lineIndex;	
				lineHeight=0;
				lineWidth=offset;
			}
			else{
				// Spaces add their advance here, so trailing spaces widen the field even though
				// they get no quad.
				lineWidth+=glyph.offsetX+glyph.advance;
				if(lineWidth>width){					
					width=lineWidth;
				}
				if(glyph.lineHeight>lineHeight){					
					lineHeight=glyph.lineHeight;
				}					
			}	
		}
		// Stores the last line's height; after a trailing newline this line has no glyphs and is
		// stored as 0, not the font's line height.
		m_lineHeights.items[lineIndex]=lineHeight;
	
		if(lineIndex==0)
		{
			height=offset+lineHeight;				
		}
		else{
			// Padding of 4, plus every line height, plus one gap per break: lines of 24 and 30
			// with m_lineSpace 3 give 4 + 54 + 3 = 61.
			height=offset;
			for(int i=0;i<m_lineHeights.size;++i)
			{
				height+=m_lineHeights.items[i];
			}
			height+=(m_lineHeights.size-1)*m_lineSpace;			
		}

		if(width==0)
			width=10;

		// m_fontSize 36 on a 24-pixel font scales by 1.5, and the compound int assignment
		// truncates, so a height of 61 becomes 91.
		float scale = m_fontSize / (float)m_font.size;
		width *= scale;
		height *= scale;
		setSize(width, height);
	}
	
	@Override
	public   void onTransformUpdate(){
		if(m_isTextDirty){
			int diff = m_drawLength - m_vertices.length/ VERTEX_SIZE;

			// Vertex storage is counted in quads; it grows when too small and shrinks only when
			// more than 8 quads would be spare.
			if (diff > 0||diff<-8)
			{
				m_vertices = new float[m_drawLength * VERTEX_SIZE];			
			}
			m_colorDirty=true;
		}
		if (m_colorDirty){
			m_colorDirty =false;
			float[] vertices = m_vertices;
			for (int index = 0; index < m_drawLength; index++){
				int fstIndex = index * VERTEX_SIZE;
				float color=Float.intBitsToFloat(m_colorBit);
				vertices[fstIndex + 2]=color;
				vertices[fstIndex + 7]=color;
				vertices[fstIndex + 12]=color;
				vertices[fstIndex + 17]=color;
			}
		}
		if(m_transformID!=m_transform._worldID||m_isTextDirty){
			m_transformID=m_transform._worldID;
			float[] vertices = m_vertices;
			if(m_isTextDirty){
				m_isTextDirty=false;

				int index =0;
				for(int i=0; i<m_length;++i)
				{	
					// This skip rule must match the count in setText and the layout loop below, so
					// that quad n gets the UVs and the position of the same character.
					if(m_glyphs[i].code==' '||m_glyphs[i].code=='\n')
						continue;	
					m_glyphs[i].textureRect.setVerticesUV(m_vertices,index*VERTEX_SIZE);
					index++;				
				}
			}						
			if(m_drawLength<0)
				return;
			
			Matrix matrix = m_transform.worldTransform;

			// The font scale goes into the linear part only, so glyph layout scales around the
			// node's local origin while tx and ty are left as they are.
			float scale = m_fontSize / (float)m_font.size;
			float a = matrix.a* scale;
			float b = matrix.b*  scale;
			float c = matrix.c * scale;
			float d = matrix.d * scale;
			float tx = matrix.tx;
			float ty = matrix.ty;
			
			float posx=2,posy=2;		
			int lineIndex=0;
			int lineHeight;			
			int index=0;
			for(int i=0;i<m_length;++i)
			{
				GFontGlyph glyph=m_glyphs[i];
				// lineIndex advances on every '\n', which keeps it in step with the m_lineHeights
				// entries.
				lineHeight=m_lineHeights.items[lineIndex];				
				if(glyph.code=='\n'){
					++lineIndex;
					posy+=lineHeight+m_lineSpace;
					posx=2;
					continue;
				}

				if(glyph.code==' '){
					posx += glyph.offsetX+glyph.advance;
					continue;
				}


				float xStart = posx + glyph.offsetX;
				float xEnd = xStart + glyph.width;
				// Glyphs sit on the bottom of their line: with line height 30, glyph lineHeight 24
				// and offsetY 2, yStart is posy + 8.
				float yStart = posy + glyph.offsetY+ lineHeight - glyph.lineHeight;
				float yEnd = yStart + glyph.height;

				int fstIndex= index * VERTEX_SIZE;
				float xfs = xStart * a;
				float yfs = yStart * d;

				vertices[fstIndex] = xfs + yStart * c + tx;
				vertices[fstIndex + 1] = xStart * b + yfs + ty;
				fstIndex += 5;

				float xfe = xEnd * a;
				float yfe = yStart * d;

				vertices[fstIndex] = xfe + yStart * c + tx;
				vertices[fstIndex + 1] = xEnd * b + yfe + ty;
				fstIndex += 5;

				float xfee = xEnd * a;
				float yfee = yEnd * d;

				vertices[fstIndex] = xfee + yEnd * c + tx;
				vertices[fstIndex + 1] = xEnd * b + yfee + ty;
				fstIndex += 5;

				float xfes = xStart * a;
				float yfes = yEnd * d;

				vertices[fstIndex] = xfes + yEnd * c + tx;
				vertices[fstIndex + 1] = xStart * b + yfes + ty;
		
				posx +=glyph.offsetX+ glyph.advance;						
				++index;
			}			
		}


	}

	private void checkVerticesSize(){
	}
	
	 public void setFontSize(int size){
		 if (m_fontSize != size){
			 m_fontSize = size;
			 // Marks the text dirty so the next transform update lays out positions with the new
			 // scale; the glyphs do not change, so only the size is recomputed now.
			 m_isTextDirty = true;
			 recalcSize();			 
		 }
	}
	
	@Override
	 protected   void onRender(GRenderer renderer){
		if (m_drawLength>0&&m_texture!=null)
		{
			renderer.spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			// The count argument is in floats, so it is the visible character count times 20.
			renderer.spriteBatch.draw(m_texture, m_vertices,0,m_drawLength*VERTEX_SIZE);
		}
	}
}
