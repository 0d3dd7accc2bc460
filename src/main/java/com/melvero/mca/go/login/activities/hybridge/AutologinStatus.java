/*
 * Maps the numeric autologin result codes 0 to 6 to named statuses. fromInt resolves a code to a
 * status, and getErrorMessage uses fromInt to turn any code into the status name.
 */
package com.melvero.mca.go.login.activities.hybridge;

/**
 * Error enum
 */
public enum AutologinStatus
{
    OK(0),
    ERROR_UNKNOWN(1),
    ERROR_SERVICE_TV_NOT_AVAILABLE(2),
    ERROR_USER_SUSPENDED(3),
    ERROR_USER_TRYING_ROAMING(4),
    ERROR_IN_REGISTRATION_PROCESS(5),
    REGISTRATION(6);

    public final int value;

    //[ ENUM_BODY ]----------------------------------------------------------

    /**
     * class constructor
     */
    private AutologinStatus(int iV)
    {
        value = iV;
    }

    /**
     * Get enum value
     */
    public static AutologinStatus fromInt(int iValue)
    {
        // Scans every constant in turn; a code outside 0 to 6, such as 7 or -1, matches nothing
        // and falls through to ERROR_UNKNOWN.
        for(AutologinStatus oValue : AutologinStatus.values())
        {
            if(oValue.getValue() == iValue)
            {
                return oValue;
            }
        }
        return ERROR_UNKNOWN;
    }

    /**
     * Getting error name for an error code
     */
    public String getErrorMessage(int iErrorCode)
    {
        // The result depends only on iErrorCode, not on the constant it is called on; code 3 gives
        // ERROR_USER_SUSPENDED, which has no case here and so reaches default, returning UNKNOWN.
        switch(fromInt(iErrorCode))
        {
            case ERROR_SERVICE_TV_NOT_AVAILABLE:
                return "ERROR_SERVICE_TV_NOT_AVAILABLE";
            case ERROR_USER_TRYING_ROAMING:
                return "ERROR_USER_TRYING_ROAMING";
            case ERROR_IN_REGISTRATION_PROCESS:
                return "ERROR_IN_REGISTRATION_PROCESS";
            case OK:
                return "OK";
            case REGISTRATION:
                return "REGISTRATION";
            case ERROR_UNKNOWN:
                return "ERROR_UNKNOWN";
            default:
                return "UNKNOWN";
        }
    }

    public int getValue(){ return value;}
}
