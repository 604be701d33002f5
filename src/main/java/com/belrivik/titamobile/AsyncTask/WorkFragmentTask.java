/*
 * Wraps each work-related call on TitaApplication.titaApi in an AsyncTask, paired with a listener
 * interface that receives the result. Every task calls the API in doInBackground, on a worker
 * thread, with the tenant id read from the shared static user context at that moment, then passes
 * the result to its listener in onPostExecute on the UI thread. Inputs arrive by one of three
 * routes: a TaskParams bag read by key, Integer or HashMap varargs given to execute, or fields set
 * in the constructor. Each instance is built with its listener and executed once, and it calls
 * that listener at most once.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.sdk.tita.model.Works;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Only a namespace for the static nested task classes and listener interfaces; it has no fields or
 * methods of its own.
 */
public class WorkFragmentTask {
    public interface GetWorkListener {
        void onGetWork(ArrayList<Work> works);
    }

    /**
     * Loads one page of works, choosing among three API calls by the "relation" value, and hands
     * the listener a list that is never null.
     */
    public static class GetWorkTask extends AsyncTask<TaskParams,Object,ArrayList<Work>> {
         /**
          * Replaced by the API result in doInBackground; it starts as a default Works only so it
          * has a value before that.
          */
         Works works=new Works();
         /**
          * Collects the non-null entries of the loaded page; it stays empty if loading fails or
          * returns nothing.
          */
         ArrayList<Work> _works = new ArrayList<>();

         GetWorkListener listener;

        public GetWorkTask(GetWorkListener listener) {
            this.listener = listener;
        }

