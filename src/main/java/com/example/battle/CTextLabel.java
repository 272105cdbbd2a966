/*
 * Holds one text line as a textured quad: m_vertexBuffer stores four vertices of x, y, u, v
 * (bottom-left, top-left, top-right, bottom-right), with m_y as the top edge and m_y - m_height as
 * the bottom. renderText gets the texture and metrics from Util.initFontBitmap, derives m_width
 * and writes the bottom y and the text-dependent UVs; setText and the setters place the x edges.
 * getUvBuffer copies out the UV pairs for callers that supply their own positions.
 */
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
	public CTextLabel(float x, float y, float height,float r,float g,float b)
	{
		this.m_y = y;
		this.m_height = height; //高度
		this.m_x = x;
		//文字框的四个顶点，每个顶点 x,y,u,v
		float vertices[] = new float[] {
				x, 0, 0, 0,
				x, y, 0, 0,
				0, y, 0, 0,
				0, 0, 0, 0,

		};
		m_vertexBuffer=Util.floatToBuffer(vertices);
		setColor(r,g,b);
	}

	/**
	 * Collects floats 2-3, 6-7, 10-11 and 14-15, the u,v of each vertex, into a local array, so a
	 * later renderText does not change the returned buffer.
	 */
	FloatBuffer getUvBuffer()
	{
		//四个顶点的纹理坐标
		float uvs[] = new float[] {
				m_vertexBuffer.get(2),  m_vertexBuffer.get(3), 
				m_vertexBuffer.get(6),  m_vertexBuffer.get(7), 
				m_vertexBuffer.get(10), m_vertexBuffer.get(11),
				m_vertexBuffer.get(14), m_vertexBuffer.get(15), 
		};
		return Util.floatToBuffer(uvs);
	}
	
	public void setColor(float r,float g,float b)
	{
		m_color[0]=r;
		m_color[1]=g;
		m_color[2]=b;
	}
	
	//生成文字纹理，并按高度和缩放系数relation设置顶点
	public void renderText(String value, float scale) 
	{
		float[] metrics = new float[4];  //由initFontBitmap填入的尺寸与纹理坐标
		m_texture = Util.initFontBitmap(m_texture, value, null, metrics); 

		// This gives width per unit height. For example, 200/50 with relation 1 and m_height 0.1 gives
		// a width of 4*0.07 = 0.28.
		metrics[0] /= metrics[1];
		metrics[0] *= scale * m_height * 0.7f;

		m_width = metrics[0];
		 
		// Only the bottom y (floats 1 and 13) and the UVs that depend on the text extent (3, 10,
		// 14, 15) are written; callers set the right x.
		m_vertexBuffer.put(1,  m_y-m_height);
		m_vertexBuffer.put(3,  metrics[3]);
		
		m_vertexBuffer.put(10,  metrics[2]);
		m_vertexBuffer.put(13,  m_y-m_height);
		m_vertexBuffer.put(14,  metrics[2]);
		m_vertexBuffer.put(15,  metrics[3]);
		m_rightX=m_x+metrics[0];
	}

	public void deleteTexture() {
		// The m_state check makes repeated calls do nothing.
		if (m_visibility > 0) {
			m_texture = Util.deleteTexture(m_texture);
			m_visibility = 0;
		}	
	}

	public void renderText(String[] lines, float scale) {
		float[] metrics = new float[4];
		m_texture = Util.initFontBitmap(m_texture, lines, null, metrics);
		metrics[0] /= metrics[1];
		// Unlike the String overload, this width ignores m_height.
		metrics[0] *= scale * 0.06f;
		m_width = metrics[0];
		m_vertexBuffer.put(1, m_y - m_height);
		m_vertexBuffer.put(3, metrics[3]);
		m_vertexBuffer.put(10, metrics[2]);
		m_vertexBuffer.put(13, m_y - m_height);
		m_vertexBuffer.put(14, metrics[2]);
		m_vertexBuffer.put(15, metrics[3]);
		m_rightX=m_x+metrics[0];
	}

	public void setText(String[] lines, float scale) {
		renderText(lines, scale );
		// The right x of vertices 2 and 3 is m_x + m_width, so the quad starts at the current m_x.
		m_vertexBuffer.put(8, m_x + m_width);
		m_vertexBuffer.put(12, m_x + m_width);
	}

	public void setText(String value, float scale) {
		renderText(value, scale);
		m_vertexBuffer.put(8, m_x + m_width);
		m_vertexBuffer.put(12, m_x + m_width);
	}

	public void setText(String text, float scale, float x) {
		// m_anchorX is set first because renderText derives m_rightX from it.
		this.m_x = x;
		renderText(text, scale);
		setX(x);
	}

	public void setTextCentered(String text, float scale) {
		renderText(text, scale);
		// A width of 0.28 puts the left edge at -0.14 and the right at 0.14.
		setX(0 - m_width / 2);// x-center
	}

	public void setTextCenteredAtX(String text, float scale) {
		renderText(text, scale);
		// m_x 0.5 with width 0.2 gives edges 0.4 to 0.6.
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

	void setBottomY(float bottom) {
		// A bottom of -0.9 with height 0.15 sets the top m_y to -0.75.
		setY(bottom + m_height);
	}

	void setVisibility(byte status) {
		if (status == 0) {
			// Unlike deleteTexture, this deletes without checking m_state.
			m_texture = Util.deleteTexture(m_texture);
		}
		this.m_visibility = status;
	}

}
