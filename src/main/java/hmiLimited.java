class hmiLimited extends hmiElement {
// Elements with limited ranges, like bar graphs.
// rangeBeg and rangeEnd come from cell numbers 17 and 18 / Cells[16,17].
static final int debug = 0;
	double rangeBeg,rangeEnd,relVal;

public int needCells() {return 18;}

/**
 * Clamps mainVal into the range before scaling, so relVal stays within 0..1 unless rangeBeg equals
 * rangeEnd.
 */
public void getval() {
	super.getval();
	rangeBeg=Cells[16].getNum();
	rangeEnd=Cells[17].getNum();
	if (mainVal<rangeBeg) mainVal=rangeBeg;
	if (mainVal>rangeEnd) mainVal=rangeEnd;
	relVal=(mainVal-rangeBeg)/(rangeEnd-rangeBeg);
	}

public void setMore(String str,int nr) {
	super.setMore(str,nr);
	if (nr==17) Cells[16]=new cellRef(str,this,false);
	if (nr==18) Cells[17]=new cellRef(str,this,false);
	}
} // class hmiLimited
