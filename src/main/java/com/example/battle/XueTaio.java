/*
 * Builds and draws the game's 2D overlay in screen coordinates on top of the 3D scene. The
 * per-frame work is split into four parts. updateHealthBars and updateMessages move the bars and
 * expire text, using the renderer's clock and units. draw issues every quad inside the GL state
 * that beginDraw sets and endDraw restores. deleteRemovedTextures then frees the textures of
 * labels queued in m_labelsToDelete, so a label leaves the screen and gives up its GL texture at
 * separate moments. Button handlers for help, upgrades, the troop panel and the banner switch
 * visibility codes and rebuild labels. For labels, only 2 is drawn; for buttons and captions, any
 * nonzero value is drawn.
 */
package com.example.battle;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

// 界面：按钮、血条、文字、计数、消息、升级/说明/出兵面板、选中单位头顶的血条
class XueTaio {
	OpenGLRenderer m_render;
	CAnNiu m_buttons;
	CTroopCaptions m_troopCaptions = new CTroopCaptions();
	CDanYaoXX m_counters = new CDanYaoXX();
	CHealthBars m_healthBars = new CHealthBars();
	CMuBiaoXX m_targetBar;
	// 0 英雄的等级和生命，1 连扔，2 连扔纪录，3~6 升级项(按钮7~10旁)，7 出兵面板的兵数，8 它的价格，
	// 16 累积的伤害(轰炸按钮3上方)，25~30 六件宝物(宝物n为30-n，在按钮17+n上方)；m_state为2时显示
	CTextLabel[] m_labels = new CTextLabel[31];
	/**
	 * Slot data for the troop the panel shows. refreshTroopPanel reads it, so selectTroop must set
	 * it before the panel opens or is refreshed by layout.
	 */
	CUnitData m_selectedTroopData;
	int m_selectedTroopButton = -1; // 出兵面板选中的按钮25~37，-1为面板关闭
	int m_swapTroopButton = -1; // 要交换的按钮，-1为不在交换

	// 消息行：文字、字符串(下标相同)，m_addTime为加入时间
	ArrayList<CTextLabel> m_messages = new ArrayList<CTextLabel>();
	/**
	 * Kept in step with m_messages by index: addMessage and removeOldestMessage each change both
	 * lists, so the two sizes stay equal.
	 */
	ArrayList<String> m_messageTexts = new ArrayList<String>();
	// 屏幕中间的大字：标题、内容(可为null)、结束时间、背后的框
	CTextLabel m_bannerTitleLabel, m_bannerTextLabel;
	String m_bannerTitle, m_bannerText;
	long m_bannerEndTime;
	/**
	 * Four vertices of x, y, u, v for the banner backdrop. showBanner fills it; drawQuad reads it
	 * with vertexSize 4 and drawPick with a 16-byte stride.
	 */
	FloatBuffer m_bannerBox = Util.floatToBuffer(new float[16]);
	/**
	 * Drawn as the backdrop's colour in the pick pass and matched in drawPick(int). With value 1,
	 * red is 1/255 and green is 0.
	 */
	static final int m_PickId = 1; // 大字框的拾取颜色编号
	// 说明：当前页(-1为关闭)和它的文字
	int m_helpPage = -1;
	CTextLabel m_helpLabel;
	// 已不显示、等deleteTexture删除纹理的文字
	ArrayList<CTextLabel> m_labelsToDelete = new ArrayList<CTextLabel>();

	/**
	 * Looked up once in the constructor; m_uFlip receives drawQuad's flip value and m_uCol its
	 * tint.
	 */
	int m_Program, m_aPosition, m_uMVPMatrix0, m_uCol, m_uFlip;
	int m_whiteTexture; // 白色纹理，画条和框

