/*
 * Holds playback helpers. One maps payment and permission flags to a play-type code. Another sends
 * a play list either to the audio controller or to the video player activity. A third turns a
 * Base64 string into text by AES decryption with a fixed key.
 */
package com.milalix.youxt.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.video.PlayerVideoViewActivity;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlayUtil {


    /**
     * 根据付费和权限计算播放类型
     *
     * @return 0 :普通  1：向量条   2：只听   3：其他
     */
    public static int initVIP( int payType,int is_chengcai_resource,int is_free_chengcai ,int is_preview){
        // Example: payType 2, resource flag 1 with a master or teacher user, free flag 0 and
        // preview 1 gives type 1. The same call with a user who is neither role and preview 0
        // gives 3. Only payType 1 returns 0 regardless of the other flags.
        int type;


        if (payType == 1) {
            type = 0;
        } else {

            if (is_chengcai_resource == 1 && (MainStore.isMaster() || MainStore.isTeacher()) ) {

                if (is_free_chengcai == 1) {
                    type = 0;
                } else {

                    if (is_preview == 1) {
                        type = 1;
                    }else {
                        type = 2;
                    }
                }


            } else {
                if (is_preview == 1) {
                    type = 1;
                } else {
                    type = 3;
                }
            }

        }
        return type;

    }

    public static void play(Context context, ArrayList playList, ResourceData resourceData, int offset ){
        // The type must be non-null. Only the exact string "mp3" goes to audio. Every other type
        // starts the video activity, which receives the offset as "startIndex" and the list as a
        // Serializable extra.
        if (resourceData.type.equals("mp3")) {
            AudioControllerDelegate.getInstance().updatePlayList(playList, offset , true);
        } else {
            context.startActivity(new Intent(context,PlayerVideoViewActivity.class).putExtra("startIndex", offset).putExtra("playerVideoInfos", playList));
        }
    }


    /**
     * Base64 解码后用 AES 解密
     * */


    public static  String Decode(String url) throws Exception
    {
        // Decodes with Base64.DEFAULT and decrypts using the provider's default transformation for
        // "AES". Malformed Base64, bad padding or a wrong key is thrown to the caller rather than
        // handled here.
        byte[] b = Base64.decode(url,  Base64.DEFAULT);
        SecretKeySpec skeySpec = new SecretKeySpec("REPLACE_WITH_KEY".getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] original = cipher.doFinal(b);
        String originalString = new String(original,"UTF-8");
        return originalString ;
    }
}
