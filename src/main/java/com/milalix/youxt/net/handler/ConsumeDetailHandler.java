/*
 * Converts the "data" array of a consumption-history reply into ConsumeRecord objects, one per
 * element, in server order. Each record gets a Calendar set from the millisecond timeStamp, the
 * cost string and the description, which is stored through setResourceName.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ConsumeRecord;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class ConsumeDetailHandler extends BaseResponseHandler<List<ConsumeRecord>> {

    @Override
    public List<ConsumeRecord> resolveResponse(ResponseWrapper myWrapper) {
        List<ConsumeRecord> consumeList = new ArrayList<ConsumeRecord>();

        String json = parseText(myWrapper);

        try {
            JsonObjWrapper jsonParse = new JsonObjWrapper(json);
            JsonArrayWrapper jsonArrayWrapper = jsonParse.getJSONArray("data");
            // A missing array yields an empty list. A failure stops the loop, and the records
            // already read are kept.
            for (int i = 0; jsonArrayWrapper != null && i < jsonArrayWrapper.length(); i++) {
                JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
                // timeStamp is taken as epoch milliseconds. For example, 1000 puts the calendar
                // one second past the epoch in the device's default time zone.
                long timeStamp = objWrapper.getLong("timeStamp");
                String consumeDesc = objWrapper.getString("consumeDesc");
                String cost = objWrapper.getString("cost");
                ConsumeRecord record = new ConsumeRecord();
                // Each record gets a fresh Calendar. Reusing one instance would leave every record
                // pointing at the last timestamp set.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeStamp);
                record.setCalendar(calendar);
                record.setCoast(cost);
                record.setResourceName(consumeDesc);
                consumeList.add(record);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return consumeList;
    }

}
