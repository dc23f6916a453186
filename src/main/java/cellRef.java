/**
 * Wraps one element parameter that is either a literal number or a key into the holder's shared
 * list. It turns key lookups into numbers or text and reports failed lookups to the holder as
 * error codes.
 */
class cellRef {
    cellRefHolder owner;
    double value;
    String coord;
    boolean isNum;
    boolean isText;

    public cellRef(String coordinate, cellRefHolder holder, boolean sText) {
        owner = holder ;
        isText = sText;
        String myCoord = coordinate;
        // A text cell with no coordinate becomes a single space, which fails both parses below and
        // stays non-numeric.
        if (sText && coordinate == null) {
           myCoord = " ";
        }
        coord = myCoord;
        try {
            // A "0x" prefix is read as hexadecimal, so "0x1F" gives 31.
            if (myCoord.startsWith("0x")) {
                value = Integer.parseInt(myCoord.substring(2), 16);
                isNum = true;
            } else {
                value = Double.parseDouble(myCoord);
                isNum = true;
            }
        } catch (NumberFormatException e) {
            isNum = false;
            // Only non-text keys are registered in the list, marked "?".
            if (!sText) {
                holder.getList().put(myCoord, "?");
            }
        }
    }

    public int getInt() {
        return (int)getNum();
    }

    public double getNum() {
        if (isNum) {
            return value;
        }
        String buff = "??";
        if (owner.getList().getHash() != null) {
             buff = (String) owner.getList().getHash().get(coord);
        }
        // Marker strings map to error codes: "??" gives 4, "???" gives 5 and returns the last
        // value, "?" gives 3, and other unparseable text gives 2; all but "???" return 0.
        if (buff.equals("??")) {
            owner.setComError(4);
        } else {
            if (buff.equals("???")) {
                owner.setComError(5);
                return value;
            } else {
                if (buff.equals("?")) {
                    owner.setComError(3);
                } else {
                    try {
                        value = Double.parseDouble(buff);
                        return value;
                    } catch (NumberFormatException e) {
                        owner.setComError(2);
                    }
                }
            }
        }
        return 0;
    }

    public String getCont() {
        if (isNum) {
            return String.valueOf(value);
        } else {
            if (owner.getList().getHash() != null) {
                return (String) owner.getList().getHash().get(coord);
            } else {
                return "????";
            }
        }
    }

}
