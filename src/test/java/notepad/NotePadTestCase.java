/*
 * Base for the UI tests. Each test gets a newly shown main frame with cleared stored settings, and
 * every window is disposed afterwards. Swing state is read and changed through onEdt, which runs a
 * task on the event dispatch thread and waits for it. click and ctrl only queue their work, so a
 * modal dialog they open does not block the test thread. waitFor polls a condition on the event
 * thread; inDialog, press and closeBox use it to find and answer whatever dialog is showing.
 */
package notepad;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;

/**
 * 测试的公共部分: 一个真实的主窗体, 以及像用户一样点击菜单、按钮和回答对话框的方法
 */
public abstract class NotePadTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected NotePadMainFrame frame;

	@Before
	public void showFrame() throws Exception {
		// Clears stored preferences so each frame starts from default settings, not from those
		// left by an earlier test or run.
		Preferences.userNodeForPackage(MainClass.class).clear();
		frame = onEdt(() -> {
			NotePadMainFrame f = new NotePadMainFrame();
			f.setVisible(true);
			return f;
		});
	}

	@After
	public void disposeWindows() throws Exception {
		run(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	protected static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeLater(task);
		// Waits at most 20 seconds. An exception from the task comes back wrapped in an
		// ExecutionException, and a busy event thread ends in a TimeoutException. Called on the
		// event thread itself, it waits on its own queue until the timeout.
		return task.get(20, TimeUnit.SECONDS);
	}

	protected static void run(Runnable r) throws Exception {
		onEdt(() -> {
			r.run();
			return null;
		});
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// Evaluates the condition on the event thread every 20 ms and fails the test once 15
		// seconds have passed.
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			Thread.sleep(20);
		}
	}

	/** 按下按钮, 不等它打开的模态对话框关闭 */
	protected static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	protected static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A JMenu keeps its items in its popup menu, so getMenuComponents is needed to reach them.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component c : children) {
			// A match is added before its descendants, so the list is in depth-first pre-order.
			// find returns the first match in that order, or null if there is none.
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	protected static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
		for (T t : all(root, type)) {
			if (p.test(t)) {
				return t;
			}
		}
		return null;
	}

	protected static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	protected static JMenuItem item(JFrame f, String text) {
		return find(f.getJMenuBar(), JMenuItem.class, i -> text.equals(i.getText()));
	}

	protected JMenuItem item(String text) {
		return item(frame, text);
	}

	/** 工具栏上按动作名找按钮 */
	protected AbstractButton tool(String name) {
		// Toolbar buttons are matched by the Name value of their action, not by visible text.
		return find(frame.getContentPane(), AbstractButton.class,
				b -> b.getAction() != null && name.equals(b.getAction().getValue("Name")));
	}

	/** 等待显示中的对话框里出现符合条件的组件 */
	protected static <T extends Component> T inDialog(Class<T> type, Predicate<T> p) throws Exception {
		List<T> found = new ArrayList<T>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				T t = w instanceof JDialog && w.isShowing() ? find((JDialog) w, type, p) : null;
				if (t != null) {
					// add returns true, so the first match both ends the wait and is stored in
					// found, which is how it leaves the lambda.
					return found.add(t);
				}
			}
			return false;
		});
		return found.get(0);
	}

	protected static void press(String text) throws Exception {
		click(inDialog(AbstractButton.class, b -> text.equals(b.getText())));
	}

	/** 点击组件所在窗口的关闭按钮 */
	protected static void closeBox(Component c) throws Exception {
		run(() -> {
			Window w = SwingUtilities.getWindowAncestor(c);
			// Sends the same WINDOW_CLOSING event that clicking the close box produces.
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		});
	}

	protected static boolean noDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				return false;
			}
		}
		return true;
	}

	protected NotePage newPage() throws Exception {
		// Taken before the click, so the wait can tell when one more tab has appeared.
		int count = onEdt(frame.getEditPane()::getTabCount);
		click(item("新建"));
		waitFor(() -> frame.getEditPane().getTabCount() == count + 1);
		return onEdt(frame::getCurrentPage);
	}

	/** 在光标处输入文本 */
	protected static void type(NotePage p, String s) throws Exception {
		// replaceSelection inserts at the caret, or overwrites the selection if there is one.
		run(() -> p.getEditor().replaceSelection(s));
	}

	/** 在页面中按下 Ctrl+键 */
	protected static void ctrl(NotePage p, int key) {
		SwingUtilities.invokeLater(() -> {
			JTextArea e = p.getEditor();
			// Looks up the action bound to Ctrl+key in the editor's focused-state input map and
			// runs it directly, so the editor does not need keyboard focus.
			Object name = e.getInputMap().get(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
			e.getActionMap().get(name).actionPerformed(new ActionEvent(e, ActionEvent.ACTION_PERFORMED, null));
		});
	}

	protected static String text(NotePage p) {
		return p == null ? null : p.getEditor().getText();
	}

	/** 选项卡上用户看到的标题, 没有完整显示时为空 */
	protected String tab(NotePage p) {
		Container c = (Container) frame.getEditPane().getTabComponentAt(frame.getEditPane().indexOfComponent(p));
		// A header narrower than its preferred width may show a shortened title, so that case
		// reads as empty and callers wait for the full one.
		return c.getWidth() < c.getPreferredSize().width ? "" : find(c, JLabel.class, x -> true).getText();
	}

	protected File write(String name, String content, Charset cs) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes(cs));
		return f;
	}

	protected static String read(File f, Charset cs) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), cs);
	}
}
