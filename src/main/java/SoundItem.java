import javax.microedition.lcdui.Graphics;

/**
 * A menu row with a value: shows text label followed by the option text firstOption + value.
 */
public final class SoundItem extends MenuItem {

	public int value;
	public int firstOption;
	public int optionCount;

	public SoundItem(int label, int firstOption, int optionCount, int start, int span) {
		super(label, start, span);
		this.firstOption = firstOption;
		this.optionCount = optionCount;
	}

	public final void toggle() {
		value = (value + 1) % optionCount;
	}

	public void paint(Graphics cg, boolean focus) {
		GameScreen.drawRowBox(0, 0, focus, cg);
		TextUtil.drawMessageEx(textId, 0, "", firstOption + value, 0, 2, textOffsetY, 0, -1, cg, Graphics.LEFT);
	}
}
