import java.awt.Graphics;

/**
 * Shows the main value as text; cells 17 and 18 are literal texts for its subclasses.
 */
class hmiDigital extends hmiElement {

public int needCells() {return 18;}

public void setMore(String str,int nr) {
	super.setMore(str,nr);
	if (nr==17 || nr==18) Cells[nr-1]=new cellRef(str,this,true);
	}

public void paintmore(Graphics g) {
	// A double always prints with a decimal part, so 5 shows as "5.0".
	fitText(g,String.valueOf(mainVal));
	}
} // class hmiDigital
