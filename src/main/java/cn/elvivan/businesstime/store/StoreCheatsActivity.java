/*
 * Shows a store help screen with two tappable rows, each opening the same UserTermsActivity viewer
 * with a different title and page address passed as intent extras. initView connects both rows to
 * this activity's onClick, which tells them apart by view id.
 */
package cn.elvivan.businesstime.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mine.UserTermsActivity;

public class StoreCheatsActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_cheats);
        // initView looks views up by id, so it has to run after setContentView; before that
        // findViewById would find nothing.
        initView();
    }

    private void initView(){
        CommonTitleBar ctb_store_home = (CommonTitleBar) findViewById(R.id.ctb_store_home);
        RelativeLayout rl_store_esoterica = (RelativeLayout) findViewById(R.id.rl_store_esoterica);//赚钱秘籍
        RelativeLayout rl_store_problem = (RelativeLayout) findViewById(R.id.rl_store_problem);//店铺常见问题
        rl_store_esoterica.setOnClickListener(this);
        rl_store_problem.setOnClickListener(this);
        ctb_store_home.setTitleWhite(this);
    }

    @Override
    public void onClick(View view){

        // Both rows share this one listener, so the clicked view's id picks the page; any other id
        // matches no case and nothing happens.
        switch (view.getId()){
            case R.id.rl_store_esoterica:
                Intent intentE = new Intent(this, UserTermsActivity.class);
                // Both branches send the same two extra keys, "title" and "url", to the same
                // screen and differ only in their values.
                intentE.putExtra("title", "赚钱秘籍");
                intentE.putExtra("url", "http://www.store-help.example/extend/moneyTips.html");
                startActivity(intentE);
                break;
            case R.id.rl_store_problem:
                Intent intentP = new Intent(this, UserTermsActivity.class);
                intentP.putExtra("title", "常见问题");
                intentP.putExtra("url", "http://www.store-help.example/shopHelp.jsp");
                startActivity(intentP);
                break;
        }
    }
}
