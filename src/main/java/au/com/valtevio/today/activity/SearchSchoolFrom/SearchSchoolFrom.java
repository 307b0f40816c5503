/*
 * Presents a searchable, letter-indexed list of universities and returns the picked one to the
 * calling activity. onCreate reads JSON through ContentCache, parses it with Gson into
 * LifeMenuBean and turns each university into a SchoolSearchItem. Depending on AppSettings.currentThemeId,
 * some universities also get a "#"-prefixed copy, which SchoolAdapter groups under one header. The
 * sorted result fills both shownSchools and allSchools, refreshLetters derives the index-bar
 * letters, and an adapter with a sticky-header decoration shows shownSchools. Typing in the search
 * box rebuilds shownSchools from allSchools, and every exit path finishes with RESULT_OK.
 */
package au.com.valtevio.today.activity.SearchSchoolFrom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchSchoolFrom extends SwipeActivity {
    final String TAG="SearchSchoolFrom";
    /**
     * Current subset of schools, rebuilt by the search filter; refreshLetters and the index-bar
     * listener both read it.
     */
    private List<SchoolSearchItem> shownSchools=new ArrayList<>();
    /**
     * The same list instance is handed to QuickIndexBar each time, so the bar always sees its
     * refilled contents.
     */
    private List<String> letters=new ArrayList<>();
    /**
     * Complete sorted list, filled once in onCreate. The adapter, the item click handler and the
     * search filter all start from it.
     */
    private List<SchoolSearchItem> allSchools=new ArrayList<>();

    private RecyclerView recyclerView;
    private QuickIndexBar indexBar;
    private LinearLayoutManager layoutManager;
    /**
     * Collects each distinct upper-cased first character in list order: "#x", "Apple", "avon",
     * "Berry" give ["#", "A", "B"]. It dereferences indexBar, so it must run after indexBar is
     * looked up in onCreate.
     */
    public void refreshLetters(){
        letters.clear();
        for(int i=0;i<shownSchools.size();i++){
            String title = shownSchools.get(i).name.substring(0, 1).toUpperCase();
            if(!letters.contains(title)){
                letters.add(title);
            }
        }
        indexBar.setLETTERS(letters);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school_from);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        indexBar = (QuickIndexBar) findViewById(R.id.qib);
        // The JSON text read here is the only source of the university list built below.
        String myarea_other_json = ContentCache.getInstance().readCachedOrAsset("http://cdn.school-list.example/config/appInfo/lifeIndex.json", this);
        DebugLog.logMessage("SearchSchoolFromOPO)(*&&&&&&", myarea_other_json);

        LifeMenuBean lifeList = new Gson().fromJson(myarea_other_json, LifeMenuBean.class);
        List<LifeMenuBean.UniverBean> universityes= lifeList.university;
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // When the caller passes "all" = true, the text_item view is shown. Tapping it finishes
        // with RESULT_OK and no "data" extra, unlike every other exit.
        boolean all = intent.getBooleanExtra("all", false);
        if (all){
            findViewById(R.id.text_item).setVisibility(View.VISIBLE);
        }
        // The listener is attached even when text_item stays hidden.
        findViewById(R.id.text_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // "isHidden" hides the select view, which is the button the empty-result panel uses to
        // return the typed text.
        boolean isHidden=getIntent().getBooleanExtra("isHidden",false);
        if(isHidden){
            findViewById(R.id.select).setVisibility(View.GONE);
        }
        ((EditText) findViewById(R.id.et_selelct)).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit and rebuilds shownSchools from allSchools, so the result never
            // depends on the previous filter.
            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are trimmed, so input made only of spaces counts as
                // empty and restores the full list.
                String text = s.toString().trim();

                // shownSchools is cleared and refilled in place, so the references held by
                // refreshLetters and the index-bar listener stay valid.
                shownSchools.clear();
                if(BaseUtils.isEmptyOrNull(text)){
                    shownSchools.addAll(allSchools);
                }
                else{
                    for(int i=0;i<allSchools.size();i++){
                        // The test reads: name has no "#", and name or detail contains the
                        // text. A "#" copy is skipped whether the name or the detail
                        // matches. Matching is case-sensitive substring matching.
                        if(!allSchools.get(i).name.startsWith("#") && (allSchools.get(i).name.contains(text)||allSchools.get(i).detail.contains(text)))
                            shownSchools.add(allSchools.get(i));
                    }
                }

                // The adapter is set only at the end of onCreate; this check skips the list update
                // if the text changes before then.
                if(recyclerView.getAdapter()!=null) {
                    // When there are matches, the empty-result panel is hidden, the letters are
                    // recomputed and the list is redrawn.
                    if (shownSchools.size() > 0) {
                        findViewById(R.id.show).setVisibility(View.GONE);
                        refreshLetters();
                        recyclerView.getAdapter().notifyDataSetChanged();

                    } else {
                        // When there are no matches, the panel is shown with a fixed prefix
                        // followed by the typed text. The letters and the index bar keep the
                        // values from the last non-empty result.
                        findViewById(R.id.show).setVisibility(View.VISIBLE);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        ((TextView)findViewById(R.id.next)).setText("没有找到 "+text);

                        // A new listener replaces the old one on every empty result, so the button
                        // always returns the text from the most recent edit.
                        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Builds a custom item from the typed text: name and detail both
                                // hold it, and code is fixed to "5217". The loading loop below
                                // leaves that same code out of the plain list.
                                Intent intent = new Intent();
                                SchoolSearchItem schoolSearchItem=new SchoolSearchItem();
                                schoolSearchItem.code="5217";
                                schoolSearchItem.name=text;
                                schoolSearchItem.detail=text;
                                intent.putExtra("data", (Serializable) schoolSearchItem);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                }

            }

        });




        // cityId is read once and picks which branch below adds the "#" copies.
        int cityId= AppSettings.currentThemeId;
        try{

        // For each university, one branch of the city chain may add a "#"-prefixed copy when the
        // tid is in that branch's list, and then the plain item is always added. The tid checks in
        // a branch compare against distinct strings, so a university gets at most one copy.
        for(int i=0;i<universityes.size();i++)
        {

            String id =universityes.get(i).tid;
            String name = universityes.get(i).name;
            String detail= universityes.get(i).cname;
            // Example: with cityId 2113, a university whose tid is "5099" contributes both "#" +
            // name and name. With cityId 2114 the same university contributes only name.
            if(cityId==2113||cityId==6421||cityId==5274||cityId==6422){
                    if (id.equals("5099")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5100")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5108")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5107")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5113")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5116")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5109")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488349842")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }

            }else if(cityId==2114||cityId==6423){
                    if (id.equals("5101")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5103")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5118")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5136")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5115")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5132")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5120")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5123")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }

            }else if(cityId==4833||cityId==6419||cityId==5275||cityId==6424){
                    if (id.equals("5104")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5135")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5130")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5119")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5127")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5110")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5144")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5114")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }


            }else if(cityId==5277){
                    if (id.equals("5102")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5124")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5111")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488349902")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488349937")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488349979")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488350010")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488350038")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
            }else if(cityId==5276){
                    if (id.equals("5105")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488350068")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5133")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5121")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("5128")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488350089")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488350151")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
                    if (id.equals("1488350175")) {
                        SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                        schoolSearchItemn.code = id;
                        schoolSearchItemn.name = "#" + name;
                        schoolSearchItemn.detail = detail;
                        shownSchools.add(schoolSearchItemn);
                    }
            }else{
                if (id.equals("5106")) {
                    SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                    schoolSearchItemn.code = id;
                    schoolSearchItemn.name = "#" + name;
                    schoolSearchItemn.detail = detail;
                    shownSchools.add(schoolSearchItemn);
                }
                if (id.equals("5122")) {
                    SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                    schoolSearchItemn.code = id;
                    schoolSearchItemn.name = "#" + name;
                    schoolSearchItemn.detail = detail;
                    shownSchools.add(schoolSearchItemn);
                }
                if (id.equals("1488350201")) {
                    SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                    schoolSearchItemn.code = id;
                    schoolSearchItemn.name = "#" + name;
                    schoolSearchItemn.detail = detail;
                    shownSchools.add(schoolSearchItemn);
                }
                if (id.equals("5158")) {
                    SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                    schoolSearchItemn.code = id;
                    schoolSearchItemn.name = "#" + name;
                    schoolSearchItemn.detail = detail;
                    shownSchools.add(schoolSearchItemn);
                }
                if (id.equals("5112")) {
                    SchoolSearchItem schoolSearchItemn = new SchoolSearchItem();
                    schoolSearchItemn.code = id;
                    schoolSearchItemn.name = "#" + name;
                    schoolSearchItemn.detail = detail;
                    shownSchools.add(schoolSearchItemn);
                }

            }
            // The plain item keeps its name unprefixed, so the adapter groups it by its own first
            // letter.
            SchoolSearchItem schoolSearchItem = new SchoolSearchItem();

            schoolSearchItem.name = name;
            schoolSearchItem.code = id;
            schoolSearchItem.detail = detail;
            // A tid of "5217" never becomes a plain item; the same code marks custom entries
            // created from typed text.
            if (!id.equals("5217")) shownSchools.add(schoolSearchItem);
        }
        }catch (Exception e){

        }
        // Sorts with SchoolSearchItem's own compareTo. This order sets both the row order and,
        // through refreshLetters, the order of letters on the index bar.
        Collections.sort(shownSchools);
        // allSchools is filled only here, after sorting, so the filter's results keep the sorted
        // order.
        allSchools.addAll(shownSchools);
        refreshLetters();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds shownSchools itself, and the click handler below reads shownSchools at
        // the same position.
        SchoolAdapter adapter = new SchoolAdapter(this,shownSchools);
        adapter.listener = new SchoolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The chosen item is returned under "data"; this cast requires SchoolSearchItem to
                // implement Serializable, or it throws.
                intent.putExtra("data", (Serializable) shownSchools.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        // The decoration asks the adapter for header ids and header views to draw the section
        // headers.
        StickyHeaderDecoration decor = new StickyHeaderDecoration(adapter);

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decor);

        //设置右边字母快速索引栏滑动监听器
        indexBar.setOnLetterChangeListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Finds the first shown item whose upper-cased first character equals the touched
                // letter. It then asks the adapter for the first position in shownSchools with that
                // first character.
                for (int i = 0; i < shownSchools.size(); i++) {
                    String title = shownSchools.get(i).name.substring(0, 1).toUpperCase();
                    if (letter.equals(title)) {
                        // The raw first character is passed, not the upper-cased title.
                        // getPositionForLetter compares it with upper-cased characters and returns
                        // -1 when none match, and then nothing scrolls.
                        int position = adapter.getPositionForLetter(shownSchools.get(i).name.substring(0, 1).charAt(0));
                        if (position != -1) {
                            // An offset of 0 puts the matching row at the top of the list.
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                        // Stopping at the first hit means at most one scroll per callback, even
                        // though the bar can fire many callbacks during one drag.
                        break;
                    }
                }
            }

            @Override
            public void onTouchReleased() {


            }
        });
    }
}
