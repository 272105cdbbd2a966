/*
 * Draws particle effects with one shader program: a bombardment of falling drops that burst into
 * growing splashes, short rising hit sprites, and the quads of the attack effects held by a
 * CAttackEffects. The constructor loads textures, builds the program and uploads two vertex
 * buffers. startBombardment seeds the drops and addHitEffect queues hit sprites, while draw
 * advances and renders them once per call, so effect speed follows how often draw runs. Drops and
 * hit sprites each write their transform into the shared m_modelMatrix just before their
 * glDrawArrays.
 */
package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Random;

// 粒子特效
public class CXiaoGuo {
	OpenGLRenderer render = null;
	int m_bombTexture = -1, program;
	int positionHandle,textureHandle,mvpMatrixHandle,billboardMatrixHandle,modelMatrixHandle,angleHandle;
	int m_bombBuffer, m_spriteBuffer, alphaHandle;
	float[] m_modelMatrix = new float[16], m_matrix = new float[16];
	/**
	 * Bombardment state: -2000 before any bombardment, -1000 once every drop has finished, and
	 * from 0 upward the number of respawns still allowed; draw skips the bombardment at -1000 or
	 * below.
	 */
	int m_bombState=-2000;
	float m_splashHeight=0f,m_bombRadius=1f; 
	float[] m_bombCenter ={0,0,0};
	/**
	 * Fifty drops of four floats: x, height above m_bombCenter[1] (positive while falling, 0 to -1
	 * while splashing), z, and splash rotation in degrees.
	 */
	float[][] m_bombDrops = new float[50][4];
	CAttackEffects m_attackEffects;
	/**
	 * Hit sprites as six floats: x, y, z, rotation in degrees, remaining life (negative once
	 * finished, so the slot can be reused) and size.
	 */
	ArrayList<float[]> m_hitEffects = new ArrayList<>();
	int m_hitTexture=-1, m_angleSeed=0;
	public CXiaoGuo(MainActivity activity){
		render = activity.render;
		m_bombTexture = activity.render.m_textureLibrary.getTexture(4557, true, 1);
		m_attackEffects = new CAttackEffects(activity);
		initShader(activity);
		m_splashHeight =20;
	    // Two quads of four vertices, four floats each: vertices 0-3 are a 20-wide drop standing
	    // on its base, 4-7 a 40-wide splash centred on the origin; the last two floats cover the
	    // first and second quarter of the 0..1 range.
	    float[] cubes = {
				-10, 0, 0, 0,
				-10, 20, 0, 1,
				10, 20, 0.25f, 1,
				10, 0, 0.25f, 0,
		        -20, -20, 0.25f, 0,
				-20, 20, 0.25f, 1,
				20, 20, 0.5f, 1,
				20, -20, 0.5f, 0 };
			m_bombBuffer = Util.uploadArrayBuffer(m_bombBuffer, cubes);
			initHitEffects(activity.render);
	}
	 public void startBombardment(float x, float y, float z,int radius) {
 		// 100 drops in all: the 50 seeded here plus 50 respawns counted down in draw.
 		m_bombState = 100 - m_bombDrops.length;
 		m_bombCenter[0] = x;
 		m_bombCenter[1] = y;
 		m_bombCenter[2] = z;
 		m_bombRadius = radius;
 		Random random = new Random(render.m_now);
 		for (int i = 0; i < m_bombDrops.length; i++) {
 			// Java's % keeps the sign, so the angle is -359..359 degrees and len lies in (-radius,
 			// radius); a negative len mirrors the point, which still stays inside the disc.
 			float angle = (random.nextInt() % 360 * LuMatrix.m_degToRad);
 			float len = random.nextInt() % m_bombRadius;
 			m_bombDrops[i][0] = m_bombCenter[0] + (float) Math.cos(angle) * len;
 			// Start height is 130 plus -59.9..59.9, so drops land on different draws.
 			m_bombDrops[i][1] = 130 + 0.1f * (random.nextInt() % 600);
 			m_bombDrops[i][2] = m_bombCenter[2] + (float) Math.sin(angle) * len;
 			m_bombDrops[i][3] = random.nextInt() % 360;
 		}
 	}
	 public void initShader(MainActivity activity) {
			program = ShaderUtil.initShader(activity, R.raw.shvxg, R.raw.shfxg);
			positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
			
			textureHandle = GLES20.glGetUniformLocation(program, "u_samplerTexture");
			mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix0");
			billboardMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix1");
			modelMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix2");
			angleHandle = GLES20.glGetUniformLocation(program, "u_aZ");
			alphaHandle = GLES20.glGetUniformLocation(program, "u_Col");
		    GLES20.glUseProgram(program);
		    GLES20.glUniform1i(textureHandle, 0);
		}
		public void draw(float[] mvp){		
			GLES20.glEnable(GLES20.GL_BLEND);
	        GLES20.glUseProgram(program);
	        GLES20.glEnable(GLES20.GL_DEPTH_TEST);		
	        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	        GLES20.glEnableVertexAttribArray(positionHandle);
	    

			GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, render.m_mMVPMatrix, 0);
			GLES20.glUniformMatrix4fv(billboardMatrixHandle, 1, false, render.m_billboardMatrix, 0);
			if(m_bombState>-1000){
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_bombTexture);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_bombBuffer);//把缓冲区对象和属性值关联起来，下面的顶点属性赋值就可以实现取不同缓冲区的值进行显示   
				// Stride 0 means tightly packed, four floats per vertex.
				GLES20.glVertexAttribPointer(positionHandle, 4, GLES20.GL_FLOAT, false, 4 * 0, 0);
				// Stays 1 only if no drop was drawn in this pass; then the bombardment ends at
				// -1000.
				int allDone =1;
				GLES20.glUniform1f(alphaHandle, 1);	
				
				for(int i=0;i<m_bombDrops.length;i++){
					if(m_bombDrops[i][1]>0){
						allDone=0;
						// Falls 10 units per draw, clamped at 0 so the next draw starts the
						// splash.
						m_bombDrops[i][1] -= 10;
						if(m_bombDrops[i][1]<0) 	m_bombDrops[i][1] =0;
						LuMatrix.setTranslation(m_modelMatrix,m_bombDrops[i][0],m_bombCenter[1]+m_bombDrops[i][1],m_bombDrops[i][2]);
						GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, m_modelMatrix, 0);
						GLES20.glUniform1f(angleHandle, 0);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*0, 4);
					}
					else if(m_bombDrops[i][1]>-1){//落到地面后,逐渐放大
						m_bombDrops[i][1] -= 0.25f;
						if(m_bombDrops[i][1]<-1) 	m_bombDrops[i][1] =  -1;
						// Height steps -0.25, -0.5, -0.75, -1 over four draws, so growth runs
						// 1.25, 1.5, 1.75, 2; the splash rises by m_splashHeight*growth and widens
						// 1.2 times faster than it grows tall.
						float growth =1-m_bombDrops[i][1];
						LuMatrix.setBillboardMatrix(m_modelMatrix,m_bombDrops[i][0],m_bombCenter[1]+m_splashHeight*growth,m_bombDrops[i][2],growth*1.2f,growth);
						GLES20.glUniform1f(angleHandle, LuMatrix.m_degToRad*m_bombDrops[i][3]);
						GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, m_modelMatrix, 0);
							
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*1, 4);
						allDone=0;
					}
					else{
						// A drop at -1 is finished; while respawns remain it is reseeded,
						// otherwise it stays idle.
						if(m_bombState>0){
							m_bombState-= 1;
							// Adding i*7643 gives each drop respawned in the same draw its own
							// seed, since m_now is shared.
							Random random = new Random(render.m_now+i*7643);
							int angle = (random.nextInt() % 360);
							float len = random.nextInt() % m_bombRadius;
							
							m_bombDrops[i][0] = m_bombCenter[0]+(float)Math.cos(angle * LuMatrix.m_degToRad)*len;
							// Respawns start lower, at 100 plus -19.9..19.9.
							m_bombDrops[i][1] = 100+0.1f*(random.nextInt() % 200);
							m_bombDrops[i][2] = m_bombCenter[2]+(float)Math.sin(angle * LuMatrix.m_degToRad)*len;
							m_bombDrops[i][3] = (random.nextInt()%360);
						}
					}
				}
				if(allDone==1) m_bombState=-1000;
			}
			// Hit sprites rely on the program, attribute, texture unit and matrices set above, so
			// they are drawn before that state is disabled.
			drawHitEffects();
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisableVertexAttribArray(positionHandle);
			GLES20.glDisable(GLES20.GL_TEXTURE0);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			
			drawAttackEffects();
			m_attackEffects.restoreDrawState();
		}
		
		public void initHitEffects(OpenGLRenderer render) {
			// Three 40-by-40 quads centred on the origin: vertices 0-3 span the full 0..1 range,
			// 4-7 its first half and 8-11 its second half.
			float[] cubes = {
					-20, -20, 0 , 0f,
					-20, 20,  0, 1f,
					20, 20, 1f , 1f,
					20, -20,  1f, 0f,
					-20, -20, 0 , 0f,
					-20, 20,  0, 1f,
					20, 20, 0.5f , 1f,
					20, -20,  0.5f, 0f,
					-20, -20, 0.5f , 0f,
					-20, 20,  0.5f, 1f,
					20, 20, 1f , 1f,
					20, -20, 1f, 0f,
					};
				m_spriteBuffer = Util.uploadArrayBuffer(m_spriteBuffer, cubes);
				m_hitTexture = render.m_textureLibrary.getTexture(4560, true, 1);
			}
			public void addHitEffect(Unit unit, float size) {
				// 复用已结束的条目，没有则新建
				float[] effect = null;
				// The first entry with negative life is reused; effect is reset to null on each
				// miss, so it is still null after the loop when none is found.
				for(int i=0;i<m_hitEffects.size();i++)
				{
					effect = m_hitEffects.get(i);
					if(effect[4]<0) break;
					effect = null;
				}
				if(effect == null){
					effect = new float[6];
					m_hitEffects.add(effect);
				}
				effect[0] = unit.m_posX;
				effect[1] = unit.m_posY;
				effect[2] = unit.m_posZ;
				// m_angleSeed grows by a fixed step on every call, so hits added with the same
				// m_now still get different rotations.
				effect[3] = (render.m_now*(m_angleSeed+=92178327))%360;
				// Starting just above 1 with 0.1 taken per draw, the sprite is drawn 11 times and
				// ends near -0.08, below zero, so its slot becomes reusable.
				effect[4] = 1.02f; 
				// Units of type 5 get a sprite three times the size, others twice.
				if(unit.m_type==5) effect[5] = size*3;
				else effect[5] = size*2;
			}
			void drawHitEffects(){
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_hitTexture);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_spriteBuffer);//把缓冲区对象和属性值关联起来
				GLES20.glVertexAttribPointer(positionHandle, 4, GLES20.GL_FLOAT, false, 4 * 0, 0);
				GLES20.glUniform1f(alphaHandle, 1);	
				for(float[] effect:m_hitEffects){
					if(effect[4]>0)
					{
						effect[4] -= 0.1f;
						float remaining=0;
						if(effect[4]<0) remaining=0;
						else remaining = effect[4];
						// remaining is life clamped at 0, so progress runs from about 0.08 up to
						// 1.
						float progress = (1-remaining);
						float rise = progress * effect[5];
						float scale = progress * (effect[5]/35f);
						// Example with effect[5]=10: first draw remaining 0.92, progress 0.08,
						// rise 0.8, scale about 0.023, lift 0.8*1.12*2+0.3 = 2.09; last draw
						// remaining 0, progress 1, rise 10, scale about 0.29, lift 10*0.2*2+0.3 =
						// 4.3.
						LuMatrix.setBillboardMatrix(m_modelMatrix,effect[0],effect[1]+ rise*(remaining+0.2f)*2+0.3f,effect[2],scale,scale);
						GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, m_modelMatrix, 0);
						GLES20.glUniform1f(angleHandle, LuMatrix.m_degToRad*effect[3]);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*0, 4);
					}
				}
			}
			void drawAttackEffects(){
				m_attackEffects.m_effectRenderer.drawIfActive(m_attackEffects);
			}
			/**
			 * Draws the attack effects in three passes by m_kind, binding the slash, projectile
			 * and magic texture once each; it sets up its own program, blend, depth test and
			 * uniforms and leaves them enabled.
			 */
			void drawAttackEffectQuads(){
				GLES20.glEnable(GLES20.GL_BLEND);
		        GLES20.glUseProgram(program);
		        GLES20.glEnable(GLES20.GL_DEPTH_TEST);		
		        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		        GLES20.glEnableVertexAttribArray(positionHandle);
		    

				GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, render.m_mMVPMatrix, 0);
				GLES20.glUniformMatrix4fv(billboardMatrixHandle, 1, false, render.m_billboardMatrix, 0);
				GLES20.glUniform1f(angleHandle, 0);
				GLES20.glUniform1f(alphaHandle, 1);	

				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_spriteBuffer);//把缓冲区对象和属性值关联起来，下面的顶点属性赋值就可以实现取不同缓冲区的值进行显示   
				GLES20.glVertexAttribPointer(positionHandle, 4, GLES20.GL_FLOAT, false, 4 * 0, 0);

				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_attackEffects.m_slashTexture);
				for(CDisplayItem effect:m_attackEffects.m_effects){
					if(effect.m_kind==1){
						// Post-decrement: an effect with m_delay 2 is skipped on three passes (2,
						// 1, 0) and drawn from -1 on; the counter keeps falling on every pass.
						if(effect.m_delay-->=0) continue;
						// move is called before m_alpha and m_matrix are read for this draw.
						effect.move(render);
						GLES20.glUniform1f(alphaHandle, effect.m_alpha);
						GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, effect.m_matrix, 0);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*0, 4);
					}
				}
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_attackEffects.m_projectileTexture);
				for(CDisplayItem effect:m_attackEffects.m_effects){
					if(effect.m_kind==2){
						if(effect.m_delay-->=0) continue;
						effect.move(render);
						GLES20.glUniform1f(alphaHandle, effect.m_alpha);
						GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, effect.m_matrix, 0);
						// m_quadIndex picks a quad of the sprite buffer: 0 the full texture, 1 its
						// first half, 2 its second half.
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*effect.m_quadIndex, 4);
					}
				}
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_attackEffects.m_magicTexture);
				for(CDisplayItem effect:m_attackEffects.m_effects){
					if(effect.m_kind==3){
						if(effect.m_delay-->=0) continue;
						effect.move(render);
						GLES20.glUniform1f(alphaHandle, effect.m_alpha);
						GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, effect.m_matrix, 0);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*effect.m_quadIndex, 4);
					}
				}
			}
}