	static final String[] m_upgradeNames = {"攻击", "生命", "攻速", "多重射击"};
	static final String[] m_treasureNames = {"王者之剑", "魔戒", "美杜莎之力", "吸血披风", "黄金翅膀", "泰坦之盔"};
	/**
	 * One string per line, with the page title on the first line; showHelpPage lays a whole page
	 * out as one multi-line label.
	 */
	static final String[][] m_helpPages = {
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

	/**
	 * Every label starts at visibility 1, so nothing shows until a setter marks it 2. glUseProgram
	 * must come before glUniform1i, because a uniform can only be set on the current program; here
	 * the sampler is tied to texture unit 0, which beginDraw activates.
	 */
	public XueTaio(MainActivity activity, Triangle triangle) {
		m_render = activity.render;
		m_buttons = new CAnNiu(m_render);
		m_targetBar = new CMuBiaoXX(m_render);
		for (int i = 0; i < m_labels.length; i++) {
			m_labels[i] = new CTextLabel(0, 0, 0.06f, 1, 1, 1);
			m_labels[i].m_visibility = 1;
		}
		m_labels[0].m_height = 0.065f;
		m_labels[1].setColor(1, 0.8f, 0.3f);
		m_labels[2].setColor(1, 0.6f, 0.2f);
		m_labels[16].m_height = 0.05f;
		// Treasure n goes to label 30 - n, so n = 0 uses label 30 and n = 5 uses label 25,
		// matching button 17 + n in layout.
		for (int n = 0; n < 6; n++) {
			m_labels[30 - n].m_height = 0.05f;
			m_labels[30 - n].setColor(0.45f, 0.45f, 0.45f); // 得到前是暗的
		}
		m_Program = ShaderUtil.initShader(activity, R.raw.shvxt, R.raw.shfxt);
		m_aPosition = GLES20.glGetAttribLocation(m_Program, "aPosition");
		m_uMVPMatrix0 = GLES20.glGetUniformLocation(m_Program, "uMVPMatrix0");
		m_uCol = GLES20.glGetUniformLocation(m_Program, "u_Col");
		m_uFlip = GLES20.glGetUniformLocation(m_Program, "u_Fz");
		GLES20.glUseProgram(m_Program);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(m_Program, "u_samplerTexture"), 0);
		m_whiteTexture = m_render.m_textureLibrary.getTexture(3100, true, 1);
	}

	// 屏幕大小变了：重新摆放按钮、文字和计数
	void layout() {
		// Buttons come first because every label position below is read from button edges.
		m_buttons.layoutButtons();
		// 摇杆、方向键、目标和全体自动出兵按钮可用，摇杆的钮只显示
		m_buttons.resetJoystick();
		m_buttons.m_visibility[11] = 2;
		m_buttons.m_visibility[12] = 1;
		m_buttons.m_visibility[1] = 2;
		m_buttons.m_visibility[41] = 2;
		// The troop panel is restored only if it was open, and its labels are rebuilt at the new
		// button positions.
		if (m_selectedTroopButton > -1) {
			m_buttons.setTroopPanelVisibility((byte) 2);
			refreshTroopPanel();
		}
		m_troopCaptions.refreshCaptions(m_render);
		m_counters.layout(m_buttons, m_render.inverseRatio);
		// Skipped while there is no player, because setHeroInfo reads from the hero.
		if (m_render.m_player != null)
			setHeroInfo(m_render.m_player);
		setThrowStreak(m_render.m_throwStreak);
		// Re-placed only if it was already showing, so a relayout does not reveal the record.
		if (m_labels[2].m_visibility == 2)
			showThrowRecord();
		m_labels[16].m_x = m_buttons.getCenterX(3);
		m_labels[16].setY(m_buttons.getTop(3) + 0.06f);
		m_labels[16].setTextCenteredAtX("伤害:" + m_render.m_bankedDamage, m_render.inverseRatio);
		m_labels[16].m_visibility = 2;
		for (int n = 0; n < 6; n++) {
			placeLabel(m_labels[30 - n], m_treasureNames[n], m_buttons.getCenterX(17 + n), m_buttons.getTop(17 + n) + 0.055f);
		}
		// Button 7's visibility stands for the open upgrade panel; its labels are re-placed only
		// while it is shown.
		if (m_buttons.m_visibility[7] != 0) {
			for (int i = 0; i < 4; i++)
				updateUpgradeLabel(i);
		}
		if (m_helpPage > -1)
			showHelpPage();
	}

	// 文字s的中心放在cx，顶边在y
	void placeLabel(CTextLabel label, String text, float cx, float y) {
		label.setY(y);
		label.setText(text, m_render.inverseRatio);
		label.setCenterX(cx);
		label.m_visibility = 2;
	}

	// 多行文字：每行hh高，顶边y，左边x；zx为true时水平居中
	CTextLabel createMultilineLabel(String[] lines, float lineHeight, float x, float y, boolean centered, float r, float g, float b) {
		CTextLabel label = new CTextLabel(x, y, lineHeight * lines.length, r, g, b);
		label.setText(lines, m_render.inverseRatio * label.m_height / 0.06f);
		if (centered)
			label.setCenterX(0);
		return label;
	}

