package com.example.battle;

public class Unit {

    int m_PickYs = 0;
    ZiMoXingW m_ZiMoXingW;

    CFaction m_CZy = null;
    float[] m_M = new float[16];
    float[] m_Md = new float[16];

    public Unit(ZiMoXingW ymxw, CFaction owner, CUnitData config) {
        m_ZiMoXingW = ymxw;
        m_sf = m_ZiMoXingW.m_CMxSj2.m_sj4;
        ymxw.m_jzsj.add(this);
        this.m_CZy = owner;
        if (this.m_CZy != null)
            this.m_CZy.m_yeguai.add(this);

        this.m_CMxSj3 = config;
        FSzDz(0, 0);
    }

    // both ranges are stored squared
    public void FJsGjjl(int distance) {
        m_gjjl = distance;
        m_gjjlWg = m_gjjl + 60;
        m_gjjl *= m_gjjl;
        m_gjjlWg *= m_gjjlWg;
    }

    byte m_xs = 2;
    byte m_lx1 = 1;
    int m_sjms = 0;
    int m_sjkg = -50;
    float m_sjyx = 0, m_sjyy = 0, m_sjyz = 0;

    int m_CurrAnim;
    int m_CurrAnimT;

    public void FJsMrjz() {

        LuMatrix.HcZyPYS(m_M, 90 - m_ay, m_sf, m_sjyx, m_sjyy, m_sjyz);
    }

    public void FJsDz() {
        if (!m_ZiMoXingW.m_ydh) return;
        m_CurrAnimT = (int) ((System.currentTimeMillis() - m_dzT) / m_i3);
        if (m_CurrAnimT < 0) {
            m_CurrAnimT = 0;
            m_dzT = System.currentTimeMillis();
        }
        if (m_ZiMoXingW.m_CWm.m_pDhxx[m_ZiMoXingW.m_CWm.m_dzb[m_CurrAnim]].m_i1 <= m_CurrAnimT) {
            if (m_lx1 != 0 && m_xs != 1) {
                m_dzT = System.currentTimeMillis();
                if (m_CurrAnim < 5)
                    m_CurrAnimT = 0;
                else if (m_CurrAnim == 9)
                    m_xs = 0;
                else {
                    m_CurrAnim = 0;
                    m_CurrAnimT = 0;
                }
            } else
                m_xs = 0;

        }
    }

    String Fsxxx() {
        return m_CMxSj3.m_sj12 + m_CMxSj3.m_sj3 + String.valueOf(m_Jb) + "\u7ea7,\u547d" + String.valueOf(m_zxl)
                + ",\u653b" + String.valueOf(m_gjl);
    }

    public void FSzDz(int id, int LifeTime) {

        if (m_ZiMoXingW.m_ydh) {
            if (id != m_CurrAnim || id >= 5 || m_lx1 == 0) {
                m_CurrAnim = id;
                m_dzT = System.currentTimeMillis();
            }

            if ((m_CurrAnim < 3) || (m_CurrAnim == 9) || (LifeTime == 0))
                m_i3 = m_ZiMoXingW.m_CWm.m_pDhxx[m_ZiMoXingW.m_CWm.m_dzb[m_CurrAnim]].m_i3;
            else
                m_i3 = LifeTime / m_ZiMoXingW.m_CWm.m_pDhxx[m_ZiMoXingW.m_CWm.m_dzb[m_CurrAnim]].m_i1;

        }
    }


    float m_sjmx = 0, m_sjmy = 0, m_sjmz = 0;

    float m_ay = 0;
    float m_sf = 10;
    float m_jeichupianyi = 0;
    int m_JdxBxl = 0;
    int m_Jb = 1;
    int m_zxl = 1000;
    float m_zxldq = 1000;
    float m_xt = 0.04f;
    Unit m_Gjmb = null;
    long m_jdxcs = 0;
    public float Jsxt(int damage) {
        m_zxldq -= damage;
        if (m_zxldq <= 0) {
            m_zxldq = 0;
            m_xs = 1;
            if (m_ZiMoXingW.m_CWm.m_mainActivity.render.m_pickedUnit == this)
                m_ZiMoXingW.m_CWm.m_mainActivity.render.m_pickedUnit = null;
            FSzDz(9, 0);
        }
        return m_xt;
    }
    public Unit SzZj1() {
        m_ay = 90;
        m_sjyx = 300;
        m_sjyz = 0;
        m_lx1 = 3;
        JsQsx();
        Szlx1();
        return this;
    }
    public float Szlx1() {

        switch (m_lx1) {
            case 4:
            case 5:
                m_xt = Szlx11();
                break;
            case 3:

                m_xt = m_zxldq / m_zxl * 0.5f - 1;
                break;
            default:
                break;
        }

        return m_xt;
    }

    public float Szlx11() {
        return m_zxldq / m_zxl * 0.1f - 0.05f;
    }

    public void JsQsx() {
        JsQsx1();
        m_zxldq = m_zxl;
    }

