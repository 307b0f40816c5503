/*
 * Shows a list of languages with one preselected and returns the chosen index to the calling
 * screen as an activity result.
 */
package au.com.valtevio.today.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.user.LanguageAdapter;
import au.com.valtevio.today.utils.BaseUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.listener.LanguageSelectListener;

public class LanguageActivity extends SwipeActivity implements LanguageSelectListener {

    @BindView(R.id.list_language)
    RecyclerView listLanguage;


    /**
     * Stays 0, the first language, when the caller sends no defaultIndex.
     */
    private int selectedIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_language);
        ButterKnife.bind(this);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        //获取当前选择的语言信息，如果是空，则默认选中第一个语言
        if(getIntent().hasExtra("defaultIndex")){
            selectedIndex = getIntent().getIntExtra("defaultIndex",0);
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.publish_btn).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.head_title)).setText("语言环境");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Indexes 1 and 2 are swapped before reaching the adapter, so a caller's 1 preselects item
        // 2 and its 2 preselects item 1; every other value passes through unchanged.
        if (selectedIndex == 1){
            selectedIndex = 2;
        }else if(selectedIndex == 2){
            selectedIndex = 1;
        }
        listLanguage.setLayoutManager(new LinearLayoutManager(this));
        LanguageAdapter adapter = new LanguageAdapter(this,selectedIndex,this);
        listLanguage.setAdapter(adapter);
    }


    @Override
    public void onLanguageSelected(int selectIndex) {
        Intent intent = getIntent();
        intent.putExtra("seleteIndex",selectIndex);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
