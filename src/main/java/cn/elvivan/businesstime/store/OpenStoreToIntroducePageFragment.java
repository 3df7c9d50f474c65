/*
 * Shows an introductory page in the shop-opening flow, with a title bar and an apply button that
 * starts OpenStoreChoiceShopTypeActivity. The inflated view is cached and reused across view
 * re-creation, and its bindings are released in onDestroyView. The network callbacks are present
 * but do nothing.
 */
package cn.elvivan.businesstime.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragment;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

public class OpenStoreToIntroducePageFragment extends BaseFragment implements INetRequestListener
{
    private View view;
    private Unbinder unbinder;
    @BindView(R.id.toIntroductoryPageApply_btn)
    Button toIntroductoryPageApplyBtn;
    @BindView(R.id.titlebar)
    CommonTitleBar titlebar;
    @BindView(R.id.toIntroductoryPage_toApply_layout)
    RelativeLayout toIntroductoryPageToApplyLayout;

    public OpenStoreToIntroducePageFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only once; on later calls the cached view is detached from its old parent,
        // because a view can have only one parent when it is returned again.
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_open_store_to_introducte_page, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
        {
            parent.removeView(view);
        }
        // Rebinds on every onCreateView because onDestroyView unbinds the previous binding.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Title bar colors are set in onStart, so they are applied again each time the fragment
        // starts.
        titlebar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_d9d9d9));
        titlebar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.color_03AAA1));
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    @Override
    public void onNetApiStart(String tKey)
    {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message)
    {

    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage)
    {

    }

    @Override
    public void onNetApiFinish(String tKey)
    {

    }

    /**
     * Bound only to the apply button through ButterKnife, so the switch has just the one case.
     */
    @OnClick(R.id.toIntroductoryPageApply_btn)
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.toIntroductoryPageApply_btn:
                startActivity(new Intent(getActivity(), OpenStoreChoiceShopTypeActivity.class));
                break;

        }
    }
}
