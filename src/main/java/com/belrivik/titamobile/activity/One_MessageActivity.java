/*
 * Shows one RecordModel taken from the MODEL extra: its title in the header and the body, its
 * description, and an avatar. When the avatar URL contains the shared default-image prefix, the
 * screen shows a generated head chosen from the user id plus a shortened name label. Any other
 * avatar is fetched through the profile image cache, and the callback draws it with rounded
 * corners.
 */
package com.belrivik.titamobile.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;

public class One_MessageActivity extends Base {
    /**
     * Extra key under which callers must put a serializable RecordModel; onCreate reads from it
     * right away and needs it to be present.
     */
    public static String MODEL="model";
    private RecordModel model;
    private ImageView left;
    private TextView title1;
    private TextView tv_name;
    private ImageView img;
    private TextView title;
    private TextView msg;
    private TextView time;
    private ImageView red;
    private TextView total;
    private ImageView dotop;
    private RelativeLayout total_warp;
    private FrameLayout default_wrap;
    /**
     * Called by the profile image cache with the loaded bitmap; it rounds the corners with radius
     * 7, the same value passed to get().
     */
    private ProfileImageCacheCallback callback=new ProfileImageCacheCallback() {
        @Override
        public void refresh(String imgUrl, Bitmap bitmap, ImageView imgView) {
            imgView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_message);
        model=(RecordModel) getIntent().getSerializableExtra(MODEL) ;
        left=(ImageView) findViewById(R.id.left);
        // Only the back arrow is used in this header, so the right-hand control is hidden.
        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        title1=(TextView) findViewById(R.id.title1);
        title1.setText(model.getTitle());
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        img = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        msg = (TextView) findViewById(R.id.msg);
        time = (TextView) findViewById(R.id.time);
        red = (ImageView) findViewById(R.id.red);
        total = (TextView) findViewById(R.id.total);
        total_warp = (RelativeLayout) findViewById(R.id.total_wrap);
        default_wrap = (FrameLayout) findViewById(R.id.default_pic);
        tv_name = (TextView) findViewById(R.id.tv_name);
        title.setText(model.getTitle());
        msg.setText(model.getDesc());
        // Default avatar: show a shortened name over a generated head image
        if(model.getAvatar().contains("http://static.sample-app.example/common/images")){
            tv_name.setVisibility(View.VISIBLE);
            // The label comes from getParentId. It is cut to 4 characters when
            // TextUtil.isChineseByREG returns false and to 2 when it returns true; for example,
            // "Alexander" becomes "Alex", and shorter names are kept whole.
            String name=model.getParentId();
            if(!TextUtil.isChineseByREG(name)){
                if(name.length()>4)
                    tv_name.setText(name.substring(0, 4));
                else
                    tv_name.setText(name);
            }else{
                if(name.length()>2)
                    tv_name.setText(name.substring(0, 2));
                else
                    tv_name.setText(name);
            }
            // The generated head is picked by the number BaseUtils.getPersonIDLast returns for the
            // user id.
            int lastNum = BaseUtils.getPersonIDLast(model.getUserId());
            ImageUtils.setPersonHeadV2(lastNum, img);
        }else{
            tv_name.setVisibility(View.INVISIBLE);
            // A real photo gets a white backing in place of the default frame, and the name label
            // is hidden.
            default_wrap.setBackgroundColor(Color.parseColor("#ffffff"));
            TitaApplication.profileImageCacheManager.get(model.getAvatar(),callback, img, 7);
        }

    }
}
