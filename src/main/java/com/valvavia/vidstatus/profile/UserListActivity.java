/*
 * Shared base for user lists: subclasses name the API task and heading, turn each JSON row into a
 * T and bind it to a RowHolder. onCreate wires the views and adapter, then getList posts task and
 * userid; on a true status the response's data array replaces rows, the adapter is refreshed, and
 * the empty message shows only when no rows came back. RowHolder is a public static class, so
 * other screens reuse the same row layout and profile tap.
 */
package com.valvavia.vidstatus.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.utils.AppUtils;
import com.valvavia.vidstatus.utils.UserDetails;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list screen shared by the viewers, followers and following lists: the signed-in user's rows
 * from one task, each with avatar and name (and a date where the row has one); a row opens that
 * user's profile with UID and FOLLOW = isfollow. Search's users page shows its rows with RowHolder too.
 */
public abstract class UserListActivity<T> extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView list_title, list_empty;
    SpotsDialog dialog;
    UserDetails userDetails;
    /**
     * Read by RowAdapter; only getList's response callback changes its contents.
     */
    final ArrayList<T> rows = new ArrayList<>();

    /** The API task that answers the rows. */
    protected abstract String task();

    protected abstract String heading();

    /** One row of the answer's "data" array. */
    protected abstract T row(JSONObject j) throws JSONException;

    protected abstract void bind(RowHolder holder, T row);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        getSupportActionBar().hide();
        userDetails = new UserDetails(getApplicationContext());
        list_title = findViewById(R.id.list_title);
        list_empty = findViewById(R.id.list_empty);
        recyclerView = findViewById(R.id.list_recycler);
        // heading() is called inside onCreate, so subclasses must answer it without relying on
        // state set later.
        list_title.setText(heading());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set before getList runs, so the response callback can reach it through
        // getAdapter().
        recyclerView.setAdapter(new RowAdapter());
        dialog = new SpotsDialog(this, "Loading");
        getList();
    }

    public void getList() {
        // Both callbacks dismiss the dialog, so it stays up only while the request is pending.
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // Any status other than "true", in any letter case, leaves rows and the empty
                    // message as they were.
                    if (obj.getString("status").equalsIgnoreCase("true")) {
                        JSONArray arr = obj.getJSONArray("data");
                        // Clearing before the loop makes a repeated getList replace the list
                        // rather than append to it.
                        rows.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            rows.add(row(arr.getJSONObject(i)));
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // Example: an empty data array leaves zero rows, so list_empty shows and
                        // the recycler draws nothing.
                        list_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task", task());
                // The id comes from the stored signed-in profile, so the list is always that
                // user's own.
                params.put("userid", userDetails.getId());
                return params;
            }
        };
        // "Feeds" is the tag this request carries in the shared Volley queue.
        AppController.getInstance().addToRequestQueue(request, "Feeds");
    }

    /** The row's name, or a word when the user has set none. */
    static String name(JSONObject j) throws JSONException {
        // isNull is true both for a missing key and for a JSON null, so either gives "No Name".
        return j.isNull("nickName") ? "No Name" : j.getString("nickName");
    }

    class RowAdapter extends RecyclerView.Adapter<RowHolder> {

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            bind(holder, rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        ImageView row_avatar;
        TextView row_name, row_date;

        public RowHolder(@NonNull View itemView) {
            super(itemView);
            row_avatar = itemView.findViewById(R.id.row_avatar);
            row_name = itemView.findViewById(R.id.row_name);
            row_date = itemView.findViewById(R.id.row_date);
        }

        /** Fills the row; a null date hides its line. A tap opens the user's profile. */
        public void fill(String avatarUrl, String nickName, String date, final String id, final String isfollow) {
            AppUtils.showUserImage(row_avatar, avatarUrl, itemView.getContext());
            row_name.setText(nickName);
            // Visibility is set on every bind because holders are recycled; a holder that showed a
            // dated row would otherwise keep its date line.
            row_date.setVisibility(date == null ? View.GONE : View.VISIBLE);
            row_date.setText(date);
            // The listener is replaced on each bind so a recycled holder opens the profile of the
            // row it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), ViewProfieActivity.class);
                    Bundle bundle = new Bundle();
                    // The profile screen receives the row's id as UID and its isfollow value as
                    // FOLLOW.
                    bundle.putString("UID", id);
                    bundle.putString("FOLLOW", isfollow);
                    intent.putExtras(bundle);
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }
}
