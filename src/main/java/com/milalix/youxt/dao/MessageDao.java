/*
 * Persists Message objects in the message table. addMessage and updateMessage convert a Message
 * through getContentValues. getAllResourceDetailsList loads one user's messages through
 * getMsgList, which turns each cursor row back into a Message and closes the cursor. The remaining
 * methods wrap insert, update, delete and query for that table.
 */
package com.milalix.youxt.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.milalix.youxt.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends BaseDao{
    Context context;
    public MessageDao(Context context) {
        super(context);
        this.context=context;
    }
    public long insert(String nullColumnHack, ContentValues values){
        getWritableDatabase();
        long cnt = dbWrite.insert("message", nullColumnHack, values);
        return cnt;
    }
    public  int update(ContentValues values, String whereClause, String[] whereArgs){
        getWritableDatabase();
        int cnt = dbWrite.update("message", values, whereClause, whereArgs);
        return cnt;
    }
    public int delete(String whereClause, String[] whereArgs){
        getWritableDatabase();
        int cnt = dbWrite.delete("message", whereClause, whereArgs);
        return cnt;
    }
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                        String orderBy){
        getReadableDatabase();
        Cursor cursor = dbRead.query("message", columns, selection, selectionArgs, groupBy, having, orderBy);
        return  cursor;
    }

    public long updateMessage(Message message){
        ContentValues contentValues=getContentValues(message);
        // Matches the row by message id; the result is the number of rows updated, 0 if that id is
        // not stored.
        long cnt=update(contentValues,"_id=?",new String[]{message.getMsgId()});
        return  cnt;
    }

    public long addMessage(Message message){
        ContentValues contentValues=getContentValues(message);
        // Returns the new row id, or -1 if the insert fails.
        long cnt = insert(null, contentValues);
        return  cnt;
    }
    /*
         @Param UserID 用作user_id
      */
    public List<Message> getAllResourceDetailsList(String UserID) {

        List<Message> msgs = new ArrayList<Message>();

        // No ordering is given, so messages come back in whatever order SQLite returns them.
        Cursor c = query(null, "user_id=?", new String[] { UserID },
                null, null, null);
        return getMsgList(c);
    }

    private  List<Message> getMsgList(Cursor c){
        List<Message> msgs=new ArrayList<Message>();
        // An empty cursor skips the loop and yields an empty list.
        if(c!=null&&c.getCount()>0) {
            while (c.moveToNext()) {
                Message message = new Message();
                message.setMsgId(c.getString(c.getColumnIndex("_id")));
                message.setTitle(c.getString(c.getColumnIndex("msgtitle")));
                message.setMsgContext(c.getString(c.getColumnIndex("msgContext")));
                message.setMsgTime(c.getLong(c.getColumnIndex("msgTime")));
                message.setRead(c.getString(c.getColumnIndex("isRead")));
                message.setUserId(c.getString(c.getColumnIndex("user_id")));
                // Logs each title at error level under the tag TAG.
                Log.e("TAG","MSG"+message.getTitle());
                msgs.add(message);

            }

        }
        c.close();
        return msgs;
    }



    /**
     * _id is left out, so updateMessage never rewrites a row's id and inserts carry no id taken
     * from the Message.
     */
    public  ContentValues getContentValues(Message message){
        ContentValues cv=new ContentValues();
        cv.put ("msgtitle", message.getTitle());
        cv.put("msgContext",message.getMsgContext());
        cv.put ("msgTime", message.getMsgTime());
        cv.put("isRead",message.isRead());
        cv.put("user_id",message.getUserId());
        return  cv;
    }

}
