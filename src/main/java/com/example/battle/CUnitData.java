/*
 * Holds one comma-separated row of the unit config. The constructor parses the fixed columns.
 * ModelDrawer.loadConfig then sets the runtime counters and files the row under its faction's
 * m_unitData, and also under m_slots when m_slot is positive. Once m_nextSpawnTime has passed, the
 * refill methods copy m_troopCount into m_queuedSpawns. The spawn passes then move m_queuedSpawns
 * into m_spawnsLeft and decrement it once per unit placed.
 */
package com.example.battle;

class CUnitData {
    int m_id;
    /**
     * Indexes ModelDrawer.m_allModels, which holds models in config order.
     */
    int m_modelIndex;
    String m_name;
    /**
     * Degrees. createInitialUnits converts this with m_degToRad and places the unit at
     * m_spawnRadius along that angle.
     */
    int m_spawnAngle;
    int m_spawnRadius;
    int m_attackEffect;
    int m_splashCount;
    int m_attackRange;
    /**
     * Indexes two-element arrays, so it must be 0 or 1.
     */
    int m_factionIndex;
    int m_healthPerLevel;
    int m_attackPerLevel;
    String m_title;
    /**
     * 0 becomes the player, values below 3 are created at start, values above 50 spawn first, and
     * 102 ignores the alive cap.
     */
    int m_kind;
    /**
     * Seconds; loadConfig multiplies it by 1000 to get milliseconds.
     */
    int m_spawnInterval;
    int m_maxCount;
    int m_comboIndex;
    /**
     * 1-based, so slot 1 is stored at m_slots[0].
     */
    int m_slot;
    int m_goldPerLevel;
    int m_goldBase;
    int m_splashAtTarget;
    int m_startTroops;
    int m_population;
    int m_startSpawns;
    int m_price;
    int m_speed;
    /**
     * These fields are not read from the row and keep the defaults shown here.
     */
    long m_nextSpawnTime = 0;
    int m_queuedSpawns = 0;
    int m_spawnsLeft = 0;
    int m_troopCount = 0;
    boolean m_autoSpawn = true;

    /**
     * This expects at least 25 fields in this order, and only the 3rd and 12th stay strings. A
     * short array throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
     * NumberFormatException.
     */
    public CUnitData(String[] fields) {
        int index = 0;
        m_id = Integer.valueOf(fields[index++]);
        m_modelIndex = Integer.valueOf(fields[index++]);
        m_name = fields[index++];
        m_spawnAngle = Integer.valueOf(fields[index++]);
        m_spawnRadius = Integer.valueOf(fields[index++]);
        m_attackEffect = Integer.valueOf(fields[index++]);
        m_splashCount = Integer.valueOf(fields[index++]);
        m_attackRange = Integer.valueOf(fields[index++]);
        m_factionIndex = Integer.valueOf(fields[index++]);
        m_healthPerLevel = Integer.valueOf(fields[index++]);
        m_attackPerLevel = Integer.valueOf(fields[index++]);
        m_title = fields[index++];
        m_kind = Integer.valueOf(fields[index++]);
        m_spawnInterval = Integer.valueOf(fields[index++]);
        m_maxCount = Integer.valueOf(fields[index++]);
        m_comboIndex = Integer.valueOf(fields[index++]);
        m_slot = Integer.valueOf(fields[index++]);
        m_goldPerLevel = Integer.valueOf(fields[index++]);
        m_goldBase = Integer.valueOf(fields[index++]);
        m_splashAtTarget = Integer.valueOf(fields[index++]);
        m_startTroops = Integer.valueOf(fields[index++]);
        m_population = Integer.valueOf(fields[index++]);
        m_startSpawns = Integer.valueOf(fields[index++]);
        m_price = Integer.valueOf(fields[index++]);
        m_speed = Integer.valueOf(fields[index++]);
    }
}
