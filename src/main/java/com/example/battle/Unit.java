/*
 * Holds one unit's state: position, heading, per-step movement, animation timing, stats, and links
 * to its model, faction and target. moveTowardTarget, moveToPoint and startFlight fill the step
 * fields and m_moveSteps, and updateMovement then advances one step per call. advanceFrame derives
 * the animation frame from wall-clock time since the action started. Stats come from level,
 * faction upgrade levels and unit data, and resetStats recomputes them after level-ups and
 * revival.
 */
package com.example.battle;

public class Unit {

    int m_pickColor = 0;
    ZiMoXingW m_ZiMoXingW;

    CFaction m_faction = null;
    float[] m_matrix = new float[16];
    float[] m_iconMatrix = new float[16];

    public Unit(ZiMoXingW model, CFaction owner, CUnitData config) {
        m_ZiMoXingW = model;
        // Field initialisers run first, so the model's scale replaces the default 10.
        m_scale = m_ZiMoXingW.m_modelData.m_scale;
        model.m_units.add(this);
        this.m_faction = owner;
        if (this.m_faction != null)
            this.m_faction.m_units.add(this);

        this.m_unitData = config;
        // On a non-animated model setAction changes nothing.
        setAction(0, 0);
    }

    // both ranges are stored squared
    public void setAttackRange(int distance) {
        // Example: distance 100 gives m_attackRange 10000 and m_outerRange (100 + 60)² = 25600,
        // ready to compare with squared distances. Values above 46280 overflow int in the outer
        // range.
        m_attackRange = distance;
        m_outerRange = m_attackRange + 60;
        m_attackRange *= m_attackRange;
        m_outerRange *= m_outerRange;
    }

    /**
     * State 1 is set on death and in startFlight and stops animation looping; 0 is set when an
     * animation or move finishes; revive acts only in state 0.
     */
    byte m_state = 2;
    /**
     * setupHero sets 3. Types 3 and up walk with height steps, lower types fly in arcs, types 4
     * and 5 use the target-style health bar, and type 0 never loops an animation.
     */
    byte m_type = 1;
    int m_flightMode = 0;
    /**
     * updateMovement acts only while this is positive, so the initial -50 means no move is in
     * progress.
     */
    int m_moveSteps = -50;
    float m_posX = 0, m_posY = 0, m_posZ = 0;

    int m_CurrAnim;
    int m_currAnimFrame;

    public void updateMatrix() {

        LuMatrix.setModelMatrix(m_matrix, 90 - m_heading, m_scale, m_posX, m_posY, m_posZ);
    }

    public void advanceFrame() {
        if (!m_ZiMoXingW.m_animated) return;
        // Frame = elapsed ms / m_frameTime; for example, 750 ms at 300 ms per frame gives frame 2.
        // m_frameTime must be non-zero, or the long division throws ArithmeticException. A
        // negative result restarts the clock at frame 0.
        m_currAnimFrame = (int) ((System.currentTimeMillis() - m_actionStartTime) / m_frameTime);
        if (m_currAnimFrame < 0) {
            m_currAnimFrame = 0;
            m_actionStartTime = System.currentTimeMillis();
        }
        // Past the last frame, a unit of type other than 0 that is not in state 1 behaves by
        // action: actions 0–4 loop from frame 0, action 9 sets state 0, and any other action falls
        // back to action 0. Type 0 or state 1 only sets state 0.
        if (m_ZiMoXingW.m_model.m_animations[m_ZiMoXingW.m_model.m_actionTable[m_CurrAnim]].m_frameCount <= m_currAnimFrame) {
            if (m_type != 0 && m_state != 1) {
                m_actionStartTime = System.currentTimeMillis();
                if (m_CurrAnim < 5)
                    m_currAnimFrame = 0;
                else if (m_CurrAnim == 9)
                    m_state = 0;
                else {
                    m_CurrAnim = 0;
                    m_currAnimFrame = 0;
                }
            } else
                m_state = 0;

        }
    }

