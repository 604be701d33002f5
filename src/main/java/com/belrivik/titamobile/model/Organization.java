/*
 * Uses two tabs to switch between two child fragments that share the R.id.content_fragment
 * container. The switch is done by attaching one fragment and detaching the other. The first
 * fragment is shown at start, and its tab also shows the right button, which opens
 * WriteNotification for the current user. Tapping the header title shows or hides the user_type
 * view. Both tabs hide user_type again and set the header title to match.
 */
package com.belrivik.titamobile.model;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.ShareFragment;
import com.belrivik.titamobile.fragment.SubordinatFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.TextUtil;

public class Organization extends Base implements View.OnClickListener {

    private Button btnLeft;
    private Button btnRight;
    private SpannableString headString;
    private TextView headText;
    private TextView subordinate;
    private TextView share;
    /**
     * Holds both tab views so one loop can register this activity as their click listener.
     */
    private TextView[] textViews;
    private SubordinatFragment subordinatFragment;
    private ShareFragment shareFragment;
    private FragmentTransaction fragmentTransation;
	protected PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_organization);
        initHeader();
        subordinate = (TextView) findViewById(R.id.subordinat);
        share = (TextView) findViewById(R.id.share);
        textViews = new TextView[]{subordinate, share};

        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setOnClickListener(this);
        }
        initChildrenFragment();
    }

    private void initChildrenFragment() {
        // Fragments are looked up by tag first, so after the activity is recreated the ones the
        // fragment manager restored are reused and the container does not get duplicates.
        subordinatFragment = (SubordinatFragment) getSupportFragmentManager().findFragmentByTag("subordinat");
        shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag("share");
        fragmentTransation = getSupportFragmentManager().beginTransaction();
        if (subordinatFragment == null) {
            subordinatFragment = SubordinatFragment.newInstance(new Bundle());
            fragmentTransation.add(R.id.content_fragment, subordinatFragment, "subordinat");
        }
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(new Bundle(), false);
            fragmentTransation.add(R.id.content_fragment, shareFragment, "share");
        }
        // Both fragments stay added to the manager; detach removes only the share fragment's view,
        // so switching tabs later keeps each fragment instance.
        fragmentTransation.attach(subordinatFragment);
        fragmentTransation.detach(shareFragment);
        fragmentTransation.commit();
    }

    private void initHeader() {
        headText = (TextView) findViewById(R.id.title);
        TextUtil.setTitleText(R.string.plan_subordinat, headText);
        headText.setOnClickListener(this);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.notify_plan);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                try {
                    Intent intent = new Intent(this, WriteNotification.class);
                    // If reading the current user id or starting the activity throws, the
                    // exception is printed and the tap has no other effect.
                    intent.putExtra("user_id", TitaApplication.getUserContext().currentUserId.intValue());
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.title:
                // Tapping the title toggles the user_type view between visible and gone.
                if (findViewById(R.id.user_type).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.user_type).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.user_type).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.subordinat:
                fragmentTransation = getSupportFragmentManager().beginTransaction();
                fragmentTransation.attach(subordinatFragment);
                fragmentTransation.detach(shareFragment);
                // commitAllowingStateLoss lets the tab switch run even after the activity state is
                // saved, but a switch made then may be lost on restore.
                fragmentTransation.commitAllowingStateLoss();
                findViewById(R.id.user_type).setVisibility(View.GONE);
                // The right button is shown only on this tab and hidden on the share tab.
                findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
                TextUtil.setTitleText(R.string.plan_subordinat, headText);
                break;
            case R.id.share:
                fragmentTransation = getSupportFragmentManager().beginTransaction();
                fragmentTransation.detach(subordinatFragment);
                fragmentTransation.attach(shareFragment);
                fragmentTransation.commitAllowingStateLoss();
                findViewById(R.id.user_type).setVisibility(View.GONE);
                findViewById(R.id.btn_right).setVisibility(View.GONE);
                TextUtil.setTitleText(R.string.plan_share, headText);
                break;
        }
    }


}
