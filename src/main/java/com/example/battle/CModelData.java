package com.example.battle;

class CModelData {
    // 由一行拆分后的字段解析出的数据
    int m_sj1;
    String m_sj2;
    int m_sj3;
    float m_sj4;
    int m_sj5;
    int m_sj6;
    int m_sj7;
    int m_ytb = -1;

    /**
     * Fields are read in fixed order. Fewer than seven fields, or a non-numeric one, throws.
     */
    public CModelData(String[] fields) {
        int index = 0;
        m_sj1 = Integer.valueOf(fields[index++]);
        m_sj2 = fields[index++];
        m_sj3 = Integer.valueOf(fields[index++]);
        m_sj4 = Float.valueOf(fields[index++]);
        m_sj5 = Integer.valueOf(fields[index++]);
        m_sj6 = Integer.valueOf(fields[index++]);
        m_sj7 = Integer.valueOf(fields[index++]);
    }
}
