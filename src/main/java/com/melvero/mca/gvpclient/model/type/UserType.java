/*
 * Pairs each user category with a string and an integer code, and converts back from either one
 * through a linear scan of values(). Unmatched input returns values()[0], so UNKNOWN has to remain
 * the first constant.
 */
package com.melvero.mca.gvpclient.model.type;

public enum UserType {
    UNKNOWN("Unknown", 0),
    TELEFONICA("Telefonica",1),
    NON_TELEFONICA("NonTelefonica",2),
    BOTH("Both",3),
    TELEFONICA_IPTV("TelefonicaIPTV",4),
    ANONYMOUS("Anonymous",5);

    public final String value;
    public final int valueInt;

    private UserType(String value, int valueInt){
        this.value = value;
        this.valueInt=valueInt;
    }

    public int getIntValue() {
        return valueInt;
    }

    public String value(){
        return value;
    }

    /**
     * Case-sensitive match: "Anonymous" gives ANONYMOUS, while "anonymous" or null gives UNKNOWN.
     */
    public static UserType fromString(String v){
        try{
            for(UserType p : UserType.values()){
                if(p.value().equals(v))
                    return p;
            }
            return UserType.values()[0];
        } catch(Exception ex){
            return UserType.values()[0];
        }
    }

    /**
     * fromInt(5) gives ANONYMOUS; any code outside 0 to 5 gives UNKNOWN.
     */
    public static UserType fromInt(int v){
        try{
            for(UserType p : UserType.values()){
                if(p.getIntValue()==v)
                    return p;
            }
            return UserType.values()[0];
        } catch(Exception ex){
            return UserType.values()[0];
        }
    }
}
