/*
 * A label whose text is looked up through owner.get, using the key in Cells[16], on every paint.
 */
import java.awt.Graphics;

class hmiVarText extends hmiFixText {

public void paintmore(Graphics g) {
	String str=owner.get(Cells[16].coord);
	fitText(g,str,x,y,sx,sy);
	}
}
