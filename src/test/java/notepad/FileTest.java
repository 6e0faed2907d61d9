/*
 * Exercises the file menu, the toolbar and the tab close button of a real main frame on files in
 * the JUnit temporary folder. Each test answers choosers and questions as a user would, then
 * checks tab counts, titles and the bytes on disk. GBK is used next to UTF-8 so that a file read
 * or written in the wrong charset shows up as different text or bytes.
 */
package notepad;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

import notepad.components.ButtonTabComponent;
import notepad.components.NotePage;

/**
 * 文件菜单的各项工作: 新建、打开、拖放、保存、另存为、全部保存、关闭
 */
public class FileTest extends NotePadTestCase {

	private static final Charset GBK = Charset.forName("GBK");

	/** 在显示中的 CustomerFileChooser 里输入文件名、选择编码, 然后按下它的按钮 */
	private void chooseFile(String name, String charset, String buttonText) throws Exception {
		JFileChooser fc = inDialog(JFileChooser.class, c -> true);
		// The charset list is told apart from the chooser's own combo boxes by GBK being its first
		// entry.
		JComboBox<?> charsets = inDialog(JComboBox.class, c -> "GBK".equals(c.getItemAt(0)));
		run(() -> {
			// The first text field found in the chooser is taken as its file-name field.
			find(fc, JTextField.class, t -> true).setText(name);
			charsets.setSelectedItem(charset);
		});
		press(buttonText);
	}

	private int tabCount() {
		return frame.getEditPane().getTabCount();
	}

	@Test
	public void newPageUsesDefaultFontWrapAndCharset() throws Exception {
		Font font = new Font(Font.SERIF, Font.BOLD, 21);
		run(() -> {
			frame.setDefaultFont(font);
			frame.setDefaultLineWrap(true);
			frame.setDefaultCharset(GBK);
		});
		NotePage p = newPage();
		// tab returns an empty string while the title is cut short, so the check is retried until
		// the header is fully laid out. New pages get a numbered title.
		waitFor(() -> tab(p).matches("未命名 \\d+"));
		assertEquals(font, p.getEditorFont());
		assertTrue(p.getEditor().getLineWrap());
		assertEquals(GBK, p.getCharset());
	}

	@Test
	public void openTypedFileNameInChosenCharset() throws Exception {
		write("gbk.txt", "中文内容", GBK);
		File other = write("other.txt", "other", UTF_8);
		// Makes the chooser start in the temporary folder, so the bare name typed later refers to
		// the file written there.
		run(() -> frame.setCurrentDir(tmp.getRoot()));
		// 选择器自己的取消(Esc)不打开选中的文件
		click(item("打开"));
		JFileChooser fc = inDialog(JFileChooser.class, c -> true);
		run(() -> {
			fc.setSelectedFile(other);
			// Cancelling with a file selected must open nothing, which the single tab at the end
			// confirms.
			fc.cancelSelection();
		});
		waitFor(NotePadTestCase::noDialog);
		click(item("打开"));
		chooseFile("gbk.txt", "GBK", "打开");
		waitFor(() -> "中文内容".equals(text(frame.getCurrentPage())));
		assertEquals("gbk.txt", onEdt(() -> tab(frame.getCurrentPage())));
		assertEquals(1, tabCount());
	}

	@Test
	public void openSeveralFilesSelectedInTheList() throws Exception {
		File a = write("a.txt", "aaa", UTF_8);
		File b = write("b.txt", "bbb", UTF_8);
		click(item("打开多个文件"));
		JFileChooser fc = inDialog(JFileChooser.class, c -> true);
		// Both files open; the last becomes the current page and the first stays at index 0.
		run(() -> fc.setSelectedFiles(new File[] { a, b }));
		press("打开");
		waitFor(() -> tabCount() == 2 && "bbb".equals(text(frame.getCurrentPage())));
		assertEquals("aaa", onEdt(() -> text((NotePage) frame.getEditPane().getComponentAt(0))));
	}

