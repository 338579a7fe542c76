/*
 * Parses the offline goods list into OfflineResource beans. resolveResponse takes "data" as an
 * array or as a single object. For each object it calls json2Obj, which builds the bean and
 * appends it directly to the list that resolveResponse returns. json2Obj is public and static, so
 * other code can use it to fill a list of its own. A JSONException is printed and the list so far
 * is returned.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.bean.OfflineResource;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取离线商品列表
 * 
 *
 */
public class GetOffLineResourceListHandler extends BaseResponseHandler<List<OfflineResource>>{

	@Override
	public List<OfflineResource> resolveResponse(ResponseWrapper myWrapper) {
		List<OfflineResource> detailList = new ArrayList<OfflineResource>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
			if (jsonArrayWrapper != null) {
				for (int i = 0; i < jsonArrayWrapper.length(); i++) {
					JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
					json2Obj(detailList, objWrapper);
				}
			}else{
				JsonObjWrapper jsonObject = wrapper.getJSONObject("data");
				if(jsonObject!=null){
					json2Obj(detailList,jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailList;
	}
	
	/**
	 * Appends one bean to detailList rather than returning it; the caller supplies and owns the
	 * list.
	 */
	public static void json2Obj(List<OfflineResource> detailList, JsonObjWrapper objWrapper){
		String id = objWrapper.getString("id");
		String name = objWrapper.getString("goodsName");
		String price = objWrapper.getString("goodsPrice");
		String imageId =  objWrapper.getString("goodsPicture");
		String classification =  objWrapper.getString("goodsClassification");
		String from =  objWrapper.getString("goodsFrom");
		String link = objWrapper.getString("goodsLink");
		String content = objWrapper.getString("detail");
		String uploader = objWrapper.getString("uploaderName");
		OfflineResource detail = new OfflineResource();
		detail.setId(id);
		detail.setName(name);
		// A null or empty price becomes 0.0; any other text is parsed with Double.parseDouble, for
		// example "12.5" gives 12.5.
		if(price==null || "".equals(price)){
			detail.setPrice(0.0);
		}else{
			detail.setPrice(Double.parseDouble(price));
		}
		detail.setImageId(imageId);
		detail.setClassification(classification);
		detail.setFrom(from);
		if(link.startsWith("http://") || link.startsWith("https://")){
			detail.setLink(link);
		}else{
			detail.setLink("http://" + link);
		}
		detail.setContent(content);
		detail.setUploader(uploader);
		detailList.add(detail);
	}
}
