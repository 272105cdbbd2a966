package com.example.battle;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

// 界面：按钮、血条、文字、计数、消息、升级/说明/出兵面板、选中单位头顶的血条
class XueTaio {
	OpenGLRenderer m_render;
	CAnNiu m_CAnNiu;
	CTroopCaptions m_CCbbz = new CTroopCaptions();
	CDanYaoXX m_CDanYaoXX = new CDanYaoXX();
	CHealthBars m_CXietiao1 = new CHealthBars();
	CMuBiaoXX m_CMuBiaoXX;
	// 0 英雄的等级和生命，1 连扔，2 连扔纪录，3~6 升级项(按钮7~10旁)，7 出兵面板的兵数，8 它的价格，
	// 16 累积的伤害(轰炸按钮3上方)，25~30 六件宝物(宝物n为30-n，在按钮17+n上方)；m_state为2时显示
	CTextLabel[] m_CWzsj = new CTextLabel[31];
	CUnitData m_FZbmb_CMxSj3;
	int m_FZbmb_bh = -1; // 出兵面板选中的按钮25~37，-1为面板关闭
	int m_FZbmb_bb = -1; // 要交换的按钮，-1为不在交换

	// 消息行：文字、字符串(下标相同)，m_T为加入时间
	ArrayList<CTextLabel> m_Wzxx = new ArrayList<CTextLabel>();
	ArrayList<String> m_WzxxS = new ArrayList<String>();
	// 屏幕中间的大字：标题、内容(可为null)、结束时间、背后的框
	CTextLabel m_ZjwzW, m_ZjwzW1;
	String m_ZjwzBt, m_ZjwzNr;
	long m_ZjwzT;
	FloatBuffer m_ZjwzK = Util.FloatToBuffer(new float[16]);
	static final int m_PickId = 1; // 大字框的拾取颜色编号
	// 说明：当前页(-1为关闭)和它的文字
	int m_Sman = -1;
	CTextLabel m_SmanW;
	// 已不显示、等FglDeleteTextures删除纹理的文字
	ArrayList<CTextLabel> m_Sc = new ArrayList<CTextLabel>();

	int m_Program, m_aPosition, m_uMVPMatrix0, m_uCol, m_uFz;
	int m_Wlbs; // 白色纹理，画条和框

	static final String[] m_Sjmc = {"攻击", "生命", "攻速", "多重射击"};
	static final String[] m_Bwmc = {"王者之剑", "魔戒", "美杜莎之力", "吸血披风", "黄金翅膀", "泰坦之盔"};
	static final String[][] m_SmanY = {
		{"操作说明 1/3  (Next 下一页, Prev 上一页, Help 关闭)",
			"左下圆环：按住拖动，英雄朝拖动的方向走，松手停下",
			"圆环四周：前进、后退、左移、右移，再按一次停下",
			"空地上拖动：上方左右拖动缩放，下方左右拖动转向，上下拖动俯仰",
			"点水果或宝箱拾取，点敌人把它设为目标"},
		{"操作说明 2/3",
			"Target：目标的信息",
			"Throw：扔水果，连续扔中会累积伤害",
			"Bomb：水果轰炸，用累积的伤害打击300内的敌人",
			"Upgrade：用金币升级攻击、生命、攻速、多重射击"},
		{"操作说明 3/3",
			"中间六个宝物按钮：使用宝箱里得到的宝物",
			"底部的兵：选兵种，Buy 买兵，Sell 卖兵，Swap 换位",
			"Auto：这种兵自动出兵；右下的 Auto：全体自动出兵",
			"打死敌首就胜利，绵羊被打死就失败"}};

