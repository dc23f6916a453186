/*
 * Item listener that prints the parameter string of each item state change it receives to standard
 * output.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LPCeditClosure implements ItemListener {
	private final LPCedit.MainPanel panel;

	LPCeditClosure(final LPCedit.MainPanel ppanel) {
		panel = ppanel;
	}

	public void itemStateChanged(ItemEvent e) {
		System.out.println("Got event :" + e.paramString());
	}

}
