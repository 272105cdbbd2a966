package com.example.battle;

import java.nio.FloatBuffer;

//单行文本对象
public class CTextLabel
{
	int m_Wzwl = -1; //纹理Id
	FloatBuffer m_WzZb=null; //四个顶点，每个顶点为 x,y,u,v
	float m_WlPy=0.0f;//文字右边的x坐标
	float m_w = 0.0f; //宽度
	float m_x = 0.0f; //位置
	float m_y = 0.0f;
	float m_h = 0.0f; //高度
	float[] m_ys = new float[]{1, 1, 1}; //颜色  0~1
	byte m_xs = 2; //状态，设为0时删除纹理
	long  m_T=0;
	//创建一个单行文本对象，颜色为r,g,b
	public CTextLabel(float x, float y, float boxRelation,float r,float g,float b)
	{
		this.m_y = y;
		this.m_h = boxRelation; //高度
		this.m_x = x;
		//文字框的四个顶点，每个顶点 x,y,u,v
		float buff_f[] = new float[] {
				x, 0, 0, 0,
				x, y, 0, 0,
				0, y, 0, 0,
				0, 0, 0, 0,

		};
		m_WzZb=Util.FloatToBuffer(buff_f);
		Fm_ys(r,g,b);
	}

	FloatBuffer Fhqwl()
	{
		//四个顶点的纹理坐标
		float buff_f[] = new float[] {
				m_WzZb.get(2),  m_WzZb.get(3), 
				m_WzZb.get(6),  m_WzZb.get(7), 
				m_WzZb.get(10), m_WzZb.get(11),
				m_WzZb.get(14), m_WzZb.get(15), 
		};
		return Util.FloatToBuffer(buff_f);
	}
	
	public void Fm_ys(float r,float g,float b)
	{
		m_ys[0]=r;
		m_ys[1]=g;
		m_ys[2]=b;
	}
	
	//生成文字纹理，并按高度和缩放系数relation设置顶点
	public void FSzcs1(String value, float relation) 
	{
		float[] ff = new float[4];  //由initFontBitmap填入的尺寸与纹理坐标
		m_Wzwl = Util.initFontBitmap(m_Wzwl, value, null, ff); 

		// This gives width per unit height. For example, 200/50 with relation 1 and m_h 0.1 gives
		// a width of 4*0.07 = 0.28.
		ff[0] /= ff[1];
		ff[0] *= relation * m_h * 0.7f;

		m_w = ff[0];
		 
		// Only y and uv are set here; the x edges are set by the callers.
		m_WzZb.put(1,  m_y-m_h);
		m_WzZb.put(3,  ff[3]);
		
		m_WzZb.put(10,  ff[2]);
		m_WzZb.put(13,  m_y-m_h);
		m_WzZb.put(14,  ff[2]);
		m_WzZb.put(15,  ff[3]);
		m_WlPy=m_x+ff[0];
	}

	public void FglDeleteTextures() {
		// The m_state check makes repeated calls do nothing.
		if (m_xs > 0) {
			m_Wzwl = Util.FglDeleteTextures(m_Wzwl);
			m_xs = 0;
		}	
	}

	public void FSzcs1(String[] lines, float scale) {
		float[] f = new float[4];
		m_Wzwl = Util.initFontBitmap(m_Wzwl, lines, null, f);
		f[0] /= f[1];
		// Unlike the String overload, this width ignores m_h.
		f[0] *= scale * 0.06f;
		m_w = f[0];
		m_WzZb.put(1, m_y - m_h);
		m_WzZb.put(3, f[3]);
		m_WzZb.put(10, f[2]);
		m_WzZb.put(13, m_y - m_h);
		m_WzZb.put(14, f[2]);
		m_WzZb.put(15, f[3]);
		m_WlPy=m_x+f[0];
	}

	public void FSzcs(String[] lines, float scale) {
		FSzcs1(lines, scale );
		m_WzZb.put(8, m_x + m_w);
		m_WzZb.put(12, m_x + m_w);
	}

	public void FSzcs(String value, float relation) {
		FSzcs1(value, relation);
		m_WzZb.put(8, m_x + m_w);
		m_WzZb.put(12, m_x + m_w);
	}

	public void FSzcs(String text, float size, float x) {
		// m_x is set first because FSzcs1 derives m_WlPy from it.
		this.m_x = x;
		FSzcs1(text, size);
		FSzX(x);
	}

	public void FSzcs2(String text, float size) {
		FSzcs1(text, size);
		FSzX(0 - m_w / 2);// x-center
	}

	public void FSzcs3(String text, float size) {
		FSzcs1(text, size);
		FSzX(this.m_x - m_w / 2);
		// This leaves m_x at the text's centre.
		this.m_x += m_w / 2;
	}

	void FSzX(float x) {
		this.m_x = x;
		m_WzZb.put(0, x);
		m_WzZb.put(4, x);
		m_WzZb.put(8, m_w+x);
		m_WzZb.put(12, x+m_w);
		m_WlPy = x + m_w;
	}

	void FSzXZ(float cx) {
		FSzX(cx - m_w / 2);
	}

	void FSzY(float y) {
		this.m_y = y;
		m_WzZb.put(1, -m_h + y);
		m_WzZb.put(5, y );
		m_WzZb.put(9, y );
		m_WzZb.put(13, -m_h + y);
	}

	void FSzYH(float ry) {
		// ry is the bottom edge.
		FSzY(ry + m_h);
	}

	void FSzXs(byte status) {
		if (status == 0) {
			// Unlike FglDeleteTextures, this deletes without checking m_state.
			m_Wzwl = Util.FglDeleteTextures(m_Wzwl);
		}
		this.m_xs = status;
	}

}
