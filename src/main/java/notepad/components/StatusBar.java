/*
 * Empty component that lays out its children in a single horizontal row.
 */
package notepad.components;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class StatusBar extends JComponent {

	public StatusBar() {
		super();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	}
}
