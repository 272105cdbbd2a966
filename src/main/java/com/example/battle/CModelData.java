/*
 * Holds one model record read by position from a split text line; m_iconTexture is not among the
 * fields and stays -1.
 */
package com.example.battle;

class CModelData {
    // 由一行拆分后的字段解析出的数据
    int m_id;
    String m_name;
    int m_modelFile;
    float m_scale;
    int m_sj5;
    int m_drawGroup;
    int m_isChest;
    int m_iconTexture = -1;

    /**
     * Needs at least seven fields; a non-numeric one throws NumberFormatException.
     */
    public CModelData(String[] fields) {
        int index = 0;
        m_id = Integer.valueOf(fields[index++]);
        m_name = fields[index++];
        m_modelFile = Integer.valueOf(fields[index++]);
        m_scale = Float.valueOf(fields[index++]);
        m_sj5 = Integer.valueOf(fields[index++]);
        m_drawGroup = Integer.valueOf(fields[index++]);
        m_isChest = Integer.valueOf(fields[index++]);
    }
}
