/*
 * Search screen. onCreate wires the topic list and the keyboard's search action, then getTopics
 * fills the topics from task "cat"; a tapped topic opens SearchTopics with its id and name.
 * Sending a non-blank query hides the topics and shows the three-page pager, whose fragments read
 * the query from the static search_edit when they load. The static viewPager lets a page switch
 * tabs.
 */
package com.valvavia.vidstatus.search;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search: the topics (task cat) until a query is sent from the keyboard, then three pages for it:
 * 0 users row and clips (MixedFragment), 1 all matching users, 2 matching clips (VideoFragment).
 * The pages read the query from search_edit, and MixedFragment's "see more" moves viewPager.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Static so the search fragments can read the query and move between pages; each onCreate
     * points them at this screen's views.
     */
    public static EditText search_edit;
    public static ViewPager viewPager;
    ListView topics;
    ArrayList<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        search_edit = findViewById(R.id.search_edit);
        viewPager = findViewById(R.id.search_pager);
        // A limit of 2 keeps all three pages alive together, so swiping does not recreate a page
        // and repeat its request.
        viewPager.setOffscreenPageLimit(2);
        topics = findViewById(R.id.topics);
        topics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), SearchTopics.class);
                Bundle bundle = new Bundle();
                // categories and the adapter's names are filled in the same loop, so a list
                // position indexes both the same way.
                bundle.putString("CATID", categories.get(position).getId());
                bundle.putString("CATNAME", categories.get(position).getTagName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are reported as unhandled so their default handling
                // applies.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // A blank or whitespace-only query changes nothing but is still reported as
                // handled.
                if (search_edit.getText().toString().trim().length() > 0) {
                    topics.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    // A new adapter makes new pages, so each query reloads all three.
                    viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
                }
                return true;
            }
        });
        getTopics();
    }

    public void getTopics() {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // cat answers a bare array of {catid, tagname}.
                    JSONArray array = new JSONArray(response);
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // categories is only appended to, and getTopics runs once per onCreate.
                        categories.add(new Category(object.getString("catid"), object.getString("tagname")));
                        // Display text: a tagname "travel" shows as "# travel".
                        names.add("# " + object.getString("tagname"));
                    }
                    topics.setAdapter(new ArrayAdapter<>(SearchActivity.this, android.R.layout.simple_list_item_1, names));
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
                params.put("task", "cat");
                // The map's toString is reshaped into query-string form for the log: {task=cat}
                // becomes "task=cat", and "{a=1, b=2}" would become "a=1&b=2".
                Log.d("payurl", AppConfig.URL + "?" + params.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "").trim());
                return params;
            }
        };
        // "Search" tags the request in the shared Volley queue.
        AppController.getInstance().addToRequestQueue(request, "Search");
    }

    class PagerAdapter extends FragmentStatePagerAdapter {

        PagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the mixed page and 1 the users page; every other position, which is
            // only 2, gives the clip page.
            if (position == 0) {
                return new MixedFragment();
            } else if (position == 1) {
                return new UsersFragment();
            }
            return new VideoFragment();
        }

        @Override
        public int getCount() {
            // Fixed at three pages, so getItem only ever sees positions 0 to 2.
            return 3;
        }
    }
}
