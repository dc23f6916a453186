import java.applet.Applet;
import java.awt.Choice;
import java.awt.Panel;

/**
 * Editor applet: a choice between the two sections of a PLC file, memory and program.
 */
public class LPCedit extends Applet {
	MainPanel mainPanel;

	public void init() {
		mainPanel = new MainPanel();
		add(mainPanel);
	}

	/**
	 * Panel holding the section Choice. Selection changes go to an LPCeditClosure built with this
	 * panel.
	 */
	static class MainPanel extends Panel {
		Choice section;

		MainPanel() {
			section = new Choice();
			section.add("memory");
			section.add("program");
			section.addItemListener(new LPCeditClosure(this));
			add(section);
		}
	}
}