    String getInfo() {
        return m_unitData.m_title + m_unitData.m_name + String.valueOf(m_level) + "\u7ea7,\u547d" + String.valueOf(m_maxHealth)
                + ",\u653b" + String.valueOf(m_attack);
    }

    public void setAction(int id, int duration) {

        if (m_ZiMoXingW.m_animated) {
            // The clock restarts on a new action, on any action 5 or above even when repeated, and
            // always for type 0. Repeating an action 0–4 keeps its current timing.
            if (id != m_CurrAnim || id >= 5 || m_type == 0) {
                m_CurrAnim = id;
                m_actionStartTime = System.currentTimeMillis();
            }

            // Other actions spread duration over the frame count with integer division: 1200 ms
            // over 8 frames is 150 ms per frame.
            if ((m_CurrAnim < 3) || (m_CurrAnim == 9) || (duration == 0))
                m_frameTime = m_ZiMoXingW.m_model.m_animations[m_ZiMoXingW.m_model.m_actionTable[m_CurrAnim]].m_frameTime;
            else
                m_frameTime = duration / m_ZiMoXingW.m_model.m_animations[m_ZiMoXingW.m_model.m_actionTable[m_CurrAnim]].m_frameCount;

        }
    }


    float m_stepX = 0, m_stepY = 0, m_stepZ = 0;

    float m_heading = 0;
    float m_scale = 10;
    float m_heightOffset = 0;
    int m_healAmount = 0;
    int m_level = 1;
    int m_maxHealth = 1000;
    float m_health = 1000;
    float m_healthBar = 0.04f;
    Unit m_attackTarget = null;
    long m_jdxcs = 0;
    public float takeDamage(int damage) {
        // Health is clamped to 0, the unit enters state 1, is cleared as the picked unit and
        // starts action 9. The returned bar is not recomputed here, so it reflects the last
        // updateHealthBar call.
        m_health -= damage;
        if (m_health <= 0) {
            m_health = 0;
            m_state = 1;
            if (m_ZiMoXingW.m_model.m_mainActivity.render.m_pickedUnit == this)
                m_ZiMoXingW.m_model.m_mainActivity.render.m_pickedUnit = null;
            setAction(9, 0);
        }
        return m_healthBar;
    }
    public Unit setupHero() {
        // Type 3 must be set before resetStats so that computeMaxHealth applies the hero formula.
        m_heading = 90;
        m_posX = 300;
        m_posZ = 0;
        m_type = 3;
        resetStats();
        // Needed again because computeMaxHealth refreshed the bar before resetStats raised health
        // to the new maximum.
        updateHealthBar();
        return this;
    }
    public float updateHealthBar() {

        switch (m_type) {
            case 4:
            case 5:
                m_healthBar = getTargetHealthBar();
                break;
            case 3:

                // Runs from -1 at zero health to -0.5 at full; 600 of 1000 gives -0.7.
                m_healthBar = m_health / m_maxHealth * 0.5f - 1;
                break;
            default:
                break;
        }

        return m_healthBar;
    }

    public float getTargetHealthBar() {
        // Runs from -0.05 to 0.05; half health gives 0.
        return m_health / m_maxHealth * 0.1f - 0.05f;
    }

    public void resetStats() {
        computeStats();
        // Set after computeStats so health fills to the freshly computed maximum.
        m_health = m_maxHealth;
    }

    public void computeStats() {
        computeAttack();
        computeMaxHealth();
        computeAttackInterval();
    }

    boolean m_throwMode = false;

    public void computeLifesteal() {
        if (m_ZiMoXingW.m_model.m_mainActivity.render.m_treasureOwned[3]) {
            // Integer division: 25000 max health gives 51 here and 501 below.
            m_ZiMoXingW.m_model.m_mainActivity.render.m_treasureBase[3] = m_maxHealth / 500 + 1;
            m_ZiMoXingW.m_model.m_mainActivity.render.m_treasureBoost[3] = m_maxHealth / 50 + 1;
        }
    }

