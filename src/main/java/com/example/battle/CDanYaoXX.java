/*
 * Keeps the numeric HUD labels: three counters at the upper right and nineteen countdowns centred
 * on buttons, with index 0 unused. setValue and setCountdown store a value and rebuild its label,
 * which also makes the label visible. layout must run when the screen or the buttons change so the
 * anchors are recomputed. It always rebuilds the counters but rebuilds a countdown only if it is
 * already shown.
 */
package com.example.battle;

// 计数：1 水果，2 附加攻击，3 金币(右上角)；倒计时：4~9 宝物(按钮17~22上)，10~22 出兵(按钮25~37上)
class CDanYaoXX {
	int[] m_values = new int[23];          // 各项的值，倒计时为秒
	CTextLabel[] m_labels = new CTextLabel[23];   // 各项的文字，m_state为2时显示
	float[] m_anchorX = new float[23];       // 1~3为右边的x，其余为中心x
	float[] m_topY = new float[23];       // 顶边的y
	float m_inverseRatio = 1;
	static final String[] m_names = {"", "水果:", "附加攻击:", "金币:"};
	static final float[] m_counterY = {0, 0.9f, 0.83f, 0.97f};

	public CDanYaoXX() {
		for (int i = 1; i < m_labels.length; i++) {
			// Counters use text size 0.06 with all three colour values 1. Countdowns are larger at
			// 0.07, and their last colour value is 0.3.
			m_labels[i] = i < 4 ? new CTextLabel(0, 0, 0.06f, 1, 1, 1) : new CTextLabel(0, 0, 0.07f, 1, 1, 0.3f);
			m_labels[i].m_visibility = 1;
		}
	}

	void setValue(int i, int value) {
		m_values[i] = value;
		updateLabel(i);
	}

	void setCountdown(int i, int seconds) {
		m_values[i] = seconds;
		updateLabel(i);
	}

	void hideLabel(int i) {
		// Visibility 1 hides the label; the value is kept, and the next update shows the label
		// again.
		m_labels[i].m_visibility = 1;
	}

	// 按屏幕和按钮的位置重新摆放，计数总是显示
	void layout(CAnNiu buttons, float inverseRatio) {
		m_inverseRatio = inverseRatio;
		for (int i = 1; i < m_labels.length; i++) {
			if (i < 4) {
				m_anchorX[i] = 0.98f;
				m_topY[i] = m_counterY[i];
			} else {
				// Maps label to button: labels 4 to 9 add 13 and go to buttons 17 to 22, and
				// labels 10 to 22 add 15 and go to buttons 25 to 37.
				int button = i < 10 ? i + 13 : i + 15;
				m_anchorX[i] = buttons.getCenterX(button);
				// The top edge sits half the label height above the button centre, using the
				// m_height from the label's last setText.
				m_topY[i] = buttons.getCenterY(button) + m_labels[i].m_height / 2;
			}
			// A hidden countdown gets its new anchor but is not rebuilt, so layout never makes it
			// visible.
			if (i < 4 || m_labels[i].m_visibility == 2)
				updateLabel(i);
		}
	}

	private void updateLabel(int i) {
		CTextLabel label = m_labels[i];
		// Counters show the name followed by the value, so index 3 with 250 gives "金币:250";
		// countdowns show only the number.
		label.setText(i < 4 ? m_names[i] + m_values[i] : String.valueOf(m_values[i]), m_inverseRatio);
		// Text is set first because both x values need the new width. Counters are right-aligned
		// at 0.98, so their left edge is 0.98 minus the width; countdowns are centred on the
		// button x.
		label.setX(i < 4 ? m_anchorX[i] - label.m_width : m_anchorX[i] - label.m_width / 2);
		label.setY(m_topY[i]);
		label.m_visibility = 2;
	}
}
