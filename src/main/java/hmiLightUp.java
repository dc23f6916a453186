/*
 * Shows the text of Cells[17] while the value is below minimum and Cells[16] while it is above
 * maximum; within range nothing is drawn.
 */
import java.awt.Graphics;

class hmiLightUp extends hmiDigital {

public void action(int something) {
	}

public void paintmore(Graphics g) {
	if (mainVal<minimum) {
		if (Cells[17].coord!=null) 
			fitText(g,Cells[17].coord,x,y,sx,sy);
		}
	else if (mainVal>maximum){
		if (Cells[16].coord!=null) 
			fitText(g,Cells[16].coord,x,y,sx,sy);
		}
	}
} // class hmiLightUp
