/*
 * Loads a URL into an ImageView through Glide, with overloads that differ in placeholder, crop
 * mode and the corner radius passed to GlideRoundTransform. Every request caches with
 * DiskCacheStrategy.ALL. The Context, Activity, FragmentActivity and Fragment overloads decide
 * which lifecycle Glide.with binds the request to. The three-argument setIamgeView overloads add
 * the default placeholder and forward to four-argument ones, and Java picks the overload by the
 * static type of the first argument. So the same object gives different styling depending on how
 * the caller declared it.
 */
package cn.elvivan.businesstime.common.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

public class ImageViewUtil {
    /**
     * This is the only public four-argument setIamgeView. It uses the caller's placeholder and
     * centerCrop, with no rounding.
     */
    public static void setIamgeView(Context context,ImageView imageview,String url,int declareImage){
        Glide
                .with(context)
                .load(getUrl(url))
                .dontAnimate().placeholder(declareImage)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);

    }
    /**
     * Reached when the caller's reference is typed Activity. It applies centerCrop and then
     * rounding with radius 10.
     */
    private  static void setIamgeView(Activity activity,ImageView imageview,String url,int declareImage){
        Glide
                .with(activity)
                .load(getUrl(url))
                .dontAnimate()
                .placeholder(declareImage)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, 10))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }
    /**
     * Chosen over the Activity overload whenever the static type is FragmentActivity, because it
     * is more specific. The image gets no crop and no rounding.
     */
    private  static void setIamgeView(FragmentActivity activity,ImageView imageview,String url,int declareImage){
        Glide
                .with(activity)
                .load(getUrl(url))
                .dontAnimate()
                .placeholder(declareImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }
    /**
     * Ties the request to the Fragment's lifecycle rather than the activity's. It uses centerCrop
     * with no rounding.
     */
    private  static void setIamgeView(Fragment activity,ImageView imageview,String url,int declareImage){
        Glide
                .with(activity)
                .load(getUrl(url))
                .centerCrop()
                .dontAnimate()
                .placeholder(declareImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * Loads the raw url without getUrl. It uses fitCenter with radius-2 rounding and the default
     * placeholder.
     */
    public static void setRoundIamgeView(Activity activity, ImageView imageview, String url){
        Glide
                .with(activity)
                .load(url).dontAnimate()
                .fitCenter()
                .placeholder(R.drawable.img_placeholder_default)
                .transform(new GlideRoundTransform(activity, 2))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * The request follows the fragment's lifecycle, but the rounding transform is built from the
     * host activity returned by getActivity().
     */
    public static void setRoundIamgeView(Fragment fragment, ImageView imageview, String url){
        Glide
                .with(fragment)
                .load(url).dontAnimate()
                .placeholder(R.drawable.img_placeholder_default)
                .fitCenter()
                .transform(new GlideRoundTransform(fragment.getActivity(), 2))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * Context variant of the radius-2 fitCenter rounding with the default placeholder.
     */
    public static void setRoundIamgeView(Context context, ImageView imageview, String url){
        Glide
                .with(context)
                .load(url).dontAnimate()
                .placeholder(R.drawable.img_placeholder_default)
                .fitCenter()
                .transform(new GlideRoundTransform(context, 2))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    public static void setRoundIamgeView(FragmentActivity activity,ImageView imageview,String url,int declareImage){
        // Goes through getUrl and applies centerCrop with radius-2 rounding. It makes no
        // dontAnimate or placeholder call.
        Glide
                .with(activity)
                .load(getUrl(url))
                .centerCrop()
                .transform(new GlideRoundTransform(activity, 2))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * 圆角 4dp 的图片
     */
    public static void setRoundIamgeView4(Activity activity, ImageView imageview, String url){
        // Same as the Activity setRoundIamgeView, except it uses centerCrop and a corner radius of
        // 4.
        Glide
                .with(activity)
                .load(url).dontAnimate()
                .placeholder(R.drawable.img_placeholder_default)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, 4))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    public static void setRoundImageViewWithOverride(Context context, ImageView imageview, String url){
        // Requests IMMEDIATE priority and resizes to a square of R.dimen.image_override_size
        // pixels. The int cast truncates the dimension: for example, 48.7f becomes 48, so the
        // override is 48 by 48.
        Glide
                .with(context)
                .load(url)
                .dontAnimate()
                .fitCenter()
                .placeholder(R.drawable.img_placeholder_default)
                .fitCenter()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override((int)context.getResources().getDimension(R.dimen.image_override_size)
                        ,(int)context.getResources().getDimension(R.dimen.image_override_size))
                .into(imageview);
    }

    public static void setRoundImageViewWithOverride(Activity context, ImageView imageview, String url,int imageViewSize){
        // Picked over the Context overload for an Activity-typed argument. Target.SIZE_ORIGINAL
        // keeps the source image's own width and height instead of fitting the view.
        Glide
                .with(context)
                .load(url)
                .dontAnimate()
                .fitCenter()
                .placeholder(R.drawable.img_placeholder_default)
                .fitCenter()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                .into(imageview);
    }


    /**
     * Forwards to the public Context overload, giving centerCrop without rounding.
     */
    @Deprecated
    public static void setIamgeView(Context context,ImageView imageview,String url){
        setIamgeView(context,imageview,url,R.drawable.img_placeholder_default);

    }

    /**
     * Forwards to the private Activity overload, so the result is rounded with radius 10.
     */
    public static void setIamgeView(Activity activity,ImageView imageview,String url){
        setIamgeView(activity,imageview,url,R.drawable.img_placeholder_default);

    }
    /**
     * Forwards to the FragmentActivity overload, so the image is neither cropped nor rounded.
     */
    public static void setIamgeView(FragmentActivity activity,ImageView imageview,String url){
        setIamgeView(activity,imageview,url,R.drawable.img_placeholder_default);

    }
    /**
     * Forwards to the Fragment overload, which uses centerCrop without rounding.
     */
    public static void setIamgeView(Fragment activity,ImageView imageview,String url){
        setIamgeView(activity,imageview,url,R.drawable.img_placeholder_default);
    }
    /**
     * Returns the url unchanged. Only the setIamgeView family and the FragmentActivity
     * setRoundIamgeView pass through it.
     */
    private static String getUrl(String url){
        return url;
    }
}