    public void computeMaxHealth() {
        if (m_type == 3) {
            // Example: level 2, upgrade 1, 500 per level, treasure 0 gives 3 × 500 + 20000 =
            // 21500. Non-heroes get neither the 20000 base nor the treasure bonus. Both branches
            // need a non-null faction.
            m_maxHealth = (m_level + m_faction.m_upgradeLevels[1]) * (m_unitData.m_healthPerLevel + m_ZiMoXingW.m_model.m_mainActivity.render.m_treasureValue[5]) + 20000;
            computeLifesteal();
        } else
            m_maxHealth = (m_level + m_faction.m_upgradeLevels[1]) * (m_unitData.m_healthPerLevel);
        updateHealthBar();
    }

    public void computeAttack() {
        m_attack = (m_level + m_faction.m_upgradeLevels[0]) * m_unitData.m_attackPerLevel;
    }

    public void computeAttackInterval() {
        // With L = level + upgrade 2, the interval is 1150 − 1000·L / (L + 50) in integer math. L
        // = 1 gives 1131 and L = 50 gives 650; the result stays above 150 however large L grows.
        m_attackInterval = 1150 - (m_level + m_faction.m_upgradeLevels[2]) * 1000 / (m_level + (m_faction.m_upgradeLevels[2] + 50));
    }

    public void countFactionUpgrade() {
        // Only faction-index-0 units of kind below 3 count. Past the threshold the whole faction
        // levels up, unless its level already exceeds faction slot 1's total upgrade level, in
        // which case progress just resets.
        if (m_unitData.m_factionIndex == 0) {
            if (m_unitData.m_kind < 3)

                if (++m_faction.m_upgradeProgress > m_faction.m_upgradeThreshold) {
                    if (m_faction.m_level > m_ZiMoXingW.m_model.m_mainActivity.render.m_modelDrawer.m_factions[1].m_totalUpgradeLevel)
                        m_faction.m_upgradeProgress = 0;
                    else {
                        m_faction.levelUpAll();
                        m_ZiMoXingW.m_model.m_mainActivity.render.showMessage(3, "\u654c\u4eba\u5347\u7ea7\u4e86");
                    }
                }
        }
    }

    int m_experience = 0;

    public boolean gainExperience() {
        if (m_unitData.m_factionIndex == 0) {
            // Kind 3 and up level up once experience exceeds the level, so level L needs L + 1
            // calls. For lower kinds the short-circuit stops experience from counting at all.
            if (m_unitData.m_kind >= 3 && ++m_experience > m_level) {
                ++m_level;
                resetStats();
                m_experience = 0;
                return true;
            }
        } else {
            // Other factions award kill gold for the current target on every call, whether or not
            // a level is gained.
            m_ZiMoXingW.m_model.m_mainActivity.render.addKillGold(m_attackTarget);
            if (m_unitData.m_kind >= 3 && ++m_experience > m_level) {
                ++m_level;
                resetStats();
                m_experience = 0;
                return true;
            }

        }
        return false;
    }

    public boolean gainHeroExperience() {
        // Heroes need more than 3·level calls; at level 2 the seventh call levels up.
        if (++m_experience > m_level * 3) {
            ++m_level;
            resetStats();
            m_experience = 0;
            return true;
        }
        return false;
    }


    byte m_isTroop = 0;
    byte m_hitMarked = 0;
    int m_attack = 0;
    int m_attackEffect = 0;


long m_actionStartTime = 0;
int m_frameTime = 300;