	@Test
	public void droppedFilesOpen() throws Exception {
		File a = write("a.txt", "dropped", UTF_8);
		NotePage p = newPage();
		run(() -> {
			// AWT 把放下事件交给鼠标下最近的有 DropTarget 的组件
			Component c = p.getEditor();
			// The editor may carry no drop target itself, so the search climbs to the nearest
			// ancestor that has one.
			while (c.getDropTarget() == null) {
				c = c.getParent();
			}
			DropTarget dt = c.getDropTarget();
			// A drop event offering only the Java file-list flavor, with link as both the source
			// action and the drop action. Its list holds just a.txt.
			dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(),
					DnDConstants.ACTION_LINK, DnDConstants.ACTION_LINK) {
				public boolean isDataFlavorSupported(DataFlavor f) {
					return DataFlavor.javaFileListFlavor.equals(f);
				}

				public Transferable getTransferable() {
					return new Transferable() {
						public DataFlavor[] getTransferDataFlavors() {
							return new DataFlavor[] { DataFlavor.javaFileListFlavor };
						}

						public boolean isDataFlavorSupported(DataFlavor f) {
							return DataFlavor.javaFileListFlavor.equals(f);
						}

						public Object getTransferData(DataFlavor f) {
							return Arrays.asList(a);
						}
					};
				}
			});
		});
		// Two tabs: the page made by newPage plus the dropped file.
		waitFor(() -> tabCount() == 2 && "dropped".equals(text(frame.getCurrentPage())));
	}

	@Test
	public void saveAsksForFileOnceThenCtrlSSaves() throws Exception {
		NotePage p = newPage();
		type(p, "first");
		// A modified page's title starts with an asterisk.
		assertTrue(onEdt(() -> tab(p)).startsWith("*"));
		ctrl(p, KeyEvent.VK_S);
		JFileChooser fc = inDialog(JFileChooser.class, c -> true);
		File f = new File(tmp.getRoot(), "new.txt");
		run(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		waitFor(() -> "new.txt".equals(tab(p)));
		assertEquals("first", read(f, p.getCharset()));

		type(p, " second");
		// This Ctrl+S must save without asking, since no chooser is answered here.
		ctrl(p, KeyEvent.VK_S);
		waitFor(() -> "new.txt".equals(tab(p)));
		assertEquals("first second", read(f, p.getCharset()));
	}

	@Test
	public void saveAsTypedNameInChosenCharsetAsksBeforeOverwriting() throws Exception {
		NotePage p = newPage();
		type(p, "中文");
		run(() -> frame.setCurrentDir(tmp.getRoot()));
		click(item("另存为"));
		chooseFile("s.txt", "GBK", "保存");
		File f = new File(tmp.getRoot(), "s.txt");
		waitFor(() -> "s.txt".equals(tab(p)));
		// The file holds the GBK bytes of the text, and the page takes GBK as its charset.
		assertArrayEquals("中文".getBytes(GBK), Files.readAllBytes(f.toPath()));
		assertEquals(GBK, p.getCharset());

		// 覆盖已有文件前询问, 取消则不写
		type(p, "!");
		click(item("另存为"));
		chooseFile("s.txt", "GBK", "保存");
		JOptionPane ask = inDialog(JOptionPane.class, o -> "此文件已存在,要覆盖该文件吗?".equals(o.getMessage()));
		// Cancelling the overwrite question goes back to the chooser, which is then cancelled, so
		// the file keeps its first content.
		click(button(ask, UIManager.getString("OptionPane.cancelButtonText", ask.getLocale())));
		waitFor(() -> !ask.isShowing());
		press("取消");
		waitFor(NotePadTestCase::noDialog);
		assertArrayEquals("中文".getBytes(GBK), Files.readAllBytes(f.toPath()));
	}

	/** 打开内容为 a 和 b 的 a.txt 与 b.txt, 返回它们的页面 */
	private NotePage[] openAB() throws Exception {
		File a = write("a.txt", "a", UTF_8);
		File b = write("b.txt", "b", UTF_8);
		// Opens both files in UTF-8; b ends up as the current page.
		run(() -> frame.openFiles(UTF_8, a, b));
		waitFor(() -> "b".equals(text(frame.getCurrentPage())));
		return onEdt(() -> new NotePage[] { (NotePage) frame.getEditPane().getComponentAt(0), frame.getCurrentPage() });
	}

	@Test
	public void saveAllWritesEveryChangedPage() throws Exception {
		NotePage[] p = openAB();
		type(p[0], "1");
		type(p[1], "2");
		click(item("全部保存"));
		waitFor(() -> "a.txt".equals(tab(p[0])) && "b.txt".equals(tab(p[1])));
		// Typed text goes in at the caret, which sits at the start of each loaded file, giving 1a
		// and 2b.
		assertEquals("1a", read(p[0].getEditedFile(), UTF_8));
		assertEquals("2b", read(p[1].getEditedFile(), UTF_8));
	}

	@Test
	public void closeFromTabButtonAndToolbar() throws Exception {
		NotePage pa = openAB()[0];
		type(pa, "changed");
		ButtonTabComponent btc = onEdt(() -> (ButtonTabComponent) frame.getEditPane().getTabComponentAt(0));
		click(find(btc, JButton.class, x -> true));
		// Declining to save closes the page without writing, so a.txt still reads a.
		press("不保存");
		waitFor(() -> tabCount() == 1 && frame.getCurrentPage() != pa);
		assertEquals("a", read(pa.getEditedFile(), UTF_8));

		// The remaining page is unmodified, so closing it from the toolbar asks nothing.
		click(tool("关闭"));
		waitFor(() -> tabCount() == 0);
	}

	@Test
	public void saveQuestionKeepsPageOnCancelCloseBoxOrFailedSave() throws Exception {
		File a = write("a.txt", "a", UTF_8);
		run(() -> frame.openFile(a, UTF_8));
		waitFor(() -> "a".equals(text(frame.getCurrentPage())));
		NotePage p = onEdt(frame::getCurrentPage);
		type(p, "b");
		click(tool("关闭"));
		press("取消");
		waitFor(NotePadTestCase::noDialog);
		assertEquals(1, tabCount());
		click(tool("关闭"));
		closeBox(inDialog(JOptionPane.class, o -> true));
		waitFor(NotePadTestCase::noDialog);
		assertEquals(1, tabCount());

		// 保存失败时页面留下
		Files.delete(a.toPath());
		// Replacing the file with a directory of the same name makes the save fail, and the page
		// must stay open.
		Files.createDirectory(a.toPath());
		click(tool("关闭"));
		press("保存");
		JOptionPane msg = inDialog(JOptionPane.class,
				o -> o.getMessage().toString().startsWith("Could not save file"));
		assertEquals(1, tabCount());
		click(button(msg, UIManager.getString("OptionPane.okButtonText", msg.getLocale())));
		Files.delete(a.toPath());

		click(tool("关闭"));
		press("保存");
		waitFor(() -> tabCount() == 0);
		// With the directory gone the save succeeds; b was typed in front of the loaded a.
		waitFor(() -> "ba".equals(read(a, UTF_8)));
	}

	@Test
	public void fileThatCannotBeOpenedIsReportedAndItsPageClosed() throws Exception {
		// A missing file must be reported and its page removed, leaving no tab.
		run(() -> frame.openFiles(null, new File(tmp.getRoot(), "missing.txt")));
		JOptionPane msg = inDialog(JOptionPane.class,
				o -> o.getMessage().toString().startsWith("Could not open file"));
		waitFor(() -> tabCount() == 0);
		click(button(msg, UIManager.getString("OptionPane.okButtonText", msg.getLocale())));
	}
}