    public void JsQsx1() {
        Jsm_gjl();
        Jsm_zxl();
        Jsm_GjJg();
    }

    boolean m_qgjl = false;

    public void Jsm_zxl_1() {
        if (m_ZiMoXingW.m_CWm.m_mainActivity.render.m_treasureOwned[3]) {
            m_ZiMoXingW.m_CWm.m_mainActivity.render.m_treasureBase[3] = m_zxl / 500 + 1;
            m_ZiMoXingW.m_CWm.m_mainActivity.render.m_treasureBoost[3] = m_zxl / 50 + 1;
        }
    }

    public void Jsm_zxl() {
        if (m_lx1 == 3) {
            m_zxl = (m_Jb + m_CZy.m_Js_Jb1[1]) * (m_CMxSj3.m_sj10 + m_ZiMoXingW.m_CWm.m_mainActivity.render.m_treasureValue[5]) + 20000;
            Jsm_zxl_1();
        } else
            m_zxl = (m_Jb + m_CZy.m_Js_Jb1[1]) * (m_CMxSj3.m_sj10);
        Szlx1();
    }

    public void Jsm_gjl() {
        m_gjl = (m_Jb + m_CZy.m_Js_Jb1[0]) * m_CMxSj3.m_sj11;
    }

    public void Jsm_GjJg() {
        m_GjJg = 1150 - (m_Jb + m_CZy.m_Js_Jb1[2]) * 1000 / (m_Jb + (m_CZy.m_Js_Jb1[2] + 50));
    }

    public void Jssj_T() {
        if (m_CMxSj3.m_sj9 == 0) {
            if (m_CMxSj3.m_sj13 < 3)

                if (++m_CZy.m_SdSjsl > m_CZy.m_SdSjslM) {
                    if (m_CZy.m_Jb > m_ZiMoXingW.m_CWm.m_mainActivity.render.m_modelDrawer.m_CZy[1].m_Ljjb)
                        m_CZy.m_SdSjsl = 0;
                    else {
                        m_CZy.FQbsj();
                        m_ZiMoXingW.m_CWm.m_mainActivity.render.showMessage(3, "\u654c\u4eba\u5347\u7ea7\u4e86");
                    }
                }
        }
    }

    int m_SjJy = 0;

    public boolean Jssj() {
        if (m_CMxSj3.m_sj9 == 0) {
            if (m_CMxSj3.m_sj13 >= 3 && ++m_SjJy > m_Jb) {
                ++m_Jb;
                JsQsx();
                m_SjJy = 0;
                return true;
            }
        } else {
            m_ZiMoXingW.m_CWm.m_mainActivity.render.addKillGold(m_Gjmb);
            if (m_CMxSj3.m_sj13 >= 3 && ++m_SjJy > m_Jb) {
                ++m_Jb;
                JsQsx();
                m_SjJy = 0;
                return true;
            }

        }
        return false;
    }

    public boolean Jssj_zj() {
        if (++m_SjJy > m_Jb * 3) {
            ++m_Jb;
            JsQsx();
            m_SjJy = 0;
            return true;
        }
        return false;
    }


    byte m_fanta = 0;
    byte m_px = 0;
    int m_gjl = 0;
    int m_Gjxg = 0;


long m_dzT = 0;
int m_i3 = 300;


    public boolean Mxfh1(long time, int mode) {

        if (m_xs == 0 && m_lx1 > 2) {
            m_zxldq += m_zxl / mode + 1;
            if (m_zxldq > m_zxl) {
                m_xs = 2;

                JsQsx();
                return true;
            }
        }
        return false;
    }

    long m_ddxj41T = 0;
    float m_Jlpwx = 0;
    int m_zwjd = -1;
    int m_zwjd1 = 0;
    byte m_zwjd2 = 0;
    public void Jswy() {

        if (m_sjkg > 0) {
            --m_sjkg;
            m_sjyx -= m_sjmx;
            m_sjyz -= m_sjmz;

            if (m_lx1 >= 3) {
                ++m_zybjy;
                --m_zybjyMb;
                m_sjyy -= m_sjmy;
                LuMatrix.HcZyPYS(m_M, 90 - m_ay, m_sf, m_sjyx, m_sjyy+m_jeichupianyi, m_sjyz);
                if (m_sjkg < 1 && m_xs != 1)
                    FSzDz(0, 0);
            } else {
                if (m_sjkg < 1)
                    m_xs = 0;
                float t = m_sjkg / 15.0f;
                float jumpHeight = t * (1 - t);
                if (m_sjms == 1) {
                    m_sjyy -= m_sjmy;
                    LuMatrix.HcZyPYS(m_M, 90 - m_ay, m_sf, m_sjyx, m_sjyy + 5 + jumpHeight * m_Jlpwx, m_sjyz);
                } else {
                    m_sjyy -= m_sjmy;
                    LuMatrix.HcZyPYS(m_M, 90 - m_ay, m_sf, m_sjyx, m_sjyy + 20 + jumpHeight * 10, m_sjyz);
                }
            }
        }
    }

