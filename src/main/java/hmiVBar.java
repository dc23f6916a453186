/*
 * Vertical bar graph with eleven ticks on its right half and a bar in the left half rising from
 * the bottom.
 */
import java.awt.Graphics;

class hmiVBar extends hmiLimited {

public void paintmore(Graphics g) {
	int x0=x+sx,y0=y+sy;
	double n1,n2;
	// relVal 0.25 with sy 102 gives a 25-pixel bar.
	int ibar=(int)(relVal*(sy-2));
	n1=x+sx/2;
	n2=x+sx;
	setColor(2,g);
	g.drawLine(x,y0, x0,y0);
	for (int i=0;i<11;i++){
		int yy=y+i*sy/10;
		g.drawLine((int)n1,yy,(int)n2,yy);
		}
	setColor(1,g);
	g.fillRect(x,y+sy-ibar,sx/2,ibar);
	}
} // class hmiVBar
