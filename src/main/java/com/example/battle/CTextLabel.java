package com.example.battle;

import java.nio.FloatBuffer;

//单行文本对象
public class CTextLabel
{
	int m_texture = -1; //纹理Id
	FloatBuffer m_vertexBuffer=null; //四个顶点，每个顶点为 x,y,u,v
	float m_rightX=0.0f;//文字右边的x坐标
	float m_width = 0.0f; //宽度
	float m_x = 0.0f; //位置
	float m_y = 0.0f;
	float m_height = 0.0f; //高度
	float[] m_color = new float[]{1, 1, 1}; //颜色  0~1
	byte m_visibility = 2; //状态，设为0时删除纹理
	long  m_addTime=0;
	//创建一个单行文本对象，颜色为r,g,b
	public CTextLabel(float x, float y, float boxRelation,float r,float g,float b)
	{
		this.m_y = y;
		this.m_height = boxRelation; //高度
		this.m_x = x;
		//文字框的四个顶点，每个顶点 x,y,u,v
		float buff_f[] = new float[] {
				x, 0, 0, 0,
				x, y, 0, 0,
				0, y, 0, 0,
				0, 0, 0, 0,

		};
		m_vertexBuffer=Util.floatToBuffer(buff_f);
		setColor(r,g,b);
	}

	FloatBuffer getUvBuffer()
	{
		//四个顶点的纹理坐标
		float buff_f[] = new float[] {
				m_vertexBuffer.get(2),  m_vertexBuffer.get(3), 
				m_vertexBuffer.get(6),  m_vertexBuffer.get(7), 
				m_vertexBuffer.get(10), m_vertexBuffer.get(11),
				m_vertexBuffer.get(14), m_vertexBuffer.get(15), 
		};
		return Util.floatToBuffer(buff_f);
	}
	
	public void setColor(float r,float g,float b)
	{
		m_color[0]=r;
		m_color[1]=g;
		m_color[2]=b;
	}
	
	//生成文字纹理，并按高度和缩放系数relation设置顶点
	public void renderText(String value, float relation) 
	{
		float[] ff = new float[4];  //由initFontBitmap填入的尺寸与纹理坐标
		m_texture = Util.initFontBitmap(m_texture, value, null, ff); 

		// This gives width per unit height. For example, 200/50 with relation 1 and m_height 0.1 gives
		// a width of 4*0.07 = 0.28.
		ff[0] /= ff[1];
		ff[0] *= relation * m_height * 0.7f;

		m_width = ff[0];
		 
		// Only y and uv are set here; the x edges are set by the callers.
		m_vertexBuffer.put(1,  m_y-m_height);
		m_vertexBuffer.put(3,  ff[3]);
		
		m_vertexBuffer.put(10,  ff[2]);
		m_vertexBuffer.put(13,  m_y-m_height);
		m_vertexBuffer.put(14,  ff[2]);
		m_vertexBuffer.put(15,  ff[3]);
		m_rightX=m_x+ff[0];
	}

	public void deleteTexture() {
		// The m_state check makes repeated calls do nothing.
		if (m_visibility > 0) {
			m_texture = Util.deleteTexture(m_texture);
			m_visibility = 0;
		}	
	}

	public void renderText(String[] lines, float scale) {
		float[] f = new float[4];
		m_texture = Util.initFontBitmap(m_texture, lines, null, f);
		f[0] /= f[1];
		// Unlike the String overload, this width ignores m_height.
		f[0] *= scale * 0.06f;
		m_width = f[0];
		m_vertexBuffer.put(1, m_y - m_height);
		m_vertexBuffer.put(3, f[3]);
		m_vertexBuffer.put(10, f[2]);
		m_vertexBuffer.put(13, m_y - m_height);
		m_vertexBuffer.put(14, f[2]);
		m_vertexBuffer.put(15, f[3]);
		m_rightX=m_x+f[0];
	}

	public void setText(String[] lines, float scale) {
		renderText(lines, scale );
		m_vertexBuffer.put(8, m_x + m_width);
		m_vertexBuffer.put(12, m_x + m_width);
	}

	public void setText(String value, float relation) {
		renderText(value, relation);
		m_vertexBuffer.put(8, m_x + m_width);
		m_vertexBuffer.put(12, m_x + m_width);
	}

	public void setText(String text, float size, float x) {
		// m_anchorX is set first because renderText derives m_rightX from it.
		this.m_x = x;
		renderText(text, size);
		setX(x);
	}

	public void setTextCentered(String text, float size) {
		renderText(text, size);
		setX(0 - m_width / 2);// x-center
	}

	public void setTextCenteredAtX(String text, float size) {
		renderText(text, size);
		setX(this.m_x - m_width / 2);
		// This leaves m_anchorX at the text's centre.
		this.m_x += m_width / 2;
	}

	void setX(float x) {
		this.m_x = x;
		m_vertexBuffer.put(0, x);
		m_vertexBuffer.put(4, x);
		m_vertexBuffer.put(8, m_width+x);
		m_vertexBuffer.put(12, x+m_width);
		m_rightX = x + m_width;
	}

	void setCenterX(float cx) {
		setX(cx - m_width / 2);
	}

	void setY(float y) {
		this.m_y = y;
		m_vertexBuffer.put(1, -m_height + y);
		m_vertexBuffer.put(5, y );
		m_vertexBuffer.put(9, y );
		m_vertexBuffer.put(13, -m_height + y);
	}

	void setBottomY(float ry) {
		// ry is the bottom edge.
		setY(ry + m_height);
	}

	void setVisibility(byte status) {
		if (status == 0) {
			// Unlike deleteTexture, this deletes without checking m_state.
			m_texture = Util.deleteTexture(m_texture);
		}
		this.m_visibility = status;
	}

}
