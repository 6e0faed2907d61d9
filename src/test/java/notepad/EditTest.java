/*
 * Drives the edit menu of a real main frame the way a user would, through the helpers of
 * NotePadTestCase. It checks both the resulting text and which menu items are enabled. It covers
 * undo and redo following the current page, the clipboard commands, the find and replace dialog,
 * and the editing lock.
 */
package notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.Test;

import notepad.components.NotePage;
import notepad.components.Searcher;

/**
 * 编辑菜单的各项工作: 撤销/重做、剪切/复制/粘贴/删除、查找/替换、锁定
 */
public class EditTest extends NotePadTestCase {

	/**
	 * This is the real system clipboard, so tests set its contents themselves before relying on
	 * it.
	 */
	private static final Clipboard CLIPBOARD = Toolkit.getDefaultToolkit().getSystemClipboard();

	@Test
	public void undoAndRedoFollowThePage() throws Exception {
		JMenuItem undo = item("撤销");
		JMenuItem redo = item("重做");
		NotePage p = newPage();
		assertFalse(undo.isEnabled());
		type(p, "abc");
		assertTrue(undo.isEnabled());
		// Once there is an edit to undo, the undo item no longer shows its plain label.
		assertNotEquals("撤销", undo.getText());

		ctrl(p, KeyEvent.VK_Z);
		waitFor(() -> text(p).isEmpty());
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		ctrl(p, KeyEvent.VK_Y);
		waitFor(() -> text(p).equals("abc"));

		// Undo state belongs to each page: a new page disables undo, and selecting the typed page
		// again enables it.
		newPage();
		assertFalse(undo.isEnabled());
		run(() -> frame.getEditPane().setSelectedComponent(p));
		assertTrue(undo.isEnabled());
	}

	@Test
	public void cutCopyPasteDeleteApplyOnlyWhenTheyCan() throws Exception {
		// A transferable with no flavors leaves the clipboard without text, so paste starts out
		// disabled.
		run(() -> CLIPBOARD.setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[0];
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return false;
			}

			public Object getTransferData(DataFlavor f) {
				return null;
			}
		}, null));
		JMenuItem cut = item("剪切"), copy = item("复制"), paste = item("粘贴"), delete = item("删除");
		NotePage p = newPage();
		type(p, "hello world");
		assertFalse(copy.isEnabled() || cut.isEnabled() || delete.isEnabled() || paste.isEnabled());

		// Selects "hello " (offsets 0 to 6), which must enable copy, cut and delete.
		run(() -> p.getEditor().select(0, 6));
		assertTrue(copy.isEnabled() && cut.isEnabled() && delete.isEnabled());
		click(copy);
		// Paste becomes enabled only once the clipboard holds the copied string.
		waitFor(paste::isEnabled);
		assertEquals("hello ", CLIPBOARD.getData(DataFlavor.stringFlavor));
		click(delete);
		waitFor(() -> text(p).equals("world"));
		// The delete leaves the caret at 0, so the paste puts "hello " back in front of "world".
		click(paste);
		waitFor(() -> text(p).equals("hello world"));

		// 右键菜单: 全选后剪切
		JTextArea editor = p.getEditor();
		JPopupMenu popup = editor.getComponentPopupMenu();
		run(() -> popup.show(editor, 5, 5));
		click(find(popup, JMenuItem.class, i -> "全选 [ A ]".equals(i.getText())));
		waitFor(() -> "hello world".equals(editor.getSelectedText()));
		click(cut);
		waitFor(() -> text(p).isEmpty());
		assertEquals("hello world", CLIPBOARD.getData(DataFlavor.stringFlavor));
	}

	/**
	 * Relies on the order of the dialog's combo boxes: the first holds the search text and the
	 * second the replacement.
	 */
	private Searcher openSearcher(NotePage p, String find, String replace) throws Exception {
		ctrl(p, KeyEvent.VK_F);
		Searcher s = inDialog(Searcher.class, x -> true);
		List<JComboBox> lists = all(s, JComboBox.class);
		run(() -> {
			lists.get(0).setSelectedItem(find);
			lists.get(1).setSelectedItem(replace);
		});
		return s;
	}

	/** 查找/替换对话框显示着这条消息 */
	private static boolean shows(Searcher s, String message) {
		return all(s, JLabel.class).stream().anyMatch(l -> message.equals(l.getText()));
	}

	@Test
	public void findBothWaysReplaceAndReplaceAll() throws Exception {
		NotePage p = newPage();
		JTextArea e = p.getEditor();
		type(p, "abc abc abc");
		Searcher s = openSearcher(p, "abc", "X");

		click(button(s, "向后"));
		click(button(s, "查找"));
		// With the caret at the end (offset 11), the direction chosen first finds the last match,
		// 8 to 11, so it searches toward the start. The other direction, from offset 0, finds 0 to
		// 3.
		waitFor(() -> e.getSelectionStart() == 8 && e.getSelectionEnd() == 11);
		click(button(s, "向前"));
		run(() -> e.setCaretPosition(0));
		click(button(s, "查找"));
		waitFor(() -> e.getSelectionStart() == 0 && e.getSelectionEnd() == 3);

		click(button(s, "替换/查找"));
		// Replace-and-find turns the selected 0..3 into X, giving "X abc abc", and selects the
		// next match, which now starts at 2.
		waitFor(() -> text(p).equals("X abc abc") && e.getSelectionStart() == 2);
		click(button(s, "替换"));
		waitFor(() -> text(p).equals("X X abc"));
		click(button(s, "全部替换"));
		waitFor(() -> text(p).equals("X X X"));
		// Only one abc was left when replace all ran, hence the count of 1.
		assertTrue(shows(s, "共替换了 1处"));
		run(() -> {
			all(s, JComboBox.class).get(0).setSelectedItem("X");
			e.setCaretPosition(5);
		});
		click(button(s, "向后"));
		click(button(s, "查找"));
		// Searching toward the start from offset 5, the end of "X X X", selects the last X at 4 to
		// 5.
		waitFor(() -> e.getSelectionStart() == 4 && e.getSelectionEnd() == 5);
	}

	@Test
	public void findWithoutMatchSaysSoAndDisablesReplace() throws Exception {
		NotePage p = newPage();
		type(p, "abc");
		Searcher s = openSearcher(p, "zzz", "X");
		click(button(s, "查找"));
		waitFor(() -> shows(s, "没有找到字符串"));
		assertFalse(button(s, "替换").isEnabled());
		assertFalse(button(s, "替换/查找").isEnabled());

		// 查找框为空时: 全部替换不改动文本, 查找也找不到
		run(() -> all(s, JComboBox.class).get(0).setSelectedItem(""));
		click(button(s, "全部替换"));
		// An empty search text matches nothing, so replace all reports 0.
		waitFor(() -> shows(s, "共替换了 0处"));
		assertEquals("abc", text(p));
		click(button(s, "查找"));
		waitFor(() -> shows(s, "没有找到字符串"));
		assertFalse(button(s, "替换").isEnabled());
	}

	@Test
	public void lockStopsEditingUntilUnlocked() throws Exception {
		NotePage p = newPage();
		// The lock is taken to be the first toggle button in the content pane.
		JToggleButton lock = find(frame.getContentPane(), JToggleButton.class, b -> true);
		click(lock);
		waitFor(() -> !p.getEditor().isEditable());
		assertTrue(lock.isSelected());
		// Paste stays disabled while the page is locked.
		assertFalse(item("粘贴").isEnabled());
		click(lock);
		waitFor(() -> p.getEditor().isEditable());
		assertFalse(lock.isSelected());
	}
}
