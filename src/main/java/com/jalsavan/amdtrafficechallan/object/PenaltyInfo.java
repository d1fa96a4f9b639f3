package com.jalsavan.amdtrafficechallan.object;

/**
 * One row of the penalty table: the fines for an offence with one vehicle type.
 */
public class PenaltyInfo {
    /**
     * vehicleType decides which rules tab shows this row.
     */
    public int vehicleType;
    public String offence;
    public int firstTime;
    public int onwards;
    public int actId;
    public String actName;
}
