/*
 * Background tasks that load staff records for the current tenant from the local database, the
 * server, or TitaApplication's per-letter staff cache. SearchStaffTask turns a database cursor
 * into a Users object. GetStaffTask builds a map from letter-group index to users, using cached
 * lists where they exist and fetching the remaining letters from the server. GetAllStaffTask and
 * GetFollowStaffTask fetch pages keyed by the last user id passed to execute, and GetOneStaffTask
 * loads a single user by the id passed to execute. Results reach the listeners on the UI thread
 * through onPostExecute.
 */
package com.belrivik.titamobile.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Avatar;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.UserMsgAfterLogin;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.titamobile.adapter.StaffListAdapter;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class StaffTask {
    /**
     * Searches staff in the local database only, with no network call, and wraps the matching rows
     * in a Users object.
     */
    public static class SearchStaffTask extends AsyncTask<Void, Void, Users> {
        private String tenant_id;
        private String user_id;
        private String search_key;
        private OnSearchStaffListener listener;

        public SearchStaffTask(String tenantId, String userId, String key, OnSearchStaffListener onSearchStaffListener) {
            this.tenant_id = tenantId;
            this.user_id = userId;
            this.search_key = key;
            listener = onSearchStaffListener;
        }

        @Override
        protected Users doInBackground(Void... params) {
            Users users = new Users();
            ArrayList<User> msArrayList = new ArrayList<>();
            // The search key is passed first and the tenant id second.
            Cursor cursor = TitaApplication.dbInstance.searchStaff(search_key, tenant_id);
            // A null cursor or one with no rows skips the loop, and the method then returns a
            // Users object with no entities set.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    User model = new User();
                    Avatar avatar = new Avatar();
                    // Every column is looked up by name on each row, so the query behind
                    // searchStaff must return columns named Avatar, UserName, UserId, TenantId,
                    // Email, UserPhone, Mobile and SortLetters.
                    avatar.setMedium(cursor.getString(cursor.getColumnIndex("Avatar")));
                    model.setName(cursor.getString(cursor.getColumnIndex("UserName")));
                    // UserId and TenantId are read as text and parsed with Integer.valueOf, so a
                    // value that is not numeric throws NumberFormatException and stops the task.
                    model.setUser_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex("UserId"))));
                    model.setAvatars(avatar);
                    model.setTenant_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex("TenantId"))));
                    model.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                    model.setPhone(cursor.getString(cursor.getColumnIndex("UserPhone")));
                    model.setMobile(cursor.getString(cursor.getColumnIndex("Mobile")));
                    model.setSortLetters(cursor.getString(cursor.getColumnIndex("SortLetters")));
                    msArrayList.add(model);
                } while (cursor.moveToNext());
            }
            // The cursor is closed after reading whether or not it had any rows.
            if (cursor != null) {
                cursor.close();
            }
            // Entities are set only when at least one row was read. With no rows, the Users object
            // stays exactly as new Users() built it.
            if (msArrayList != null && msArrayList.size() > 0) {
                User[] tempList = new User[msArrayList.size()];
                // Because the array is already the list's size, toArray fills that same array and
                // returns it.
                tempList = msArrayList.toArray(tempList);
                users.setEntites(tempList);
            }
            return users;
        }

        @Override
        protected void onPostExecute(Users users) {
            super.onPostExecute(users);
            listener.OnSearchStaff(users);
        }
    }

    public interface OnSearchStaffListener {
        void OnSearchStaff(Users users);
    }

    /**
     * Fetches the post-login information for the given tenant and user and hands it to the
     * listener.
     */
    public static class GetUserMsgAfterLogin extends AsyncTask<Void, Void, UserMsgAfterLogin> {
        private String tenantId;
        private String userId;
        private OnGetUserMsgAfterLoginListener afterLoginListener;
        private Context mContext;
        public GetUserMsgAfterLogin(String tenand_id, String user_id, OnGetUserMsgAfterLoginListener listener,Context context) {
            this.tenantId = tenand_id;
            this.userId = user_id;
            this.afterLoginListener = listener;
            this.mContext = context;
        }

        @Override
        protected UserMsgAfterLogin doInBackground(Void... params) {
            UserMsgAfterLogin userMsgAfterLogin = TitaApplication.titaApi.getUserMsgAfterLogin(tenantId, userId);
            return userMsgAfterLogin;
        }

        @Override
        protected void onPostExecute(UserMsgAfterLogin userMsgAfterLogin) {
            super.onPostExecute(userMsgAfterLogin);
            afterLoginListener.OnGetUserMsgAfterLogin(userMsgAfterLogin);
        }
    }

    public interface OnGetUserMsgAfterLoginListener {
        public void OnGetUserMsgAfterLogin(UserMsgAfterLogin result);
    }


    /**
     * Fetches a single letter group from the server by passing an empty search key together with
     * the letter StaffListAdapter.groups[nowLatter], so nowLatter must be a valid index into that
     * array.
     */
    public static class UpdateStaffTask extends AsyncTask<Void, Void, ArrayList<User>> {
        ProgressDialog dialog;
        OnGetStaffListener listener;
        int nowLatter;
        Context context;

        public UpdateStaffTask(int nowLatter, OnGetStaffListener listener, Context context) {
            super();
            this.nowLatter = nowLatter;
            this.listener = listener;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<User> doInBackground(Void... voids) {
            // currentUserId is converted with toString, so the user context and its user id must
            // be non-null when this runs.
            Users users = TitaApplication.titaApi.seachstaffV2(TitaApplication.getUserContext().currentTenantId, TitaApplication.getUserContext().currentUserId.toString(), "", StaffListAdapter.groups[nowLatter]);
            ArrayList<User> liests = new ArrayList<User>(Arrays.asList(users.getEntites()));
            return liests;
        }

        @Override
        protected void onPostExecute(ArrayList<User> result) {
            super.onPostExecute(result);
        }
    }

    public static class GetStaffTask extends AsyncTask<Void, Void, HashMap<Integer, ArrayList<User>>> {
        /**
         * Holds 27 groups, A to Z followed by "#". Each index in this array is both the key in the
         * result map and the index passed to getStaffContext.
         */
        public String[] groups = {"A", "B", "C", "D", "E", "F",
                "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                "S", "T", "U", "V", "W", "X", "Y", "Z", "#",};
        int nowLatter;
        OnGetStaffListener listener;
        Context context;

        public GetStaffTask(int nowLatter, OnGetStaffListener listener, Context context) {
            super();
            this.nowLatter = nowLatter;
            this.listener = listener;
            this.context = context;
        }

        @Override
        protected HashMap<Integer, ArrayList<User>> doInBackground(Void... voids) {
            HashMap<Integer, ArrayList<User>> lists = new HashMap<Integer, ArrayList<User>>();
            ArrayList<User> liests = new ArrayList<User>();
            // Handles each group index in order: a non-empty cached list is used as it is, and any
            // other group is fetched from the server by its letter.
            for (int i = 0; i < groups.length; i++) {
                ArrayList<User> users = TitaApplication.getStaffContext(i);
                if (users != null && users.size() > 0) {
                    lists.put(i, users);
                } else {
                    // no cached staff for this letter: load it from the server
                    if (TitaApplication.getUserContext() != null && TitaApplication.getUserContext().getCurrentTenantId() != null) {
                        String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
                        Integer userid = TitaApplication.getUserContext().getCurrentUserId();
                        Users users2 = TitaApplication.titaApi.seachstaffV2(tenantid, userid.toString(), "", groups[i]);
                        // A server result that is null or empty is stored as an empty list, so
                        // every index that gets processed ends up with an entry in the map.
                        if (users2 != null && users2.getEntites() != null && users2.getEntites().length > 0) {
                            // liests is replaced with a new list for every fetched group, so no
                            // two keys share the same list.
                            liests = new ArrayList<User>(Arrays.asList(users2.getEntites()));
                            lists.put(i, liests);
                        } else {
                            liests = new ArrayList<User>();
                            lists.put(i, liests);
                        }
                    } else {
                        // Without a user context or a tenant id, the loop stops at the first group
                        // that is not cached. For example, if groups 0 to 2 are cached and group 3
                        // is empty, the map holds only keys 0, 1 and 2.
                        break;
                    }
                }
            }
            return lists;
        }

        @Override
        protected void onPostExecute(HashMap<Integer, ArrayList<User>> result) {
            // Delivers the map, which may be partial, without a null check on the listener.
            listener.onGetStaff(result);
        }

    }

    public static interface OnGetStaffListener {
        public void onGetStaff(HashMap<Integer, ArrayList<User>> reslut);
    }

    /**
     * Loads one page of staff. The caller passes the last user id already loaded to execute, and
     * the page size is fixed at 20.
     */
    public static class GetAllStaffTask extends AsyncTask<Integer, Void, ArrayList<User>> {
        Context context;
        OnGetAllStaffListener listener;

        public GetAllStaffTask(Context context, OnGetAllStaffListener listener) {
            super();
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected ArrayList<User> doInBackground(Integer... parms) {
            // parms[0] is unboxed to an int, so execute must be called with at least one non-null
            // Integer.
            int lastestUserId = parms[0];
            Users users = TitaApplication.titaApi.getStaffList(TitaApplication.getUserContext().currentTenantId, TitaApplication.getUserContext().currentUserId, lastestUserId, 20);
            ArrayList<User> liests = new ArrayList<User>(Arrays.asList(users.getEntites()));
            return liests;
        }

        @Override
        protected void onPostExecute(ArrayList<User> result) {
            super.onPostExecute(result);
            listener.onGetAllStaff(result);
        }

    }

    public static interface OnGetAllStaffListener {
        public void onGetAllStaff(ArrayList<User> result);
    }

    /**
     * Loads one page of the current user's follow list. The type value chosen by the caller is
     * passed through to getFollowList.
     */
    public static class GetFollowStaffTask extends AsyncTask<Integer, Void, ArrayList<User>> {
        Context context;
        OnFollowStaffListener listener;
        int type;

        public GetFollowStaffTask(Context context, OnFollowStaffListener listener, int type) {
            super();
            this.context = context;
            this.listener = listener;
            this.type = type;
        }

        @Override
        protected ArrayList<User> doInBackground(Integer... parms) {
            int lastestUserId = parms[0];
            // The current user id is passed twice, once in the caller's position and once as the
            // user whose list is read, followed by the last loaded id and the type.
            Users users = TitaApplication.titaApi.getFollowList(TitaApplication.getUserContext().currentTenantId, TitaApplication.getUserContext().currentUserId, TitaApplication.getUserContext().currentUserId, lastestUserId, type);
            ArrayList<User> liests = new ArrayList<User>(Arrays.asList(users.getEntites()));
            return liests;
        }

        @Override
        protected void onPostExecute(ArrayList<User> result) {
            super.onPostExecute(result);
            listener.onFollowStaff(result);
        }

    }

    public static interface OnFollowStaffListener {
        public void onFollowStaff(ArrayList<User> result);
    }

    public static class GetOneStaffTask extends AsyncTask<Integer, Void, User> {
        OnGetOneStaffListener listener;
        Context context;

        public GetOneStaffTask(OnGetOneStaffListener listener, Context context) {
            super();
            this.listener = listener;
            this.context = context;
        }

        @Override
        protected User doInBackground(Integer... parms) {
            // This blank User is what the listener receives when getUser throws BelrivikException;
            // the exception is only printed.
            User user = new User();
            // The id of the user to load comes from the first argument given to execute, which
            // must be a non-null Integer.
            int userID = parms[0];
            try {
                user = TitaApplication.titaApi.getUser(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId(), userID);
            } catch (BelrivikException e) {
                e.printStackTrace();
            }
            return user;
        }

        @Override
        protected void onPostExecute(User user) {
            listener.onGetOneStaff(user);
        }

    }

    public static interface OnGetOneStaffListener {
        public void onGetOneStaff(User result);
    }
}
