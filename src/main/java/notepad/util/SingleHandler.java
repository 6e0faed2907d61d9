/*
 * Keeps one editor running per machine through a server socket bound on the loopback address.
 * isSingle tries the bind. The first process succeeds and runs a handler that holds the main
 * frame: it opens its own arguments, then accepts connections without end and opens each batch of
 * names it receives. A later process gets a handler with no frame, whose run sends its arguments
 * as absolute paths, one per line in UTF-8, and then returns.
 */
package notepad.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import notepad.components.NotePadMainFrame;

/*
 * 保证本机只运行一个JNotePad:第一个启动的程序在回环地址上监听端口,
 * 之后启动的程序把要打开的文件交给它后退出
 */
public class SingleHandler extends Thread {
	//监听端口,可用系统属性jnotepad.port更改
	private static final int PORT = Integer.getInteger("jnotepad.port", 27519);
	/**
	 * Set only by a successful isSingle. The handler thread accepts connections on it.
	 */
	private static ServerSocket server = null;

	private NotePadMainFrame notepad = null;
	private String[] args = null;

	private SingleHandler(NotePadMainFrame mainFrame, String[] args) {
		this.notepad = mainFrame;
		this.args = args;
	}

	/*
	 * 本机是否没有正在运行的JNotePad,是则由本程序接收之后启动的程序的文件
	 */
	public static boolean isSingle() {
		try {
			// When another process already holds the port, the bind throws an IOException, which
			// is read as an editor already running.
			server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static SingleHandler getHandler(NotePadMainFrame mainFrame, String[] args) {
		return new SingleHandler(mainFrame, args);
	}

	@Override
	public void run() {
		if (notepad == null) {
			//已有程序在运行,把文件交给它
			sendFiles();
			return;
		}
		openFiles(args);
		while (true) {
			// Each connection carries one batch: lines are read until the sender closes its
			// socket. An IOException on one connection is printed and the loop goes on.
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				List<String> names = new ArrayList<String>();
				String name;
				while ((name = in.readLine()) != null) {
					names.add(name);
				}
				openFiles(names.toArray(new String[0]));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendFiles() {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), PORT)) {
			PrintWriter out = new PrintWriter(
					new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
			for (String name : args) {
				//两次启动的当前目录可能不同
				out.println(new File(name).getAbsolutePath());
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void openFiles(String[] names) {
		final File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(names[i]).getAbsoluteFile();
		}
		// The frame is used only on the event dispatch thread; this thread only turns the names
		// into files.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				notepad.openFiles(null, files);
				notepad.toFront();
			}
		});
	}
}
