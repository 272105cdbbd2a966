package com.example.battle;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

class ModelDrawer {
	Triangle m_Triangle;

	int mProgram;
	int projectionHandle;
	int modelMatrixHandle;
	int alphaCutoffHandle;

	int maPositionHandle;
	int m_texCoordHandle;
	int uniformTexture;

	CFaction[] m_factions = null;
	ArrayList<CModelData> m_modelDataList = new ArrayList<CModelData>();
	ArrayList<ZiMoXingW> m_allModels = new ArrayList<ZiMoXingW>();
	ArrayList<ZiMoXingW> m_firstPassModels = new ArrayList<ZiMoXingW>();// 第1组绘制
	ArrayList<ZiMoXingW> m_secondPassModels = new ArrayList<ZiMoXingW>();// 第2组绘制
	ArrayList<ZiMoXingW> m_fruitModels = new ArrayList<ZiMoXingW>();// 水果篮
	ArrayList<ZiMoXingW> m_bossModels = new ArrayList<ZiMoXingW>();// boss
	// 按CModelData.m_drawGroup分组
	ArrayList[] m_modelGroups = new ArrayList[] {

	m_firstPassModels, m_secondPassModels, m_fruitModels, m_bossModels };
	int m_spawnAngleRange = 70;

	public ModelDrawer(Triangle tri) {
		m_Triangle = tri;
		initShader(m_Triangle.m_mainActivity);
		createWorld();
	}

