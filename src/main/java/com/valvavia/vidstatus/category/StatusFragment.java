/*
 * Loads the list of video categories from the server and shows one tab per category, each holding
 * a StatusFollowFragment built from that category's id. onCreateView finds the views and starts
 * getCategories. Its response fills categories before the pager adapter is created, so the adapter
 * reads a filled list. connection_layout is shown when the request fails or the response is not a
 * JSON array of objects with "catid" and "tagname", and hidden once parsing succeeds.
 */
package com.valvavia.vidstatus.category;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvavia.vidstatus.R;
import com.valvavia.vidstatus.app.AppConfig;
import com.valvavia.vidstatus.app.AppController;
import com.valvavia.vidstatus.model.Category;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusFragment extends Fragment {
    ViewPagerAdapter viewPagerAdapter;
    View view;
    ArrayList<Category> categories;
    ViewPager viewPager;
    TabLayout tabLayout;
    LinearLayout connection_layout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_status,container,false);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        connection_layout = view.findViewById(R.id.connection_layout);
        // The request starts each time the view is created, and the tabs appear only after the
        // response arrives.
        getCategories();
        return view;
    }

    public void getCategories() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is replaced on each response rather than appended to.
                categories = new ArrayList<>();
                try {
                    // The body must be a bare JSON array, not an object with a status field.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        categories.add(new Category(jsonObject.getString("catid"),jsonObject.getString("tagname")));
                    }
                    // Skips building the pager when the fragment has no host, since
                    // getChildFragmentManager needs one; the connection layout is still hidden.
                    if (getActivity() != null) {
                        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
                        viewPager.setAdapter(viewPagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                    }
                    connection_layout.setVisibility(LinearLayout.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    connection_layout.setVisibility(LinearLayout.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                connection_layout.setVisibility(LinearLayout.VISIBLE);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("task","cat");
                Log.d("payurl",(AppConfig.URL+"?"+params.toString().replace("{","").replace("}","").replace(",","&").replace(" ","").trim()));
                return params;
            }
        };
        // Waits up to 120000 ms, that is 120 seconds, per attempt, with Volley's default retry
        // count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest,"Category");
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page is created from its category's id. FragmentPagerAdapter keeps created
            // pages in the fragment manager and calls this only for a page it has not made yet.
            return StatusFollowFragment.init(categories.get(position).getId());
        }

        @Override
        public int getCount() {
            return  categories.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the category's tagname.
            return categories.get(position).getTagName();
        }
    }
}
