/*
 * Draws a horizontal bar graph with eleven ticks on its lower half.
 */
import java.awt.Graphics;

class hmiHBar extends hmiLimited {

public void paintmore(Graphics g) {
	int x0=x+sx,y0=y+sy;
	double n1,n2;
	// relVal lies in 0..1, so 0.5 with sx 102 gives a 50-pixel bar.
	int ibar=(int)(relVal*(sx-2));
	n1=y+sy/2;
	n2=y0;
	setColor(2,g);
	g.drawLine(x,y0, x0,y0);
	for (int i=0;i<11;i++){
		int xx=x+i*sx/10;
		g.drawLine(xx,(int)n1,xx,(int)n2);
		}
	setColor(1,g);
	g.fillRect(x+1,y+1,ibar,sy/2-2);
	}
} // class hmiHBar
