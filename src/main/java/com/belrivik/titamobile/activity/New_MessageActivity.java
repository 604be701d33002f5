/*
 * Hosts a screen that switches between a waiting-application list fragment and a message list
 * fragment, and handles approving or refusing an application. onCreate reads the SHOW and "type"
 * extras and reuses fragments found by tag or creates new ones. initChildFragment then adds the
 * fragments and attaches the first one to show. The left and right tab buttons, and the type
 * handling in onCreate, swap the fragments with attach/detach transactions. Two local broadcast
 * receivers, registered at the end of onCreate, drive the rest: one shows red dots from an
 * APPLY_COUNT extra, and the other takes an ApplyModel and opens either the refuse panel or an
 * approval dialog, both of which call OperationApply and reload the waiting list.
 */
package com.belrivik.titamobile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.ApplyModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.ApplyFragment;
import com.belrivik.titamobile.fragment.MessageFragment;
import com.belrivik.titamobile.model.MessageRead;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.widget.path.ComposerLayout;

public class New_MessageActivity extends Base implements View.OnClickListener {

    private TextView left;
    private TextView right;
    private TextView[] views;
    private LinearLayout content;
    private ImageView back;
    private TextView readed_message;
    /**
     * Set from the MenuActivity.SHOW extra. When true, the two-tab header is shown and both
     * fragments are added; otherwise only the message fragment is used, under a plain title.
     */
    private boolean hasSub;
    private MessageFragment messageFragment;
    private ApplyFragment waitingFragment;
    private TextView name;
    /**
     * ft is used for the initial setup transaction and f for each later tab switch; a new
     * transaction is begun every time because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction ft;
    private FragmentTransaction f;
    private RelativeLayout mid;
    private RelativeLayout refuse_wrap;
    private EditText refuse_content;
    private TextView refuse_agree;
    private TextView refuse_cancel;
    /**
     * Filled by the REFUSE receiver from the broadcast's MODEL extra; the agree button and the
     * approval dialog read its apply id, so they depend on a broadcast having arrived first.
     */
    private ApplyModel model;
    private ImageView red_r;
    private ImageView red_l;
    /**
     * The "type" extra, defaulting to 0. Value 1 shows both red dots, 2 only the right one and 3
     * only the left one; 1 or 3 also makes initChildFragment start on the waiting tab.
     */
    private int value;
    private int tt;

