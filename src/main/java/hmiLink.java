/*
 * Opens the page named in Cells[17] in the target named in Cells[19]. This happens on a mouse
 * click, or when the key named in Cells[16] is pressed.
 */
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class hmiLink extends hmiElement {

public String hintString() {
	if (Cells[18].coord!=null) return Cells[18].coord;
	return "Goto page: "+Cells[17].coord;
	}
public int needCells() {return 20;}

public boolean usesKey(KeyEvent ev) {
	int code=ev.getKeyCode();
	// The key is matched by its display name, such as "F2"; the method returns false even after it
	// navigates.
	if (KeyEvent.getKeyText(code).equals(Cells[16].coord)) {
		owner.showDocument(Cells[17].coord,Cells[19].coord);
		}
	
	return false;
	}

public void paintmore(Graphics g) {
	}

public void setMore(String str,int nr) {
	super.setMore(str,nr);
	// Entries 17 to 20 fill Cells[16] to Cells[19].
	if (nr>16 && nr<=needCells()) Cells[nr-1]=new cellRef(str,this,true);
	}

public void action(MouseEvent ev) {
	owner.showDocument(Cells[17].coord,Cells[19].coord);
	}
} // class hmiLink
