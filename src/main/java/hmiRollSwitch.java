/*
 * A digit wheel that edits one decimal place of a value, chosen by minimum. A click on the upper
 * half adds one step and a click on the lower half subtracts one. The value is then clamped to
 * 0..maximum and written under Cells[13].
 */
import java.awt.Graphics;
import java.awt.event.MouseEvent;

class hmiRollSwitch extends hmiElement {

double increment;

public void getval() {
	super.getval();
	int i,j;
	
	// increment is 10 to the power of minimum
	increment=1.0;
	// minimum 2 gives an increment of 100, and -1 gives 0.1; the fraction of minimum is dropped.
	i=(int)minimum;
	if (i>0)
		for (j=0;j<i;j++) increment*=10.0;
	if (i<0)
		for (j=0;j>i;j--) increment/=10.0;
	}

public String hintString() {
	return super.hintString()+increment;
	}

public void action(MouseEvent ev) {
	int press=ev.getY()-y;
	if (owner.getRights(1)) {
		if (press<sy/2) mainVal+=increment;
		else mainVal-=increment;
		if (mainVal<0.0) mainVal=0.0;
		if (mainVal>maximum) mainVal=maximum;
		owner.putVal(Cells[13].coord,mainVal);
		}
	}





public void paint(Graphics g) {
	double b,c;
	b=mainVal;
	c=mainVal;
	// background sees minimum+1 instead of the real value; b keeps the real value, which is
	// restored at the end.
	mainVal=minimum+1; // filler or digit
	background(g);
	int i=(int)minimum;
	int j;
	if (i>0) {
		for (j=0;j<i;j++) {c/=10.0;
			}
		}
	if (i<0) {
		for (j=0;j>i;j--) {c*=10.0;
			}
		}
	// c is scaled so the chosen place becomes the units digit: 345 with minimum 1 gives 34.5, then
	// 4.
	i=(int)c%10;
	setColor(1,g);
	int pad=sy/8;
	int padx=sx/5;
	fitText(g,String.valueOf(i), x+padx,y+pad,sx-2*padx,sy-2*pad);
		// hardcoded and one char only!
	setColor(2,g);
	g.fillRect(x+padx,y+pad,sx-2*padx,pad);
	g.fillRect(x+padx,y+sy-3*pad,sx-2*padx,pad);
	mainVal=b;
	}

} // class hmiRollSwitch
