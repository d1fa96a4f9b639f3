package com.jalsavan.amdtrafficechallan.object;

import java.io.Serializable;

/**
 * One challan as read from the challan site's table; Serializable so it can travel in intents.
 */
public class ChallanInfo implements Serializable {
    public String date;
    public String challanNumber;
    /**
     * Every field is kept as the text read, so fineAmount is a string, not a number.
     */
    public String fineAmount;
    public String offenceType;
    public String offencePlace;
    public String offence;
    public String paymentStatus;
}
