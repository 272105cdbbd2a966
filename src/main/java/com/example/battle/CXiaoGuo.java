package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Random;

// 粒子特效
public class CXiaoGuo {
	OpenGLRenderer render = null;
	int m_wl = -1, anmProgram;
	int anmaPositionHandle,anuniformTexture,wzmuMVPM0,wzmuMVPM1,wzmuMVPM2,u_aZ;
	int m_zb, m_zb1, anCol;
	float[] m_Md = new float[16], m_M = new float[16];
	int m_qhwl=-2000;
	float m_y2=0f,m_fw=1f; 
	float[] m_posZx ={0,0,0};
	float[][] m_pos = new float[50][4];
	CAttackEffects m_CXg1;
	ArrayList<float[]> m_Pzbzxg = new ArrayList<>();
	int m_wl1=-1, m_sjjd=0;
	public CXiaoGuo(MainActivity activity){
		render = activity.render;
		m_wl = activity.render.m_textureLibrary.getTexture(4557, true, 1);
		m_CXg1 = new CAttackEffects(activity);
		initShaderAn(activity);
		m_y2 =20;
	    float[] cubes = {
				-10, 0, 0, 0,
				-10, 20, 0, 1,
				10, 20, 0.25f, 1,
				10, 0, 0.25f, 0,
		        -20, -20, 0.25f, 0,
				-20, 20, 0.25f, 1,
				20, 20, 0.5f, 1,
				20, -20, 0.5f, 0 };
			m_zb = Util.FglBufferData(m_zb, cubes);
			FPzBZ(activity.render);
	}
	 public void FScSj(float x, float y, float z,int radius) {
 		m_qhwl = 100 - m_pos.length;
 		m_posZx[0] = x;
 		m_posZx[1] = y;
 		m_posZx[2] = z;
 		m_fw = radius;
 		Random random = new Random(render.m_now);
 		for (int i = 0; i < m_pos.length; i++) {
 			float fan = (random.nextInt() % 360 * LuMatrix.m_Fd);
 			float len = random.nextInt() % m_fw;
 			m_pos[i][0] = m_posZx[0] + (float) Math.cos(fan) * len;
 			m_pos[i][1] = 130 + 0.1f * (random.nextInt() % 600);
 			m_pos[i][2] = m_posZx[2] + (float) Math.sin(fan) * len;
 			m_pos[i][3] = random.nextInt() % 360;
 		}
 	}
	 public void initShaderAn(MainActivity activity) {
			anmProgram = ShaderUtil.initShader(activity, R.raw.shvxg, R.raw.shfxg);
			anmaPositionHandle = GLES20.glGetAttribLocation(anmProgram, "aPosition");
			
			anuniformTexture = GLES20.glGetUniformLocation(anmProgram, "u_samplerTexture");
			wzmuMVPM0 = GLES20.glGetUniformLocation(anmProgram, "uMVPMatrix0");
			wzmuMVPM1 = GLES20.glGetUniformLocation(anmProgram, "uMVPMatrix1");
			wzmuMVPM2 = GLES20.glGetUniformLocation(anmProgram, "uMVPMatrix2");
			u_aZ = GLES20.glGetUniformLocation(anmProgram, "u_aZ");
			anCol = GLES20.glGetUniformLocation(anmProgram, "u_Col");
		    GLES20.glUseProgram(anmProgram);
		    GLES20.glUniform1i(anuniformTexture, 0);
		}
		public void draw(float[] mProjMatrix){		
			GLES20.glEnable(GLES20.GL_BLEND);
	        GLES20.glUseProgram(anmProgram);
	        GLES20.glEnable(GLES20.GL_DEPTH_TEST);		
	        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	        GLES20.glEnableVertexAttribArray(anmaPositionHandle);
	    

			GLES20.glUniformMatrix4fv(wzmuMVPM0, 1, false, render.m_mMVPMatrix, 0);
			GLES20.glUniformMatrix4fv(wzmuMVPM1, 1, false, render.m_billboardMatrix, 0);
			if(m_qhwl>-1000){
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_wl);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_zb);//把缓冲区对象和属性值关联起来，下面的顶点属性赋值就可以实现取不同缓冲区的值进行显示   
				GLES20.glVertexAttribPointer(anmaPositionHandle, 4, GLES20.GL_FLOAT, false, 4 * 0, 0);
				int zmd =1;
				GLES20.glUniform1f(anCol, 1);	
				