    public boolean revive(long time, int mode) {

        if (m_state == 0 && m_type > 2) {
            // Each call adds max/mode + 1 health. With mode 10 and max 1000 that is 101 a call, so
            // from 0 the tenth call reaches 1010 and revives. mode 0 throws ArithmeticException.
            m_health += m_maxHealth / mode + 1;
            if (m_health > m_maxHealth) {
                m_state = 2;

                resetStats();
                return true;
            }
        }
        return false;
    }

    long m_retargetTime = 0;
    float m_arcHeight = 0;
    int m_sector = -1;
    int m_sectorRank = 0;
    byte m_zwjd2 = 0;
    public void updateMovement() {

        // Step fields hold the negated per-step offset, so subtracting them moves the unit toward
        // its goal.
        if (m_moveSteps > 0) {
            --m_moveSteps;
            m_posX -= m_stepX;
            m_posZ -= m_stepZ;

            // Walkers bump their move count, which other units' faceTarget watches. Changing their
            // own copy of the target's count usually makes their next faceTarget re-aim.
            if (m_type >= 3) {
                ++m_moveCount;
                --m_targetMoveCount;
                m_posY -= m_stepY;
                LuMatrix.setModelMatrix(m_matrix, 90 - m_heading, m_scale, m_posX, m_posY+m_heightOffset, m_posZ);
                if (m_moveSteps < 1 && m_state != 1)
                    setAction(0, 0);
            } else {
                if (m_moveSteps < 1)
                    m_state = 0;
                // t runs from 14/15 down to 0, and t·(1 − t) peaks at 0.25 mid-flight. Mode 1
                // rises up to a quarter of m_arcHeight; other modes rise 2.5 above a 20 offset.
                float t = m_moveSteps / 15.0f;
                float jumpHeight = t * (1 - t);
                if (m_flightMode == 1) {
                    m_posY -= m_stepY;
                    LuMatrix.setModelMatrix(m_matrix, 90 - m_heading, m_scale, m_posX, m_posY + 5 + jumpHeight * m_arcHeight, m_posZ);
                } else {
                    m_posY -= m_stepY;
                    LuMatrix.setModelMatrix(m_matrix, 90 - m_heading, m_scale, m_posX, m_posY + 20 + jumpHeight * 10, m_posZ);
                }
            }
        }
    }

    int m_attackRange = 10000;
    int m_outerRange = 10000;
    byte m_moveCount = 0;
    byte m_targetMoveCount = 0;

    void setAttackTarget(Unit target) {
        m_attackTarget = target;
        // One less than the target's count, with byte wrap, so the first faceTarget sees a
        // difference and turns at once.
        m_targetMoveCount = (byte) (target.m_moveCount - 1);
    }
    public float startFlight(Unit source, int mode) {
        m_state = 1;
        m_moveSteps = 15;
        m_heading = source.m_heading;
        float targetX;
        float targetZ;
        m_posX = source.m_posX;
        m_posY = source.m_posY;
        m_posZ = source.m_posZ;
        m_flightMode = mode;
        // With no target the flight keeps its height; with one, the height gap is spread over the
        // 15 steps.
        if (source.m_attackTarget == null) {
            // no target: aim 600 units ahead along the source's heading
            targetZ = m_posZ - (float) (Math.cos(-(m_heading + 0) * 0.0174533f) * 600.0);
            targetX = m_posX - (float) (Math.sin(-(m_heading + 0) * 0.0174533f) * 600.0);
            m_stepY = 0;
        } else {
            targetZ = source.m_attackTarget.m_posZ;
            targetX = source.m_attackTarget.m_posX;
            m_stepY = -(source.m_attackTarget.m_posY - m_posY) / m_moveSteps;
            // atan2 of the negated offsets divided by 0.0174533 (π/180) gives the heading in
            // degrees.
            m_heading = -(float) Math.atan2(-(targetX - m_posX), -(targetZ - m_posZ)) / 0.0174533f;
        }
        // A target 300 units away gives an arc height of 100 + 150 = 250 and m_stepX of -20 on a
        // pure x gap; the first step is taken just below.
        m_arcHeight = 100 + Util.distance(m_posX, m_posZ, targetX, targetZ) / 2.0f;
        m_stepZ = -(targetZ - m_posZ) / m_moveSteps;
        m_stepX = -(targetX - m_posX) / m_moveSteps;

        m_posX -= m_stepX;
        m_posZ -= m_stepZ;
        LuMatrix.setModelMatrix(m_matrix, 90 - m_heading, m_scale, m_posX, m_posY, m_posZ);

        setAction(0, 0);
        return m_heading;
    }

