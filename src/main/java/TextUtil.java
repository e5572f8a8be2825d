import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The texts of the current language and the drawing of texts. /lang.txt is UTF-8, one text a line:
 * a line "=Name" starts a language, the lines after it are its texts 0, 1, 2, ... and '|' in a
 * text is a line break.
 */
public class TextUtil {

	public static String[][] texts;
	public static String[][] languages;

	private static Font font(int font) {
		return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public static int fontHeight(int font) {
		return font(font).getHeight();
	}

	public static int languageCount() {
		return languages.length;
	}

	public static void setLanguage(Object owner, int index) {
		try {
			InputStream in = owner.getClass().getResourceAsStream("/lang.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			String[] lines = split(new String(out.toByteArray(), "UTF-8").trim(), '\n');
			Vector names = new Vector();
			Vector block = new Vector();
			for (int i = 0; i < lines.length; i++) {
				String s = lines[i];
				if (s.endsWith("\r"))
					s = s.substring(0, s.length() - 1);
				if (s.startsWith("="))
					names.addElement(new String[] { s.substring(1) });
				else if (names.size() == index + 1)
					block.addElement(new String[] { s.replace('|', '\n') });
			}
			languages = new String[names.size()][];
			names.copyInto(languages);
			texts = new String[block.size()][];
			block.copyInto(texts);
		} catch (Exception e) {}
	}

	public static String getText(int id, int font) {
		return texts[id][0];
	}

	public static String[] split(String s, char c) {
		Vector v = new Vector();
		int start = 0;
		int i;
		while ((i = s.indexOf(c, start)) >= 0) {
			v.addElement(s.substring(start, i));
			start = i + 1;
		}
		v.addElement(s.substring(start));
		String[] parts = new String[v.size()];
		v.copyInto(parts);
		return parts;
	}

	public static int textWidth(String s, int font, int colour) {
		return font(font).stringWidth(s);
	}

	public static int messageWidth(int id, int font) {
		return textWidth(texts[id][0], font, -1);
	}

	public static void drawText(String s, int x, int y, int font, int colour, Graphics g, int anchor) {
		g.setFont(font(font));
		g.setColor(colour == -1 ? 0 : colour);
		// No vertical part means TOP, no horizontal part LEFT.
		if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0)
			anchor |= Graphics.TOP;
		if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0)
			anchor |= Graphics.LEFT;
		g.drawString(s, x, y, anchor);
	}

	public static void drawText(StringBuffer s, int x, int y, int font, int colour, Graphics g, int anchor) {
		drawText(s.toString(), x, y, font, colour, g, anchor);
	}

	public static void drawMessage(int id, int font, int x, int y, Graphics g, int anchor) {
		drawText(texts[id][0], x, y, font, -1, g, anchor);
	}

	public static void drawMessageEx(int id, int font, String sep, int id2, int font2, int x, int y,
			int font3, int colour, Graphics g, int anchor) {
		drawText(texts[id][0] + sep + texts[id2][0], x, y, font3, colour, g, anchor);
	}

	public static void drawTextLine(int id, int font, String suffix, int x, int y, int font2, int colour,
			Graphics g, int anchor) {
		drawText(texts[id][0] + suffix, x, y, font2, colour, g, anchor);
	}

	/** Draws text id cut to maxWidth pixels; returns 1 when it was cut, else 0. */
	public static int drawTextClipped(int id, int font, int x, int y, Graphics g, int maxWidth) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, maxWidth, fontHeight(font));
		drawText(texts[id][0], x, y, font, -1, g, 0);
		g.setClip(cx, cy, cw, ch);
		return messageWidth(id, font) > maxWidth ? 1 : 0;
	}

	/**
	 * Splits text into lines of at most width pixels, at spaces and at '\n'. A word wider than
	 * width is broken; an empty text has no lines.
	 */
	public static String[] wrapText(String text, int width, int font, int unused) {
		Font f = font(font);
		Vector lines = new Vector();
		String line = "";
		int n = text.length();
		int i = 0;
		while (i < n) {
			int j = i;
			while (j < n && text.charAt(j) != ' ' && text.charAt(j) != '\n')
				j++;
			String word = text.substring(i, j);
			String s = line.length() == 0 ? word : line + " " + word;
			if (f.stringWidth(s) <= width) {
				line = s;
			} else {
				if (line.length() > 0)
					lines.addElement(line);
				while (f.stringWidth(word) > width) {
					int k = word.length() - 1;
					while (k > 1 && f.stringWidth(word.substring(0, k)) > width)
						k--;
					lines.addElement(word.substring(0, k));
					word = word.substring(k);
				}
				line = word;
			}
			if (j < n && text.charAt(j) == '\n') {
				lines.addElement(line);
				line = "";
			}
			i = j + 1;
		}
		if (n > 0)
			lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static String[] messageLines(int id, int width, boolean unused) {
		return wrapText(texts[id][0], width, 0, 0);
	}

	public static int countLines(int id, int cx, int width, int anchor) {
		return messageLines(id, width, false).length;
	}

	/**
	 * Draws lines from line number first on, each at x + cx, line i at y + scroll + i * (font height
	 * + spacing), clipped to a window width by height at y that holds a line of width drawn on its
	 * anchor at x + cx. Returns first + the number of lines.
	 */
	private static int drawLines(String[] lines, int first, int cx, int scroll, int x, int y, int width,
			int height, Graphics g, int anchor, int spacing, int colour) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		int left = x + cx - ((anchor & Graphics.HCENTER) != 0 ? width / 2 : (anchor & Graphics.RIGHT) != 0 ? width : 0);
		g.clipRect(left, y, width, height);
		for (int i = 0; i < lines.length; i++)
			drawText(lines[i], x + cx, y + scroll + (first + i) * (fontHeight(0) + spacing), 0, colour, g, anchor);
		g.setClip(clipX, clipY, clipW, clipH);
		return first + lines.length;
	}

	public static int drawText(int id, int cx, int scroll, int x, int y, int width, int height, Graphics g,
			int anchor, int spacing) {
		return drawLines(messageLines(id, width, false), 0, cx, scroll, x, y, width, height, g, anchor, spacing, -1);
	}

	public static int drawTitledText(String title, int id, int cx, int scroll, int x, int y, int width, int height,
			Graphics g, int anchor, int spacing, int font) {
		int first = drawLines(wrapText(title, width, font, 0), 0, cx, scroll, x, y, width, height, g, anchor, spacing, -1);
		return drawLines(messageLines(id, width, false), first, cx, scroll, x, y, width, height, g, anchor, spacing, -1);
	}

	public static int drawWrapped(String text, int cx, int scroll, int x, int y, int width, int height, Graphics g,
			int anchor, int spacing, int font, int colour) {
		return drawLines(wrapText(text, width, font, 0), 0, cx, scroll, x, y, width, height, g, anchor, spacing, colour);
	}

	public static void drawMessageBox(int id, int cx, int scroll, int x, int y, int width, int height, Graphics g,
			int anchor, int font) {
		drawLines(messageLines(id, width, false), 0, cx, scroll, x, y, width, height, g, anchor, 2, -1);
	}
}
