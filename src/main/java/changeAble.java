/**
 * Lets an editor count elements, fetch one by index, and read or set its numbered parameters.
 */
interface changeAble {
    public int getObjectCount();
    public hmiElement getElement(int elementNr);
    public String getParm(int elemNr, int parmNr);
    public void setParm(int elemNr, int parmNr, String Value);
}
