/*
 * Runs as a plain main program in a child process, because the program's exit ends the whole JVM.
 * It uses only the static helpers of NotePadTestCase and none of its JUnit setup. The parent
 * learns the outcome from the exit code and the .len file.
 */
package notepad;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.components.StatusBar;

/**
 * 在子进程中运行: 像用户一样启动程序, 隐藏工具栏, 新建页面; 关闭退出提示或取消选择文件时不退出;
 * 再修改参数中的文件, 从菜单退出并选择保存, 未命名页面保存为 参数.new.
 * 程序退出时结束进程, 并记下那时文件的长度; 否则以 3 结束.
 */
public class ExitRun extends NotePadTestCase {

	public static void main(String[] args) throws Exception {
		MainClass.main(args);
		// Picks the main frame that MainClass.main has made visible.
		NotePadMainFrame f = onEdt(() -> {
			for (Frame w : Frame.getFrames()) {
				if (w instanceof NotePadMainFrame && w.isShowing()) {
					return (NotePadMainFrame) w;
				}
			}
			return null;
		});
		// 等待进度条消失, 文件已读完
		StatusBar status = find(f.getContentPane(), StatusBar.class, x -> true);
		waitFor(() -> !text(f.getCurrentPage()).isEmpty() && status.getComponentCount() == 0);
		NotePage p = onEdt(f::getCurrentPage);
		click(item(f, "工具栏"));
		click(item(f, "新建"));
		waitFor(() -> f.getEditPane().getTabCount() == 2);
		type(onEdt(f::getCurrentPage), "new page");
		// 关闭退出提示的窗口, 不退出
		click(item(f, "退出"));
		// Dismissing the exit question with its close box must leave the program running.
		closeBox(inDialog(JOptionPane.class, o -> true));
		waitFor(NotePadTestCase::noDialog);
		// 保存时取消选择未命名页面的文件, 不退出
		click(item(f, "退出"));
		press("保存");
		JFileChooser cancelled = inDialog(JFileChooser.class, c -> true);
		run(cancelled::cancelSelection);
		type(p, "saved on exit ");
		click(item(f, "退出"));
		// 记下程序结束进程时文件已写入的长度
		File file = new File(args[0]);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				Files.write(new File(file.getPath() + ".len").toPath(), String.valueOf(file.length()).getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
		press("保存");
		JFileChooser fc = inDialog(JFileChooser.class, c -> true);
		run(() -> {
			fc.setSelectedFile(new File(file.getPath() + ".new"));
			fc.approveSelection();
		});
		// If the program has not exited within 20 seconds, exit code 3 marks the failure.
		Thread.sleep(20000);
		System.exit(3);
	}
}
