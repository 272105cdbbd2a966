package com.example.battle;

import java.util.ArrayList;

class CFaction {
	ArrayList<Unit> m_yeguai = new ArrayList<Unit>();
	CUnitData[] m_CMxSj3_t = null;
	int m_zy = 0;
	int m_chsl = 0,m_chslM=100;
	int m_Sdzsl = 0, m_SdSjsl = 0;
	int m_SdSjslM = 200;
	int m_Jb=1;
	int m_Ljjb=0, m_zyzgjbM=120;//总等级..等级上限
	int[] m_Js_Jb1 = {0,0,0, 4};
	int[] m_Js_JbM = {1000,1000,100, 50};
	int[] m_Js_Jb1Jg = {100,100,100, 3000};
	int m_cgzb1 = 0;
	float m_xm = 0;
	CUnitData[] m_CMxSj3_Pb = new CUnitData[13];
	int m_zyrk = 0;
	int m_FCb1_2 = 0;
	int m_0sj = 0;
	public CFaction(int index) {
		m_zy = index;
	}
	public void FQbsj() {// 等级未到上限时提升10级
		if (m_Jb < m_zyzgjbM) {
			m_0sj = 0;
			m_Jb +=10;
			for (Unit unit : m_yeguai) {
				if (unit.m_CMxSj3.m_sj13 > 2&&unit.m_xs == 2 ) {
					unit.m_Jb = m_Jb;
					unit.JsQsx();
				}
			}
		}
		m_SdSjsl = 0;
	}
	public int FJwcb2(CUnitData sj){// 在 m_CMxSj3_t 中查找同一对象，找不到返回 -1
		for(int i=0;i< m_CMxSj3_t.length;i++){
			if(m_CMxSj3_t[i]==sj) return i;
		}
		return -1;
	}
	int HqSjjg(int jobIndex) {
		if(m_Js_Jb1[jobIndex]<m_Js_JbM[jobIndex])
		{
			return m_Js_Jb1[jobIndex]*m_Js_Jb1Jg[jobIndex];
		}
		return -1;
	}
	void FJsm_Ljjb(){//重算总等级
		m_Ljjb = 0;
		for(int i=0;i<m_Js_Jb1.length;i++){
			m_Ljjb+=m_Js_Jb1[i];
		}
	}
	public CUnitData FJwcb(int sr){
		return m_CMxSj3_Pb[sr ];
	}
	// 交换两个槽位，并同步交换它们在 m_CMxSj3_t 中的位置
	void FPb(int src, int dst) {
		CUnitData temp = m_CMxSj3_Pb[src];
		m_CMxSj3_Pb[src] = m_CMxSj3_Pb[dst];
		m_CMxSj3_Pb[dst] = temp;
		int srcIdx = FJwcb2(m_CMxSj3_Pb[src]);
		int dstIdx = FJwcb2(m_CMxSj3_Pb[dst]);
		CUnitData tableTemp = m_CMxSj3_t[srcIdx];
		m_CMxSj3_t[srcIdx] = m_CMxSj3_t[dstIdx];
		m_CMxSj3_t[dstIdx] = tableTemp;
	}
}
