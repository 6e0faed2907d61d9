/*
 * Builds the header shown on one tab of a JTabbedPane: a label with the tab's title and a small
 * close button. The label re-reads its title from the pane whenever the component is attached or
 * laid out. A press of the close button is passed on to the listeners added through
 * addActionListener, with this component as the event source, so a listener can find the tab with
 * indexOfTabComponent.
 */
package notepad.components;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import notepad.util.ImageManager;
import notepad.util.ImageManager.TabKey;

/**
 * <p>
 * 文件: ButtonTabComponent.java
 * </p>
 * <p>
 * 说明: 选项卡的标签组件,显示页面标题和关闭按钮
 * <p/>
 */
public class ButtonTabComponent extends JPanel {

	private JTabbedPane pane = null;
	private JLabel titleLabel = null;

	public ButtonTabComponent(JTabbedPane pane) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.pane = pane;
		setOpaque(false);

		titleLabel = new JLabel();
		titleLabel.setBorder(new EmptyBorder(0, 0, 0, 5));

		JButton closeButton = new JButton(ImageManager.getIcon(TabKey.PLAN));
		closeButton.setRolloverEnabled(true);
		closeButton.setRolloverIcon(ImageManager.getIcon(TabKey.HOVER));
		closeButton.setPressedIcon(ImageManager.getIcon(TabKey.PRESS));
		closeButton.setPreferredSize(new Dimension(14, 14));
		closeButton.setToolTipText("关闭");
		closeButton.setFocusable(false);
		closeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// 事件源为本标签组件,以便找到对应的页面
				ActionEvent ae = new ActionEvent(ButtonTabComponent.this,
						ActionEvent.ACTION_PERFORMED, e.getActionCommand());
				// listenerList is the EventListenerList inherited from JComponent, which is where
				// addActionListener stores the listeners.
				for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
					l.actionPerformed(ae);
				}
			}
		});

		add(titleLabel);
		add(closeButton);
	}

	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Before the component is installed in the pane its index is -1 and updateTitle leaves the
		// label alone, so the title is read again once the component is attached.
		updateTitle();
	}

	@Override
	public void doLayout() {
		// The title is refreshed before the layout so that the new text is sized in the same pass.
		updateTitle();
		super.doLayout();
	}

	/**
	 * 从选项卡取得本标签当前的标题
	 */
	private void updateTitle() {
		int index = pane.indexOfTabComponent(this);
		if (index != -1) {
			titleLabel.setText(pane.getTitleAt(index));
		}
	}
}
