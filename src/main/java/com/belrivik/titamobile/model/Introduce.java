/*
 * Shows a fixed product introduction text inside a screen with a header. The header's right button
 * is hidden, and its left button closes the activity. onCreate sets the layout, sets the text and
 * wires the header, in that order.
 */
package com.belrivik.titamobile.model;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.component.HeaderView;

public class Introduce extends Base {
    private HeaderView head;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls, which search this layout.
        setContentView(R.layout.setting_introduce);

        head = (HeaderView) findViewById(R.id.header);
        content = (TextView) findViewById(R.id.introduce_content);
        String contentContext = "tita 以工作为中心，计划制定、任务推进和项目管理为重点，实现了企业内部的高效沟通与协作。tita 专注于工作追踪，根据个人计划轻松安排日程并随时开展团队协作。你可以随时在tita上记录个人工作计划，通过分享沟通、安排任务、项目协作、发布进展、总结报告等过程操作来支撑计划的完成，实现管理的PDCA循环，帮助达成个人与企业的工作目标。 创立于2002年的启明已有十年历史，一直致力于为企业构建完善的人才管理体系，推动员工发展与绩效提升。服务客户过程中，我们认识到如何让一线员工及管理者和老板把各自计划和工作交给系统管理，让管理和协作效率最大化，一直是客户的痛点。 因此启明在2010年打造了国内第一个企业社交网络social.example，通过轻松而又聚焦于工作跟踪的崭新方式，为客户提供全面提升工作效率的企业2.0平台。";
        // The text is set in code, replacing any text the layout gives this view.
        content.setText(contentContext);

        head.setLeftButtonImageBackgroundResource(R.drawable.user_back);
        // INVISIBLE hides the right button but keeps its space in the header.
        head.setRightButtonVisibility(View.INVISIBLE);

        head.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the activity returns to the previous screen with the default transition.
                Introduce.this.finish();
            }
        });
    }
}
