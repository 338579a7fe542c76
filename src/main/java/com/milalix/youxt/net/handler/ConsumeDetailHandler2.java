/*
 * Parses a consumption-record reply into ConsumeRecord2 beans, taking "data" as an array or, when
 * none is returned, as one object. json2Bean reads the key, number, type, time and description,
 * and passes them to the ConsumeRecord2 constructor in that order.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.ConsumeRecord2;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ConsumeDetailHandler2 extends BaseResponseHandler<List<ConsumeRecord2>> {

    @Override
    public List<ConsumeRecord2> resolveResponse(ResponseWrapper myWrapper) {
        List<ConsumeRecord2> consumeList = new ArrayList<ConsumeRecord2>();

        String json = parseText(myWrapper);

        try {
            JsonObjWrapper wrapper = new JsonObjWrapper(json);

            JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
            if (jsonArrayWrapper != null) {
                for (int i = 0; i < jsonArrayWrapper.length(); i++) {
                    JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
                    ConsumeRecord2 record = json2Bean(objWrapper);
                    consumeList.add(record);
                }
                // The array path returns here. The object lookup below is only a fallback.
                return consumeList;
            }

            JsonObjWrapper jsonObject = wrapper.getJSONObject("data");
            // When neither an array nor an object is returned, the list is empty.
            if (jsonObject != null) {
                consumeList.add(json2Bean(jsonObject));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After a JSONException, the records read before the failure are still returned.
        return consumeList;
    }

    private ConsumeRecord2 json2Bean(JsonObjWrapper objWrapper) {
        String consumeRecordKey = objWrapper.getString("consumeRecordKey");
        int consumeRecordNumber = objWrapper.getInt("consumeRecordNumber");
        int consumeRecordType = objWrapper.getInt("consumeRecordType");
        // The time is kept as a raw long; unlike ConsumeDetailHandler, this handler builds no
        // Calendar.
        long consumeRecordTime = objWrapper.getLong("consumeRecordTime");
        String consumeRecordDesc = objWrapper.getString("consumeRecordDesc");
        ConsumeRecord2 record = new ConsumeRecord2(consumeRecordKey,
            consumeRecordNumber, consumeRecordType, consumeRecordTime, consumeRecordDesc);
        return record;
    }

}
