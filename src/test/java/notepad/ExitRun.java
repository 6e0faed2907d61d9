package notepad;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.components.StatusBar;

/**
 * 在子进程中运行: 像用户一样启动程序, 修改参数中的文件, 隐藏工具栏, 从菜单退出并选择保存.
 * 程序退出时结束进程, 并记下那时文件的长度; 否则以 3 结束.
 */
public class ExitRun extends NotePadTestCase {

	public static void main(String[] args) throws Exception {
		MainClass.main(args);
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
		type(p, "saved on exit ");
		click(item(f, "工具栏"));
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
		Thread.sleep(20000);
		System.exit(3);
	}
}
