/*
 * Chooses and loads a chat avatar into an ImageView. Sent messages show the logged-in user's
 * picture, and received ones use the given key. Keys that are not already links become 150x150 OSS
 * URLs through OSSClientHelp, and an empty key falls back to the default drawable.
 */
package cn.elvivan.chat.chatui.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.imageserver.OSSClientHelp;

import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class UserUtils {


    /**
     * Shows the avatar of the logged-in user for sent messages, otherwise the given one.
     */
    public static void setUserAvatar(Context context, EMMessage.Direct direct, String username, ImageView imageView) {

           // For sent messages the username argument is ignored and replaced by the current user's
           // picture key, or by "" when nobody is logged in, which leads to the default avatar.
           if(direct == EMMessage.Direct.SEND) {
               if(null==MyApplication.getInstance().getCurLoginUser()){
                   username="";
               }else {
                   username=MyApplication.getInstance().getCurLoginUser().getUserPic();
               }
            if (Utils.isEmpty(username)) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chat_avatar_default));
            } else {
                if(!username.toLowerCase(Locale.CHINESE).startsWith("http")){
                    username= OSSClientHelp.getResourceURL(username, ImageStyle.E_150w_150h.getName());
                }
                // getResourceURL returns "" if OSSClientHelp.init has not run, so the loader is
                // then given an empty address.
                ImageLoader.getInstance().displayImage(username, imageView);
            }
           }  else{
               // The received-message branch repeats the same empty check and URL rule on the
               // caller's username.
               if (Utils.isEmpty(username)) {
                   imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_chat_avatar_default));
               } else {
                   if(!username.toLowerCase(Locale.CHINESE).startsWith("http")){
                       username= OSSClientHelp.getResourceURL(username, ImageStyle.E_150w_150h.getName());
                   }
                   ImageLoader.getInstance().displayImage(username, imageView);
               }

           }
    }

}
