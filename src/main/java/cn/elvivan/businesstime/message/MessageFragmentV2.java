package cn.elvivan.businesstime.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.db.SysDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息面板：个人助手、支付助手、公共通知三个页签（LocalPersonalMessageFragment），
 * 有未读消息的页签显示红点。instance为当前显示的面板。
 */
public class MessageFragmentV2 extends Fragment {

    public static MessageFragmentV2 instance;

    private View view;
    private PagerTabStripWithIcon tab_indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message_v2, container, false);
            tab_indicator = (PagerTabStripWithIcon) view.findViewById(R.id.tab_indicator);
            ViewPager vp_message_viewpager = (ViewPager) view.findViewById(R.id.vp_message_viewpager);
            List<Fragment> fragmentList = new ArrayList<Fragment>();
            for (int tab = 1; tab <= 3; tab++) {
                fragmentList.add(LocalPersonalMessageFragment.getInstance(tab, this));
            }
            SlideFragmentAdapter fragmentAdapter = new SlideFragmentAdapter(getChildFragmentManager(), fragmentList);
            fragmentAdapter.setTitleList("个人助手", "支付助手", "公共通知");
            vp_message_viewpager.setAdapter(fragmentAdapter);
            tab_indicator.setViewPager(vp_message_viewpager);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnreadIndicatorIcon();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 刷新各页签的未读红点
     */
    public void refreshUnreadIndicatorIcon() {
        if (tab_indicator == null || !MyApplication.getInstance().islogin()) {
            return;
        }
        String uid = MyApplication.getInstance().getCurLoginUser().getUserId();
        SQLiteDatabase db = SysDbOpenHelper.getInstance(getActivity()).getReadableDatabase();
        for (int tab = 1; tab <= 3; tab++) {
            // 页签的消息类型集合是代码里的常量，如"(1,3)"
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM UserSystemInform WHERE State=0 AND Uid=? AND Msg_Type IN "
                    + LocalPersonalMessageFragment.getMessageTypeCollection(tab), new String[]{uid});
            int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
            cursor.close();
            tab_indicator.setTabIcon(tab - 1, count > 0);
        }
    }
}