	void loadConfig(MainActivity mainActivity) {
		m_factions = new CFaction[2];
		m_factions[0] = new CFaction(0);
		m_factions[1] = new CFaction(1);
		try {
			InputStream inputStream = mainActivity.getResources().getAssets().open("qt/Mxpz.csv");
			InputStreamReader streamReader = new InputStreamReader(inputStream, "GB2312");
			BufferedReader bufferedReader = new BufferedReader(streamReader);

			// The two header lines are skipped before the first section of the file.
			bufferedReader.readLine();
			bufferedReader.readLine();

			long currentTimeMillis = System.currentTimeMillis();
			ArrayList<CUnitData>[] lists = new ArrayList[] {
			// 默认两组数据,意思是两个队
			new ArrayList<CUnitData>(), new ArrayList<CUnitData>() };

			String line;
			// 首字节为负(非ASCII)的行表示该段结束
			while ((line = bufferedReader.readLine()) != null && line.getBytes()[0] >= 0) { // 读取到的内容给line变量
				CUnitData item = new CUnitData(line.split(","));
				// m_factionIndex indexes both lists and m_faction, so it must be 0 or 1.
				lists[item.m_factionIndex].add(item);

				if (item.m_startTroops > 0) {
					item.m_troopCount = item.m_startTroops;
					m_factions[item.m_factionIndex].m_population += item.m_population;
				}

				// The first spawn is due m_spawnInterval seconds after load: m_spawnInterval = 5 gives load time +
				// 5000 ms.
				item.m_nextSpawnTime = currentTimeMillis + item.m_spawnInterval * 1000;
				if (item.m_startSpawns > 0) {
					item.m_queuedSpawns = item.m_startSpawns;
				}

				// 存入空位 序号为空位序号
				if (item.m_slot > 0) {
					// m_slot is a 1-based slot number; rows with 0 or less get no entry in
					// m_slots.
					m_factions[item.m_factionIndex].m_slots[item.m_slot - 1] = item;
				}

			}

			for (int i = 0; i < lists.length; i++) {
				m_factions[i].m_unitData = new CUnitData[lists[i].size()];
				for (int j = 0; j < lists[i].size(); j++) {
					m_factions[i].m_unitData[j] = lists[i].get(j);
				}

			}
			// One separator line is skipped between the unit section and the model section.
			bufferedReader.readLine();
			while ((line = bufferedReader.readLine()) != null && line.getBytes()[0] >= 0) { // 读取到的内容给line变量
				loadModel(line);
			}

			bufferedReader.close();
			streamReader.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ZiMoXingW loadModel(String line) {
		CModelData modelData = new CModelData(line.split(","));
		m_modelDataList.add(modelData);
		ZiMoXingW model = new ZiMoXingW();
		// m_drawGroup indexes m_modelGroups, so it must be 0..3: draw group 1, draw group 2, fruit, boss.
		m_modelGroups[modelData.m_drawGroup].add(model);
		m_allModels.add(model);
		model.m_model = new CModel(m_Triangle.m_mainActivity);
		model.m_modelData = modelData;
		model.m_model.loadModelFile(modelData.m_modelFile);
		model.allocateParts(model.m_model.m_lumkfbCWk.size());
		int[] firstSlots = new int[model.m_model.m_animations.length]; // 每个动画组首次出现的骨骼序号
		boolean flag = false;
		for (int i = 0; i < model.m_model.m_lumkfbCWk.size(); i++) {
			lumkfbCWk part = model.m_model.m_lumkfbCWk.get(i);
			model.m_uvBuffers[i] = Util.uploadArrayBuffer(model.m_uvBuffers[i], part.m_lumkfbC.m_pUV);
			model.m_indexCounts[i] = part.m_lumkfbC.plumkfbI.m_indexCount;
			model.m_textures[i] = part.m_lumkfbC.plumkfbI.m_tex;

			for (int j = 0; j < firstSlots.length; j++) {
				firstSlots[j] = -1;
			}
			// Each mesh gets 20 bone slots. m_actionTable maps a slot to an animation group. The first
			// slot of a group allocates m_frameCount ints, and later slots of that group alias the same
			// array. m_actionTable needs at least 20 entries, each below m_animations.length.
			model.m_vertexBuffers[i] = new int[20][];
			for (int j = 0; j < model.m_vertexBuffers[i].length; j++) {
				int group = model.m_model.m_actionTable[j];
				if (firstSlots[group] == -1) {
					firstSlots[group] = j;
					model.m_vertexBuffers[i][j] = new int[model.m_model.m_animations[group].m_frameCount];
				} else {
					// 属于同一动画组的骨骼共用同一个数组
					model.m_vertexBuffers[i][j] = model.m_vertexBuffers[i][firstSlots[group]];
				}
			}
			model.m_indexBuffers[i] = Util.uploadIndexBuffer(model.m_indexBuffers[i], part.m_lumkfbC.plumkfbI.m_indices);
		}

		// The model is treated as animated when it has two or more animation groups or the first
		// group's m_keyCount is nonzero; otherwise this is false.
		model.m_animated = (model.m_model.m_animations != null)
				&& (model.m_model.m_animations.length >= 2 || model.m_model.m_animations[0].m_keyCount != 0) ? true : flag;
		return model;

	}

	void dropFruit(long time, Unit attacker) {
		Unit target = attacker.m_attackTarget;
		// The remainder is negative for a negative time and is negated to stay in range. An empty
		// m_fruitModels makes the % throw ArithmeticException.
		int modelIndex = (int) (time % m_fruitModels.size());
		if (modelIndex < 0) {
			modelIndex = -modelIndex;
		}
		ZiMoXingW fruitModel = m_fruitModels.get(modelIndex);
		Unit fruit = fruitModel.getIdleUnit((byte) 2);
		fruit.m_posX = target.m_posX;
		fruit.m_posY = target.m_posY;
		fruit.m_posZ = target.m_posZ;
		fruit.m_state = 2;
		// For example, a target with m_level 3 gives 120.
		fruit.m_healAmount = target.m_level * 40;
		fruit.m_jdxcs = time + 20 * 1000;
		LuMatrix.setModelMatrix(fruit.m_matrix, 20f, fruit.m_scale, fruit.m_posX, fruit.m_posY, fruit.m_posZ);
	}

	// 创建m_kind小于3的初始单位
	void createInitialUnits() {
		for (int side = 0; side < 2; side++) {
			for (CUnitData cfg : m_factions[side].m_unitData) {
				if (cfg.m_kind < 3) {
					Unit unit = createUnit(cfg);
					unit.m_attackEffect = cfg.m_attackEffect;
					unit.setAttackRange(cfg.m_attackRange);
					unit.m_type = 5;
					unit.m_level = 1;
					unit.resetStats();
					unit.setAction(0, 0);
					unit.m_faction.m_aliveCount++;
					if (cfg.m_factionIndex == 1) {
						unit.m_heading = 0;
					} else {
						unit.m_heading = 180;
					}
					// m_spawnAngle scaled by LuMatrix.m_degToRad is the angle and m_spawnRadius the radius; the unit is
					// placed on that circle.
					double radians = cfg.m_spawnAngle * LuMatrix.m_degToRad;
					double angle = radians;
					float radius = cfg.m_spawnRadius;
					unit.m_posX = (float) (Math.cos(angle)) * radius;
					unit.m_posZ = (float) (Math.sin(angle)) * radius;
					unit.m_posY = 0;
					unit.m_posY = m_Triangle.getStandingHeight(unit.m_posZ, unit.m_posY, unit.m_posX);
					LuMatrix.setModelMatrix(unit.m_matrix, unit.m_heading, unit.m_scale, unit.m_posX, unit.m_posY + 0.0F, unit.m_posZ);

					if (cfg.m_kind == 0) {
						m_Triangle.m_mainActivity.render.m_player = unit.setupHero();
						unit.m_posY = 0;
						unit.m_posY = m_Triangle.getStandingHeight(unit.m_posZ, unit.m_posY, unit.m_posX);
						LuMatrix.setModelMatrix(unit.m_matrix, unit.m_heading, unit.m_scale, unit.m_posX, unit.m_posY + 0.0F, unit.m_posZ);
					}

				}

			}
		}

	}

	/**
	 * The order matters. createInitialUnits reads the m_unitData arrays built by loadConfig. createFruits needs
	 * m_fruitModels filled, and createBoss needs at least one boss model.
	 */
	void createWorld() {
		loadConfig(m_Triangle.m_mainActivity);
		createInitialUnits();
		createFruits();
		createBoss();
	}

	// 把水果均匀地排成一圈
	public void createFruits() {
		// 6.28318 is one full turn. The angle advances before each placement, so with 4 fruit they
		// sit at 1.57, 3.14, 4.71 and 6.28.
		float step = 6.28318F / m_fruitModels.size();
		float angle = 0;
		for (ZiMoXingW model : m_fruitModels) {
			Unit fruit = new Unit(model, null, null);
			fruit.m_type = 1;
			fruit.m_healAmount = 1000000;
			fruit.m_scale = model.m_modelData.m_scale;// 缩放大小初始化
			angle += step;
			placeOnCircle(fruit, angle, 200.0F, 600.0F);
			m_Triangle.m_mainActivity.render.m_groundItemCount++;
		}
	}

	// 生成boss
	public void createBoss() {
		Random rand = new Random(123456);
		int count = 1;
		// With count 1 the single boss sits at angle 6.28318, radius 500.
		float step = 6.28318F / count;
		float angle = 0;
		Unit boss = null;
		ZiMoXingW model = m_bossModels.get(0);

		for (int i = 0; i < count; ++i) {
			boss = new Unit(model, null, null);
			boss.m_scale = model.m_modelData.m_scale;// 缩放大小初始化
			angle += step;
			placeOnCircle(boss, angle, 500.0F, 0);
		}

	}

	// 随机重新放置一个空闲的水果
	public void respawnFruit() {
		Random rand = new Random(System.currentTimeMillis());
		// Only the first idle fruit found (m_state 0, m_type 1) is moved. A later model is used only
		// when every earlier one has none idle.
		for (ZiMoXingW model : m_fruitModels) {
			Unit fruit = null;
			for (Unit candidate : model.m_units) {
				if (candidate.m_state == 0 && candidate.m_type == 1) {
					fruit = candidate;
					placeRandomly(fruit, false, rand, 400.0F);
					fruit.m_jdxcs = m_Triangle.m_mainActivity.render.m_now + 20 * 1000;
					m_Triangle.m_mainActivity.render.m_groundItemCount++;
					return;
				}
			}
		}
	}

	public CUnitData findComboEntry(int comboIndex) {
		for (CUnitData spawn : m_factions[0].m_unitData) {
			if (spawn.m_comboIndex == comboIndex) {
				return spawn;
			}
		}
		return null;
	}

	/**
	 * 
	 * 按m_kind查找第一个匹配项，设置其出兵数量并刷新出兵
	 * 
	 * @param z
	 */
	public void spawnByKind(int kind) {

		// Only the first match is refreshed, searching side 0 before side 1.
		for (int side = 0; side < 2; side++) {
			for (CUnitData spawn : m_factions[side].m_unitData) {
				if (spawn.m_kind == kind) {
					spawn.m_queuedSpawns = spawn.m_maxCount;
					spawnTroops();
					return;
				}
			}
		}

	}

	/**
	 * 补位
	 */
	public void refillAllSlots() {

		// Every slot of side 1 is read, so each slot needs a config row naming it through m_slot.
		for (int slot = 0; slot < m_factions[1].m_slots.length; slot++) {
			refillSlot(slot);
		}

		spawnTroops();

	}

	public void refillSlot(int slot) {

		CUnitData spawn = m_factions[1].m_slots[slot];
		if (spawn.m_troopCount > 0) {
			if (m_Triangle.m_mainActivity.render.m_now > spawn.m_nextSpawnTime) {
				spawn.m_nextSpawnTime = m_Triangle.m_mainActivity.render.m_now + spawn.m_spawnInterval * 1000;
				spawn.m_queuedSpawns = spawn.m_troopCount;

				m_Triangle.m_mainActivity.render.m_hud.m_troopCaptions.m_visibility[slot] = 0;
			}
		}
	}

	int m_comboCount = 0;
	boolean m_autoSpawnAll = false;

	public void refreshEnemySpawns() {
		long gameMillis = m_Triangle.m_mainActivity.render.m_now;
		for (CUnitData spawn : m_factions[0].m_unitData) {
			// Only side 0 is checked here.
			if (spawn.m_troopCount > 0 && gameMillis > spawn.m_nextSpawnTime) {
				spawn.m_nextSpawnTime = spawn.m_spawnInterval * 1000 + gameMillis;
				if (spawn.m_kind == 4) {

					// 连击逻辑，出连击音效，每两次连击按连击数的一半取对应项
					m_Triangle.m_mainActivity.render.playTrack(R.raw.s88, R.raw.s88, 0);
					m_comboCount++;
					// Every second hit looks up the entry whose m_comboIndex equals half the count, so
					// the 4th hit picks m_comboIndex == 2. That entry's m_queuedSpawns is set instead of the
					// current one. No match resets the count.
					if (m_comboCount % 2 == 0) {
						CUnitData comboEntry = findComboEntry(m_comboCount / 2);
						if (comboEntry == null) {
							m_comboCount = 0;
						} else {
							spawn = comboEntry;
						}
					}

				}
				spawn.m_queuedSpawns = spawn.m_troopCount;
			}
		}
	}

	// 计算两方阵型的前沿位置
	public void computeFrontLines() {
		CFaction faction;
		{
			faction = m_factions[0];
			// Side 0 starts at 1240 and takes the largest x of its active units (m_type 4, m_state 2,
			// m_isTroop nonzero), then adds 50. Side 1 starts at 200, takes the smallest and
			// subtracts 50. With no active units this gives 1290 and 150.
			faction.m_frontX = 1240;
			for (Unit unit : faction.m_units) {
				if (unit.m_type == 4) {
					if (unit.m_state == 2 && unit.m_isTroop != 0) {
						if (unit.m_posX > faction.m_frontX) {
							faction.m_frontX = unit.m_posX;
						}
					}

				}

			}
			faction.m_frontX += 50;
		}
		{
			faction = m_factions[1];
			faction.m_frontX = 200;
			for (Unit unit : faction.m_units) {
				if (unit.m_type == 4) {
					if (unit.m_state == 2 && unit.m_isTroop != 0) {
						if (unit.m_posX < faction.m_frontX) {
							faction.m_frontX = unit.m_posX;
						}
					}

				}

			}
			faction.m_frontX -= 50;
		}

	}

	public void spawnTroops() {
		refreshEnemySpawns();
		computeFrontLines();
		for (int side = 0; side < 2; side++) {
			spawnSide(side);
		}

	}

	public void spawnSide(int side) {
		// The formation slot counter restarts at 0 on every pass.
		m_factions[side].m_formationSlot = 0;

		// 先生成优先的阵位
		if (spawnPriorityTroops(side)) {
			return;
		}

		// 刷普通怪
		if (spawnRegularTroops(side)) {
			return;
		}
		if (spawnRegularTroops(side)) {
			return;
		}

	}

	/**
	 * 扩充某侧的阵型
	 * 
	 * @param z
	 *            侧的编号 0或1
	 */
	public boolean spawnRegularTroops(int side) {
		CFaction faction = m_factions[side];
		// 从上次中断的位置继续
		for (int i = faction.m_resumeIndex; i < faction.m_unitData.length; i++) {
			CUnitData spawn = faction.m_unitData[i];
			if (spawn.m_spawnsLeft < 1) {
				continue;
			}
			// 不足一排(6个)的余数
			int n = spawn.m_spawnsLeft % 6;
			int total = spawn.m_spawnsLeft;
			if (n > 0) {
				// 排除越过上限情况
				if (m_factions[spawn.m_factionIndex].m_aliveCount >= m_factions[spawn.m_factionIndex].m_maxAlive) {
					// 设置循环点
					if (spawn.m_kind != 102) {
						faction.m_resumeIndex = i;
						return true;
					}
				}
				// 对齐到新的一排并居中
				faction.m_formationSlot = ((faction.m_formationSlot + 5) / 6) * 6 + ((6 - n) / 2);

				// 补出来
				for (int j = 0; j < n; j++) {
					spawnUnit(spawn);
				}
				// 对齐到下一排
				faction.m_formationSlot = ((faction.m_formationSlot + 5) / 6) * 6;
			}
			if (n < total) {
				while (n < total) {
					// The cap is checked only at a row boundary, so a started row is always
					// finished.
					if (faction.m_formationSlot % 6 == 0) {
						// 到了上限就返回 等后面腾出空位再继续
						if (m_factions[spawn.m_factionIndex].m_aliveCount >= m_factions[spawn.m_factionIndex].m_maxAlive) {
							faction.m_resumeIndex = i;
							return true;
						}
					}

					spawnUnit(spawn);
					n++;
				}
			}

		}
		faction.m_resumeIndex = 0;
		return false;
	}

	public boolean spawnPriorityTroops(int side) {

		for (int i = 0; i < m_factions[side].m_unitData.length; i++) {

			CFaction faction = m_factions[side];
			CUnitData spawn = faction.m_unitData[i];
			if (spawn.m_spawnsLeft < 1) {
				// This moves pending m_queuedSpawns into m_spawnsLeft for every entry, including ones skipped
				// below. That is why spawnPriorityTroops must run before spawnRegularTroops.
				spawn.m_spawnsLeft = spawn.m_queuedSpawns;
				spawn.m_queuedSpawns = 0;
			}
			if (spawn.m_spawnsLeft < 1) {
				continue;
			}
			// 只处理m_kind大于50的优先类型
			if (spawn.m_kind <= 50) {
				continue;
			}

			// n counts units already placed, starting with the partial row.
			int n = spawn.m_spawnsLeft % 6;
			int total = spawn.m_spawnsLeft;
			if (n > 0) {
				if (m_factions[spawn.m_factionIndex].m_aliveCount >= m_factions[spawn.m_factionIndex].m_maxAlive) {
					if (spawn.m_kind != 102) {
						return true;
					}

				}
				faction.m_formationSlot = ((faction.m_formationSlot + 5) / 6) * 6 + ((6 - n) / 2);
				for (int j = 0; j < n; j++) {
					spawnUnit(spawn);
				}
				faction.m_formationSlot = ((faction.m_formationSlot + 5) / 6) * 6;
			}
			if (n < total) {
				while (n < total) {
					if (faction.m_formationSlot % 6 == 0) {
						if (m_factions[spawn.m_factionIndex].m_aliveCount >= m_factions[spawn.m_factionIndex].m_maxAlive) {
							return true;
						}
					}

					spawnUnit(spawn);
					n++;
				}
			}

		}

		return false;
	}

	// 复用一个空闲单位，没有则新建
	public Unit reuseIdleUnit(CUnitData spawn) {
		// m_modelIndex indexes m_allModels, which holds models in config order.
		ZiMoXingW model = m_allModels.get(spawn.m_modelIndex);

		for (Unit unit : model.m_units) {
			if (unit.m_type != 4) {
				continue;
			}
			if (unit.m_state != 0) {
				continue;
			}
			// A reused unit from the other side is moved between the m_units lists. m_unitData is
			// replaced only in that case.
			if (spawn.m_factionIndex != unit.m_unitData.m_factionIndex) {
				if (unit.m_faction != null) {
					unit.m_faction.m_units.remove(unit);
				}
				unit.m_faction = m_factions[spawn.m_factionIndex];
				unit.m_faction.m_units.add(unit);
				unit.m_unitData = spawn;
			}
			return unit;
		}
		return createUnit(spawn);
	}

	public Unit createUnit(CUnitData spawn) {
		ZiMoXingW model = m_allModels.get(spawn.m_modelIndex);
		Unit unit = new Unit(model, m_factions[spawn.m_factionIndex], spawn);
		return unit;
	}

	// 生成一个单位并放到阵型位置
	public boolean spawnUnit(CUnitData spawn) {
		Unit unit = reuseIdleUnit(spawn);
		unit.m_attackTarget = null;
		unit.m_attackEffect = spawn.m_attackEffect;
		unit.setAttackRange(spawn.m_attackRange);
		if (spawn.m_factionIndex == 1) {
			unit.m_heading = 0;
		} else {
			unit.m_heading = 180;
			unit.m_faction.m_spawnsSinceLevelUp++;// 计算升级数量
			// After 72 side-0 spawns the side's level rises, capped at m_maxLevel. The counter
			// resets even at the cap.
			if (unit.m_faction.m_spawnsSinceLevelUp > 71) {
				if (unit.m_faction.m_level < unit.m_faction.m_maxLevel) {
					unit.m_faction.m_level++;
					if (m_Triangle.m_mainActivity.render != null) {
						m_Triangle.m_mainActivity.render.showMessage(-1, "敌人升级一级了");
					}

				}
				unit.m_faction.m_spawnsSinceLevelUp = 0;
			}

		}
		unit.m_state = 2;
		unit.m_isTroop = 1;
		unit.m_sector = -1;
		unit.m_type = 4;
		unit.m_moveSteps = 0;
		unit.m_level = unit.m_faction.m_level;
		unit.resetStats();
		unit.setAction(0, 0);
		unit.m_faction.m_aliveCount++;
		if (spawn.m_kind == 102 && spawn.m_maxCount == 1) {
			unit.m_posZ = 0;
			unit.m_posX = 0;
		} else {

			if (spawn.m_factionIndex == 0) {
				// Column m_formationSlot % 6 gives z from -375 to 375 in steps of 150. Row m_formationSlot / 6
				// adds 100 per row from m_frontX; side 1 rows run toward negative x. Slot 8 is column
				// 2 (z -75), row 1.
				unit.m_posZ = unit.m_faction.m_formationSlot % 6 * 150 - 150 * 2.5f;
				unit.m_posX = unit.m_faction.m_formationSlot / 6 * 100 + unit.m_faction.m_frontX;
			} else {
				unit.m_posZ = unit.m_faction.m_formationSlot % 6 * 150 - 150 * 2.5f;
				unit.m_posX = -unit.m_faction.m_formationSlot / 6 * 100 + unit.m_faction.m_frontX;
			}
		}
		unit.m_posY = 0;
		unit.m_posY = m_Triangle.getStandingHeight(unit.m_posZ, unit.m_posY, unit.m_posX);
		LuMatrix.setModelMatrix(unit.m_matrix, unit.m_heading, unit.m_scale, unit.m_posX, unit.m_posY + 0.0F, unit.m_posZ);
		spawn.m_spawnsLeft--;// 减少待生成数量
		unit.m_faction.m_formationSlot++;// 增加阵型位置计数
		return true;

	}

	void placeRandomly(Unit unit, boolean outerRing, Random rand, float offsetX) {
		unit.m_moveSteps = 0;
		unit.m_state = 2;
		float cellSize = m_Triangle.m_cellSize;
		float outerRadius = m_Triangle.m_cellsPerSide / 2 * cellSize;

		float edge = outerRadius * 0.3F;
		unit.setAction(0, 0);
		float angle;
		if (outerRing) {
			// The angle falls in (-0.69, 0.69) rad and the radius varies by less than edge either
			// way. The other branch uses (-3.13, 3.13) rad at radius 150. angleY is always 1..179.
			angle = (rand.nextInt() % m_spawnAngleRange) / 100.0F;
			float radius = (outerRadius * 0.51f) + (rand.nextInt() % edge);
			unit.m_posX = (float) (Math.cos(angle)) * radius + offsetX;
			unit.m_posZ = (float) (Math.sin(angle)) * radius;
		} else {
			angle = (rand.nextInt() % 314) / 100.0F;
			unit.m_posX = (float) (Math.cos(angle)) * 150 + offsetX;
			unit.m_posZ = (float) (Math.sin(angle)) * 150;
		}
		float angleY = rand.nextInt() % 90 + 90;
		unit.m_posY = m_Triangle.getStandingHeight(unit.m_posZ, 0.0f, unit.m_posX);
		LuMatrix.setModelMatrix(unit.m_matrix, angleY, unit.m_scale, unit.m_posX, unit.m_posY, unit.m_posZ);
	}

	/**
	 * 围绕中心点放置模型
	 */
	void placeOnCircle(Unit unit, float circleAngle, float radius, float offsetX) {
		unit.m_moveSteps = 0;

		unit.m_state = 2;

		unit.setAction(0, 0);
		double angle = circleAngle;
		unit.m_posX = (float) (Math.cos(angle)) * radius + offsetX;
		unit.m_posZ = (float) (Math.sin(angle)) * radius;
		unit.m_posY = m_Triangle.getStandingHeight(unit.m_posZ, 0.0f, unit.m_posX);
		LuMatrix.setModelMatrix(unit.m_matrix, -(circleAngle * LuMatrix.m_radToDeg), unit.m_scale, unit.m_posX, unit.m_posY, unit.m_posZ);
	}

	public void initShader(MainActivity activity) {
		mProgram = ShaderUtil.initShader(activity, R.raw.shvwm, R.raw.shfwm);
		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		m_texCoordHandle = GLES20.glGetAttribLocation(mProgram, "aCoord");
		uniformTexture = GLES20.glGetUniformLocation(mProgram, "u_samplerTexture");
		projectionHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix0");
		modelMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix1");
		alphaCutoffHandle = GLES20.glGetUniformLocation(mProgram, "u_c3");
		// 指定program
		GLES20.glUseProgram(mProgram);
		// The sampler uses texture unit 0, the unit made active before each draw.
		GLES20.glUniform1i(uniformTexture, 0);
	}

	public void moveUnits() {
		for (ZiMoXingW model : m_fruitModels) {
			model.moveUnits();

		}
		for (ZiMoXingW model : m_firstPassModels) {
			model.moveUnits();

		}
		for (ZiMoXingW model : m_secondPassModels) {
			model.moveUnits();

		}
	}

	public void renderBossImage(int bossIndex) {
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glHint(GLES20.GL_NICEST, GLES20.GL_NICEST);
		GLES20.glUseProgram(mProgram);
		// 设置混合方式
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		GLES20.glEnableVertexAttribArray(maPositionHandle);
		GLES20.glEnableVertexAttribArray(m_texCoordHandle);
		float[] projection = new float[16];
		Matrix.setIdentityM(projection, 0);
		Matrix.orthoM(projection, 0, -1, 1, -1, 1, -10, 10);
		// 传入正交投影矩阵
		GLES20.glUniformMatrix4fv(projectionHandle, 1, false, projection, 0);

		GLES20.glUniform1f(alphaCutoffHandle, 0.3f);

		if (m_bossModels.size() > 0) {
			// offc indexes both m_bossModels and that boss's m_units.
			ZiMoXingW boss = m_bossModels.get(bossIndex);
			Unit unit = boss.m_units.get(bossIndex);
			unit.setAction(0, 0);

			// 临时替换矩阵，绘制完后恢复
			float[] savedMatrix = unit.m_matrix;

			unit.m_matrix = new float[16];
			boss.computeFitScale(0, unit);
			LuMatrix.setStretchedModelMatrix(unit.m_matrix, 90.0f, boss.m_fitScale, boss.m_fitScale / 2f, -0.5f, -1, 0.0f);
			boss.draw(maPositionHandle, m_texCoordHandle, modelMatrixHandle, alphaCutoffHandle);

			LuMatrix.setStretchedModelMatrix(unit.m_matrix, 0.0f, boss.m_fitScale, boss.m_fitScale / 2.0f, 0.5f, -1.0f, 0.0f);
			boss.draw(maPositionHandle, m_texCoordHandle, modelMatrixHandle, alphaCutoffHandle);
			unit.m_matrix = savedMatrix;
		}

		GLES20.glDisableVertexAttribArray(maPositionHandle);
		GLES20.glDisableVertexAttribArray(m_texCoordHandle);

		GLES20.glDisable(GLES20.GL_TEXTURE0);
		// 关深度测试
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		// 解绑缓冲区
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	public void draw(float[] projection, int pass) {
		GLES20.glHint(GLES20.GL_NICEST, GLES20.GL_NICEST);
		GLES20.glUseProgram(mProgram);
		// 开启深度测试和纹理
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		GLES20.glEnableVertexAttribArray(maPositionHandle);
		GLES20.glEnableVertexAttribArray(m_texCoordHandle);
		GLES20.glUniformMatrix4fv(projectionHandle, 1, false, projection, 0);

		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glUniform1f(alphaCutoffHandle, 0.3f);
		// Pass 0 draws fruit, group 1 and bosses. Pass 1 draws group 2 with depth writes off, then
		// turns them back on.
		switch (pass) {
		case 0:

			for (ZiMoXingW fruitModel : m_fruitModels) {
				fruitModel.draw(maPositionHandle, m_texCoordHandle, modelMatrixHandle, alphaCutoffHandle);
			}

			for (ZiMoXingW firstPassModel : m_firstPassModels) {
				firstPassModel.draw(maPositionHandle, m_texCoordHandle, modelMatrixHandle, alphaCutoffHandle);
			}
			for (ZiMoXingW bossModel : m_bossModels) {
				bossModel.draw(maPositionHandle, m_texCoordHandle, modelMatrixHandle, alphaCutoffHandle);
			}

			break;

		case 1:
			// 不写深度缓冲
			GLES20.glDepthMask(false);

			for (ZiMoXingW secondPassModel : m_secondPassModels) {
				secondPassModel.draw(maPositionHandle, m_texCoordHandle, modelMatrixHandle, alphaCutoffHandle);
			}

			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDepthMask(true);
			break;
		default:
			break;
		}

		GLES20.glDisableVertexAttribArray(maPositionHandle);
		GLES20.glDisableVertexAttribArray(m_texCoordHandle);

		GLES20.glDisable(GLES20.GL_TEXTURE0);
		// 关深度测试
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		// 解绑缓冲区
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

	}
}
