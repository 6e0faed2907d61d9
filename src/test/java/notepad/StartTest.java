/*
 * Tests how the notepad starts and exits. The first test checks the main window's menus, toolbar,
 * tabs, status bar and title. The second opens files given on the command line, then checks that a
 * second process started on the same port hands its file to the first window. The third runs an
 * exit scenario in a child process and checks the saved file, its side files and the stored
 * preferences.
 */
package notepad;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import org.junit.Test;

import notepad.components.NotePadMainFrame;
import notepad.components.StatusBar;

/**
 * 程序的启动与退出
 */
public class StartTest extends NotePadTestCase {

	/**
	 * Binding port 0 lets the system pick an unused port; the socket is closed on return so the
	 * notepad can bind that number.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** 以本测试的类路径启动一个子进程 */
	private Process java(File dir, int port, String... args) throws Exception {
		// The child uses this JVM's java binary and class path, and keeps its preferences under
		// the temporary folder.
		String[] cmd = { System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
				"-Djnotepad.port=" + port, "-Djava.util.prefs.userRoot=" + tmp.getRoot() + "/prefs",
				"-cp", System.getProperty("java.class.path") };
		String[] all = new String[cmd.length + args.length];
		System.arraycopy(cmd, 0, all, 0, cmd.length);
		System.arraycopy(args, 0, all, cmd.length, args.length);
		// Setting the working directory makes relative file arguments resolve inside that
		// directory, and inheritIO shows the child's output in the test log.
		return new ProcessBuilder(all).directory(dir).inheritIO().start();
	}

	@Test
	public void mainWindowHasMenusToolbarTabsAndStatusBar() throws Exception {
		JMenuBar bar = frame.getJMenuBar();
		assertEquals(3, bar.getMenuCount());
		assertTrue(bar.getMenu(0).getText().startsWith("文件"));
		assertTrue(bar.getMenu(1).getText().startsWith("编辑"));
		assertTrue(bar.getMenu(2).getText().startsWith("选项"));
		assertNotNull(find(frame.getContentPane(), JToolBar.class, x -> true));
		assertNotNull(find(frame.getContentPane(), JTabbedPane.class, x -> true));
		assertNotNull(find(frame.getContentPane(), StatusBar.class, x -> true));
		assertEquals("JNotePad", frame.getTitle());
	}

	@Test
	public void filesOnTheCommandLineOpenAndASecondStartHandsItsFilesOn() throws Exception {
		File a = write("a.txt", "aaa", UTF_8);
		File b = write("b.txt", "bbb", UTF_8);
		File other = tmp.newFolder("other");
		Files.write(new File(other, "c.txt").toPath(), "ccc".getBytes(UTF_8));
		int port = freePort();
		// This is set before main so the in-process instance uses the same port that the child
		// receives through -D.
		System.setProperty("jnotepad.port", String.valueOf(port));

		MainClass.main(new String[] { a.getPath(), b.getPath() });
		// Picks the showing notepad window other than the fixture's frame.
		NotePadMainFrame first = onEdt(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof NotePadMainFrame && f != frame && f.isShowing()) {
					return (NotePadMainFrame) f;
				}
			}
			return null;
		});
		waitFor(() -> first.getEditPane().getTabCount() == 2 && "bbb".equals(text(first.getCurrentPage())));

		// Running in the folder "other" makes the relative name c.txt point to that folder's file.
		Process second = java(other, port, "notepad.MainClass", "c.txt");
		assertTrue(second.waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, second.exitValue());
		waitFor(() -> first.getEditPane().getTabCount() == 3 && "ccc".equals(text(first.getCurrentPage())));
	}

	@Test
	public void exitAsksToSaveThenSavesFileAndSettings() throws Exception {
		// 较大的文件, 保存需要一些时间
		String text = String.join("", Collections.nCopies(400000, "0123456789\n"));
		File a = write("a.txt", text, UTF_8);
		Process run = java(tmp.getRoot(), freePort(), "notepad.ExitRun", a.getPath());
		assertTrue(run.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, run.exitValue());
		assertTrue("the whole file is saved", read(a, UTF_8).equals("saved on exit " + text));
		// The .len side file must hold the saved file's length in bytes.
		assertEquals(String.valueOf(a.length()), read(new File(a.getPath() + ".len"), UTF_8));
		assertEquals("new page", read(new File(a.getPath() + ".new"), UTF_8));
		// This is where Java's file-based preferences store the notepad node under the chosen
		// userRoot.
		String prefs = read(new File(tmp.getRoot(), "prefs/.java/.userPrefs/notepad/prefs.xml"), UTF_8);
		assertTrue(prefs.contains("<entry key=\"hasToolbar\" value=\"false\"/>"));
	}
}
