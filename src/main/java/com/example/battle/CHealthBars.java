/*
 * Builds one client-side buffer of ten quads, 8 floats each, and lets callers rewrite a bar's x
 * values or its whole rectangle in place. setRect writes the corners in the order left-top,
 * left-bottom, right-bottom, right-top.
 */
package com.example.battle;

import java.nio.FloatBuffer;

public class CHealthBars {
	FloatBuffer m_vertexBuffer;
	public CHealthBars(){
		// Quad q starts at float offset 8*q, which is the addr that callers pass to setRect and
		// setBarRight.
		float[] vertices = new float[10*8];
		Util.putQuadVertices(vertices, 0,  -1.00f, 0.80f, 0.500f, 0.06f);
		Util.putQuadVertices(vertices, 8*1,-1.00f, 0.80f, 0.500f, 0.06f);
		Util.putQuadVertices(vertices, 8*2,-1.00f, 1.00f, 0.500f, 0.040f);
		Util.putQuadVertices(vertices, 8*3,-1.00f, 1.00f, 0.500f, 0.040f);
		Util.putQuadVertices(vertices, 8*4,-0.05f, 0.00f, 0.100f, 0.015f);
		
		Util.putQuadVertices(vertices, 8*5,-0.05f, 0.00f, 0.100f, 0.015f);
		Util.putQuadVertices(vertices, 8*6,-0.05f, 0.00f, 0.100f, 0.015f);
		Util.putQuadVertices(vertices, 8*7,-0.05f, 0.00f, 0.100f, 0.015f);
		Util.putQuadVertices(vertices, 8*8,-1.00f, 0.80f, 0.500f, 0.06f);
		Util.putQuadVertices(vertices, 8*9,-1.00f, 0.80f, 0.500f, 0.06f);
		
		m_vertexBuffer = Util.floatToBuffer(vertices);
	}
	/**
	 * Writes the same x to floats addr and addr+2. With setRect's layout, base+4 reaches the two
	 * right corners and base+0 the two left ones.
	 */
	public void setBarRight(int addr,float value){
		m_vertexBuffer.put(addr, value);
		m_vertexBuffer.put(addr+2, value);
	}
	public void setRect(int addr,float left,float top,float width, float height){
		// addr advances through all eight floats. The bottom is top minus height, so a top of 0.80
		// with height 0.06 puts the bottom at 0.74.
		m_vertexBuffer.put(addr++, left); m_vertexBuffer.put(addr++, top);
		
		m_vertexBuffer.put(addr++, left);   m_vertexBuffer.put(addr++, top-height);
		m_vertexBuffer.put(addr++, left+width); m_vertexBuffer.put(addr++, top-height);
		m_vertexBuffer.put(addr++, left+width); m_vertexBuffer.put(addr++, top);

	}
}