    // turns to face the target whenever it has moved
    public void faceTarget() {
        if (m_attackTarget != null)
            if (m_attackTarget.m_moveCount != m_targetMoveCount) {
                m_targetMoveCount = m_attackTarget.m_moveCount;
                // Recomputed only when the target's move count differs from the stored copy, which
                // avoids the trig call while the target stands still.
                m_heading = -(float) Math.atan2(-(m_attackTarget.m_posX - m_posX), -(m_attackTarget.m_posZ - m_posZ)) / 0.0174533f;
                updateMatrix();
            }
    }

    long m_nextAttackTime = 0;
    public void moveTowardTarget() {
        m_heading = 0;
        float targetZ = m_attackTarget.m_posZ;
        float targetX = m_attackTarget.m_posX;
        m_stepZ = (m_posZ - targetZ);
        m_stepX = m_posX - targetX;
        // When the x gap is the larger one, z is dropped so the unit closes on x alone; otherwise
        // it heads straight at the target.
        if (Math.abs(m_stepX) > Math.abs(m_stepZ)) {
            targetZ = m_posZ;
            m_stepZ = 0;
        }
        // Example: 400 units at speed 4 gives 101 steps of about 3.96 each. The move count is
        // capped at 300.
        float steps = Util.distance(m_posX, m_posZ, targetX, targetZ) / (m_unitData.m_speed) + 1.0f;
        m_stepZ /= steps;
        m_stepX /= steps;
        m_stepY = -(m_attackTarget.m_posY - m_posY) / steps;
        m_moveSteps = (steps > 300) ? 300 : (int) steps;
        m_posX -= m_stepX;
        m_posZ -= m_stepZ;
        // Heading is atan2 of the step in degrees, minus 90.
        m_heading = (float) Math.atan2(m_stepZ, m_stepX) * LuMatrix.m_radToDeg - 90;
        setAction(4, 0);


    }

    // the point to move to is taken from m_stepX/m_stepZ
    public void moveToPoint() {
        m_heading = 0;
        float targetZ = m_stepZ;
        float targetX = m_stepX;
        // Speed is fixed at 2 units per step: 200 units give 101 steps here and a move count of
        // 102.
        float steps = Util.distance(m_posX, m_posZ, targetX, targetZ) / 2.0f + 1.0f;
        m_stepZ = -(targetZ - m_posZ) / steps;
        m_stepX = -(targetX - m_posX) / steps;
        m_stepY = 0;
        m_moveSteps = (steps > 300) ? 300 : (int) steps + 1;
        m_posX -= m_stepX;
        m_posZ -= m_stepZ;
        m_heading = (float) Math.atan2(m_stepZ, m_stepX) * LuMatrix.m_radToDeg - 90;
        setAction(3, 0);


    }

    CUnitData m_unitData = null;
    int m_GjJgT = 0;
    int m_attackInterval = 0;

     public void placeEffectAt(Unit source) {
        setAction(0, 0);
        m_state =2;
        m_heading = source.m_heading;
         m_posX = source.m_posX;
         m_posY = source.m_posY;
         m_posZ = source.m_posZ;
        // Sets the model matrix at once, so the effect shows at the source before any movement
        // update.
        LuMatrix.setModelMatrix(m_matrix, 90 - m_heading, m_scale, m_posX, m_posY, m_posZ);
    }
}
