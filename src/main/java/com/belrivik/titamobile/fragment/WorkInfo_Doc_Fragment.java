/*
 * Lists the attachments of one work item in a pull-to-refresh list and loads them page by page
 * through WorkFragmentTask.GetWorkDoc. onCreateView builds the header and the adapter, fetches the
 * first page, then sets up the pull and click listeners. Pulling down reloads from page 1 and
 * pulling up asks for the next page, both through getData. Tapping an attachment opens an image
 * viewer for some file types and offers a download for others.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.WorkDocAdapter;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class WorkInfo_Doc_Fragment extends Fragment implements View.OnClickListener{
    private View view;
    private PullToRefreshListView baseListView;
    private ListView listView;
    private TextView emptyView;
    private WorkDocAdapter adapter;

    /**
     * Shared by the pull listeners and the getData callback, which uses it to choose between
     * replacing and appending.
     */
    private int page_index = 1;
    private int page_size = 10;

    private TextView headText;
    private ImageView btnLeft;

    /**
     * NewInstance sets these on the fields, not in the arguments; workId picks which documents
     * getData requests, and workName becomes the header title.
     */
    private int workId;
    private String workName;

    /**
     * Reused for each image tap and cleared first, so the viewer receives only the tapped image.
     */
    private ArrayList<String> urllist;

    public static WorkInfo_Doc_Fragment NewInstance(Bundle bundle,int workId,String workName){
        WorkInfo_Doc_Fragment f = new WorkInfo_Doc_Fragment();
        f.setArguments(bundle);
        f.workId = workId;
        f.workName = workName;
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.work_doc,null);
        baseListView = (PullToRefreshListView) view.findViewById(R.id.work_doc_listview);
        listView = baseListView.getRefreshableView();
        emptyView = (TextView) view.findViewById(R.id.work_doc_empty);

        adapter = new WorkDocAdapter(getActivity());
        listView.setAdapter(adapter);

        urllist = new ArrayList<String>();

        initHead();
        getData();

        initListView();
        return view;
    }

    private void initHead(){
        headText = (TextView) view.findViewById(R.id.title);
        if (workName!=null)
            headText.setText(workName);
        btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(this);
        // The right header button is hidden but keeps its space, because INVISIBLE, unlike GONE,
        // still takes part in layout.
        view.findViewById(R.id.right).setVisibility(View.INVISIBLE);
    }

    private void initListView(){
        baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 so the callback replaces the list; pull-up moves
                // to the next page so the callback appends to it.
                page_index = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page_index ++;
                getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Attachment attachment = (Attachment) parent.getItemAtPosition(position);
                int fileType = attachment.getFile_type();
                // file_type values 1, 11, 12 and 13 open ImagePagerActivity with the single big
                // image URL; every other value goes through the extension check.
                switch (fileType) {
                    case 1:
                    case 11:
                    case 12:
                    case 13:
                        String url = attachment.getBig_image_url();
                        urllist.clear();
                        urllist.add(url);
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("urlList",urllist);
                        // The URL list is passed inside a nested bundle under "data", with the
                        // list itself keyed "urlList".
                        intent.putExtra("data",bundle);
                        getActivity().startActivity(intent);
                        break;
                    default:
                        String name = attachment.getFile_name();
                        // Takes the text after the last dot in lower case: "Plan.DOCX" gives
                        // "docx", and a name with no dot gives the whole name because lastIndexOf
                        // returns -1.
                        String type = name.substring(name.lastIndexOf(".") + 1,name.length()).toLowerCase();
                        // Only a type for which getAttName returns 1 leads to a download; any
                        // other type does nothing on tap.
                        if (ImageUtils.getAttName(type) == 1) {
                            if (TextUtils.isEmpty(attachment.getDownload_url())) {
                                Toast.makeText(getActivity(), "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();

                            } else {
                                AttachDownloadManager attachDownloadManager =
                                        new AttachDownloadManager(getActivity(), attachment.getFile_name(), attachment
                                                .getDownload_url(), attachment.getSize());
                                // The manager gets the file name, URL and size, and
                                // isDownloadConfirm gets the localized title and message strings.
                                attachDownloadManager.isDownloadConfirm(getActivity()
                                                .getString(R.string.text_download_attach_title),
                                        getActivity().getString(
                                                R.string.text_download_attach_msg));
                            }
                        }
                        break;
                }
            }
        });


    }

    private void getData(){
        // Example: on page 1, ten results replace the list and hide the empty text. On page 2, an
        // empty result leaves the list and the empty text as they were. An empty page 1 clears the
        // list and shows the empty text.
        WorkFragmentTask.GetWorkDoc task = new WorkFragmentTask.GetWorkDoc(getActivity(),new WorkFragmentTask.GetWorkDocListener() {
            @Override
            public void OnGetWorkDoc(ArrayList<Attachment> result) {
                if (result!= null && result.size()>0){
                    emptyView.setVisibility(View.GONE);
                    if (page_index == 1){
                        adapter.refresh(result);
                    }else{
                        adapter.addAll(result);
                    }
                }else{
                    if (page_index == 1 ) {
                        adapter.refresh(result);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // The indicator is closed after every response, whether or not any rows arrived.
                baseListView.onRefreshComplete();
            }
        },workId,page_index,page_size);

        task.execute(new Void[]{null,null});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The header's left button closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }
}
