/*
 * Holds one side's units, unit data table, level and upgrade counters, plus thirteen formation
 * slots. levelUpAll raises the faction level and copies it onto matching live units. The upgrade
 * arrays price four upgrade lines. swapSlots keeps the slot order and the data table order
 * matched.
 */
package com.example.battle;

import java.util.ArrayList;

class CFaction {
	ArrayList<Unit> m_units = new ArrayList<Unit>();
	CUnitData[] m_unitData = null;
	int m_index = 0;
	int m_aliveCount = 0,m_maxAlive=100;
	int m_Sdzsl = 0, m_upgradeProgress = 0;
	int m_upgradeThreshold = 200;
	int m_level=1;
	int m_totalUpgradeLevel=0, m_maxLevel=120;//总等级..等级上限
	int[] m_upgradeLevels = {0,0,0, 4};
	int[] m_upgradeMaxLevels = {1000,1000,100, 50};
	int[] m_upgradePriceSteps = {100,100,100, 3000};
	int m_formationSlot = 0;
	float m_frontX = 0;
	/**
	 * Thirteen formation slots, read by index through getSlot.
	 */
	CUnitData[] m_slots = new CUnitData[13];
	int m_population = 0;
	int m_resumeIndex = 0;
	int m_spawnsSinceLevelUp = 0;
	public CFaction(int index) {
		m_index = index;
	}
	public void levelUpAll() {// 等级未到上限时提升10级
		if (m_level < m_maxLevel) {
			m_spawnsSinceLevelUp = 0;
			// The cap is checked before the add, so the step is always 10; from 115 with cap 120
			// the level reaches 125.
			m_level +=10;
			for (Unit unit : m_units) {
				// Only units whose data kind is above 2 and whose state is 2 are raised and get
				// their stats reset.
				if (unit.m_unitData.m_kind > 2&&unit.m_state == 2 ) {
					unit.m_level = m_level;
					unit.resetStats();
				}
			}
		}
		// Progress is reset even when the cap blocked the level-up.
		m_upgradeProgress = 0;
	}
	/**
	 * Compares references, not equals; m_unitData must be set before this is called.
	 */
	public int findDataIndex(CUnitData data){// 在 m_unitData 中查找同一对象，找不到返回 -1
		for(int i=0;i< m_unitData.length;i++){
			if(m_unitData[i]==data) return i;
		}
		return -1;
	}
	int getUpgradePrice(int jobIndex) {
		if(m_upgradeLevels[jobIndex]<m_upgradeMaxLevels[jobIndex])
		{
			return m_upgradeLevels[jobIndex]*m_upgradePriceSteps[jobIndex];
		}
		return -1;
	}
	void computeTotalUpgradeLevel(){//重算总等级
		m_totalUpgradeLevel = 0;
		// Sums all four upgrade levels; the starting values give 4.
		for(int i=0;i<m_upgradeLevels.length;i++){
			m_totalUpgradeLevel+=m_upgradeLevels[i];
		}
	}
	public CUnitData getSlot(int slot){
		return m_slots[slot ];
	}
	// 交换两个槽位，并同步交换它们在 m_unitData 中的位置
	void swapSlots(int src, int dst) {
		CUnitData temp = m_slots[src];
		m_slots[src] = m_slots[dst];
		m_slots[dst] = temp;
		// The indices are looked up after the swap, and swapping the table entries mirrors the
		// slot swap. A slot whose data is not in the table gives -1, and the array access then
		// throws.
		int srcIdx = findDataIndex(m_slots[src]);
		int dstIdx = findDataIndex(m_slots[dst]);
		CUnitData tableTemp = m_unitData[srcIdx];
		m_unitData[srcIdx] = m_unitData[dstIdx];
		m_unitData[dstIdx] = tableTemp;
	}
}