	public XueTaio(MainActivity activity, Triangle triangle) {
		m_render = activity.render;
		m_CAnNiu = new CAnNiu(m_render);
		m_CMuBiaoXX = new CMuBiaoXX(m_render);
		for (int i = 0; i < m_CWzsj.length; i++) {
			m_CWzsj[i] = new CTextLabel(0, 0, 0.06f, 1, 1, 1);
			m_CWzsj[i].m_xs = 1;
		}
		m_CWzsj[0].m_h = 0.065f;
		m_CWzsj[1].Fm_ys(1, 0.8f, 0.3f);
		m_CWzsj[2].Fm_ys(1, 0.6f, 0.2f);
		m_CWzsj[16].m_h = 0.05f;
		for (int n = 0; n < 6; n++) {
			m_CWzsj[30 - n].m_h = 0.05f;
			m_CWzsj[30 - n].Fm_ys(0.45f, 0.45f, 0.45f); // 得到前是暗的
		}
		m_Program = ShaderUtil.initShader(activity, R.raw.shvxt, R.raw.shfxt);
		m_aPosition = GLES20.glGetAttribLocation(m_Program, "aPosition");
		m_uMVPMatrix0 = GLES20.glGetUniformLocation(m_Program, "uMVPMatrix0");
		m_uCol = GLES20.glGetUniformLocation(m_Program, "u_Col");
		m_uFz = GLES20.glGetUniformLocation(m_Program, "u_Fz");
		GLES20.glUseProgram(m_Program);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(m_Program, "u_samplerTexture"), 0);
		m_Wlbs = m_render.m_textureLibrary.getTexture(3100, true, 1);
	}

	// 屏幕大小变了：重新摆放按钮、文字和计数
	void Pmbl() {
		m_CAnNiu.Pmbl1();
		// 摇杆、方向键、目标和全体自动出兵按钮可用，摇杆的钮只显示
		m_CAnNiu.FSz11_fU();
		m_CAnNiu.m_xs[11] = 2;
		m_CAnNiu.m_xs[12] = 1;
		m_CAnNiu.m_xs[1] = 2;
		m_CAnNiu.m_xs[41] = 2;
		if (m_FZbmb_bh > -1) {
			m_CAnNiu.FZbmb((byte) 2);
			FZbmb_sx();
		}
		m_CCbbz.FSxsj(m_render);
		m_CDanYaoXX.Pmbl(m_CAnNiu, m_render.inverseRatio);
		if (m_render.m_player != null)
			SzZjsmz(m_render.m_player);
		SzSgHz(m_render.m_throwStreak);
		if (m_CWzsj[2].m_xs == 2)
			SzSgHz8();
		m_CWzsj[16].m_x = m_CAnNiu.FHqXZ(3);
		m_CWzsj[16].FSzY(m_CAnNiu.FHqYH(3) + 0.06f);
		m_CWzsj[16].FSzcs3("伤害:" + m_render.m_bankedDamage, m_render.inverseRatio);
		m_CWzsj[16].m_xs = 2;
		for (int n = 0; n < 6; n++) {
			FSzwz(m_CWzsj[30 - n], m_Bwmc[n], m_CAnNiu.FHqXZ(17 + n), m_CAnNiu.FHqYH(17 + n) + 0.055f);
		}
		if (m_CAnNiu.m_xs[7] != 0) {
			for (int i = 0; i < 4; i++)
				FSjjm1(i);
		}
		if (m_Sman > -1)
			FSman1();
	}

	// 文字s的中心放在cx，顶边在y
	void FSzwz(CTextLabel w, String s, float cx, float y) {
		w.FSzY(y);
		w.FSzcs(s, m_render.inverseRatio);
		w.FSzXZ(cx);
		w.m_xs = 2;
	}

	// 多行文字：每行hh高，顶边y，左边x；zx为true时水平居中
	CTextLabel FDhwz(String[] ls, float hh, float x, float y, boolean zx, float r, float g, float b) {
		CTextLabel w = new CTextLabel(x, y, hh * ls.length, r, g, b);
		w.FSzcs(ls, m_render.inverseRatio * w.m_h / 0.06f);
		if (zx)
			w.FSzXZ(0);
		return w;
	}

	// 把长字符串按n个字一行分开
	static String[] FFh(String s, int n) {
		String[] ls = new String[Math.max(1, (s.length() + n - 1) / n)];
		for (int i = 0; i < ls.length; i++)
			ls[i] = s.substring(Math.min(s.length(), i * n), Math.min(s.length(), i * n + n));
		return ls;
	}

	// 开始画界面：正交投影，混合，不测深度
	void FKs() {
		GLES20.glUseProgram(m_Program);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glEnableVertexAttribArray(m_aPosition);
		GLES20.glUniformMatrix4fv(m_uMVPMatrix0, 1, false, m_render.mOrthoMatrix, 0);
	}

	void FJs() {
		GLES20.glDisableVertexAttribArray(m_aPosition);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}

	// 画fb中第k个四边形(4个顶点，每个n个数：2为x,y，4为x,y,u,v)，纹理wl乘以颜色；fz为1时图片上下翻转
	void FHz(FloatBuffer fb, int n, int k, int wl, float r, float g, float b, float a, float fz) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, wl);
		GLES20.glUniform4f(m_uCol, r, g, b, a);
		GLES20.glUniform1f(m_uFz, fz);
		fb.position(k * 4 * n);
		GLES20.glVertexAttribPointer(m_aPosition, n, GLES20.GL_FLOAT, false, n * 4, fb);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
		fb.position(0);
	}

	void FHz(CTextLabel w) {
		if (w != null && w.m_xs == 2 && w.m_Wzwl > 0)
			FHz(w.m_WzZb, 4, 0, w.m_Wzwl, w.m_ys[0], w.m_ys[1], w.m_ys[2], 1, 0);
	}

	void draw() {
		FKs();
		// 英雄的生命条(0底，1生命)和经验条(2底，3经验)
		FHz(m_CXietiao1.m_DdSj, 2, 0, m_Wlbs, 0.15f, 0.15f, 0.15f, 0.7f, 0);
		FHz(m_CXietiao1.m_DdSj, 2, 1, m_Wlbs, 0.9f, 0.15f, 0.15f, 1, 0);
		FHz(m_CXietiao1.m_DdSj, 2, 2, m_Wlbs, 0.15f, 0.15f, 0.15f, 0.7f, 0);
		FHz(m_CXietiao1.m_DdSj, 2, 3, m_Wlbs, 0.3f, 0.6f, 1, 1, 0);
		// 按钮：图片文件要翻转，25~37是CMultiPassRenderer画的兵图标，不翻转
		for (int i = 0; i < m_CAnNiu.m_xs.length; i++) {
			if (m_CAnNiu.m_xs[i] != 0)
				FHz(m_CAnNiu.m_DdSjan, 4, i, m_CAnNiu.m_WlXtBh[i], 1, 1, 1, 1, i >= 25 && i <= 37 ? 0 : 1);
		}
		for (int i = 0; i < m_CCbbz.m_xs.length; i++) {
			if (m_CCbbz.m_xs[i] != 0 && m_CCbbz.m_WlXtBh > 0)
				FHz(m_CCbbz.m_DdSjan, 4, i, m_CCbbz.m_WlXtBh, 0.5f, 1, 0.5f, 1, 0);
		}
		for (CTextLabel w : m_CWzsj)
			FHz(w);
		for (CTextLabel w : m_CDanYaoXX.m_CWzsj)
			FHz(w);
		for (CTextLabel w : m_Wzxx)
			FHz(w);
		FHz(m_SmanW);
		// 选中单位头顶的血条和文字
		if (m_CMuBiaoXX.m_xs == 2) {
			GLES20.glUniformMatrix4fv(m_uMVPMatrix0, 1, false, m_CMuBiaoXX.m_WlXtB7M, 0);
			boolean wf = m_CMuBiaoXX.m_JzSjJ != null && m_CMuBiaoXX.m_JzSjJ.m_faction == m_render.m_player.m_faction;
			FHz(m_CXietiao1.m_DdSj, 2, 4, m_Wlbs, 0.15f, 0.15f, 0.15f, 0.7f, 0);
			FHz(m_CXietiao1.m_DdSj, 2, 5, m_Wlbs, wf ? 0.2f : 0.9f, wf ? 0.9f : 0.15f, 0.15f, 1, 0);
			FHz(m_CMuBiaoXX.m_CWzsj);
			GLES20.glUniformMatrix4fv(m_uMVPMatrix0, 1, false, m_render.mOrthoMatrix, 0);
		}
		if (m_ZjwzW != null) {
			FHz(m_ZjwzK, 4, 0, m_Wlbs, 0, 0, 0, 0.6f, 0);
			FHz(m_ZjwzW);
			FHz(m_ZjwzW1);
		}
		FJs();
	}

	// 跟着单位的东西：选中单位的血条、英雄的生命和经验
	void Fm_CJdxSzM3() {
		Unit sj = m_render.m_pickedUnit;
		if (sj != null && sj.m_state == 2) {
			m_CMuBiaoXX.SzZjsmz7(sj);
			m_CXietiao1.Fm_DdSjput(8 * 5 + 4, sj.getTargetHealthBar());
			m_CMuBiaoXX.m_xs = 2;
		} else {
			m_CMuBiaoXX.m_xs = 0;
		}
		Unit jz = m_render.m_player;
		m_CXietiao1.Fm_DdSjput(8 * 1 + 4, jz.updateHealthBar());
		m_CXietiao1.Fm_DdSjput(8 * 3 + 4, -1 + 0.5f * jz.m_experience / (jz.m_level * 3 + 1));
	}

	// 拾取的第一步：用颜色编号画大字的框
	void drawPick(int pass, int colour, int position) {
		if (m_ZjwzW != null) {
			GLES20.glUniform2f(colour, (m_PickId % 256) / 255f, (m_PickId / 256) / 255f);
			m_ZjwzK.position(0);
			GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, m_ZjwzK);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
		}
	}

	// 手指下是大字的框时关掉它，拾取到此为止
	boolean drawPick(int id) {
		if (id == m_PickId && m_ZjwzW != null) {
			FZjwz_gb();
			return true;
		}
		return false;
	}

	void FTj_wzxx(String text) {
		CTextLabel w = new CTextLabel(0, 0, 0.06f, 1, 1, 0.6f);
		w.FSzcs2(text, m_render.inverseRatio);
		w.m_T = m_render.m_now;
		m_Wzxx.add(w);
		m_WzxxS.add(text);
		if (m_Wzxx.size() > 6)
			FSc_wzxx();
		FPl_wzxx();
	}

	// 每帧：5秒前的消息和到时的大字去掉
	void FSdm_TFTj_wzxx() {
		if (m_Wzxx.size() > 0 && m_Wzxx.get(0).m_T + 5000 < m_render.m_now) {
			FSc_wzxx();
			FPl_wzxx();
		}
		if (m_ZjwzW != null && m_ZjwzT < m_render.m_now)
			FZjwz_gb();
	}

	// 去掉最早的一行消息
	private void FSc_wzxx() {
		m_Sc.add(m_Wzxx.remove(0));
		m_WzxxS.remove(0);
	}

	// 消息从上往下排
	private void FPl_wzxx() {
		for (int i = 0; i < m_Wzxx.size(); i++)
			m_Wzxx.get(i).FSzY(0.72f - 0.07f * i);
	}

	void FZjwz(String title, String text, int ms) {
		FZjwz_gb();
		m_ZjwzBt = title;
		m_ZjwzNr = text;
		m_ZjwzT = m_render.m_now + ms;
		m_ZjwzW = FDhwz(FFh(title, 16), 0.09f, 0, 0.5f, true, 1, 0.9f, 0.3f);
		float w = m_ZjwzW.m_w, y = m_ZjwzW.m_y - m_ZjwzW.m_h;
		if (text != null) {
			m_ZjwzW1 = FDhwz(FFh(text, 22), 0.065f, 0, y - 0.03f, true, 1, 1, 1);
			w = Math.max(w, m_ZjwzW1.m_w);
			y = m_ZjwzW1.m_y - m_ZjwzW1.m_h;
		}
		float l = -w / 2 - 0.04f, r = w / 2 + 0.04f, t = 0.54f, b = y - 0.04f;
		m_ZjwzK.put(new float[] {l, t, 0, 1, l, b, 0, 0, r, b, 1, 0, r, t, 1, 1});
		m_ZjwzK.position(0);
	}

	// 关掉大字
	void FZjwz_gb() {
		if (m_ZjwzW != null)
			m_Sc.add(m_ZjwzW);
		if (m_ZjwzW1 != null)
			m_Sc.add(m_ZjwzW1);
		m_ZjwzW = m_ZjwzW1 = null;
		m_ZjwzBt = m_ZjwzNr = null;
	}

	void SzSgHz(int n) {
		FSzwz(m_CWzsj[1], "连扔:" + n, m_CAnNiu.FHqXZ(2), m_CAnNiu.FHqYH(2) + 0.07f);
	}

	void SzSgHz8() {
		FSzwz(m_CWzsj[2], "纪录:" + m_render.m_bestThrowStreak, m_CAnNiu.FHqXZ(2), m_CAnNiu.FHqYH(2) + 0.14f);
	}

	void SzZjsmz(Unit hero) {
		m_CWzsj[0].FSzcs(hero.getInfo(), m_render.inverseRatio, -0.99f);
		m_CWzsj[0].FSzY(0.95f);
		m_CWzsj[0].m_xs = 2;
	}

	// 升级面板开关
	void FSjjm() {
		if (m_CAnNiu.m_xs[7] == 0) {
			m_CAnNiu.FSjJm((byte) 2);
			for (int i = 0; i < 4; i++)
				FSjjm1(i);
		} else {
			m_CAnNiu.FSjJm((byte) 0);
			for (int i = 0; i < 4; i++)
				m_CWzsj[3 + i].m_xs = 1;
		}
	}

	// 升级项i的等级和价格，放在按钮7+i右边
	void FSjjm1(int i) {
		CFaction zy = m_render.m_player.m_faction;
		int jg = zy.getUpgradePrice(i);
		CTextLabel w = m_CWzsj[3 + i];
		w.FSzcs(m_Sjmc[i] + " 等级" + zy.m_upgradeLevels[i] + (jg < 0 ? " 已满级" : " 价格" + jg), m_render.inverseRatio,
				m_CAnNiu.FHqXW(7 + i) + 0.02f);
		w.FSzY(m_CAnNiu.FHqYZ(7 + i) + w.m_h / 2);
		w.m_xs = 2;
	}

	// 说明：13开关，14上一页，15下一页
	void FSman() {
		switch (m_render.m_pendingCommand) {
		case 13:
			m_Sman = m_Sman < 0 ? 0 : -1;
			m_CAnNiu.FSjJm13(m_Sman < 0 ? (byte) 0 : (byte) 2);
			break;
		case 14:
			if (m_Sman > 0)
				m_Sman--;
			break;
		case 15:
			if (m_Sman > -1 && m_Sman < m_SmanY.length - 1)
				m_Sman++;
			break;
		}
		FSman1();
	}

	private void FSman1() {
		if (m_SmanW != null)
			m_Sc.add(m_SmanW);
		m_SmanW = m_Sman < 0 ? null : FDhwz(m_SmanY[m_Sman], 0.065f, 0, 0.45f, false, 1, 1, 1);
	}

	// 选兵种(按钮25~37)并打开出兵面板；交换时把两个位置对换
	void FZbmb(int button) {
		CFaction zy = m_render.m_player.m_faction;
		if (m_FZbmb_bb > -1) {
			int a = m_FZbmb_bb - 25, b = button - 25;
			zy.swapSlots(a, b);
			m_CAnNiu.FJhwl(m_FZbmb_bb, button);
			byte x = m_CCbbz.m_xs[a];
			m_CCbbz.m_xs[a] = m_CCbbz.m_xs[b];
			m_CCbbz.m_xs[b] = x;
			// 出兵倒计时每秒按新位置重新显示
			m_CDanYaoXX.Szxs0(10 + a);
			m_CDanYaoXX.Szxs0(10 + b);
			m_FZbmb_bb = -1;
		}
		m_FZbmb_bh = button;
		m_FZbmb_CMxSj3 = zy.getSlot(button - 25);
		m_CAnNiu.FZbmb((byte) 2);
		m_CAnNiu.FJhwl39(39, m_FZbmb_CMxSj3.m_autoSpawn);
		FZbmb_sx();
	}

	void FZbmb_gb() {
		m_CAnNiu.FZbmb((byte) 0);
		m_FZbmb_bh = -1;
		m_FZbmb_bb = -1;
		m_CWzsj[7].m_xs = 1;
		m_CWzsj[8].m_xs = 1;
	}

	// 出兵面板上方：兵名和兵数，价格
	void FZbmb_sx() {
		CUnitData s = m_FZbmb_CMxSj3;
		float x = m_CAnNiu.FHqX(23), y = m_CAnNiu.FHqYH(23);
		m_CWzsj[7].FSzcs(s.m_title + s.m_name + " 兵数:" + s.m_troopCount + "/" + s.m_maxCount, m_render.inverseRatio, x);
		m_CWzsj[7].FSzY(y + 0.15f);
		m_CWzsj[7].m_xs = 2;
		m_CWzsj[8].FSzcs("价格:" + s.m_price + "金币", m_render.inverseRatio, x);
		m_CWzsj[8].FSzY(y + 0.08f);
		m_CWzsj[8].m_xs = 2;
	}

	// 删除已不显示的文字的纹理
	void FglDeleteTextures() {
		for (CTextLabel w : m_Sc)
			w.FglDeleteTextures();
		m_Sc.clear();
	}
}
