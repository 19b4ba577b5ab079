package com.galtetec.lrsmallsdk.small;

import com.galtetec.lrsmallsdk.small.entity.RepairOrderEntity;

import java.util.List;

/**
 * code 2 with the orders to repair; code 1 when the query failed or is already running.
 */
public interface OnRepairOrderListener {
    void onRepair(int code, String msg, List<RepairOrderEntity> orders);
}
