/*
 * Maps credit roles to integer codes. fromInt returns the constant with an equal code, so
 * fromInt(3) gives ACTOR and any code above 6 gives UNKNOWN.
 */
package com.melvero.mca.gvpclient.model.type;

public enum RoleType {
    UNKNOWN(0),
    MISCSTAFF(1),
    DIRECTOR(2),
    ACTOR(3),
    PRODUCER(4),
    WRITER(5),
    COMPOSER(6);

    public final int value;

    private RoleType(int value){
        this.value = value;
    }

    public int value(){
        return value;
    }

    public static RoleType fromInt(int i){
        for(RoleType l : RoleType.values()){
            if(l.value() == i)
                return l;
        }
        return RoleType.UNKNOWN;
    }

}
