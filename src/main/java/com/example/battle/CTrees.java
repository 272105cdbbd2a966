/*
 * Keeps trees on a 300-unit grid around the player in two GPU forms. setModel stores the model and
 * texture, makes one CTreePart per model part and calls rebuild. rebuild adds cells that entered
 * the 15-cell ring since the last call, drops those that left, marks each tree near (within 1000
 * units) or far, sizes the billboard arrays and bakes near trees into part buffers at once. Far
 * billboards are filled by repeated continueFill calls, 200 cells at a time, and uploaded after
 * the last cell; draw shows the billboards and then every part.
 */
package com.example.battle;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Random;

/**
 * Scatters one instance per 300-unit grid cell around the viewer. Near instances are baked into
 * per-part model buffers, and far ones become billboards in m_vertexBuffer/m_uvBuffer.
 */
class CTrees
{
	Triangle m_Triangle;
	public CTrees(Triangle triangle)
	{
		this.m_Triangle=triangle;
	}
	int m_vertexBuffer;
	int m_uvBuffer;
	public int m_vertexCount;
	ZiMoXingW m_treeModel;
	//远处物体公告板的顶点坐标与纹理坐标
	float[] m_vertexData=new float[3];
	float[] m_uvData=new float[2];
	boolean m_firstBuild=true;
	int m_lastCellZ=0;
	int m_lastCellX=0;
	ArrayList<CGridCell> m_gridCells=new ArrayList<CGridCell>();
	int m_texture=-1;
	float m_scale=3.0f;
	CTreePart[] m_treeParts=null;
	//近处需要用完整模型显示的物体
	ArrayList<CGridObject> m_nearObjects=new ArrayList<CGridObject>();
	int m_pendingFloatCount=0;
	void setModel(ZiMoXingW model,int texture)
	{
		m_scale=2f;
		this.m_texture = texture;
		this.m_treeModel = model;
		// One CTreePart per model part, each carrying that part's texture.
		m_treeParts=new CTreePart[this.m_treeModel.m_partCount];
		for(int i=0;i<m_treeParts.length;i++)
		{
			this.m_treeParts[i]=new CTreePart();
			this.m_treeParts[i].m_texture=this.m_treeModel.m_textures[i];
		}
		rebuild();
	}
	void rebuild()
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
		if(m_firstBuild)
		{
			m_firstBuild=false;
			m_lastCellZ=curGridZ;
			// Shifting the previous centre 30 cells on the first build puts every ring cell at
			// least 16 cells from it, so all of them count as new.
			m_lastCellX=curGridX+30;
		}
		int visibleRing=15;
		int minZ=curGridZ-visibleRing;
		int maxZ=curGridZ+visibleRing;
		int minX=curGridX-visibleRing;
		int maxX=curGridX+visibleRing;
		// gridLimit is the product divided by 600, twice the 300 cell size; with the exclusive
		// upper bounds, a limit of 10 allows cells -10 to 9.
		int gridLimit=(int)(m_Triangle.m_cellSize*m_Triangle.m_cellsPerSide)/600;
		if(minZ<-gridLimit){minZ=-gridLimit;}
		if(maxZ>gridLimit){maxZ=gridLimit;}
		if(minX<-gridLimit){minX=-gridLimit;}
		if(maxX>gridLimit){maxX=gridLimit;}
		int indexCount=indices.length;