	// 把长字符串按n个字一行分开
	static String[] splitLines(String text, int n) {
		// Line count is the ceiling of length / n, with a minimum of 1, so an empty string gives
		// one empty line. For example, 35 characters with n = 16 give lines of 16, 16 and 3. The
		// min calls stop the last substring at the end of the text.
		String[] lines = new String[Math.max(1, (text.length() + n - 1) / n)];
		for (int i = 0; i < lines.length; i++)
			lines[i] = text.substring(Math.min(text.length(), i * n), Math.min(text.length(), i * n + n));
		return lines;
	}

	// 开始画界面：正交投影，混合，不测深度
	void beginDraw() {
		GLES20.glUseProgram(m_Program);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// With no array buffer bound, glVertexAttribPointer in drawQuad reads from the client-side
		// FloatBuffer.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glEnableVertexAttribArray(m_aPosition);
		GLES20.glUniformMatrix4fv(m_uMVPMatrix0, 1, false, m_render.mOrthoMatrix, 0);
	}

	void endDraw() {
		GLES20.glDisableVertexAttribArray(m_aPosition);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}

	// 画fb中第k个四边形(4个顶点，每个vertexSize个数：2为x,y，4为x,y,u,v)，纹理texture乘以颜色；flip为1时图片上下翻转
	void drawQuad(FloatBuffer fb, int vertexSize, int k, int texture, float r, float g, float b, float a, float flip) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform4f(m_uCol, r, g, b, a);
		GLES20.glUniform1f(m_uFlip, flip);
		// Position is counted in floats, so quad 5 with vertexSize 2 starts at float 40. The
		// stride is vertexSize * 4 bytes, and the position is reset to 0 after the draw.
		fb.position(k * 4 * vertexSize);
		GLES20.glVertexAttribPointer(m_aPosition, vertexSize, GLES20.GL_FLOAT, false, vertexSize * 4, fb);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
		fb.position(0);
	}

	/**
	 * Draws only a visible label (2) that has a texture, at alpha 1 and never flipped.
	 */
	void drawQuad(CTextLabel label) {
		if (label != null && label.m_visibility == 2 && label.m_texture > 0)
			drawQuad(label.m_vertexBuffer, 4, 0, label.m_texture, label.m_color[0], label.m_color[1], label.m_color[2], 1, 0);
	}

	void draw() {
		beginDraw();
		// 英雄的生命条(0底，1生命)和经验条(2底，3经验)
		drawQuad(m_healthBars.m_vertexBuffer, 2, 0, m_whiteTexture, 0.15f, 0.15f, 0.15f, 0.7f, 0);
		drawQuad(m_healthBars.m_vertexBuffer, 2, 1, m_whiteTexture, 0.9f, 0.15f, 0.15f, 1, 0);
		drawQuad(m_healthBars.m_vertexBuffer, 2, 2, m_whiteTexture, 0.15f, 0.15f, 0.15f, 0.7f, 0);
		drawQuad(m_healthBars.m_vertexBuffer, 2, 3, m_whiteTexture, 0.3f, 0.6f, 1, 1, 0);
		// 按钮：图片文件要翻转，25~37是CMultiPassRenderer画的兵图标，不翻转
		for (int i = 0; i < m_buttons.m_visibility.length; i++) {
			if (m_buttons.m_visibility[i] != 0)
				drawQuad(m_buttons.m_vertexBuffer, 4, i, m_buttons.m_textures[i], 1, 1, 1, 1, i >= 25 && i <= 37 ? 0 : 1);
		}
		// All captions share one texture; each visible index draws it, tinted green, at its own
		// quad.
		for (int i = 0; i < m_troopCaptions.m_visibility.length; i++) {
			if (m_troopCaptions.m_visibility[i] != 0 && m_troopCaptions.m_texture > 0)
				drawQuad(m_troopCaptions.m_vertexBuffer, 4, i, m_troopCaptions.m_texture, 0.5f, 1, 0.5f, 1, 0);
		}
		for (CTextLabel label : m_labels)
			drawQuad(label);
		for (CTextLabel label : m_counters.m_labels)
			drawQuad(label);
		for (CTextLabel label : m_messages)
			drawQuad(label);
		drawQuad(m_helpLabel);
		// 选中单位头顶的血条和文字
		if (m_targetBar.m_visibility == 2) {
			GLES20.glUniformMatrix4fv(m_uMVPMatrix0, 1, false, m_targetBar.m_barMatrix, 0);
			boolean friendly = m_targetBar.m_target != null && m_targetBar.m_target.m_faction == m_render.m_player.m_faction;
			drawQuad(m_healthBars.m_vertexBuffer, 2, 4, m_whiteTexture, 0.15f, 0.15f, 0.15f, 0.7f, 0);
			drawQuad(m_healthBars.m_vertexBuffer, 2, 5, m_whiteTexture, friendly ? 0.2f : 0.9f, friendly ? 0.9f : 0.15f, 0.15f, 1, 0);
			drawQuad(m_targetBar.m_label);
			GLES20.glUniformMatrix4fv(m_uMVPMatrix0, 1, false, m_render.mOrthoMatrix, 0);
		}
		// Drawn last so it covers everything: a 60% black box, then the title and the optional
		// text.
		if (m_bannerTitleLabel != null) {
			drawQuad(m_bannerBox, 4, 0, m_whiteTexture, 0, 0, 0, 0.6f, 0);
			drawQuad(m_bannerTitleLabel);
			drawQuad(m_bannerTextLabel);
		}
		endDraw();
	}

	// 跟着单位的东西：选中单位的血条、英雄的生命和经验
	void updateHealthBars() {
		Unit picked = m_render.m_pickedUnit;
		// Any state other than 2, or no picked unit, hides the target bar.
		if (picked != null && picked.m_state == 2) {
			m_targetBar.updateTarget(picked);
			// Each quad in m_healthBars holds 8 floats, so 8 * k + 4 is the offset of quad k's
			// third vertex. Quads 1, 3 and 5 are the fills drawn over backgrounds 0, 2 and 4.
			m_healthBars.setBarRight(8 * 5 + 4, picked.getTargetHealthBar());
			m_targetBar.m_visibility = 2;
		} else {
			m_targetBar.m_visibility = 0;
		}
		Unit hero = m_render.m_player;
		m_healthBars.setBarRight(8 * 1 + 4, hero.updateHealthBar());
		// The right edge runs from -1 at zero experience toward -0.5 at experience 3 * level + 1.
		// For example, level 2 with 3 experience gives -1 + 0.5 * 3 / 7, about -0.79.
		m_healthBars.setBarRight(8 * 3 + 4, -1 + 0.5f * hero.m_experience / (hero.m_level * 3 + 1));
	}

	// 拾取的第一步：用颜色编号画大字的框
	void drawPick(int pass, int colour, int position) {
		// Nothing is drawn while no banner is shown, so its id cannot be picked then.
		if (m_bannerTitleLabel != null) {
			GLES20.glUniform2f(colour, (m_PickId % 256) / 255f, (m_PickId / 256) / 255f);
			m_bannerBox.position(0);
			GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, m_bannerBox);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
		}
	}

	// 手指下是大字的框时关掉它，拾取到此为止
	boolean drawPick(int id) {
		// With no banner showing, id 1 returns false and picking goes on.
		if (id == m_PickId && m_bannerTitleLabel != null) {
			closeBanner();
			return true;
		}
		return false;
	}

	/**
	 * The newest line is appended. Above six lines the oldest is dropped, then all lines are
	 * restacked downward from y = 0.72 in steps of 0.07.
	 */
	void addMessage(String text) {
		CTextLabel label = new CTextLabel(0, 0, 0.06f, 1, 1, 0.6f);
		label.setTextCentered(text, m_render.inverseRatio);
		label.m_addTime = m_render.m_now;
		m_messages.add(label);
		m_messageTexts.add(text);
		if (m_messages.size() > 6)
			removeOldestMessage();
		arrangeMessages();
	}

	// 每帧：5秒前的消息和到时的大字去掉
	void updateMessages() {
		// Only the oldest line is checked, and at most one line is removed per call, because lines
		// are appended in time order.
		if (m_messages.size() > 0 && m_messages.get(0).m_addTime + 5000 < m_render.m_now) {
			removeOldestMessage();
			arrangeMessages();
		}
		if (m_bannerTitleLabel != null && m_bannerEndTime < m_render.m_now)
			closeBanner();
	}

	// 去掉最早的一行消息
	private void removeOldestMessage() {
		// The label is queued rather than freed now; the string list drops the same index to stay
		// aligned.
		m_labelsToDelete.add(m_messages.remove(0));
		m_messageTexts.remove(0);
	}

	// 消息从上往下排
	private void arrangeMessages() {
		for (int i = 0; i < m_messages.size(); i++)
			m_messages.get(i).setY(0.72f - 0.07f * i);
	}

	void showBanner(String title, String text, int ms) {
		// Closing first queues any earlier banner's labels. The title wraps at 16 characters and
		// the text at 22. The text starts 0.03 below the title, and y ends at the bottom of the
		// lowest label.
		closeBanner();
		m_bannerTitle = title;
		m_bannerText = text;
		m_bannerEndTime = m_render.m_now + ms;
		m_bannerTitleLabel = createMultilineLabel(splitLines(title, 16), 0.09f, 0, 0.5f, true, 1, 0.9f, 0.3f);
		float w = m_bannerTitleLabel.m_width, y = m_bannerTitleLabel.m_y - m_bannerTitleLabel.m_height;
		if (text != null) {
			m_bannerTextLabel = createMultilineLabel(splitLines(text, 22), 0.065f, 0, y - 0.03f, true, 1, 1, 1);
			w = Math.max(w, m_bannerTextLabel.m_width);
			y = m_bannerTextLabel.m_y - m_bannerTextLabel.m_height;
		}
		// The box is the widest label plus 0.04 on each side, from 0.54 at the top (0.04 above the
		// title) to 0.04 below the last line. For example, a width of 0.8 gives x from -0.44 to
		// 0.44.
		float l = -w / 2 - 0.04f, r = w / 2 + 0.04f, t = 0.54f, b = y - 0.04f;
		// Vertices run top-left, bottom-left, bottom-right, top-right, each as x, y, u, v, for the
		// triangle fan.
		m_bannerBox.put(new float[] {l, t, 0, 1, l, b, 0, 0, r, b, 1, 0, r, t, 1, 1});
		m_bannerBox.position(0);
	}

	// 关掉大字
	void closeBanner() {
		if (m_bannerTitleLabel != null)
			m_labelsToDelete.add(m_bannerTitleLabel);
		if (m_bannerTextLabel != null)
			m_labelsToDelete.add(m_bannerTextLabel);
		// A null title label is what hides the banner in draw and in both drawPick methods.
		m_bannerTitleLabel = m_bannerTextLabel = null;
		m_bannerTitle = m_bannerText = null;
	}

	void setThrowStreak(int n) {
		// The streak sits 0.07 above button 2 and the record 0.14 above, so the record stacks over
		// the streak.
		placeLabel(m_labels[1], "连扔:" + n, m_buttons.getCenterX(2), m_buttons.getTop(2) + 0.07f);
	}

	void showThrowRecord() {
		placeLabel(m_labels[2], "纪录:" + m_render.m_bestThrowStreak, m_buttons.getCenterX(2), m_buttons.getTop(2) + 0.14f);
	}

	void setHeroInfo(Unit hero) {
		// The third argument places the text at x = -0.99, near the left edge of the -1..1 screen.
		m_labels[0].setText(hero.getInfo(), m_render.inverseRatio, -0.99f);
		m_labels[0].setY(0.95f);
		m_labels[0].m_visibility = 2;
	}

	// 升级面板开关
	void toggleUpgradePanel() {
		if (m_buttons.m_visibility[7] == 0) {
			m_buttons.setUpgradePanelVisibility((byte) 2);
			for (int i = 0; i < 4; i++)
				updateUpgradeLabel(i);
		} else {
			// Closing sets labels 3 to 6 to 1, which hides them without freeing their textures.
			m_buttons.setUpgradePanelVisibility((byte) 0);
			for (int i = 0; i < 4; i++)
				m_labels[3 + i].m_visibility = 1;
		}
	}

	// 升级项i的等级和价格，放在按钮7+i右边
	void updateUpgradeLabel(int i) {
		CFaction faction = m_render.m_player.m_faction;
		// A negative price means the upgrade is maxed and replaces the price text. The label is
		// centred vertically on button 7 + i by setting its top to the centre plus half its
		// height.
		int price = faction.getUpgradePrice(i);
		CTextLabel label = m_labels[3 + i];
		label.setText(m_upgradeNames[i] + " 等级" + faction.m_upgradeLevels[i] + (price < 0 ? " 已满级" : " 价格" + price), m_render.inverseRatio,
				m_buttons.getRight(7 + i) + 0.02f);
		label.setY(m_buttons.getCenterY(7 + i) + label.m_height / 2);
		label.m_visibility = 2;
	}

	// 说明：13开关，14上一页，15下一页
	void handleHelpButton() {
		// Toggle (13) opens at page 0 or closes, and shows or hides the page buttons. Prev stops
		// at page 0; next stops at the last page and does nothing while closed. showHelpPage runs
		// for every command, so the label is rebuilt even when the page does not change.
		switch (m_render.m_pendingCommand) {
		case 13:
			m_helpPage = m_helpPage < 0 ? 0 : -1;
			m_buttons.setHelpNavVisibility(m_helpPage < 0 ? (byte) 0 : (byte) 2);
			break;
		case 14:
			if (m_helpPage > 0)
				m_helpPage--;
			break;
		case 15:
			if (m_helpPage > -1 && m_helpPage < m_helpPages.length - 1)
				m_helpPage++;
			break;
		}
		showHelpPage();
	}

	private void showHelpPage() {
		// The old label is queued before a new one is made; page -1 leaves m_helpLabel null, which
		// drawQuad skips.
		if (m_helpLabel != null)
			m_labelsToDelete.add(m_helpLabel);
		m_helpLabel = m_helpPage < 0 ? null : createMultilineLabel(m_helpPages[m_helpPage], 0.065f, 0, 0.45f, false, 1, 1, 1);
	}

	// 选兵种(按钮25~37)并打开出兵面板；交换时把两个位置对换
	void selectTroop(int button) {
		CFaction faction = m_render.m_player.m_faction;
		// Button minus 25 is the slot index, so button 27 is slot 2. During a swap, slot data,
		// button textures and caption visibility all trade places, so lookups by index stay
		// consistent.
		if (m_swapTroopButton > -1) {
			int a = m_swapTroopButton - 25, b = button - 25;
			faction.swapSlots(a, b);
			m_buttons.swapTextures(m_swapTroopButton, button);
			byte visibility = m_troopCaptions.m_visibility[a];
			m_troopCaptions.m_visibility[a] = m_troopCaptions.m_visibility[b];
			m_troopCaptions.m_visibility[b] = visibility;
			// 出兵倒计时每秒按新位置重新显示
			m_counters.hideLabel(10 + a);
			m_counters.hideLabel(10 + b);
			// Clearing the mark ends the swap, so the next selection only selects.
			m_swapTroopButton = -1;
		}
		m_selectedTroopButton = button;
		m_selectedTroopData = faction.getSlot(button - 25);
		m_buttons.setTroopPanelVisibility((byte) 2);
		// Button 39's texture follows the newly selected slot's auto-spawn flag.
		m_buttons.setAutoTexture(39, m_selectedTroopData.m_autoSpawn);
		refreshTroopPanel();
	}

	void closeTroopPanel() {
		m_buttons.setTroopPanelVisibility((byte) 0);
		m_selectedTroopButton = -1;
		// Also cancels a pending swap, so it cannot carry over to the next time the panel opens.
		m_swapTroopButton = -1;
		m_labels[7].m_visibility = 1;
		m_labels[8].m_visibility = 1;
	}

	// 出兵面板上方：兵名和兵数，价格
	void refreshTroopPanel() {
		CUnitData troop = m_selectedTroopData;
		// Both lines are anchored at button 23's left edge: name and count 0.15 above its top,
		// price 0.08 above.
		float x = m_buttons.getLeft(23), y = m_buttons.getTop(23);
		m_labels[7].setText(troop.m_title + troop.m_name + " 兵数:" + troop.m_troopCount + "/" + troop.m_maxCount, m_render.inverseRatio, x);
		m_labels[7].setY(y + 0.15f);
		m_labels[7].m_visibility = 2;
		m_labels[8].setText("价格:" + troop.m_price + "金币", m_render.inverseRatio, x);
		m_labels[8].setY(y + 0.08f);
		m_labels[8].m_visibility = 2;
	}

	// 删除已不显示的文字的纹理
	void deleteRemovedTextures() {
		// Every queued label has already been removed from the lists and fields that draw reads.
		// Clearing the queue keeps any texture from being freed twice.
		for (CTextLabel label : m_labelsToDelete)
			label.deleteTexture();
		m_labelsToDelete.clear();
	}
}
