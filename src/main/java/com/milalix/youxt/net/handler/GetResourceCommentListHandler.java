/*
 * Parses a comment list response into CommentList beans and decodes each user's Base64 icon into a
 * Bitmap. "data" is read as an array when getJSONArray gives one, and otherwise as a single
 * object. Both branches read the same fields and must be kept in step. A single bitmap variable is
 * declared for the whole method, which is why the loop resets it for each comment. A JSONException
 * is printed and the partial list is returned.
 */
package com.milalix.youxt.net.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.milalix.youxt.bean.CommentList;
import com.milalix.youxt.utils.JsonArrayWrapper;
import com.milalix.youxt.utils.JsonObjWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取推广资源评论列表
 * 
 *
 */
public class GetResourceCommentListHandler extends BaseResponseHandler<List<CommentList>>{

	@Override
	public List<CommentList> resolveResponse(
			ResponseWrapper myWrapper) {
		Bitmap bitmap = null;
		List<CommentList> commentList = new ArrayList<CommentList>();
		String json = parseText(myWrapper);
		try {
			JsonObjWrapper wrapper = new JsonObjWrapper(json);
			JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
			if(jsonArrayWrapper!=null){
				for(int i=0;i<jsonArrayWrapper.length();i++){
					// each comment gets only its own user's icon
					bitmap = null;
					JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
					// commentTime is boxed into a Long from getLong; the key "scroe" is read as
					// spelled and passed to setScroe.
					Long commentTime = objWrapper.getLong("commentTime");
					String content = objWrapper.getString("content");
					int scroe =  objWrapper.getInt("scroe");
					String userID = objWrapper.getString("userID");
					String userIcon = objWrapper.getString("userIcon");
					// Only a non-blank icon string is decoded; decodeByteArray gives null for
					// bytes that are not an image.
					if(userIcon!=null && !"".equals(userIcon.trim())){
						byte[] byIcon = Base64.decode(userIcon, Base64.DEFAULT);
						bitmap = BitmapFactory.decodeByteArray(byIcon, 0, byIcon.length);
					}
					String userName = objWrapper.getString("userName");
					int hasCommented = objWrapper.getInt("hasCommented");
					CommentList comment = new CommentList();
					comment.setCommentTime(commentTime);
					comment.setContent(content);
					comment.setScroe(scroe);
					comment.setUserID(userID);
					// setUserIcon is called only with a decoded bitmap, so a missing or
					// undecodable icon leaves the bean's icon as it was.
					if(bitmap!=null){
						comment.setUserIcon(bitmap);
					}
					comment.setUserName(userName);
					comment.setHasCommented(hasCommented);
					commentList.add(comment);
				}
			}else{
				JsonObjWrapper jsonObject =  wrapper.getJSONObject("data");
				if(jsonObject!=null){
					Long commentTime = jsonObject.getLong("commentTime");
					String content = jsonObject.getString("content");
					int scroe =  jsonObject.getInt("scroe");
					String userID = jsonObject.getString("userID");
					String userIcon = jsonObject.getString("userIcon");
					// In the single-object branch, bitmap still holds its initial null, so no
					// reset is needed before this check.
					if(userIcon!=null && !"".equals(userIcon.trim())){
						byte[] byIcon = Base64.decode(userIcon, Base64.DEFAULT);
						bitmap = BitmapFactory.decodeByteArray(byIcon, 0, byIcon.length);
					}
					String userName = jsonObject.getString("userName");
					int hasCommented = jsonObject.getInt("hasCommented");
					CommentList comment = new CommentList();
					comment.setCommentTime(commentTime);
					comment.setContent(content);
					comment.setScroe(scroe);
					comment.setUserID(userID);
					if(bitmap != null){
						comment.setUserIcon(bitmap);
					}
					comment.setUserName(userName);
					comment.setHasCommented(hasCommented);
					commentList.add(comment);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentList;
	}

}
