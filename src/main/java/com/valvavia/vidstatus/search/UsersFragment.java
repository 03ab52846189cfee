/*
 * Users page of search. onCreateView sets an adapter over an empty list and then calls getUsers,
 * which posts task "search" with the current query from SearchActivity.search_edit; on a true
 * status each entry of the "user" array becomes a UserModel and the list is redrawn. Rows reuse
 * UserListActivity.RowHolder, so their layout and profile tap match the profile lists.
 */
package com.valvavia.vidstatus.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.model.UserModel;
import com.valvavia.vidstatus.profile.UserListActivity;
import com.valvavia.vidstatus.utils.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search page 1: every user of the query (the "user" array of task search). A tap opens the
 * user's profile.
 */
public class UsersFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Only appended to; a new query gets a new fragment from SearchActivity's new pager adapter,
     * and with it an empty list.
     */
    ArrayList<UserModel> users = new ArrayList<>();
    UserDetails userDetails;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users, container, false);
        // UserDetails supplies the signed-in id sent as userid.
        userDetails = new UserDetails(getActivity());
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new UserAdapter());
        // The adapter exists before the request, so the response can refresh it through
        // getAdapter().
        getUsers();
        return view;
    }

    public void getUsers() {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any other status leaves the list as it is, with no message shown.
                    if (object.getString("status").equalsIgnoreCase("true")) {
                        JSONArray userArray = object.getJSONArray("user");
                        for (int i = 0; i < userArray.length(); i++) {
                            JSONObject user = userArray.getJSONObject(i);
                            // The avatar path is prefixed with USER_PIC_URL to form a full
                            // address; unlike the profile lists, nickName is read as it is, with
                            // no "No Name" fallback.
                            users.add(new UserModel(user.getString("id"), AppConfig.USER_PIC_URL + user.getString("avatarUrl"),
                                    user.getString("nickName"), user.getString("uid"), user.getString("isfollow")));
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", "search");
                // The query is read when Volley builds the body, so it is the field's trimmed text
                // at that moment.
                params.put("query", SearchActivity.search_edit.getText().toString().trim());
                // index is sent as "1" on every call; this page asks for nothing beyond it.
                params.put("index", "1");
                params.put("userid", userDetails.getId());
                // Logs the parameters as a query string, e.g. "{task=search, index=1}" becomes
                // "task=search&index=1"; HashMap order may differ.
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }

    /** The rows are the profile lists' rows: avatar, name, uid; a tap opens the profile. */
    class UserAdapter extends RecyclerView.Adapter<UserListActivity.RowHolder> {

        @NonNull
        @Override
        public UserListActivity.RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new UserListActivity.RowHolder(LayoutInflater.from(getActivity()).inflate(R.layout.user_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UserListActivity.RowHolder holder, int position) {
            UserModel user = users.get(position);
            // The uid is passed in the date slot, so the row's second line shows the user's uid,
            // and being non-null it keeps that line visible.
            holder.fill(user.getAvatarUrl(), user.getNickName(), user.getUid(), user.getId(), user.getIsfollow());
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
