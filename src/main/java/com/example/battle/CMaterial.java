/*
 * Holds one part's blend mode, set from its model file's t line; 0 when not set.
 */
package com.example.battle;

// 部件材质：混合方式0~5（见ZiMoXingW.draw）
class CMaterial {
	int blendmode = 0;
}