    private ComposerLayout clayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_message_layout);
        clayout=(ComposerLayout) findViewById(R.id.test);
        // The floating composer is hidden unless the app-wide ball setting is on, but it is still
        // initialised and given its listener either way.
        if(TitaApplication.getTitaBallSetting()){
            clayout.setVisibility(View.VISIBLE);
        }else{
            clayout.setVisibility(View.GONE);
        }
        clayout.init(false);
        setListener();
        hasSub = getIntent().getBooleanExtra(MenuActivity.SHOW, false);
        value = getIntent().getIntExtra("type", 0);
        // Looking fragments up by tag reuses instances the FragmentManager restored after
        // recreation, so the same fragment is not created and added twice.
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag("message");
        if (messageFragment == null) {
            messageFragment = MessageFragment.newInstance(new Bundle());
        }
        waitingFragment = (ApplyFragment) getSupportFragmentManager().findFragmentByTag("waiting");
        if (waitingFragment == null) {
            waitingFragment = ApplyFragment.newInstance(new Bundle(), 1, 0);
        }
        name = (TextView) findViewById(R.id.name);
        content = (LinearLayout) findViewById(R.id.content);
        left = (TextView) findViewById(R.id.btn_left);
        right = (TextView) findViewById(R.id.btn_right);
        back = (ImageView) findViewById(R.id.img_back);
        readed_message = (TextView) findViewById(R.id.title_right);
        readed_message.setVisibility(View.INVISIBLE);
        mid = (RelativeLayout) findViewById(R.id.mid_btn);
        refuse_wrap = (RelativeLayout) findViewById(R.id.worktime_base);
        refuse_content = (EditText) findViewById(R.id.reason);
        refuse_agree = (TextView) findViewById(R.id.agree);
        refuse_cancel = (TextView) findViewById(R.id.cancel);
        refuse_agree.setOnClickListener(this);
        refuse_cancel.setOnClickListener(this);
        red_r = (ImageView) findViewById(R.id.red_r);
        red_l = (ImageView) findViewById(R.id.red_l);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
                LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver2);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        readed_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(New_MessageActivity.this, MessageRead.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // With hasSub, the tab buttons route their clicks to onClick(View); without it they get no
        // listener and only the title shows.
        if (hasSub) {
            mid.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            views = new TextView[]{left, right};

            for (int i = 0; i < views.length; i++) {
                views[i].setOnClickListener(this);
            }
        } else {
            mid.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            name.setText("消息");
        }
        // Must run after hasSub and value are read, because it uses them to choose which fragment
        // starts attached.
        initChildFragment();
        // A "type" extra with hasSub overrides the starting tab: 3 opens waiting, and any other
        // value opens messages. For example, type 1 first attaches waiting in initChildFragment,
        // then this block switches to messages.
        if (getIntent().hasExtra("type") && hasSub) {
            int type = getIntent().getIntExtra("type", 0);
            f = getSupportFragmentManager().beginTransaction();
            if (type == 3) {
                readed_message.setVisibility(View.INVISIBLE);
                setName(0);
                f.attach(waitingFragment);
                f.detach(messageFragment);
                f.commit();
                // Only the type 3 path asks the waiting fragment to reload its data here.
                waitingFragment.getData();
            } else {
                setName(1);
                // The read-messages button is shown on the messages tab; the waiting tab hides it.
                readed_message.setVisibility(View.VISIBLE);
                f.attach(messageFragment);
                f.detach(waitingFragment);
                f.commit();
            }
        }


        // Same 1/2/3 dot mapping that receiver2 applies to later APPLY_COUNT broadcasts.
        if (value == 1) {
            red_r.setVisibility(View.VISIBLE);
            red_l.setVisibility(View.VISIBLE);
        } else if (value == 2) {
            red_r.setVisibility(View.VISIBLE);
        } else if (value == 3) {
            red_l.setVisibility(View.VISIBLE);
        }
        // Registered last, after every view the receivers touch has been looked up.
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver2,
                new IntentFilter(MenuActivity.APPLY_COUNT));
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver,
                new IntentFilter(ApplyActivity.REFUSE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver2);
    }

    /**
     * Builds one transaction that adds each fragment that is not yet added (its tag is null until
     * it is added with one) into R.id.content, then attaches the one to show. With hasSub, value 1
     * or 3 starts on waiting and anything else starts on messages. The read-messages button is
     * hidden here; a later tab switch may show it.
     */
    public void initChildFragment() {
        ft = getSupportFragmentManager().beginTransaction();
        if (hasSub) {
            if (waitingFragment.getTag() == null) {
                ft.add(R.id.content, waitingFragment, "waiting");
            }
            if (messageFragment.getTag() == null) {
                ft.add(R.id.content, messageFragment, "message");
            }
            if (value == 1 || value == 3) {
                ft.attach(waitingFragment);
                ft.detach(messageFragment);
            } else {
                ft.detach(waitingFragment);
                ft.attach(messageFragment);
            }
            readed_message.setVisibility(View.INVISIBLE);
        } else {
            if (messageFragment.getTag() == null) {
                ft.add(R.id.content, messageFragment, "message");
            }
            ft.attach(messageFragment);
        }
        ft.commit();
    }

    /**
     * Styles the tab pair: 0 highlights the left (waiting) tab, and any other value highlights the
     * right (messages) tab, by swapping the corner backgrounds and the two text colours. The
     * parameter shadows the value field.
     */
    private void setName(int value) {
        if (value == 0) {
            left.setBackgroundResource(R.drawable.daily_left_corner_bg);
            left.setTextColor(Color.parseColor("#11abe8"));
            right.setBackgroundResource(R.drawable.daily_right_corner_bg_1);
            right.setTextColor(Color.parseColor("#a6d8f4"));
        } else {
            left.setBackgroundResource(R.drawable.daily_left_corner_bg_1);
            left.setTextColor(Color.parseColor("#a6d8f4"));
            right.setBackgroundResource(R.drawable.daily_right_corner_bg);
            right.setTextColor(Color.parseColor("#11abe8"));
        }
    }
    /**
     * Sends the composer's buttons, identified by view ids 100 to 103, to MenuActivity with MENU
     * extras 0 to 3 and finishes this activity; any other id does nothing.
     */
    public void setListener(){
        View.OnClickListener clickit=new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(New_MessageActivity.this, MenuActivity.class);
                if(v.getId()==100){
                    intent.putExtra(MenuActivity.MENU, 0);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                }else if(v.getId()==101){
                    intent.putExtra(MenuActivity.MENU, 1);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                }else if(v.getId()==102){
                    intent.putExtra(MenuActivity.MENU, 2);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                }else if(v.getId()==103){
                    intent.putExtra(MenuActivity.MENU, 3);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                }
            }
        };
        clayout.setButtonsOnClickListener(clickit);
    }
    @Override
    public void onClick(View v) {
        f = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
        case R.id.btn_left:
            readed_message.setVisibility(View.INVISIBLE);
            // Opening a tab hides that tab's red dot; nothing else hides the dots.
            red_l.setVisibility(View.GONE);
            setName(0);
            f.attach(waitingFragment);
            f.detach(messageFragment);
            f.commit();
            break;
        case R.id.btn_right:
            readed_message.setVisibility(View.VISIBLE);
            red_r.setVisibility(View.GONE);
            setName(1);
            f.attach(messageFragment);
            f.detach(waitingFragment);
            f.commit();
            break;
        // Closes the refuse panel without sending anything.
        case R.id.cancel:
            refuse_wrap.setVisibility(View.GONE);
            break;
        // Sends operation 3 with the typed reason for the model from the last REFUSE broadcast,
        // reloads the waiting list and hides the panel. The reason text is not cleared, so it is
        // still there the next time the panel opens.
        case R.id.agree:
            String app_id = String.valueOf(model.getApply_id());
            String content = refuse_content.getText().toString();
            TitaApplication.titaApi.OperationApply(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId(), app_id, 3, content);
            waitingFragment.getData();
            refuse_wrap.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Listens for ApplyActivity.REFUSE and stores the broadcast's model. A true REFUSE extra opens
     * the reason panel, which is answered in onClick; false or missing asks for confirmation, and
     * OK sends operation 2 with an empty reason and reloads the waiting list, while the negative
     * button only closes the dialog.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean refuse = intent.getBooleanExtra(ApplyActivity.REFUSE, false);
            model = (ApplyModel) intent.getSerializableExtra(ApplyActivity.MODEL);
            if (refuse) {
                refuse_wrap.setVisibility(View.VISIBLE);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(New_MessageActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage("确定同意审批吗？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String app_Id = String.valueOf(model.getApply_id());
                        TitaApplication.titaApi.OperationApply(TitaApplication.getUserContext().currentTenantId, TitaApplication.getUserContext().currentUserId, app_Id, 2, "");
                        waitingFragment.getData();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dialog.show();
            }
        }
    };
    /**
     * Only ever makes dots visible, using the same mapping as onCreate; the local value shadows
     * the field, which this receiver leaves unchanged.
     */
    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(MenuActivity.APPLY_COUNT)) {
                int value = intent.getIntExtra(MenuActivity.APPLY_COUNT, 0);
                if (value == 1) {
                    red_r.setVisibility(View.VISIBLE);
                    red_l.setVisibility(View.VISIBLE);
                } else if (value == 2) {
                    red_r.setVisibility(View.VISIBLE);
                } else if (value == 3) {
                    red_l.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
