/*
 * Draws a fixed label taken from its 17th setup entry and ignores mouse input.
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class hmiFixText extends hmiElement {
public int needCells() {return 17;}

public boolean canHandleEvent(MouseEvent ev) {
	return false;
	}

public void paintmore(Graphics g) {
	if (nopaint==false)
		fitText(g,Cells[16].coord);
	}

public void action(int something) {
	// does nothing
	}

public void setMore(String str,int nr) {
	super.setMore(str,nr);
	// The 17th entry is stored as Cells[16], the text that paintmore fits into the element.
	if (nr==17) Cells[16]=new cellRef(str,this,true);
	}

} // class hmiFixtext
