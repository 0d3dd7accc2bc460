/*
 * Maps service names exchanged as strings to enum constants. value() returns the stored name, and
 * fromString reverses it with an exact, case-sensitive comparison.
 */
package com.melvero.mca.gvpclient.model.type;

public enum ServiceTypeName {
    UNKNOWN(""),
    START_OVER("StartOver"),
    L7D("L7D"),
    RESTART_TV("RestartTV"),
    ADVANCED_TV("AdvancedTV"),
    BLOCK_TVOD("BlockTVOD"),
    LIVE_TV("LiveTV"),
    AMAZON_HARD_BUNDLE("AmazonHardBundle"),
    C_PVR("cPVR"),
    N_PVR("nPVR");

    public final String type;
    private ServiceTypeName(String type){
        this.type = type;
    }

    public String value() {
        return type;
    }

    /**
     * Null input returns values()[0] without scanning, and so does an unmatched name such as
     * "cpvr", which differs in case from C_PVR. Both paths rely on UNKNOWN being declared first.
     */
    public static ServiceTypeName fromString(String s){
        if(s!=null) {
            try {
                for (ServiceTypeName type : ServiceTypeName.values()) {
                    if (s.equals(type.value())) {
                        return type;
                    }
                }
                return ServiceTypeName.values()[0];
            } catch(Exception ex){
                return ServiceTypeName.values()[0];
            }
        } else
            return ServiceTypeName.values()[0];
    }
}
