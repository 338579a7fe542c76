/*
 * Morning and afternoon start and end times, plus the last update time, all as strings.
 */
package com.milalix.youxt.net.response;

public class SchoolTimeResponse {

    public String startTime;
    public String endTime;
    public String startTimepm;
    public String endTimepm;
    public String updateTime;

}
