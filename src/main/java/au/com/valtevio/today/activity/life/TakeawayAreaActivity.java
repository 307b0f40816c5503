/*
 * Lets the user tick one or more delivery areas from a list passed in through the intent, with a
 * letter side bar for jumping. initViews turns the incoming beans into sortable copies, puts an
 * all-areas entry with key "0" at the top, and makes taps toggle the ticks. updateChoiceText
 * rebuilds a comma-joined label and key string in choiceText after each change. The back button
 * returns that text, its key tag, the updated list and any passed-in "bean" extra as the result.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.life.AreaAdapter;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.sort.PinYinComparator;
import au.com.valtevio.today.views.sort.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TakeawayAreaActivity extends SwipeActivity implements View.OnClickListener {

    private ListView listView;
    private AreaAdapter adapter;
    private SideBar sideBar;
    private List<VidJsonBean> areaList;
    private TextView dialogText, choiceText;
    private String TAG = "TakeawayAreaActivity";
    /**
     * Cap on ticked entries; once this many are ticked, a tap can only untick.
     */
    private int maxSelection = 1000;

    /**
     * Copies each bean's value, key and tick state, and uses the raw value as the sort text. Each
     * copy is filed under its first character upper-cased when that is A–Z, or under "#"
     * otherwise; e.g. "north" files under "N" and "中区" under "#". An empty value makes substring
     * throw.
     */
    private List<VidJsonBean> toPinYinList(List<VidJsonBean> stringArrayList) {
        List<VidJsonBean> pinYinList = new ArrayList<VidJsonBean>();
        for (int index = 0; index < stringArrayList.size(); index++) {
            // 获取字符串首个字
            String value = stringArrayList.get(index).getValue();
            String firstPinYinString = value.substring(0, 1).toUpperCase();
            VidJsonBean model = new VidJsonBean();
            model.setValue(stringArrayList.get(index).getValue());
            model.setKey(stringArrayList.get(index).getKey());
            model.setChecked(stringArrayList.get(index).isChecked());
            model.setPinYin(value);
            if(firstPinYinString.matches("[A-Z]")){
                model.setFirstPinYin(firstPinYinString);
            } else {
                model.setFirstPinYin("#"); // 不是字母的放#
            }
            pinYinList.add(model);
        }
        return pinYinList;
    }

    private void initViews() {
        sideBar = (SideBar) findViewById(R.id.sidebar);
        listView = (ListView) findViewById(R.id.listview);
        dialogText = (TextView) findViewById(R.id.dialog);
        choiceText = (TextView) findViewById(R.id.tv_choice);
        sideBar.setTextView(dialogText);


        // getPositionForLetter returns -1 when no entry starts with that letter, and then the list
        // does not move.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {

                //该字母首次出现的位置

                int position = adapter.getPositionForLetter(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        areaList = (ArrayList<VidJsonBean>) getIntent().getSerializableExtra("areaList");
        areaList = toPinYinList(areaList);
        // Sorting is done before the all-areas entry is placed, so that entry ends up at index 0
        // whatever its letter.
        Collections.sort(areaList, new PinYinComparator());

        // An existing key "0" entry (only the first match) is moved to the front; otherwise a new
        // unticked "所有区域" entry with key "0" is inserted there.
        boolean hasAll = false;
        for (int index = 0; index < areaList.size(); index ++) {
            if (areaList.get(index).getKey().equals("0")) {
                hasAll = true;
                VidJsonBean first = areaList.get(index);
                areaList.remove(index);
                areaList.add(0, first);
                break;
            }
        }
        if (!hasAll) {
            VidJsonBean first = new VidJsonBean();
            first.setValue("所有区域");
            first.setKey("0");
            first.setFirstPinYin("A");
            areaList.add(0, first);
        }


        updateChoiceText();

        adapter = new AreaAdapter(this, areaList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Counts every ticked entry on each tap. At or above maxSelection, only an
                // already-ticked item may toggle, so the count cannot grow past the cap.
                int selected = 0;
                for (int index = 0; index < areaList.size(); index ++) {
                    if (areaList.get(index).isChecked()) {
                        selected += 1;
                    }
                }
                if (selected >= maxSelection) {
                    if (areaList.get(position).isChecked()) {
                        areaList.get(position).setChecked(!areaList.get(position).isChecked());
                        updateChoiceText();
                    }
                } else {
                    areaList.get(position).setChecked(!areaList.get(position).isChecked());
                    updateChoiceText();
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Joins the ticked values and keys in list order with commas and drops the trailing comma;
     * e.g. ticked keys 3 and 7 give the tag "3,7". With nothing ticked, both text and tag become
     * empty.
     */
    private void updateChoiceText() {
        String value = "";
        String key = "";
        boolean isSelected = false;
        for (int index = 0; index < areaList.size(); index ++) {
            if (areaList.get(index).isChecked()) {
                isSelected = true;
                value += areaList.get(index).getValue()+",";
                key += areaList.get(index).getKey()+",";
            }
        }
        if (isSelected) {
            if (value.length() > 0) {
                choiceText.setText(value.substring(0, value.length()-1));
                choiceText.setTag(key.substring(0, key.length()-1));
            }
        } else {
            choiceText.setText("");
            choiceText.setTag("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_area);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        TextView title = findViewById(R.id.head_title);
        title.setText("配送区域");

        findViewById(R.id.backBtn).setOnClickListener(this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            // Rebuilt before packing so the result matches the latest ticks. Result code -1 is
            // Activity.RESULT_OK, and areaKey falls back to "" when no tag was set.
            updateChoiceText();
            Intent intent = new Intent();
            intent.putExtra("areaValue", choiceText.getText().toString());
            if (choiceText.getTag() != null) {
                intent.putExtra("areaKey", choiceText.getTag().toString());
            } else {
                intent.putExtra("areaKey", "");
            }
            intent.putExtra("areaList", (Serializable) areaList);
            if (getIntent().getSerializableExtra("bean") != null) {
                intent.putExtra("bean", getIntent().getSerializableExtra("bean"));
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