    int m_gjjl = 10000;
    int m_gjjlWg = 10000;
    byte m_zybjy = 0;
    byte m_zybjyMb = 0;

    void FSzMb(Unit sj) {
        m_Gjmb = sj;
        m_zybjyMb = (byte) (sj.m_zybjy - 1);
    }
    public float JswyQd(Unit source, int mode) {
        m_xs = 1;
        m_sjkg = 15;
        m_ay = source.m_ay;
        float targetXZ;
        float targetYX;
        m_sjyx = source.m_sjyx;
        m_sjyy = source.m_sjyy;
        m_sjyz = source.m_sjyz;
        m_sjms = mode;
        if (source.m_Gjmb == null) {
            // no target: aim 600 units ahead along the source's heading
            targetYX = m_sjyz - (float) (Math.cos(-(m_ay + 0) * 0.0174533f) * 600.0);
            targetXZ = m_sjyx - (float) (Math.sin(-(m_ay + 0) * 0.0174533f) * 600.0);
            m_sjmy = 0;
        } else {
            targetYX = source.m_Gjmb.m_sjyz;
            targetXZ = source.m_Gjmb.m_sjyx;
            m_sjmy = -(source.m_Gjmb.m_sjyy - m_sjyy) / m_sjkg;
            m_ay = -(float) Math.atan2(-(targetXZ - m_sjyx), -(targetYX - m_sjyz)) / 0.0174533f;
        }
        m_Jlpwx = 100 + Util.lengthxzq(m_sjyx, m_sjyz, targetXZ, targetYX) / 2.0f;
        m_sjmz = -(targetYX - m_sjyz) / m_sjkg;
        m_sjmx = -(targetXZ - m_sjyx) / m_sjkg;

        m_sjyx -= m_sjmx;
        m_sjyz -= m_sjmz;
        LuMatrix.HcZyPYS(m_M, 90 - m_ay, m_sf, m_sjyx, m_sjyy, m_sjyz);

        FSzDz(0, 0);
        return m_ay;
    }

    // turns to face the target whenever it has moved
    public void JsMbfx() {
        if (m_Gjmb != null)
            if (m_Gjmb.m_zybjy != m_zybjyMb) {
                m_zybjyMb = m_Gjmb.m_zybjy;
                m_ay = -(float) Math.atan2(-(m_Gjmb.m_sjyx - m_sjyx), -(m_Gjmb.m_sjyz - m_sjyz)) / 0.0174533f;
                FJsMrjz();
            }
    }

    long m_gjsd = 0;
    public void JswyQd2() {
        m_ay = 0;
        float targetYX = m_Gjmb.m_sjyz;
        float targetXZ = m_Gjmb.m_sjyx;
        m_sjmz = (m_sjyz - targetYX);
        m_sjmx = m_sjyx - targetXZ;
        if (Math.abs(m_sjmx) > Math.abs(m_sjmz)) {
            targetYX = m_sjyz;
            m_sjmz = 0;
        }
        float distance = Util.lengthxzq(m_sjyx, m_sjyz, targetXZ, targetYX) / (m_CMxSj3.m_sj25) + 1.0f;
        m_sjmz /= distance;
        m_sjmx /= distance;
        m_sjmy = -(m_Gjmb.m_sjyy - m_sjyy) / distance;
        m_sjkg = (distance > 300) ? 300 : (int) distance;
        m_sjyx -= m_sjmx;
        m_sjyz -= m_sjmz;
        m_ay = (float) Math.atan2(m_sjmz, m_sjmx) * LuMatrix.m_Jd - 90;
        FSzDz(4, 0);


    }

    // the point to move to is taken from m_sjmx/m_sjmz
    public void JswyQd3() {
        m_ay = 0;
        float targetYX = m_sjmz;
        float targetXZ = m_sjmx;
        float distance = Util.lengthxzq(m_sjyx, m_sjyz, targetXZ, targetYX) / 2.0f + 1.0f;
        m_sjmz = -(targetYX - m_sjyz) / distance;
        m_sjmx = -(targetXZ - m_sjyx) / distance;
        m_sjmy = 0;
        m_sjkg = (distance > 300) ? 300 : (int) distance + 1;
        m_sjyx -= m_sjmx;
        m_sjyz -= m_sjmz;
        m_ay = (float) Math.atan2(m_sjmz, m_sjmx) * LuMatrix.m_Jd - 90;
        FSzDz(3, 0);


    }

    CUnitData m_CMxSj3 = null;
    int m_GjJgT = 0;
    int m_GjJg = 0;

     public void FSzXg(Unit sj) {
        FSzDz(0, 0);
        m_xs =2;
        m_ay = sj.m_ay;
         m_sjyx = sj.m_sjyx;
         m_sjyy = sj.m_sjyy;
         m_sjyz = sj.m_sjyz;
        LuMatrix.HcZyPYS(m_M, 90 - m_ay, m_sf, m_sjyx, m_sjyy, m_sjyz);
    }
}
