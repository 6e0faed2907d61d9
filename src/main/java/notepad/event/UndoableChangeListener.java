/*
 * Callback interface handed the NotePage that a change concerns.
 */
package notepad.event;

import java.util.EventListener;

import notepad.components.NotePage;

public interface UndoableChangeListener extends EventListener {
	public abstract void changed(NotePage page);
}
