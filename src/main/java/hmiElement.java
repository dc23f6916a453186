import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Base of every widget: cells 1-4 give position and size, 5-13 the nine colour codes, 14 the
 * main value and 15-16 its minimum and maximum. Subclasses take the cells above 16.
 */
class hmiElement implements cellRefHolder {
int x,y,sx,sy;
cellRef Cells[];
int colorCodes[];
double mainVal,minimum,maximum;
hmiList owner;
boolean nopaint;
int comError;

/**
 * Colour codes 0..16; code 3 blinks and is chosen in setPaletteColor.
 */
static final Color palette[]={
	Color.black, hmiList.myblue, hmiList.mygreen, hmiList.myblink1,
	hmiList.myred, hmiList.mymagenta, Color.orange, Color.lightGray,
	Color.darkGray, Color.blue, Color.green, Color.red, Color.cyan, Color.magenta,
	Color.yellow, Color.white, Color.white
	};

public void setComError(int err) {
	comError=err;
	}

public hmiList getList() {
	return owner;
	}

public int needCells() {return 16;}

public void setMore(String str,int nr) {
	// Numbers outside 1..16 are ignored here so subclasses can handle them after calling super.
	if (nr>=1 && nr<=16) Cells[nr-1]=new cellRef(str,this,false);
	}

/**
 * Reads the sixteen base cells; a cell that cannot be read keeps its error until the next call.
 */
public void getval() {
	// Cleared first so each read can set it. When several cells fail, the last error wins.
	comError=0;
	x=Cells[0].getInt();
	y=Cells[1].getInt();
	sx=Cells[2].getInt();
	sy=Cells[3].getInt();
	// Colour codes come from cells 5 to 13.
	for (int i=0;i<9;i++) colorCodes[i]=Cells[4+i].getInt();
	mainVal=Cells[13].getNum();
	minimum=Cells[14].getNum();
	maximum=Cells[15].getNum();
	}

public void paint(Graphics g) {
	background(g);
	paintmore(g);
	}

public void paintmore(Graphics g) {
	}

/**
 * Colour 5 on a cell error (and nothing more is painted), 3 below minimum, 4 above maximum,
 * else colour 0; leaves colour 1 set.
 */
public void background(Graphics g) {
	int c=0;
	nopaint=comError!=0;
	if (nopaint) c=5;
	else if (mainVal<minimum) c=3;
	else if (mainVal>maximum) c=4;
	setColor(c,g);
	g.fillRect(x,y,sx,sy);
	setColor(1,g);
	}

/**
 * A 3-D knob: top and left edges in colour c1, bottom and right in c2.
 */
public void knob(Graphics g,int c1,int c2) {
	setColor(0,g);
	g.fillRect(x,y,sx,sy);
	// Two passes, each inset by one pixel, give a bevel 2 pixels wide.
	for (int i=0;i<2;i++) {
		setColor(c1,g);
		g.drawLine(x+i,y+i,x+sx-1-i,y+i);
		g.drawLine(x+i,y+i,x+i,y+sy-1-i);
		setColor(c2,g);
		g.drawLine(x+i,y+sy-1-i,x+sx-1-i,y+sy-1-i);
		g.drawLine(x+sx-1-i,y+i,x+sx-1-i,y+sy-1-i);
		}
	setColor(1,g);
	}

public void setColor(int which,Graphics g) {
	// which must be 0..8, the index into the nine colour codes.
	setPaletteColor(colorCodes[which],g);
	}

public void setPaletteColor(int code,Graphics g) {
	// Code 3 switches to myblink2 while getBlink is true. Codes outside 0..16 draw black.
	if (code==3 && owner.getBlink()) g.setColor(hmiList.myblink2);
	else if (code<0 || code>16) g.setColor(Color.black);
	else g.setColor(palette[code]);
	}

/**
 * Draws s centred in the box, in the largest font size at which it fits.
 */
public void fitText(Graphics g,String s,int x,int y,int w,int h) {
	if (s==null) return;
	int size=h;
	FontMetrics fm=owner.getFontMetrics(size);
	// Starts at the box height and shrinks one size at a time. At size 1 the text is drawn even if
	// it does not fit.
	while (size>1 && (fm.stringWidth(s)>w || fm.getAscent()+fm.getDescent()>h))
		fm=owner.getFontMetrics(--size);
	g.setFont(owner.getFont(size));
	// Centres the baseline vertically: h 20, ascent 14 and descent 4 put it at y+15.
	g.drawString(s,x+(w-fm.stringWidth(s))/2,y+(h+fm.getAscent()-fm.getDescent())/2);
	}

public void fitText(Graphics g,String s) {
	fitText(g,s,x,y,sx,sy);
	}

public boolean isEventInArea(MouseEvent ev) {
	// The top and left edges are inside; the right and bottom edges are not.
	return ev.getX()>=x && ev.getX()<x+sx && ev.getY()>=y && ev.getY()<y+sy;
	}

public boolean canHandleEvent(MouseEvent ev) {
	return isEventInArea(ev);
	}

public void action(MouseEvent ev) {
	}

public boolean usesKey(KeyEvent ev) {
	return false;
	}

public String hintString() {
	// Shows cell 14's coordinate and the current value.
	return Cells[13].coord+"="+mainVal+" ";
	}
} // class hmiElement
