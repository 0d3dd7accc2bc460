/*
 * Maps streaming formats to integer codes 0 to 4. fromInt returns the constant with an equal code
 * and UNKNOWN for any other value.
 */
package com.melvero.mca.gvpclient.model.type;

public enum StreamType {
    UNKNOWN(0),
    SS(1),
    HLS(2),
    DASHEVC(3),
    DASHAVC(4);

    public final int type;

    private StreamType(int type){
        this.type = type;
    }

    public int value(){
        return type;
    }

    public static StreamType fromInt(int i){
        for(StreamType l : StreamType.values()){
            if(l.value() == i)
                return l;
        }
        return StreamType.UNKNOWN;
    }

}
