/*
 * Applies the system look and feel, builds the main frame only when SingleHandler.isSingle()
 * returns true, passes the frame and arguments to a SingleHandler, starts it, then shows any frame
 * that was built.
 */
package notepad;

import javax.swing.UIManager;

import notepad.components.NotePadMainFrame;
import notepad.util.SingleHandler;

public class MainClass {

	public static void main(String[] args) {

		// 设置全局样式为操作系统样式
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

		NotePadMainFrame npmf = null;

		if (SingleHandler.isSingle()) {
			npmf = new NotePadMainFrame();
		}

		// npmf is still null here when isSingle() returned false.
		SingleHandler sh = SingleHandler.getHandler(npmf, args);

		sh.start();

		if (npmf != null) {
			// 有启动参数时先等待一段时间,让SingleHandler线程先得到执行
			if (args.length > 0) {
				try {
					Thread.sleep(220);
				} catch (InterruptedException e) {
				}
			}
			npmf.setVisible(true);
		}
	}

}
