/*
 * Checks the options through the menus. Font, charset and line wrap apply to the current page when
 * one is open and otherwise become the frame's default. The toolbar can be hidden and shown again,
 * and the defaults carry over to a new frame once saved. The font and charset dialogs are answered
 * through their controls, and each helper waits until no dialog is showing.
 */
package notepad;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JToolBar;

import org.junit.Test;

import notepad.components.CharsetChanger;
import notepad.components.FontChooser;
import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.Property;

/**
 * 选项: 字体、编码、自动换行、工具栏, 以及在两次运行之间保留的设置
 */
public class OptionTest extends NotePadTestCase {

	private static final Charset GBK = Charset.forName("GBK");

	/** 在字体对话框中选择字体、粗体和大小, 然后按下按钮 */
	private void chooseFont(Font font, String buttonText) throws Exception {
		click(item("字体 [ F ]..."));
		FontChooser fc = inDialog(FontChooser.class, x -> true);
		// The first combo box is taken as the family list and the second as the style list.
		List<JComboBox> lists = all(fc, JComboBox.class);
		run(() -> {
			lists.get(0).setSelectedItem(font.getFamily());
			// Bold is always chosen, so every font compared in these tests is bold.
			lists.get(1).setSelectedItem("粗体");
			find(fc, JSpinner.class, x -> true).setValue(font.getSize());
		});
		press(buttonText);
		waitFor(NotePadTestCase::noDialog);
	}

	@Test
	public void fontOfThePageOrTheDefault() throws Exception {
		Font mono = new Font(Font.MONOSPACED, Font.BOLD, 20);
		chooseFont(mono, "确定");
		assertEquals(mono, frame.getDefaultFont());

		NotePage a = newPage();
		NotePage b = newPage();
		// A page created after the change takes the default font.
		assertEquals(mono, b.getEditorFont());
		Font serif = new Font(Font.SERIF, Font.BOLD, 24);
		chooseFont(serif, "确定");
		// With pages open, the choice changes only the current page b; a keeps mono.
		assertEquals(serif, b.getEditorFont());
		assertEquals(mono, a.getEditorFont());

		chooseFont(new Font(Font.SANS_SERIF, Font.BOLD, 9), "取消");
		// Cancel leaves the page font unchanged.
		assertEquals(serif, b.getEditorFont());
	}

	private void chooseCharset(String name) throws Exception {
		click(item("设置编码"));
		CharsetChanger cc = inDialog(CharsetChanger.class, x -> true);
		run(() -> find(cc, JComboBox.class, x -> true).setSelectedItem(name));
		press("更改");
		waitFor(NotePadTestCase::noDialog);
	}

	@Test
	public void charsetOfThePageReadsItAgainOrSetsTheDefault() throws Exception {
		File f = write("g.txt", "中文", GBK);
		run(() -> frame.openFile(f, UTF_8));
		waitFor(() -> !text(frame.getCurrentPage()).isEmpty());
		NotePage p = onEdt(frame::getCurrentPage);
		// Read as UTF-8, the GBK bytes do not come out as the original text.
		assertNotEquals("中文", text(p));

		chooseCharset("GBK");
		// Changing the charset reads the file again in GBK, and the title gets no modified mark.
		waitFor(() -> "中文".equals(text(p)));
		assertEquals(GBK, p.getCharset());
		assertEquals("g.txt", onEdt(() -> tab(p)));

		click(tool("关闭"));
		waitFor(() -> frame.getCurrentPage() == null);
		// With no page open, the chosen charset becomes the default.
		chooseCharset("UTF-16");
		assertEquals(Charset.forName("UTF-16"), frame.getDefaultCharset());
	}

	@Test
	public void lineWrapOfThePageOrTheDefault() throws Exception {
		JMenuItem wrap = item("自动换行");
		click(wrap);
		waitFor(frame::getDefaultLineWrap);
		NotePage p = newPage();
		assertTrue(p.getEditor().getLineWrap());
		assertTrue(wrap.isSelected());

		click(wrap);
		waitFor(() -> !p.getEditor().getLineWrap());
		assertFalse(wrap.isSelected());
		// Turning wrap off with a page open affects only that page; the default stays on.
		assertTrue(frame.getDefaultLineWrap());
	}

	@Test
	public void toolbarShowsAndHides() throws Exception {
		JToolBar bar = find(frame.getContentPane(), JToolBar.class, x -> true);
		click(item("工具栏"));
		// Hiding removes the toolbar from the content pane rather than only making it invisible.
		waitFor(() -> bar.getParent() == null);
		assertFalse(frame.isNeedToolbar());
		click(item("工具栏"));
		waitFor(() -> bar.getParent() == frame.getContentPane());
	}

	@Test
	public void settingsAreKeptBetweenRuns() throws Exception {
		Property property = new Property();
		// The first frame is built on its own Property so its settings can be saved on request.
		NotePadMainFrame first = onEdt(() -> new NotePadMainFrame(property));
		Font font = new Font(Font.SERIF, Font.ITALIC, 17);
		click(item(first, "工具栏"));
		click(item(first, "自动换行"));
		run(() -> {
			first.setDefaultFont(font);
			first.setDefaultCharset(GBK);
			first.setCurrentDir(tmp.getRoot());
		});
		// 退出程序时保存设置
		run(property::saveProperty);

		// The second frame uses the no-argument constructor and must read back every setting saved
		// above.
		NotePadMainFrame second = onEdt(NotePadMainFrame::new);
		assertFalse(second.isNeedToolbar());
		assertTrue(second.getDefaultLineWrap());
		assertEquals(font, second.getDefaultFont());
		assertEquals(GBK, second.getDefaultCharset());
		assertEquals(tmp.getRoot(), second.getCurrentDir());
	}
}
