/*
 * Lazily loads three icon sprite sheets from the class path into one shared static map and hands
 * out images or icons by key. The first getImage(ImageKey) call creates the map and cuts each
 * sheet into tiles, one per enum constant in declaration order, so reordering a key enum changes
 * which tile it gets. Loading also replaces the standard option pane icons. Any other object can
 * serve as a key through the Object overloads, which read and write the same map without loading
 * it.
 */
package notepad.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class ImageManager {
	//工具栏图标，排列序号对应图片中的位置
	public static enum ToolBarKey implements ImageKey {
		/**
		 * Fourteen keys on a two-row sheet: indices 0 to 6 fill the top row and 7 to 13 the
		 * second.
		 */
		NEW, OPEN, SAVE, SAVEAS, UNDO, REDO, CUT, COPY,
		PASTE, DELETE, FIND, LOCK, UNLOCK, CLOSE
	}
	
	//对话框图标，排列序号对应图片中的位置
	public static enum DialogKey implements ImageKey {
		/**
		 * Five 32-pixel tiles in one row; OK is loaded but not installed as an option pane icon.
		 */
		OK, INFO, QUESS, WARNI, ERROR
	}
	
	//选项卡按钮图标，排列序号对应图片中的位置
	public static enum TabKey implements ImageKey {
		/**
		 * Four 14-pixel tiles in one row, from left to right.
		 */
		PLAN, HOVER, PRESS, BLUR
	}
	
	//所有图标集合容器
	private static Map<Object, Image> images = null;
	private ImageManager() {}
	
	/*
	 * 根据任意键存取图片
	 */
	public static Image getImage(Object key) {
		// This does not trigger loading, so it finds entries only after an ImageKey lookup has
		// created and filled the map.
		return images.get(key);
	}
	public static void putImage(Object key, Image image) {
		images.put(key, image);
	}
	
	public static Image getImage(ImageKey key) {
		if(images == null) {
			// The map is assigned before loading, so the getIcon calls inside loadDialogImage find
			// it non-null and do not start a second load.
			images = new HashMap<>();
			//加载图标
			loadToolBarImage();
			loadDialogImage();
			loadTabImage();
		}
		return images.get(key);
	}
	
	public static Icon getIcon(ImageKey key) {
		// Each call builds a new ImageIcon, while the image itself comes from the shared map.
		return new ImageIcon(getImage(key));
	}
	
	private static void loadDialogImage() {
		//获取所有枚举值
		DialogKey[] keys = DialogKey.values();
		//获取默认工具包
		Toolkit tk = Toolkit.getDefaultToolkit();
		//取得dialog.png文件中的对话框图标
		Image source = tk.createImage(ClassLoader.getSystemResource("resource/dialog.png"));
		
		CropImageFilter cif = null;
		FilteredImageSource fis = null;
		for (int i = 0; i < keys.length; i++) {
			// Tile i sits at x = i*32, so ERROR (index 4) is cropped from x = 128.
			cif = new CropImageFilter(i * 32, 0, 32, 32);
			fis = new FilteredImageSource(source.getSource(), cif);
			images.put(keys[i], tk.createImage(fis));
		}
		//将对话框图标更换为自己提供的图标
		UIManager.put("OptionPane.errorIcon", getIcon(DialogKey.ERROR));
		UIManager.put("OptionPane.informationIcon", getIcon(DialogKey.INFO));
		UIManager.put("OptionPane.questionIcon", getIcon(DialogKey.QUESS));
		UIManager.put("OptionPane.warningIcon", getIcon(DialogKey.WARNI));
	}
	
	private static void loadToolBarImage() {
		//获取所有枚举值
		ToolBarKey[] keys = ToolBarKey.values();
		//获取默认的工具包
		Toolkit tk = Toolkit.getDefaultToolkit();
		//取得toolbar.png文件中图标对应的Image对象
		Image source = tk.createImage(ClassLoader.getSystemResource("resource/toolbar.png"));
		
		CropImageFilter cif = null;
		FilteredImageSource fis = null;
		for (int i = 0; i < keys.length; i++) {
			int j = 0;
			int k = i;
			// Seven icons per row: COPY (index 7) gets k = 0, j = 1, the tile at (0, 32), while
			// CUT (index 6) stays at (192, 0).
			if(i > 6) {
				j = 1;
				k = i - 7;
			}
			cif = new CropImageFilter(k * 32, j * 32, 32, 32);
			fis = new FilteredImageSource(source.getSource(), cif);
			// Tiles are 32x32 on the sheet but are stored scaled to 25x25.
			images.put(keys[i], tk.createImage(fis).getScaledInstance(25, 25, Image.SCALE_SMOOTH));
		}
		Image img = tk.createImage(ClassLoader.getSystemResource("resource/app.png"));
		// Stored under a String key, so it is read back through the Object overload.
		images.put("JNotePad", img);
	}
	
	private static void loadTabImage() {
		//获取所有枚举值
		TabKey[] keys = TabKey.values();
		//获取默认工具包
		Toolkit tk = Toolkit.getDefaultToolkit();
		//取得close.png文件中所有图标对象
		Image source = tk.createImage(ClassLoader.getSystemResource("resource/close.png"));
		
		int height = 14;
		CropImageFilter cif = null;
		FilteredImageSource fis = null;
		for (int i = 0; i < keys.length; i++) {
			// Square 14-pixel tiles, so BLUR (index 3) is cropped from x = 42.
			cif = new CropImageFilter(i * height, 0, height, height);
			fis = new FilteredImageSource(source.getSource(), cif);
			images.put(keys[i], tk.createImage(fis));
		}
	}
	
	/*
	 * 图片键接口 
	 */
	private interface ImageKey {}
}
