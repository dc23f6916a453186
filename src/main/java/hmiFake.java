/*
 * Simulates process values in the shared string table kHash, so views can run without a live data
 * source. Each getValTab call advances the simulation by one step: a countdown, a recipe chosen by
 * mode T1, a temperature control loop, and a counter split into decimal digits. Values are stored
 * as text and read back through getVar. The first call resets every existing key to "0" and then
 * seeds the starting values.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public class hmiFake extends hmiViewer implements Runnable,hmiList {

boolean first=true;

static final int debug = 0;

public void putVal(String name, double val) {
	kHash.put(name,String.valueOf(val));
	}

public void tPutVal(String name) {
	kHash.put(name,"1");
	}

public void open() {
	hostError=0;
	}

public Hashtable getHash() {
	return kHash;	
	}

/**
 * A missing key is stored as "0" so that later reads find it; text that is not a number, such as a
 * recipe name, reads as 0.0.
 */
double getVar(String name) {
	String str;
	str=(String)kHash.get(name);
	if (str==null) {
		str="0";
		kHash.put(name,str);
		}
	double val;
	try {val=Double.parseDouble(str);}
	catch (java.lang.NumberFormatException e) {val=0.0;}
	return val;
	}

/**
 * integral and lastDiff carry the control loop's state from one call to the next; pwr is the loop
 * output, clamped to 0..15.
 */
double integral,lastDiff,pwr;
public void getValTab() {
	String str;
	int i,j;
	Enumeration kenum;
	if(first) {
		kenum=kHash.keys();
		while(kenum.hasMoreElements()) {
			str=(String)kenum.nextElement();
			kHash.put(str,"0");
			 }
		kHash.put("M1","678.0");
		kHash.put("T8","1");
		kHash.put("M5","50.0");
		kHash.put("P1","1.0");
		kHash.put("IP3","123.45");
		first=false;
		}

	// M2 counts down by one per call and wraps from 0 to 99, so 5 becomes 4 and 0 becomes 99.
	i=(int)getVar("M2");
	if (i<=0) i=99;
	else i--; 
	kHash.put("M2",String.valueOf(i));

	i=(int)getVar("T1"); // Operating Mode
	kHash.put("T1",String.valueOf(i));
	if (i==0) {
		kHash.put("M12","Cod Pie");
		kHash.put("R3","34.5");
		kHash.put("R5","0");
		kHash.put("R4","65.5");
		}
	else if (i==1) {
		kHash.put("M12","Shrimps Pie");
		kHash.put("R5","14.7");
		kHash.put("R3","36.5");
		kHash.put("R4","48.8");

		}
	else if (i==2) {
		kHash.put("R3","0");
		kHash.put("R5","0");
		kHash.put("R4","0");
		kHash.put("M12","Cleaning");
		}
	// T2 is the setpoint and is raised to at least 200; T3 is the actual value that follows it.
	double ein=getVar("T2");
	if (ein<200.0) kHash.put("T2",String.valueOf(ein=200.0));
	double aus=getVar("T3");
	double diff=ein-aus;
	// Each call adds 0.1·diff per second of refresh interval, so diff 10 with refresh 500 adds
	// 0.5.
	integral=integral+0.1*diff*refresh/1000.0;
	pwr=diff+0.05*(diff-lastDiff)+integral;
	if (pwr>15) pwr=15;
	if (pwr<0) pwr=0;
	if ((int)getVar("T8")==0) pwr=0; 	// off ?
	kHash.put("T7",String.valueOf(pwr));
	// T3 gains pwr and loses 3% of itself on each step.
	kHash.put("T3",String.valueOf(pwr+aus-aus*0.03));
	lastDiff=diff;
	kHash.put("T5",String.valueOf(ein+10.0));
	kHash.put("T6",String.valueOf(ein+5.0));

//fake counter
	i=(int)getVar("CO1");
	// CO2..CO6 take the units to ten-thousands digits of the value read before the increment, so
	// 12345 gives 5, 4, 3, 2, 1.
	kHash.put("CO1",String.valueOf(i+1));
	kHash.put("CO2",String.valueOf(i%10));
	j=i/10;
	kHash.put("CO3",String.valueOf(j%10));
	j=j/10;
	kHash.put("CO4",String.valueOf(j%10));
	j=j/10;
	kHash.put("CO5",String.valueOf(j%10));
	j=j/10;
	kHash.put("CO6",String.valueOf(j%10));
	i=(int)getVar("CP1");
	// A CP1 of 1 zeroes the counter and sets CP1 to 2; the next call then returns CP1 to 0.
	if (i==0x01) {
		kHash.put("CP1","2");
		kHash.put("CO1","0");
		}
	else if (i==0x02) kHash.put("CP1","0");
	i=(int)getVar("CP2");
	// A nonzero CP2 loads the preset CP3 into CO1 once and clears CP2; a text such as "12.0" is
	// parsed back by getVar.
	if (i!=0) {
		double preset=getVar("CP3");
		kHash.put("CP2","0");
		kHash.put("CO1",String.valueOf(preset));
		}
	}

public String get(String key,String arg) {
	return " ";
	}

} // class hmiFake
