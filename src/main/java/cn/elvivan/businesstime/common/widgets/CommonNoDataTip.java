/*
 * Placeholder shown when a screen has nothing to list: an inflated image, a tip text and a
 * button-like text, each with its own setters. setNoDataDisplay(int,int,int) shows the whole
 * placeholder and fills all three parts in one call, while the other setters change single parts.
 * The image used in the default case is kept in a field, so setNoDataImage also changes what later
 * calls show.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.Utils;

public class CommonNoDataTip extends FrameLayout {
    View view;
    private Context mContext;
    private ImageView noDataImage;
    private TextView noDataTip;
    private TextView noDataBtn;
    
    public CommonNoDataTip(Context context) {
        this(context, null);
    }

    public CommonNoDataTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonNoDataTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.view_common_no_data_tip, this);
        noDataImage=(ImageView)view.findViewById(R.id.iv_not_amap);
        noDataTip=(TextView)view.findViewById(R.id.tv_no_data_tip);
        noDataBtn=(TextView)view.findViewById(R.id.bt_to_publish_on_no_data);
    }
    
    public void setVisibilityImage(int value){
    	noDataImage.setVisibility(value);
    }
    
    public void setNoDataTip(String value){
    	noDataTip.setText(Utils.replaceNullToEmpty(value));
    }
    
    public View getView(){
        return view;
    }
    
    public TextView getNoDataTip(){
        return noDataTip;
    }
    
    /**
     * 获取显示默认NoDataBtn
     * @return
     */
    public TextView getNoDataBtn(){
    	return noDataBtn;
    }
    
    /**
     * 设置显示默认NoDataBtn button文字
     */
    public void setNoDataBtnText(String value){
    	noDataBtn.setText(Utils.replaceNullToEmpty(value, ""));
    }
    
    /**
     * Drawable shown for pic 0 and for unknown pic codes; setNoDataImage replaces it.
     */
    private int noDataimage = R.drawable.img_no_data;
    /**
     * 设置显示默认NoData image和tip
     * 
     * @param pic
     *            图片
     * @param strId
     *            提示信息 默认值:0
     * @param btnStrId
     *            button文字 默认值:0
     */
    public void setNoDataDisplay(int pic,int strId,int btnStrId) {
        
        setNoDataDisplay(true);
        
        // pic 1 selects the alternate image; 0 and every other value fall back to noDataimage, so
        // for example pic 5 shows the same image as pic 0.
        switch (pic) {
        case 0:
            noDataImage.setImageDrawable(mContext.getResources().getDrawable(noDataimage));
            break;
        case 1:
            noDataImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_no_data_alt));
            break;

        default:
            noDataImage.setImageDrawable(mContext.getResources().getDrawable(noDataimage));
            break;
        }
        
        // A resource id of 0 hides the tip with INVISIBLE, so it still keeps its space in the
        // layout; the button below follows the same rule.
        if (strId != 0) {
            noDataTip.setVisibility(VISIBLE);
            noDataTip.setText(mContext.getResources().getString(strId));
        }else {
            noDataTip.setVisibility(INVISIBLE);
        }
        
        if(btnStrId!=0){
        	noDataBtn.setVisibility(VISIBLE);
        	noDataBtn.setText(mContext.getResources().getString(btnStrId));
        }else{
        	noDataBtn.setVisibility(INVISIBLE);
        }
    }
    
    /**
     * 设置是否显示默认NoData
     * @param judge
     */
    public void setNoDataDisplay(boolean judge) {
        // Hiding uses GONE, unlike the INVISIBLE used for the tip and the button, so a hidden
        // placeholder takes no room.
        view.setVisibility(judge?VISIBLE:GONE);
    }
    
    public void setNoDataOnClickListener(OnClickListener l){
    	noDataBtn.setOnClickListener(l);
    }
    
    public void setNoDataImage(int id){
    	noDataimage=id;
    	noDataImage.setImageDrawable(mContext.getResources().getDrawable(id));
    }
    
    public void setNoDataTextColor(int id){
    	noDataTip.setTextColor(mContext.getResources().getColor(id));
    }
    
    public void setNoDataTextSize(int size){
    	// size is read as scaled pixels, so it follows the user's font scale setting.
    	noDataTip.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
}
