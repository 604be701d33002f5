/*
 * Hosts two WorkUndoFragment children in one container and switches between them with a pair of
 * tab headers. onCreateView reads relation from the arguments, makes both headers click targets
 * and calls initChildFragment, which creates or reuses the children and shows the first one.
 * onClick then attaches the chosen child, detaches the other one and recolors the headers.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.WorkAdapter;
import com.belrivik.titamobile.model.SearchWorkActivity;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

public class WorkDoneFragment extends Fragment implements View.OnClickListener {
    private View view;
    private WorkUndoFragment myDo,myDo1;
    private FragmentTransaction ft;
    private LinearLayout work_done_text,work_undo_text;
    private TextView taskText;
    private ImageView workImageLeft,workImageRight;
    private LinearLayout[] workTextLayouts;
    private ImageView[] imageViews;
    private EditText searchText;
    private String name;
    /**
     * Passed on to both children; NewInstance sets the field directly and also stores it under
     * "relation" so onCreateView can restore it.
     */
    private int relation;
    private ComposerLayout clayout;
    private RelativeLayout seachView;
    private ListView listview;
    private PullToRefreshListView baseListView;
    private Integer page_index = 1;
    private Integer page_size = 10;

    private PopupWindow popup;
    private LinearLayout seachPopView;
    private EditText searchText1;
    private Button searchButton;
    private WorkAdapter adapter;
    private Boolean isSearch;

    /**
     * When a bundle is passed in, the key is written into that bundle itself, not into a copy.
     */
    public static WorkDoneFragment NewInstance(Bundle bundle, int relation) {

        WorkDoneFragment f = new WorkDoneFragment();
        f.relation =relation;
        Bundle args = bundle != null ? bundle : new Bundle();
        args.putInt("relation", relation);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments() != null) {
            // Keeps the field's current value when the arguments lack the key.
            relation = getArguments().getInt("relation", relation);
        }
        view = inflater.inflate(R.layout.leftmenu_work_new,null);
        work_done_text = (LinearLayout) view.findViewById(R.id.work_done_text);
        work_undo_text = (LinearLayout) view.findViewById(R.id.work_undo_text);

        workImageLeft = (ImageView) view.findViewById(R.id.work_status_left);
        workImageRight = (ImageView) view.findViewById(R.id.work_status_right);

        // The order matters: index 0 is the undo header and index 1 the done header, matching the
        // indices onClick passes to setTaskTextsLayouts.
        workTextLayouts = new LinearLayout[]{work_undo_text,work_done_text};
        imageViews = new ImageView[]{workImageLeft,workImageRight};

        for (int i = 0;i<workTextLayouts.length;i++){
            workTextLayouts[i].setOnClickListener(this);
        }

        if (relation == 4)
        {
        }

        initChildFragment();
        return view;
    }

    /**
     * Both focusing and clicking the search field open SearchWorkActivity, so the field works as a
     * button and is never typed into here.
     */
    private void initSearchBar(){
        view.findViewById(R.id.search_work_bar).setVisibility(View.VISIBLE);
        searchText = (EditText) view.findViewById(R.id.search_staff_text);
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    Intent intent = new Intent(getActivity(), SearchWorkActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchWorkActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }



    /* 初始化fragment */
    private void initChildFragment() {
        // Looking the children up by tag first reuses fragments the child manager already holds
        // after recreation, so a second copy is not added to the same container.
        myDo = (WorkUndoFragment) getChildFragmentManager().findFragmentByTag("work_child_1");
        myDo1 = (WorkUndoFragment) getChildFragmentManager().findFragmentByTag("work_child_2");
        ft = getChildFragmentManager().beginTransaction();
        if (myDo == null) {
            // The two children differ only in the third argument, 1 for the first tab and 2 for
            // the second; both get the current user's id.
            myDo = WorkUndoFragment.NewInstance(new Bundle(),relation,1,TitaApplication.getUserContext().currentUserId);
            ft.add(R.id.work_main_content_base, myDo, "work_child_1");
        }
        if (myDo1 == null) {
            myDo1 = WorkUndoFragment.NewInstance(new Bundle(),relation,2,TitaApplication.getUserContext().currentUserId);
            ft.add(R.id.work_main_content_base, myDo1, "work_child_2");
        }
        // Starts with the first tab's child attached and the second detached, which removes the
        // second child's view but keeps the fragment.
        ft.attach(myDo);
        ft.detach(myDo1);
        // commitAllowingStateLoss lets this commit run even after the host's state has been saved,
        // but the change can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /* 改变选项卡布局 */
    public void setTaskTextsLayouts(int i) {

        // Example: i = 1 gives the done header blue text on the selected background and the undo
        // header grey text on the plain background.
        for (int j = 0;j<workTextLayouts.length;j++){
            taskText = (TextView) workTextLayouts[j].findViewById(R.id.status_text);
            if (j == i) {
                taskText.setTextColor(Color.parseColor("#11abe8"));
                taskText.setBackgroundResource(R.drawable.f_work_all_back);
            } else {
                taskText.setTextColor(Color.parseColor("#c8c8c8"));
                taskText.setBackgroundResource(R.drawable.f_work_all_back1);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each click needs a new transaction because a committed transaction cannot be reused.
        ft = getChildFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.work_undo_text:
                setTaskTextsLayouts(0);
                ft.attach(myDo);
                ft.detach(myDo1);
                ft.commit();
                break;
            case R.id.work_done_text:
                setTaskTextsLayouts(1);
                ft.detach(myDo);
                ft.attach(myDo1);
                ft.commit();
                break;
        }
    }


}
