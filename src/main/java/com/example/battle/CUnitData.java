package com.example.battle;

class CUnitData {
    int m_sj1;
    int m_sj2;
    String m_sj3;
    int m_sj4;
    int m_sj5;
    int m_sj6;
    int m_sj7;
    int m_sj8;
    int m_sj9;
    int m_sj10;
    int m_sj11;
    String m_sj12;
    int m_sj13;
    int m_sj14;
    int m_sj15;
    int m_sj16;
    int m_sj17;
    int m_sj18;
    int m_sj19;
    int m_sj20;
    int m_sj21;
    int m_sj22;
    int m_sj23;
    int m_sj24;
    int m_sj25;
    /**
     * These fields are not read from the row and keep the defaults shown here.
     */
    long m_Cbsj = 0;
    int m_cbsl = 0;
    int m_cbsl1 = 0;
    int m_cybsl = 0;
    boolean m_zdcb = true;

    /**
     * This expects at least 25 fields in this order, and only the 3rd and 12th stay strings. A
     * short array throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
     * NumberFormatException.
     */
    public CUnitData(String[] fields) {
        int index = 0;
        m_sj1 = Integer.valueOf(fields[index++]);
        m_sj2 = Integer.valueOf(fields[index++]);
        m_sj3 = fields[index++];
        m_sj4 = Integer.valueOf(fields[index++]);
        m_sj5 = Integer.valueOf(fields[index++]);
        m_sj6 = Integer.valueOf(fields[index++]);
        m_sj7 = Integer.valueOf(fields[index++]);
        m_sj8 = Integer.valueOf(fields[index++]);
        m_sj9 = Integer.valueOf(fields[index++]);
        m_sj10 = Integer.valueOf(fields[index++]);
        m_sj11 = Integer.valueOf(fields[index++]);
        m_sj12 = fields[index++];
        m_sj13 = Integer.valueOf(fields[index++]);
        m_sj14 = Integer.valueOf(fields[index++]);
        m_sj15 = Integer.valueOf(fields[index++]);
        m_sj16 = Integer.valueOf(fields[index++]);
        m_sj17 = Integer.valueOf(fields[index++]);
        m_sj18 = Integer.valueOf(fields[index++]);
        m_sj19 = Integer.valueOf(fields[index++]);
        m_sj20 = Integer.valueOf(fields[index++]);
        m_sj21 = Integer.valueOf(fields[index++]);
        m_sj22 = Integer.valueOf(fields[index++]);
        m_sj23 = Integer.valueOf(fields[index++]);
        m_sj24 = Integer.valueOf(fields[index++]);
        m_sj25 = Integer.valueOf(fields[index++]);
    }
}
