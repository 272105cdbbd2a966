package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Random;

/**
 * Scatters one instance per 300-unit grid cell around the viewer. Near instances are baked into
 * per-part model buffers, and far ones become billboards in m_DdSj2/m_DdSjwl2.
 */
class CTrees
{
	Triangle m_Triangle;
	public CTrees(Triangle tr)
	{
		this.m_Triangle=tr;
	}
	int m_DdSj2;
	int m_DdSjwl2;
	public int m_DdSjSl2;
	ZiMoXingW m_ZiMoXingW1;
	//远处物体公告板的顶点坐标与纹理坐标
	float[] m_psj=new float[3];
	float[] m_psjsy=new float[2];
	boolean m_CPmxb=true;
	int m_CPmxx=0;
	int m_CPmxz=0;
	ArrayList<CGridCell> m_CPmx=new ArrayList<CGridCell>();
	int m_wl=-1;
	float m_sf=3.0f;
	CTreePart[] m_CSm1=null;
	//近处需要用完整模型显示的物体
	ArrayList<CGridObject> m_CPmx1b=new ArrayList<CGridObject>();
	int m_CjSj2_1_zsl=0;
	void Fcjm_CSm1(ZiMoXingW model_id,int textureId_id)
	{
		m_sf=2f;
		this.m_wl = textureId_id;
		this.m_ZiMoXingW1 = model_id;
		// One CTreePart per model part, each carrying that part's texture.
		m_CSm1=new CTreePart[this.m_ZiMoXingW1.m_partCount];
		for(int i=0;i<m_CSm1.length;i++)
		{
			this.m_CSm1[i]=new CTreePart();
			this.m_CSm1[i].m_wl=this.m_ZiMoXingW1.m_textures[i];
		}
		CjSj21();
	}
	void CjSj21()
	{
		int cellSize=300;
		short[] indices = new short[]		//索引值
				{
						0, 1, 2,
						2, 3, 0,
						4,5,6,
						6,7,4,
				};
		//主角所在的格子
		int curGridX=(int)(m_Triangle.m_mainActivity.render.m_player.m_posX/cellSize);
		int curGridZ=(int)(m_Triangle.m_mainActivity.render.m_player.m_posZ/cellSize);
		// On the first call the "previous" cell is set 30 cells away, more than twice visibleRing.
		// So every cell in range counts as new and gets generated.
		if(m_CPmxb)
		{
			m_CPmxb=false;
			m_CPmxx=curGridZ;
			m_CPmxz=curGridX+30;
		}
		int visibleRing=15;
		int minZ=curGridZ-visibleRing;
		int maxZ=curGridZ+visibleRing;
		int minX=curGridX-visibleRing;
		int maxX=curGridX+visibleRing;
		// The loop bounds are clamped to ±sf cells. The max row and column are excluded because
		// the loops use <.
		int sf=(int)(m_Triangle.m_dmXzsf*m_Triangle.m_DmKG)/600;
		if(minZ<-sf){minZ=-sf;}
		if(maxZ>sf){maxZ=sf;}
		if(minX<-sf){minX=-sf;}
		if(maxX>sf){maxX=sf;}
		int unit=indices.length;

		for(int z=minZ;z<maxZ;z++)
		{
			for(int x=minX;x<maxX;x++)
			{
				//如果在可视范围，且上次未生成过；跳过原点附近的矩形区域
				int length=Util.lengthxz(curGridZ,curGridX,z,x);
				int leng2=Util.lengthxz(m_CPmxx,m_CPmxz,z,x);
				// The excluded rectangle covers cells x -2..5 and z -1..1.
				if(length<=visibleRing*visibleRing&&leng2>visibleRing*visibleRing
						&&!((x*cellSize>-800&&x*cellSize<1800)&&(z*cellSize>-500&&z*cellSize<500)))
				{
					// The seed depends only on cell coordinates, so a cell that re-enters range
					// regenerates the same placement.
					Random rd=new Random((z*10+x)*171273);
					int count=1;
					CGridCell cell=new CGridCell(z,x,count);
					this.m_CPmx.add(cell);
					for(int i=0;i<count;i++)
					{
						// nextInt()%150 lies in -149..149, so the offset is 1..299 and stays
						// inside the 300-unit cell.
						float posX=z*300+(rd.nextInt()%150+150);
						float posZ=x*300+(rd.nextInt()%150+150);

						float h=m_Triangle.SetHc(posX,0,posZ);
						// The first generated value falls in 1..179 and the second in 4.1..7.9.
						cell.m_CPmx1[i]=new CGridObject(rd.nextInt()%90+90,6+0.1f*(rd.nextInt()%20),posZ,h,posX);
					}
				}
			}

		}
		float dxRenwu=m_Triangle.m_mainActivity.render.m_player.m_posX;
		float dzRenwu=m_Triangle.m_mainActivity.render.m_player.m_posZ;
		// The current cell is remembered so the next call generates only cells that were outside
		// the ring around it.
		m_CPmxx=curGridZ;
		m_CPmxz=curGridX;
		// unit is 12, so each far instance reserves 6*3 = 18 floats, which is 6 vertices of xyz.
		int pendingDiv=unit/2;
		m_CPmx1b.clear();
		ArrayList<CGridCell> needDelete=new ArrayList<CGridCell>();
		int pendingCountLocal=0;
		for(CGridCell cell:m_CPmx)
		{
			if(Util.lengthxz(m_CPmxx,m_CPmxz,cell.m_x,cell.m_z)<=visibleRing*visibleRing)
			{
				for(int i=0;i<cell.m_CPmx1.length;i++)
				{
					CGridObject cp=cell.m_CPmx1[i];
					//根据距离远近决定用模型还是公告板显示
					float leng=Util.lengthxz(dxRenwu,dzRenwu,cp.m_fpx,cp.m_fpz);
					// Instances closer than 1000 units get the full model; the rest get a
					// billboard.
					if(leng<1000*1000)
					{
						cp.m_b=true;
						m_CPmx1b.add(cp);
					}
					else
					{
						cp.m_b=false;
						pendingCountLocal+=pendingDiv*3;
					}
				}
			}
			else
			{
				needDelete.add(cell);
			}
		}
		// Cells are removed after the loop so the list is not modified while it is being iterated.
		this.m_CPmx.removeAll(needDelete);
		m_CjSj2_1_zsl=pendingCountLocal;
		// These reset CjSj2_2's progress so the billboard fill restarts at cell 0.
		m_CjSj2_1=0;
		m_CjSj2_1_sj1=0;
		m_CjSj2_1_sj2=0;
		m_psj=new float[m_CjSj2_1_zsl];
		this.m_psjsy=new float[(m_CjSj2_1_zsl/3)*2];
		CjSj2_2S();
	}
	void CjSj2_2S()
	{
		// With no near instances, no part vertices are drawn.
		if(m_CPmx1b.size()<1)
		{
			for(CTreePart part:m_CSm1)part.m_DdSjSl2=0;
			return;
		}
		int partCount=m_ZiMoXingW1.m_partCount;
		float[][] allPosArr=new float[partCount][];
		float[][] allTexArr=new float[partCount][];
		int[][] allIdxArr=new int[partCount][];
		int[] allIdxLenArr=new int[partCount];
		m_ZiMoXingW1.getPartArrays(allPosArr,allTexArr,allIdxArr,allIdxLenArr);
		int vpNum=m_CPmx1b.size();
		float[][] posArr=new float[partCount][];
		float[][] texArr=new float[partCount][];
		int[] offArr=new int[partCount];
		for(int i=0;i<partCount;i++)
		{
			if(allPosArr[i]!=null)
			{
				// Each instance contributes one vertex per index, because the mesh is expanded for
				// glDrawArrays.
				posArr[i]=new float[allIdxLenArr[i]*vpNum*3];
				texArr[i]=new float[allIdxLenArr[i]*vpNum*2];
			}
			offArr[i]=0;
		}
		float[] cpmMatrix=new float[16];
		for(CGridObject cp:m_CPmx1b)
		{
			LuMatrix.HcZyPYS(cpmMatrix,cp.m_fy,cp.m_fs,cp.m_fpx,cp.m_fpy,cp.m_fpz);
			for(int j=0;j<partCount;j++)
			{
				if(allPosArr[j]==null)continue;
				float[] cv=allPosArr[j];
				float[] ct=allTexArr[j];
				int[] ci=allIdxArr[j];
				int cl=allIdxLenArr[j];
				for(int s=0;s<cl;s++)
				{
					LuMatrix.muPos1(cpmMatrix,cv,ci[s]*3,posArr[j],(offArr[j]+s)*3);
					texArr[j][(offArr[j]+s)*2+0]=ct[ci[s]*2+0];
					texArr[j][(offArr[j]+s)*2+1]=ct[ci[s]*2+1];
				}
				offArr[j]+=cl;
			}
		}
		// Cleared after use so the next pass starts empty.
		m_CPmx1b.clear();
		for(int i=0;i<partCount;i++)
		{
			if(allPosArr[i]==null)continue;
			int len2=offArr[i];
			m_CSm1[i].m_DdSjSl2=len2;
			m_CSm1[i].m_DdSj2=Util.FglBufferData(m_CSm1[i].m_DdSj2,posArr[i],len2*3*4);
			m_CSm1[i].m_DdSjwl2=Util.FglBufferData(m_CSm1[i].m_DdSjwl2,texArr[i],len2*2*4);
		}
	}
	int m_CjSj2_1=0;
	int m_CjSj2_1_sj1=0;
	int m_CjSj2_1_sj2=0;
	void CjSj2_1()
	{
		// m_CjSj2_1_zsl is zeroed after upload, so this does nothing until CjSj2 runs again.
		if(m_CjSj2_1_zsl>0)
		{
			CjSj2_2();
		}
	}
	//判断当前建筑朝向: 使用玩家坐标，计算相对角度在4个区间上/下/左/右到相应贴图及uv
	void CjSj2_2()
	{
		// Work is split across calls. m_CjSj2_1 is the cell cursor, and m_CjSj2_1_sj1 counts
		// vertices already written.
		final int repeatRatio=200;//每次最多处理200个格子
		int cellEnd=m_CjSj2_1+repeatRatio;
		if(cellEnd>m_CPmx.size())
		{
			cellEnd=m_CPmx.size();
		}
		float targetSize=1f/m_ZiMoXingW1.m_fitScale;
		float[][] bbUv2=new float[][]{//四个朝向各自的纹理坐标
				{0.5f,1f,0.5f,0f,0f,0f,0f,1f},
				{1f,1f,1f,0f,0.5f,0f,0.5f,1f},
				{0f,1f,0f,0f,0.5f,0f,0.5f,1f},
				{0.5f,1f,0.5f,0f,1f,0f,1f,1f},
		};
		float[] bbPos1=new float[]{
				-targetSize,targetSize+targetSize,0,//顶点0左上
				-targetSize,0,0,//顶点1左下
				targetSize,0,0,//顶点2右下
				targetSize,targetSize+targetSize,0,//顶点3右上
		};
		short[] bdIndex1= {0,1,2,2,3,0};//索引值
		float[] cpmMatrix=new float[16];
		//判断玩家相对plant的方向
		float y=m_Triangle.m_mainActivity.render.m_player.m_heading;
		float x=m_Triangle.m_mainActivity.render.m_player.m_posX;
		float z=m_Triangle.m_mainActivity.render.m_player.m_posZ;
		for(int j=m_CjSj2_1;j<cellEnd;j++)//cells[i].m_CPmx1[j].m_b==true为可视的建筑
		{
			CGridCell c=m_CPmx.get(j);
			for(int k=0;k<c.m_CPmx1.length;k++)
			{
				CGridObject cp=c.m_CPmx1[k];
				if(cp.m_b==false)
				{
					float dx=x-cp.m_fpx;
					float dz=z-cp.m_fpz;
					float angle=(float)Math.atan2(dx,dz)*LuMatrix.m_Jd - 360;//玩家相对物体的朝向角
					LuMatrix.HcZyPYS(cpmMatrix,angle,cp.m_fs,cp.m_fpx,cp.m_fpy,cp.m_fpz);

					//求朝向余数
					int diff=(int)(angle-(cp.m_fy+45))%360;
					if(diff<0)
					{
						diff+=360;
					}
					int index=diff/90;
					for(int t=0;t<6;t++)//6个顶点
					{
						LuMatrix.muPos1(cpmMatrix,bbPos1,bdIndex1[t]*3,m_psj,(m_CjSj2_1_sj1+t)*3);
						//向纹理uv组合中填入值
						m_psjsy[(m_CjSj2_1_sj1+t)*2+0]=bbUv2[index][bdIndex1[t]*2+0];
						m_psjsy[(m_CjSj2_1_sj1+t)*2+1]=bbUv2[index][bdIndex1[t]*2+1];
					}
					m_CjSj2_1_sj1+=6;
				}
			}
		}
		m_CjSj2_1=cellEnd;
		// The upload happens only after the last cell. The CPU arrays are then released.
		if(cellEnd>=m_CPmx.size())
		{
			m_DdSjSl2=m_CjSj2_1_zsl/3;
			m_DdSj2=Util.FglBufferData(m_DdSj2,m_psj,m_DdSjSl2*3*4);
			int coordLength=m_DdSjSl2*2*4;
			m_DdSjwl2=Util.FglBufferData(m_DdSjwl2,m_psjsy,coordLength);
			m_CjSj2_1_zsl=0;
			this.m_psj = null;
			this.m_psjsy = null;
		}
	}
	void draw(int glHcMatrix,int glZyhd,int totalcontrl)
	{
		// m_textures stays -1 until Fcjm_CSm1 runs, and that call is also what allocates m_CSm1.
		if(m_wl<=0){return;}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,m_wl);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,m_DdSj2);
		GLES20.glVertexAttribPointer(glHcMatrix, 3, GLES20.GL_FLOAT, false, 4 * 3, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,m_DdSjwl2);
		GLES20.glVertexAttribPointer(glZyhd, 2, GLES20.GL_FLOAT, false, 4*2, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.m_DdSjSl2);
		GLES20.glUniform1f(totalcontrl, 1.0f);
		for(int i=0;i<m_CSm1.length;i++)
		{
			m_CSm1[i].draw(glHcMatrix,glZyhd);
		}
	}
}