				for(int i=0;i<m_pos.length;i++){
					if(m_pos[i][1]>0){
						zmd=0;
						m_pos[i][1] -= 10;
						if(m_pos[i][1]<0) 	m_pos[i][1] =0;
						LuMatrix.SetT1(m_Md,m_pos[i][0],m_posZx[1]+m_pos[i][1],m_pos[i][2]);
						GLES20.glUniformMatrix4fv(wzmuMVPM2, 1, false, m_Md, 0);
						GLES20.glUniform1f(u_aZ, 0);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*0, 4);
					}
					else if(m_pos[i][1]>-1){//落到地面后,逐渐放大
						m_pos[i][1] -= 0.25f;
						if(m_pos[i][1]<-1) 	m_pos[i][1] =  -1;
						float bl =1-m_pos[i][1];
						LuMatrix.HcZyPYS1(m_Md,m_pos[i][0],m_posZx[1]+m_y2*bl,m_pos[i][2],bl*1.2f,bl);
						GLES20.glUniform1f(u_aZ, LuMatrix.m_Fd*m_pos[i][3]);
						GLES20.glUniformMatrix4fv(wzmuMVPM2, 1, false, m_Md, 0);
							
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*1, 4);
						zmd=0;
					}
					else{
						if(m_qhwl>0){
							m_qhwl-= 1;
							Random random = new Random(render.m_now+i*7643);
							int fan = (random.nextInt() % 360);
							float len = random.nextInt() % m_fw;
							
							m_pos[i][0] = m_posZx[0]+(float)Math.cos(fan * LuMatrix.m_Fd)*len;
							m_pos[i][1] = 100+0.1f*(random.nextInt() % 200);
							m_pos[i][2] = m_posZx[2]+(float)Math.sin(fan * LuMatrix.m_Fd)*len;
							m_pos[i][3] = (random.nextInt()%360);
						}
					}
				}
				if(zmd==1) m_qhwl=-1000;
			}
			RenderDFxM_13();
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisableVertexAttribArray(anmaPositionHandle);
			GLES20.glDisable(GLES20.GL_TEXTURE0);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			
			RenderDFxM_12();
			m_CXg1.RenderDFxM_12();
		}
		
		public void FPzBZ(OpenGLRenderer render) {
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
				m_zb1 = Util.FglBufferData(m_zb1, cubes);
				m_wl1 = render.m_textureLibrary.getTexture(4560, true, 1);
			}
			public void FScSj1(Unit unit, float bj) {
				// 复用已结束的条目，没有则新建
				float[] fb = null;
				for(int i=0;i<m_Pzbzxg.size();i++)
				{
					fb = m_Pzbzxg.get(i);
					if(fb[4]<0) break;
					fb = null;
				}
				if(fb == null){
					fb = new float[6];
					m_Pzbzxg.add(fb);
				}
				fb[0] = unit.m_posX;
				fb[1] = unit.m_posY;
				fb[2] = unit.m_posZ;
				fb[3] = (render.m_now*(m_sjjd+=92178327))%360;
				fb[4] = 1.02f; 
				if(unit.m_type==5) fb[5] = bj*3;
				else fb[5] = bj*2;
			}
			void RenderDFxM_13(){
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_wl1);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_zb1);//把缓冲区对象和属性值关联起来
				GLES20.glVertexAttribPointer(anmaPositionHandle, 4, GLES20.GL_FLOAT, false, 4 * 0, 0);
				GLES20.glUniform1f(anCol, 1);	
				for(float[] fb:m_Pzbzxg){
					if(fb[4]>0)
					{
						fb[4] -= 0.1f;
						float mAddX=0;
						if(fb[4]<0) mAddX=0;
						else mAddX = fb[4];
						float scaleBH = (1-mAddX);
						float scaleXA = scaleBH * fb[5];
						float scaleYB = scaleBH * (fb[5]/35f);
						LuMatrix.HcZyPYS1(m_Md,fb[0],fb[1]+ scaleXA*(mAddX+0.2f)*2+0.3f,fb[2],scaleYB,scaleYB);
						GLES20.glUniformMatrix4fv(wzmuMVPM2, 1, false, m_Md, 0);
						GLES20.glUniform1f(u_aZ, LuMatrix.m_Fd*fb[3]);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*0, 4);
					}
				}
			}
			void RenderDFxM_12(){
				m_CXg1.m_CXg2.RenderDFxM_12(m_CXg1);
			}
			void RenderDFxM_121(){
				GLES20.glEnable(GLES20.GL_BLEND);
		        GLES20.glUseProgram(anmProgram);
		        GLES20.glEnable(GLES20.GL_DEPTH_TEST);		
		        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		        GLES20.glEnableVertexAttribArray(anmaPositionHandle);
		    

				GLES20.glUniformMatrix4fv(wzmuMVPM0, 1, false, render.m_mMVPMatrix, 0);
				GLES20.glUniformMatrix4fv(wzmuMVPM1, 1, false, render.m_billboardMatrix, 0);
				GLES20.glUniform1f(u_aZ, 0);
				GLES20.glUniform1f(anCol, 1);	

				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, m_zb1);//把缓冲区对象和属性值关联起来，下面的顶点属性赋值就可以实现取不同缓冲区的值进行显示   
				GLES20.glVertexAttribPointer(anmaPositionHandle, 4, GLES20.GL_FLOAT, false, 4 * 0, 0);

				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_CXg1.m_wl1);
				for(CDisplayItem un:m_CXg1.m_CXswz){
					if(un.m_xs==1){
						if(un.m_sjjsq1-->=0) continue;
						un.Jswy(render);
						GLES20.glUniform1f(anCol, un.m_tmd);
						GLES20.glUniformMatrix4fv(wzmuMVPM2, 1, false, un.m_M, 0);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*0, 4);
					}
				}
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_CXg1.m_wl2);
				for(CDisplayItem un:m_CXg1.m_CXswz){
					if(un.m_xs==2){
						if(un.m_sjjsq1-->=0) continue;
						un.Jswy(render);
						GLES20.glUniform1f(anCol, un.m_tmd);
						GLES20.glUniformMatrix4fv(wzmuMVPM2, 1, false, un.m_M, 0);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*un.m_bh, 4);
					}
				}
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_CXg1.m_wl3);
				for(CDisplayItem un:m_CXg1.m_CXswz){
					if(un.m_xs==3){
						if(un.m_sjjsq1-->=0) continue;
						un.Jswy(render);
						GLES20.glUniform1f(anCol, un.m_tmd);
						GLES20.glUniformMatrix4fv(wzmuMVPM2, 1, false, un.m_M, 0);
						GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4*un.m_bh, 4);
					}
				}
			}
}