        @Override
        protected ArrayList<Work> doInBackground(TaskParams... params) {
            // The caller must pass at least one TaskParams to execute; only the first is read.
            TaskParams para = params[0];

            try {
                // If relation comes back null, the comparison below unboxes it and throws
                // NullPointerException, which the catch turns into an empty result.
                Integer relation = para.getInt("relation");
                Integer status = para.getInt("status");
                Integer pageNum = para.getInt("pageNum");
                Integer pageSize = para.getInt("pageSize");
                // to_userid is only used by the getsubordinateWork branch; the other two calls
                // ignore it.
                Integer to_userid = para.getInt("to_userid");
                // relation 4 loads all works, 3 the current user's works, anything else another user's works
                if (relation != 4) {
                    if (relation == 3)
                        works = TitaApplication.titaApi.getUserWorks(TitaApplication.userContext.currentTenantId,
                                TitaApplication.userContext.currentUserId, relation, status, pageNum, pageSize);
                    else {
                        works = TitaApplication.titaApi.getsubordinateWork(TitaApplication.userContext.currentTenantId,
                                TitaApplication.userContext.currentUserId, to_userid, relation, status, pageNum, pageSize);
                    }

                } else {
                    works =  TitaApplication.titaApi.getAllWorks(TitaApplication.userContext.currentTenantId,
                            TitaApplication.userContext.currentUserId, status, pageNum, pageSize);
                }
                // Null slots in the array are skipped rather than copied, so an entites array of
                // [w1, null, w2] yields a list of two works.
                if (works != null && works.entites != null && works.entites.length > 0) {
                    for (int i = 0; i < works.entites.length; i++) {
                        if (works.entites[i] != null)
                            _works.add(works.entites[i]);
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            return _works;
        }

        @Override
        protected void onPostExecute(ArrayList<Work> works) {
            super.onPostExecute(works);
            // The listener must be non-null, or this call throws on the UI thread.
            listener.onGetWork(works);
        }
    }

    public interface GetWorkFeedListener {
        void onGetWorkFeed(Feeds feeds);
    }
    /**
     * Loads a page of feed entries for one work, keyed by workId, a start_id string and pageSize
     * from the TaskParams.
     */
    public static class GetWorkFeedTask extends AsyncTask<TaskParams, Void, Feeds> {
        GetWorkFeedListener listener;

        public GetWorkFeedTask(GetWorkFeedListener listener) {
            this.listener = listener;
        }

        @Override
        protected Feeds doInBackground(final TaskParams... params) {

            TaskParams p = params[0];
            // Pre-set so that when the call below throws, the listener receives this
            // default-constructed Feeds rather than null.
            Feeds feeds = new Feeds();
            try {
                String start_id = p.getString("start_id");
                Integer pageSize = p.getInt("pageSize");
                Integer workId = p.getInt("workId");
                // The trailing literal 10 is passed through to getWorkFeed as given; pageSize and
                // start_id come from the caller.
                feeds = TitaApplication.titaApi.getWorkFeed(TitaApplication.userContext.currentTenantId,
                        TitaApplication.userContext.currentUserId,
                        workId, start_id, pageSize, 10
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return feeds;
        }

        @Override
        protected void onPostExecute(Feeds workFeeds) {
            super.onPostExecute(workFeeds);
            listener.onGetWorkFeed(workFeeds);
        }
    }

    public interface GetWorkTaskListener {
        void onGetWorkTask(ArrayList<Task> tasks);
    }
    /**
     * Fetches the tasks that belong to the work given by the "workId" key.
     */
    public static class GetTask extends AsyncTask<TaskParams, Void, ArrayList<Task>> {
        ArrayList<Task> workTasks = new ArrayList<Task>();

        GetWorkTaskListener listener;

        public GetTask(GetWorkTaskListener listener) {
            this.listener = listener;
        }

        @Override
        protected ArrayList<Task> doInBackground(TaskParams... params) {

            TaskParams p = params[0];
            try {
                Integer workId = p.getInt("workId");
                // The field keeps its initial empty list if this call throws, so a failure reaches
                // the listener as an empty list.
                workTasks = TitaApplication.titaApi.getWorkTask(
                        TitaApplication.userContext.currentTenantId,
                        TitaApplication.userContext.currentUserId,
                        workId
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            return workTasks;
        }

        @Override
        protected void onPostExecute(ArrayList<Task> result) {
            super.onPostExecute(result);
            listener.onGetWorkTask(result);
        }
    }

    public interface GetWorkInfoListener {
        void onGetWorkInfo(Work work);
    }
    /**
     * Fetches the details of one work by the "workId" key.
     */
    public static class GetWorkInfo extends AsyncTask<TaskParams, Void, Work> {
        Work work = new Work();

        GetWorkInfoListener listener;

        public GetWorkInfo(GetWorkInfoListener listener) {
            this.listener = listener;
        }

        @Override
        protected Work doInBackground(TaskParams... params) {
            TaskParams params1 = params[0];

            try {
                Integer work_id = params1.getInt("workId");
                // On an exception, work keeps the default-constructed Work from its field
                // initializer, and that object goes to the listener.
                work = TitaApplication.titaApi.getWorkInfo(TitaApplication.userContext.currentTenantId,TitaApplication.userContext.currentUserId,work_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return work;
        }

        @Override
        protected void onPostExecute(Work result) {
            super.onPostExecute(result);
            listener.onGetWorkInfo(result);
        }
    }

    public interface GetWorkUsersListener {
        void onGetWorkUsers(ArrayList<User> users);
    }
    /**
     * Fetches the users of a work for a caller-supplied "relation", catching every exception and
     * returning an empty list when none are found.
     */
    public static class GetWorkUsers extends AsyncTask<TaskParams,Void,ArrayList<User>> {

        ArrayList<User> users1 = new ArrayList<User>();

        GetWorkUsersListener listener;
        public GetWorkUsers(GetWorkUsersListener listener) {
            this.listener = listener;
        }

        @Override
        protected ArrayList<User> doInBackground(TaskParams... params) {
            TaskParams p = params[0];
            try{
                Integer workId = p.getInt("workId");
                Integer relation = p.getInt("relation");
                Users users = TitaApplication.titaApi.getWorkUsers(
                        TitaApplication.userContext.currentTenantId , workId, relation);
                if (users != null && users.getEntites() != null && users.getEntites().length > 0) {
                    // The array is copied into a new ArrayList because Arrays.asList alone gives a
                    // fixed-size list; the copy can be added to or removed from by the listener.
                    users1 = new ArrayList<User>(Arrays.asList(users.getEntites()));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return users1;
        }

        @Override
        protected void onPostExecute(ArrayList<User> result) {
            super.onPostExecute(result);
            listener.onGetWorkUsers(result);

        }
    }

    public interface GetWorkUsersListenerV2 {
        void onGetWorkUsers(ArrayList<User> users);
    }

    /**
     * Same as GetWorkUsers, but the work id is fixed in the constructor, the relation is always 2,
     * and the task is executed with no arguments.
     */
    public static class GetWorkUsersV2 extends AsyncTask<Void, Void, ArrayList<User>> {

        ArrayList<User> users1 = new ArrayList<User>();
        ArrayList<User> users2 = new ArrayList<User>();

        GetWorkUsersListenerV2 listener;
        Integer work_id;
        Context context;

        public GetWorkUsersV2(GetWorkUsersListenerV2 listener, Context context, Integer work_id) {
            this.listener = listener;
            this.work_id = work_id;
            this.context = context;
        }

        @Override
        protected ArrayList<User> doInBackground(Void... params) {
            // Only BelrivikException is caught here; any other exception leaves doInBackground and
            // onPostExecute is not called.
            try {
                // The relation argument is the constant 2 rather than a caller-supplied value.
                Users usersj = TitaApplication.titaApi.getWorkUsers(TitaApplication.userContext.currentTenantId, work_id, 2);

                if (usersj != null && usersj.getEntites() != null && usersj.getEntites().length > 0) {
                    users1 = new ArrayList<User>(Arrays.asList(usersj.getEntites()));
                }
            } catch (BelrivikException e) {
                e.printStackTrace();
            }

            return users1;
        }

        @Override
        protected void onPostExecute(ArrayList<User> result) {
            super.onPostExecute(result);

            listener.onGetWorkUsers(result);

        }
    }

    public interface DelWorkListener {
        void onDelWork(Boolean result);
    }
    /**
     * Deletes a work on the server; the caller passes the work's Integer id as the single execute
     * argument.
     */
    public static class DelWorkTask extends AsyncTask<Integer,Void,Boolean> {;
        Context context;
        DelWorkListener listener;

        public DelWorkTask(Context context, DelWorkListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // There is no try here, so an exception from delWork, or an empty params array, ends
            // the task without calling the listener.
            return TitaApplication.titaApi.delWork(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId, params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            listener.onDelWork(result);

        }
    }

    public interface ChangeStatusListener {
        void onChangeWorkStatus(Boolean result);
    }
    /**
     * Sends a status change; execute needs two Integer arguments, passed to changeWorkStatus in
     * the order given.
     */
    public static class ChangeWorkStatusTask extends AsyncTask<Integer, Void, Boolean> {
        Context context;
        ChangeStatusListener listener;

        public ChangeWorkStatusTask(Context context, ChangeStatusListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // With fewer than two arguments, params[1] throws ArrayIndexOutOfBoundsException, and
            // nothing here catches it.
            return TitaApplication.titaApi.changeWorkStatus(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            listener.onChangeWorkStatus(result);
        }
    }

    public interface EditWorkListener {
        void onEditWork(Boolean result);
    }
    /**
     * Submits an edit as a map of string fields; only the first map passed to execute is sent.
     */
    public static class EditWorkTask extends AsyncTask<HashMap<String, String>, Void, Boolean> {
        Context context;
        EditWorkListener listener;

        public EditWorkTask(Context context, EditWorkListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(HashMap<String, String>... params) {
            // The map goes to editWork as is; its keys and values are not checked here.
            return TitaApplication.titaApi.editWork(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId, params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            listener.onEditWork(result);
        }
    }

    public interface ChangeUserListener {
        void onChangeUser(boolean result);
    }
    /**
     * Reassigns a work's user; execute takes two Integer arguments in the order changeWorkUser
     * expects them.
     */
    public static class ChangeWorkUserTask extends AsyncTask<Integer, Void, Boolean> {
        Context context;
        ChangeUserListener listener;

        public ChangeWorkUserTask(Context context, ChangeUserListener listener) {
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            return TitaApplication.titaApi.changeWorkUser(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The listener takes a primitive boolean, so the Boolean result is unboxed here, and a
            // null result would throw NullPointerException.
            listener.onChangeUser(result);
        }
    }

    public interface WorkHistoryListener {
        void onGetHistory(ArrayList<Comment> comments);
    }
    /**
     * Loads the comment history of a work for the user id given to the constructor.
     */
    public static class WorkHistoryTask extends AsyncTask<Void,Void,ArrayList<Comment>> {
        ArrayList<Comment> comments=new ArrayList<Comment>();
        Context context;

        WorkHistoryListener listener;
        int user_id;
        int work_id;

        public WorkHistoryTask(Context context,WorkHistoryListener listener,int user_id,int work_id){
            this.context=context;
            this.listener=listener;
            this.user_id=user_id;
            this.work_id=work_id;
        }

        @Override
        protected ArrayList<Comment> doInBackground(Void... params) {
            // Unlike most tasks here, the user id is the constructor's user_id, not the current
            // user from the user context; only the tenant comes from the context.
            comments=TitaApplication.titaApi.getWorkHistory(TitaApplication.getUserContext().currentTenantId,user_id,work_id);
            return comments;
        }

        @Override
        protected void onPostExecute(ArrayList<Comment> comments) {
            super.onPostExecute(comments);
            listener.onGetHistory(comments);
        }
    }

    public interface GetWorkDocListener {
        void OnGetWorkDoc(ArrayList<Attachment> docs);
    }
    /**
     * Loads one page of attachments for a work; the page index and size are fixed in the
     * constructor.
     */
    public static class GetWorkDoc extends AsyncTask<Void,Void,ArrayList<Attachment>> {
        private ArrayList<Attachment> docs=new ArrayList<Attachment>();

        private Context context;
        private GetWorkDocListener listener;

        private Integer workId;

        private Integer page_index;

        private Integer page_size;

        public GetWorkDoc(Context context,GetWorkDocListener listener,Integer workId,Integer page_index,Integer page_size){
            this.context=context;
            this.listener=listener;
            this.workId=workId;
            this.page_index=page_index;
            this.page_size=page_size;
        }

        @Override
        protected ArrayList<Attachment> doInBackground(Void... params) {
            // No fallback: whatever getWorkDoc returns, including null, is what the listener
            // receives, and an exception skips the listener.
            docs=TitaApplication.titaApi.getWorkDoc(TitaApplication.getUserContext().getCurrentTenantId(),TitaApplication.getUserContext().getCurrentUserId(),workId,page_index,page_size);
            return docs;
        }

        @Override
        protected void onPostExecute(ArrayList<Attachment> result) {
            super.onPostExecute(result);
            listener.OnGetWorkDoc(result);
        }
    }

    public interface SearchWorkListener {
        void OnSearchWork(ArrayList<Work> works);
    }
    /**
     * Searches works by the filter string given to the constructor and returns one page of
     * matches.
     */
    public static class SeachWork extends AsyncTask<Void,Void,ArrayList<Work>> {
        private ArrayList<Work> works=new ArrayList<Work>();
        private String name;

        private Integer page_index;
        private Integer page_size;
        private Context context;
        SearchWorkListener listener;

        public SeachWork(Context context,SearchWorkListener listener,String filter,Integer page_index,Integer page_size){
            this.name=filter;
            this.page_index=page_index;
            this.page_size=page_size;
            this.context=context;
            this.listener=listener;
        }
        @Override
        protected ArrayList<Work> doInBackground(Void... params) {
            // The filter is passed to searchWork unchanged, with its page index and size.
            Works result=TitaApplication.titaApi.searchWork(TitaApplication.getUserContext().getCurrentTenantId(),TitaApplication.getUserContext().getCurrentUserId(),name,page_index,page_size);
            // When the search returns no entities, the preset empty list is returned, so the
            // listener never sees null from this path.
            if (result != null && result.entites != null && result.entites.length > 0) {
                works = new ArrayList<Work>(Arrays.asList(result.getEntites()));
            }
            return works;
        }

        @Override
        protected void onPostExecute(ArrayList<Work> result) {
            super.onPostExecute(result);
            listener.OnSearchWork(result);
        }
    }

    /**
     * Loads the history of a task, identified by a String id, and reuses WorkHistoryListener, so
     * results arrive through onGetHistory.
     */
    public static class TaskHistoryTask extends AsyncTask<Void,Void,ArrayList<Comment>>{
        ArrayList<Comment> comments=new ArrayList<Comment>();
        Context context;

        WorkHistoryListener listener;
        String task_id;

        public TaskHistoryTask(Context context, WorkHistoryListener listener,String task_id){
            this.context=context;
            this.listener=listener;
            this.task_id=task_id;
        }
        @Override
        protected ArrayList<Comment> doInBackground(Void... params) {
            // Both tenant and user id come from the user context here, unlike WorkHistoryTask,
            // which takes the user id from its constructor.
            comments= TitaApplication.titaApi.getNewTaskHistory(TitaApplication.getUserContext().getCurrentTenantId(),TitaApplication.getUserContext().getCurrentUserId(),task_id);
            return comments;
        }

        @Override
        protected void onPostExecute(ArrayList<Comment> comments) {
            super.onPostExecute(comments);
            listener.onGetHistory(comments);
        }
    }

    public interface AddWorkV2Listener {
        void OnAddWorkV2(Work work);
    }
    /**
     * Creates a work on the server from a model object passed to the constructor.
     */
    public static class AddWorkV2 extends AsyncTask<Void,Void,Work>{
        Work work=new Work();
        Context context;
        AddWorkV2Listener listener;

        public AddWorkV2(Context context,AddWorkV2Listener listener,Work work_model){
            this.context=context;
            this.listener=listener;
            // Replaces the default Work from the field initializer, so the model given to the
            // constructor is what gets sent.
            this.work=work_model;
        }

        @Override
        protected Work doInBackground(Void... params) {
            // The value returned by addWorkV2 is what reaches the listener, not the model that was
            // submitted.
            Work work2=TitaApplication.titaApi.addWorkV2(TitaApplication.getUserContext().getCurrentTenantId(),TitaApplication.getUserContext().getCurrentUserId(),work);
            return work2;
        }

        @Override
        protected void onPostExecute(Work work) {
            super.onPostExecute(work);
            // An exception in doInBackground means this is never reached, so the listener gets no
            // call on failure.
            listener.OnAddWorkV2(work);
        }
    }
}
