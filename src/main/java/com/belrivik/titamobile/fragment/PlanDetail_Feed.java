/*
 * Lists the comments on a plan item's feed in a pull-to-refresh list, with an empty label when
 * there are none. getData loads them with FeedTask.GetFeedComment using planItem's feed id: on
 * view creation, on a pull in either direction, and after a delete is started. Tapping a row
 * stores the comment and opens an options dialog. Replying goes through writeFeedCommentActivity,
 * inherited from PlanDetail_BaseFragment, and deleting uses the overridden delete with
 * FeedTask.DeleteFeedCommentTask.
 */
package com.belrivik.titamobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedCommentAdpater;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.titaInterface.PlanInterface;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class PlanDetail_Feed extends PlanDetail_BaseFragment implements PlanInterface
{
    private View view;
    private PullToRefreshListView baseListView;

    /**
     * planItem is kept only in the instance field and nothing is put into the arguments bundle, so
     * getData and delete rely on that field being set.
     */
    public static PlanDetail_Feed NewInstace(Bundle data, PlanItem item) {
        PlanDetail_Feed planFeed = new PlanDetail_Feed();
        planFeed.planItem = item;
        return planFeed;
    }

    private ListView listView;
    private FeedCommentAdpater adapter;
    /**
     * Written by each row tap and read by delete, so delete acts on the last tapped comment.
     */
    private Comment currentSelectedComment;
    private FeedTask.GetFeedComment task;
    private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
    private TextView emtpy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.plandetail_feed, null);
        baseListView = (PullToRefreshListView) view.findViewById(R.id.planfeed_list);
        emtpy = (TextView) view.findViewById(R.id.planfeed_empty);
        listView = baseListView.getRefreshableView();
        adapter = new FeedCommentAdpater(getActivity());
        listView.setAdapter(adapter);
        // The listeners are set before the first load; both pull directions trigger the same full
        // reload.
        initListView();
        getData();
        return view;
    }

    private void initListView() {

        baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                currentSelectedComment = (Comment) parent.getItemAtPosition(position);
                // Author check by user id: the comment's author gets
                // select_dialog_comment_items_new, where index 0 replies and index 1 deletes;
                // anyone else gets select_dialog_comment_items_new1, where only index 0, reply, is
                // handled.
                if (currentSelectedComment.getUser().getUser_id() == TitaApplication.getUserContext().currentUserId) {
                    new AlertDialog.Builder(getActivity()).setTitle("选项")
                            .setItems(R.array.select_dialog_comment_items_new, setOnItemClickDialog())
                            .create().show();
                } else {
                    new AlertDialog.Builder(getActivity()).setTitle("选项")
                            .setItems(R.array.select_dialog_comment_items_new1,
                                    setOnItemClickDialog1()).create().show();
                }

            }
        });
    }

    private DialogInterface.OnClickListener setOnItemClickDialog1() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    writeFeedCommentActivity();
                }
            }
        };
    }

    private DialogInterface.OnClickListener setOnItemClickDialog() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 回复
                if (which == 0) {
                    writeFeedCommentActivity();

                }
                // 删除
                else if (which == 1) {
                    // The reload starts right after the delete task is started; nothing here waits
                    // for the delete to finish.
                    delete();
                    getData();
                }
            }
        };
    }

    @Override
    public void delete() {
        String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
        String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
        deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(tenantid, userid,
                currentSelectedComment.getCommentid(), planItem.getFeed_id());
        deleteFeedCommentTask.execute();
    }

    @Override
    public void getData() {
        // Requires planItem and the view from onCreateView, since the feed id comes from planItem
        // and the callback updates adapter, emtpy and baseListView.
        task = new FeedTask.GetFeedComment(planItem.getFeed_id(),
                getActivity(), new FeedTask.OnGetFeedCommentListener() {

                    @Override
                    public void onGetFeedComments(ArrayList<Comment> comments) {
                        // The empty label shows when the result is null or empty, and rows from an
                        // earlier load are cleared then.
                        if (comments != null && comments.size() > 0) {
                            adapter.refresh(comments);
                            emtpy.setVisibility(View.GONE);
                        } else {
                            adapter.refresh(new ArrayList<Comment>());
                            emtpy.setVisibility(View.VISIBLE);
                        }

                        // Runs on every result, so the pull indicator stops whether or not
                        // comments came back.
                        baseListView.onRefreshComplete();
                    }
                });
        task.execute((Void) null, (Void) null);
    }

}
