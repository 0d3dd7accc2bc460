/*
 * Converts recurrence periods to and from integer codes 0 to 12. fromInt does a linear scan and
 * returns UNKNOWN for any code outside that set, e.g. fromInt(13) or fromInt(-1).
 */
package com.melvero.mca.gvpclient.model.type;

public enum RecurrenceType {
    UNKNOWN(0),
    DAILY(1),
    WEEKLY(2),
    MONTHLY(3),
    QUARTER(4),
    HALF(5),
    YEARLY(6),
    TWODAYS(7),
    THREEDAYS(8),
    FOURDAYS(9),
    FIVEDAYS(10),
    SIXDAYS(11),
    CUSTOM(12);

    public final int value;

    private RecurrenceType(int value){
        this.value = value;
    }

    public int value(){
        return value;
    }

    public static RecurrenceType fromInt(int i){
        for(RecurrenceType l : RecurrenceType.values()){
            if(l.value() == i)
                return l;
        }
        return RecurrenceType.UNKNOWN;
    }

}
