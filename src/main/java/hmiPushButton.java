/*
 * Drawn pressed or raised by its value; a click with rights level 1 calls tPutVal for the key in
 * Cells[13].
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class hmiPushButton extends hmiElement {

public void paintmore(Graphics g) {
	if (mainVal==0)
		knob(g,2,1);
	else
		knob(g,1,2);
	}

public void action(MouseEvent ev) {
	if (owner.getRights(1))
		owner.tPutVal(Cells[13].coord);
	}

} // class hmiPushButton
