/* interface that is needed to set parameters of a hmiElement
 */

interface changer {
     public int getObjectCount();
     public hmiElement getElement(int elemNr);
     public String getParm(int elemNr, int parmNr);
     public void setParm(int elemNr, int parmNr, String Value);
}