		for(int z=minZ;z<maxZ;z++)
		{
			for(int x=minX;x<maxX;x++)
			{
				//如果在可视范围，且上次未生成过；跳过原点附近的矩形区域
				int currentDistSq=Util.distanceSquared(curGridZ,curGridX,z,x);
				int lastDistSq=Util.distanceSquared(m_lastCellZ,m_lastCellX,z,x);
				// A cell is created only if it is in the current ring and was outside the previous
				// one, so cells already in m_gridCells are not added twice. Cells with x from -2
				// to 5 and z from -1 to 1 never get trees.
				if(currentDistSq<=visibleRing*visibleRing&&lastDistSq>visibleRing*visibleRing
						&&!((x*cellSize>-800&&x*cellSize<1800)&&(z*cellSize>-500&&z*cellSize<500)))
				{
					// Seeding from the cell coordinates gives a cell that leaves and re-enters the
					// ring the same tree again.
					Random random=new Random((z*10+x)*171273);
					int count=1;
					CGridCell cell=new CGridCell(z,x,count);
					this.m_gridCells.add(cell);
					for(int i=0;i<count;i++)
					{
						// nextInt() can be negative, so nextInt()%150+150 lies in 1..299; likewise
						// the angle argument is 1..179 and the scale 4.1..7.9.
						float posX=z*300+(random.nextInt()%150+150);
						float posZ=x*300+(random.nextInt()%150+150);

						float h=m_Triangle.getStandingHeight(posX,0,posZ);
						cell.m_objects[i]=new CGridObject(random.nextInt()%90+90,6+0.1f*(random.nextInt()%20),posZ,h,posX);
					}
				}
			}

		}
		float playerX=m_Triangle.m_mainActivity.render.m_player.m_posX;
		float playerZ=m_Triangle.m_mainActivity.render.m_player.m_posZ;
		m_lastCellZ=curGridZ;
		m_lastCellX=curGridX;
		// One far billboard is 6 of the 12 indices, so each far tree adds 18 floats.
		int billboardVertices=indexCount/2;
		m_nearObjects.clear();
		// Leaving cells are removed after the loop, since removing from m_gridCells inside the
		// for-each would throw ConcurrentModificationException.
		ArrayList<CGridCell> needDelete=new ArrayList<CGridCell>();
		int pendingCountLocal=0;
		for(CGridCell cell:m_gridCells)
		{
			if(Util.distanceSquared(m_lastCellZ,m_lastCellX,cell.m_cellZ,cell.m_cellX)<=visibleRing*visibleRing)
			{
				for(int i=0;i<cell.m_objects.length;i++)
				{
					CGridObject tree=cell.m_objects[i];
					//根据距离远近决定用模型还是公告板显示
					float distSq=Util.distanceSquared(playerX,playerZ,tree.m_posX,tree.m_posZ);
					if(distSq<1000*1000)
					{
						tree.m_near=true;
						m_nearObjects.add(tree);
					}
					else
					{
						tree.m_near=false;
						pendingCountLocal+=billboardVertices*3;
					}
				}
			}
			else
			{
				needDelete.add(cell);
			}
		}
		this.m_gridCells.removeAll(needDelete);
		m_pendingFloatCount=pendingCountLocal;
		// These reset fillBillboards's progress so the billboard fill restarts at cell 0.
		m_fillIndex=0;
		m_filledVertices=0;
		m_CjSj2_1_sj2=0;
		// Ten far trees give 180 position floats and 120 UV floats; fillBillboards fills exactly
		// these only while m_gridCells and the near flags stay unchanged.
		m_vertexData=new float[m_pendingFloatCount];
		this.m_uvData=new float[(m_pendingFloatCount/3)*2];
		bakeNearModels();
	}
	void bakeNearModels()
	{
		// With no near instances, no part vertices are drawn.
		if(m_nearObjects.size()<1)
		{
			for(CTreePart part:m_treeParts)part.m_vertexCount=0;
			return;
		}
		int partCount=m_treeModel.m_partCount;
		float[][] allPosArr=new float[partCount][];
		float[][] allTexArr=new float[partCount][];
		int[][] allIdxArr=new int[partCount][];
		int[] allIdxLenArr=new int[partCount];
		m_treeModel.getPartArrays(allPosArr,allTexArr,allIdxArr,allIdxLenArr);
		int instanceCount=m_nearObjects.size();
		float[][] posArr=new float[partCount][];
		float[][] texArr=new float[partCount][];
		int[] offArr=new int[partCount];
		for(int i=0;i<partCount;i++)
		{
			if(allPosArr[i]!=null)
			{
				// Indices are expanded into a flat vertex list per tree, so 36 indices and 5 near
				// trees need 540 position floats and 360 UV floats.
				posArr[i]=new float[allIdxLenArr[i]*instanceCount*3];
				texArr[i]=new float[allIdxLenArr[i]*instanceCount*2];
			}
			offArr[i]=0;
		}
		float[] modelMatrix=new float[16];
		for(CGridObject tree:m_nearObjects)
		{
			LuMatrix.setModelMatrix(modelMatrix,tree.m_angleY,tree.m_scale,tree.m_posX,tree.m_posY,tree.m_posZ);
			for(int j=0;j<partCount;j++)
			{
				if(allPosArr[j]==null)continue;
				float[] positions=allPosArr[j];
				float[] uvs=allTexArr[j];
				int[] indices=allIdxArr[j];
				int indexCount=allIdxLenArr[j];
				for(int s=0;s<indexCount;s++)
				{
					LuMatrix.transformPoint(modelMatrix,positions,indices[s]*3,posArr[j],(offArr[j]+s)*3);
					texArr[j][(offArr[j]+s)*2+0]=uvs[indices[s]*2+0];
					texArr[j][(offArr[j]+s)*2+1]=uvs[indices[s]*2+1];
				}
				offArr[j]+=indexCount;
			}
		}
		m_nearObjects.clear();
		for(int i=0;i<partCount;i++)
		{
			if(allPosArr[i]==null)continue;
			int vertexCount=offArr[i];
			m_treeParts[i].m_vertexCount=vertexCount;
			// Sizes are in bytes: vertices times 3 or 2 floats times 4.
			m_treeParts[i].m_vertexBuffer=Util.uploadArrayBuffer(m_treeParts[i].m_vertexBuffer,posArr[i],vertexCount*3*4);
			m_treeParts[i].m_uvBuffer=Util.uploadArrayBuffer(m_treeParts[i].m_uvBuffer,texArr[i],vertexCount*2*4);
		}
	}
	int m_fillIndex=0;
	int m_filledVertices=0;
	int m_CjSj2_1_sj2=0;
	void continueFill()
	{
		// m_pendingFloatCount is zeroed after upload, so this does nothing until rebuild runs again.
		if(m_pendingFloatCount>0)
		{
			fillBillboards();
		}
	}
	//判断当前建筑朝向: 使用玩家坐标，计算相对角度在4个区间上/下/左/右到相应贴图及uv
	void fillBillboards()
	{
		// Work is split across calls. m_fillIndex is the cell cursor, and m_filledVertices counts
		// vertices already written.
		final int cellsPerCall=200;//每次最多处理200个格子
		// 700 cells take four calls of 200, 200, 200 and 100 cells.
		int cellEnd=m_fillIndex+cellsPerCall;
		if(cellEnd>m_gridCells.size())
		{
			cellEnd=m_gridCells.size();
		}
		// The quad is 2*targetSize wide and tall and stands on y=0, so an m_fitScale of 0.5 gives
		// a 4 by 4 quad.
		float targetSize=1f/m_treeModel.m_fitScale;
		// Each set maps the quad to the left or right half of the texture, either as is or flipped
		// horizontally.
		float[][] facingUvs=new float[][]{//四个朝向各自的纹理坐标
				{0.5f,1f,0.5f,0f,0f,0f,0f,1f},
				{1f,1f,1f,0f,0.5f,0f,0.5f,1f},
				{0f,1f,0f,0f,0.5f,0f,0.5f,1f},
				{0.5f,1f,0.5f,0f,1f,0f,1f,1f},
		};
		float[] quadPositions=new float[]{
				-targetSize,targetSize+targetSize,0,//顶点0左上
				-targetSize,0,0,//顶点1左下
				targetSize,0,0,//顶点2右下
				targetSize,targetSize+targetSize,0,//顶点3右上
		};
		short[] quadIndices= {0,1,2,2,3,0};//索引值
		float[] modelMatrix=new float[16];
		//判断玩家相对plant的方向
		float heading=m_Triangle.m_mainActivity.render.m_player.m_heading;
		float playerX=m_Triangle.m_mainActivity.render.m_player.m_posX;
		float playerZ=m_Triangle.m_mainActivity.render.m_player.m_posZ;
		for(int j=m_fillIndex;j<cellEnd;j++)//cells[i].m_objects[j].m_near==true为可视的建筑
		{
			CGridCell cell=m_gridCells.get(j);
			for(int k=0;k<cell.m_objects.length;k++)
			{
				CGridObject tree=cell.m_objects[k];
				if(!tree.m_near)
				{
					float dx=playerX-tree.m_posX;
					float dz=playerZ-tree.m_posZ;
					// The atan2 result is scaled by LuMatrix.m_radToDeg, less 360, and passed
					// where bakeNearModels passes m_angleY, so the quad's rotation follows the
					// direction to the player.
					float angle=(float)Math.atan2(dx,dz)*LuMatrix.m_radToDeg - 360;//玩家相对物体的朝向角
					LuMatrix.setModelMatrix(modelMatrix,angle,tree.m_scale,tree.m_posX,tree.m_posY,tree.m_posZ);

					//求朝向余数
					int diff=(int)(angle-(tree.m_angleY+45))%360;
					// The remainder lies in -359..359 and is lifted to 0..359, and /90 picks a UV
					// set: angle -270 with m_angleY 45 gives -360, so set 0; with m_angleY 135 it
					// gives -450, remainder -90, lifted to 270, so set 3.
					if(diff<0)
					{
						diff+=360;
					}
					int index=diff/90;
					for(int t=0;t<6;t++)//6个顶点
					{
						// m_filledVertices persists across calls, so each call resumes writing
						// where the last stopped.
						LuMatrix.transformPoint(modelMatrix,quadPositions,quadIndices[t]*3,m_vertexData,(m_filledVertices+t)*3);
						//向纹理uv组合中填入值
						m_uvData[(m_filledVertices+t)*2+0]=facingUvs[index][quadIndices[t]*2+0];
						m_uvData[(m_filledVertices+t)*2+1]=facingUvs[index][quadIndices[t]*2+1];
					}
					m_filledVertices+=6;
				}
			}
		}
		m_fillIndex=cellEnd;
		if(cellEnd>=m_gridCells.size())
		{
			// m_vertexCount and the buffers change only here, so until the last cell is done draw
			// keeps showing the previous upload.
			m_vertexCount=m_pendingFloatCount/3;
			m_vertexBuffer=Util.uploadArrayBuffer(m_vertexBuffer,m_vertexData,m_vertexCount*3*4);
			int coordLength=m_vertexCount*2*4;
			m_uvBuffer=Util.uploadArrayBuffer(m_uvBuffer,m_uvData,coordLength);
			m_pendingFloatCount=0;
			this.m_vertexData = null;
			this.m_uvData = null;
		}
	}
	void draw(int position,int uv,int alphaCutoff)
	{
		// m_textures stays -1 until setModel runs, and that call is also what allocates m_treeParts.
		if(m_texture<=0){return;}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,m_texture);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,m_vertexBuffer);
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 4 * 3, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER,m_uvBuffer);
		GLES20.glVertexAttribPointer(uv, 2, GLES20.GL_FLOAT, false, 4*2, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.m_vertexCount);
		// The uniform at alphaCutoff is set to 1.0 after the billboard draw, so only the part
		// draws see it, and it is not reset here.
		GLES20.glUniform1f(alphaCutoff, 1.0f);
		for(int i=0;i<m_treeParts.length;i++)
		{
			m_treeParts[i].draw(position,uv);
		}
	}
}
